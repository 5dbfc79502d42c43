/*
 * Kinds of error a web service reply can report; UnHandled is the only one.
 */
package com.ie.dpsystems.webservice.common;

public enum ErrorTypeEnum
{
	UnHandled
}
