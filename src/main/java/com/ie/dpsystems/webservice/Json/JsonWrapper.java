/*
 * Converts objects to and from JSON with a new Gson for each call; null becomes the text "null"
 * and parses back to null.
 */
package com.ie.dpsystems.webservice.Json;

import com.google.gson.Gson;

public final class JsonWrapper
{
	private JsonWrapper()
	{
	}

	public static String ToJson(Object value)
	{
		return new Gson().toJson(value);
	}

	public static <T> T FromJson(String json, Class<T> classOfT)
	{
		return new Gson().fromJson(json, classOfT);
	}
}
