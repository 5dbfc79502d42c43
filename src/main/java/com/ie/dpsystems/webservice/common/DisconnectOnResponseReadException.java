package com.ie.dpsystems.webservice.common;

import java.io.IOException;

// The request reached the server but the connection failed while its reply was read
public class DisconnectOnResponseReadException extends IOException
{
	/**
	 * Extends IOException, so any catch of IOException also takes this one.
	 */
	public DisconnectOnResponseReadException()
	{
		super();
	}
}
