package com.ie.dpsystems.webservice.common;

import android.content.Context;

/**
 * Calls a JSON method of the company's web service: POST endpointUrl/methodName with the
 * parameter as the JSON body, and the reply parsed into classOfU. The transport is RestAPI's.
 */
public class SimpleNETWebServiceConnector {
	/**
	 * Every overload hands its arguments unchanged to the RestAPI method of the same shape, where
	 * retrying is done. U is bound to ErrorResultServer, so every reply exposes the error fields.
	 */
	public static <U extends ErrorResultServer, V> U ExecuteJsonRetrying(Context appContext, String endpointUrl
			, String methodName, Class<U> classOfU, V param) throws Throwable {
		return RestAPI.ExecuteJsonRetrying(appContext, endpointUrl, methodName, classOfU, param);
	}

	/**
	 * For methods that take no parameter, so nothing is passed to RestAPI as a body.
	 */
	public static <U extends ErrorResultServer> U ExecuteJsonRetrying(Context appContext, String endpointUrl, String methodName
			, Class<U> classOfU) throws Throwable {
		return RestAPI.ExecuteJsonRetrying(appContext, endpointUrl, methodName, classOfU);
	}

	/**
	 * automaticRetry is passed through and decides whether RestAPI retries.
	 */
	public static <U extends ErrorResultServer> U ExecuteJson(Context appContext, String endpointUrl, String methodName
			, Class<U> classOfU, boolean automaticRetry) throws Throwable {
		return RestAPI.ExecuteJson(appContext, endpointUrl, methodName, classOfU, automaticRetry);
	}
}
