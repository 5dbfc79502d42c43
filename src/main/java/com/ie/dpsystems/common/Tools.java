/*
 * A string check counting null and zero-length text as empty.
 */
package com.ie.dpsystems.common;

public final class Tools
{
	private Tools()
	{
	}

	public static boolean IsNullOrEmpty(String s)
	{
		return s == null || s.length() == 0;
	}
}
