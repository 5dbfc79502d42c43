/*
 * Response body of the CheckUser service call; it carries whether the user is blocked.
 */
package com.ie.dpsystems.connections;

public class PermissionQueryResult {

	public boolean UserBlocked;
}
