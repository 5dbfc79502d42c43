package com.ie.dpsystems.webservice.common;

// The error part that every reply of the web service carries; WebServiceError is empty when the call worked
public class ErrorResultServer
{
	public String WebServiceError;

	/**
	 * ErrorTypeEnum has only UnHandled.
	 */
	public ErrorTypeEnum ErrorType;
}
