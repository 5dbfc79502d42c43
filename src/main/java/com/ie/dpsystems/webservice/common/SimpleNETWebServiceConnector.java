package com.ie.dpsystems.webservice.common;

import android.content.Context;

/**
 * Calls a JSON method of the company's web service: POST endpointUrl/methodName with the
 * parameter as the JSON body, and the reply parsed into classOfU.
 */
public class SimpleNETWebServiceConnector {
	public static <U extends ErrorResultServer, V> U ExecuteJsonRetrying(Context appContext, String endpointUrl
			, String methodName, Class<U> classOfU, V param) throws Throwable {
		throw new UnsupportedOperationException("gap");
	}

	public static <U extends ErrorResultServer> U ExecuteJsonRetrying(Context appContext, String endpointUrl, String methodName
			, Class<U> classOfU) throws Throwable {
		throw new UnsupportedOperationException("gap");
	}

	public static <U extends ErrorResultServer> U ExecuteJson(Context appContext, String endpointUrl, String methodName
			, Class<U> classOfU, boolean automaticRetry) throws Throwable {
		throw new UnsupportedOperationException("gap");
	}
}
