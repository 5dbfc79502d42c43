package com.ie.dpsystems.webservice.common;

// An error that the web service reported in its reply
public class WebServiceException extends Exception
{
	/**
	 * Final, so it is set once in the constructor.
	 */
	public final ErrorTypeEnum ErrorType;

	public WebServiceException(ErrorTypeEnum errorType, String message)
	{
		super(message);
		ErrorType = errorType;
	}
}
