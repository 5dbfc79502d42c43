/*
 * Posts JSON to a web service method over HTTP and turns the JSON reply into an object of a
 * caller-given class, then checks that object's server error field. The public entry points either
 * serialize a parameter or send an empty body, and both go through
 * ExecuteMethodCheckingForServerExceptions, which picks the retrying path or a single attempt.
 * Each attempt runs ExecuteRequest, which builds a fresh client, checks the network, posts, and
 * reads a 200 reply with Gson. The server error check runs only after the transport attempts
 * finish, so a reply naming an error is never retried.
 */
package com.ie.dpsystems.webservice.common;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.google.gson.Gson;
import com.ie.dpsystems.common.Tools;
import com.ie.dpsystems.syncfromserver.SyncDialog;
import com.ie.dpsystems.webservice.Json.JsonWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class RestAPI {
	/**
	 * Serializes param and always uses the retry loop before the reply is checked for server
	 * errors.
	 */
	public static <U extends ErrorResultServer, V> U ExecuteJsonRetrying(Context appContext, String endpointUrl
			, String methodName, Class<U> classOfU, V param) throws Throwable {
		return ExecuteJson(appContext, endpointUrl, methodName, classOfU, param, true);
	}

	private static <U extends ErrorResultServer, V> U ExecuteJson(Context appContext, String endpointUrl, String methodName
			, Class<U> classOfU, V param,
												 boolean automaticRetry) throws Throwable {
		String jsonValue = JsonWrapper.ToJson(param);
		return ExecuteMethodCheckingForServerExceptions(appContext, endpointUrl, methodName, jsonValue, classOfU, automaticRetry);
	}

	private static <U> U ExecuteRequest(Context appContext, String endpointUrl, String methodName
			, String jsonValue, Class<U> classOfU) throws Throwable {
		// Joins base and method with a slash, e.g. endpointUrl "base" and methodName "Login" give
		// "base/Login"; Locale.US keeps the formatting independent of the device locale.
		String targetURL = String.format(Locale.US, "%1$s/%2$s", endpointUrl, methodName);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// Retry up to 5 times
		httpClient.setHttpRequestRetryHandler(
				new DefaultHttpRequestRetryHandler(5, false));
		HttpPost httpPost = new HttpPost(targetURL);
		// The parameterless overloads pass null, which is sent as an empty body.
		StringEntity stringEntity = new StringEntity(jsonValue == null ? "" : jsonValue);
		httpPost.setEntity(stringEntity);
		httpPost.setHeader("Accept", "application/json");
		httpPost.setHeader("Content-type", "text/plain");
		// Adds a gzip Accept-Encoding header, so the reply may come compressed;
		// getUngzippedContent below undoes that.
		AndroidHttpClient.modifyRequestToAcceptGzipResponse(httpPost);
		// Context used to check whether the request was sent
		HttpContext httpContext = new BasicHttpContext();

		// Checked after the request is built but before it is sent; in the retrying path this
		// exception counts as a failed attempt like any other.
		if (SyncDialog.IsConnectedToTheNetwork(appContext) == false)
			throw new RuntimeException("Not connected to the Internet");

		// Send HTTP POST Request
		HttpResponse response;
		try {
			response = httpClient.execute(httpPost, httpContext);
		} catch (IOException ioException) {
			// Try to detect where failure occurred
			Boolean requestSent = (Boolean) httpContext.getAttribute("http.request_sent");
			boolean writeException = requestSent != null && requestSent;

			if (writeException){
				// Request was sent; failure occurred while reading the response
				throw new DisconnectOnResponseReadException();
			}

			throw ioException;
		}

		InputStream inputStream = null;
		BufferedReader bfr = null;
		HttpEntity httpEntity = null;

		try {
			if (response.getStatusLine().getStatusCode() == 200) {
				httpEntity = response.getEntity();
				inputStream = AndroidHttpClient.getUngzippedContent(httpEntity);

                Gson gson = new Gson();

                bfr = new BufferedReader(new InputStreamReader(inputStream));

                // Returning here still runs the finally block, so the entity and streams are
                // released after Gson has read them.
                return gson.fromJson(bfr, classOfU);
            } else {
                Log.i("request", httpPost.getRequestLine().toString());
                throw new RuntimeException(GetErrorMessage(response));
            }
        }finally {
            // Cleanup runs only when the entity was taken; the content is consumed first, then the
            // reader and finally the raw stream are closed.
            if (httpEntity != null) {
                try {
                    httpEntity.consumeContent();
                } finally {
                    if (bfr != null){
                        try{
                            bfr.close();
                        } catch (Throwable closeException) {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            throw closeException;
                        }
                    }

                    if (inputStream != null)
                        inputStream.close();
                }
            }
        }
	}

	private static String GetErrorMessage(HttpResponse checkResult){
        return "Request Failed: " + checkResult.getStatusLine().getReasonPhrase();
	}

	/**
	 * Sends no parameter, so the body is empty; automaticRetry chooses between the retry loop and
	 * one attempt.
	 */
	public static <U extends ErrorResultServer> U ExecuteJson(Context appContext, String endpointUrl, String methodName
			, Class<U> classOfU, boolean automaticRetry) throws Throwable {

		return ExecuteMethodCheckingForServerExceptions(appContext, endpointUrl, methodName, null, classOfU, automaticRetry);
	}

	public static <U extends ErrorResultServer> U ExecuteJsonRetrying(Context appContext, String endpointUrl, String methodName
			, Class<U> classOfU) throws Throwable {
		return ExecuteJson(appContext, endpointUrl, methodName, classOfU, true);
	}

	private static <U extends ErrorResultServer> U ExecuteMethodCheckingForServerExceptions(Context appContext,
																							String endpointUrl,
																							String methodName,
																							String jsonValue,
																							Class<U> classOfU,
																							boolean automaticRetry) throws Throwable {
		U result;
		if (automaticRetry){
			result = ExecuteRequestRetrying(appContext, endpointUrl, methodName, jsonValue, classOfU, 0, new ArrayList<Throwable>());
		} else {
			result = ExecuteRequest(appContext, endpointUrl, methodName, jsonValue, classOfU);
		}

		CheckForServerExceptions(result);

		return result;
	}

	/**
	 * A null result, or a non-empty WebServiceError in the reply, becomes a WebServiceException of
	 * type UnHandled.
	 */
	private static <U extends ErrorResultServer> void CheckForServerExceptions(U result) throws WebServiceException {
		if (result == null)
			throw new WebServiceException(ErrorTypeEnum.UnHandled, "No result from server");

		if (!Tools.IsNullOrEmpty(result.WebServiceError))
			throw new WebServiceException(ErrorTypeEnum.UnHandled, result.WebServiceError);
	}


	/**
	 * Recursive retry: tries counts earlier failures and exceptionsThrown gathers them. Failures
	 * at tries 0 to 3 are recorded and each is followed by a one second pause, and a failure at
	 * tries 4 ends the loop, so one call makes at most five attempts and sleeps about four seconds
	 * in all.
	 */
	private static <U extends ErrorResultServer> U ExecuteRequestRetrying(Context appContext
			, String endpointUrl, String methodName, String jsonValue
			, Class<U> classOfU, int tries, ArrayList<Throwable> exceptionsThrown) throws Throwable {

		U result;
		try {
			result = ExecuteRequest(appContext, endpointUrl, methodName, jsonValue, classOfU);
		} catch (Throwable ex) {
			if (ex instanceof OutOfMemoryError)
				throw ex;

			// When giving up, a disconnect seen during any earlier response read takes precedence;
			// otherwise the last error is wrapped in a plain Throwable, and that last failure is
			// not added to the list before this check.
			if (tries > 3) {
				if (DisconnectOnResponseExceptionExists(exceptionsThrown))
				 	throw new DisconnectOnResponseReadException();
				else
					throw new Throwable(ex);
			}

			exceptionsThrown.add(ex);

			Thread.sleep(1000); // Wait before retrying

			result = ExecuteRequestRetrying(appContext, endpointUrl, methodName, jsonValue, classOfU, tries + 1, exceptionsThrown);
		}

		return result;
	}

	private static boolean DisconnectOnResponseExceptionExists(ArrayList<Throwable> exceptionsThrown) {
		for(Throwable exceptionThrown: exceptionsThrown) {
			if (exceptionThrown instanceof DisconnectOnResponseReadException)
				return true;
		}

		return false;
	}
}
