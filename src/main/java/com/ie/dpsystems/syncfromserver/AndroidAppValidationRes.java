package com.ie.dpsystems.syncfromserver;

import com.ie.dpsystems.webservice.common.ErrorResultServer;

/**
 * Server reply to ValidateAndroidDeviceVersionGZIP: whether this app version may sync.
 */
public class AndroidAppValidationRes extends ErrorResultServer {
	public Boolean IsValidVersion;
	public String Message;

	/**
	 * Throws unless the server accepts this app version (a reply without a verdict is refused too).
	 */
	public static void ValidateVersions(AndroidAppValidationRes result) {
		// Boolean.TRUE.equals refuses null and false alike and never unboxes a null.
		if (!Boolean.TRUE.equals(result.IsValidVersion)) {
			String message = result.Message;
			// An empty message falls back to the fixed text.
			if (message == null || message.isEmpty())
				message = "This version of the app is no longer supported by the server. Please update it.";
			throw new RuntimeException(message);
		}
	}
}
