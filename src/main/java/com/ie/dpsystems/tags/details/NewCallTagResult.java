/*
 * Carries a tag id and a call tag unique id as plain public fields.
 */
package com.ie.dpsystems.tags.details;

public class NewCallTagResult {
    public int TagId;
    public int CallTagUniqueId;
}
