package com.ie.dpsystems.attachments;

import android.app.Activity;
import android.content.Context;

/**
 * Takes a photo (request 101) or a video (request 102) for the attachment list and saves the
 * captured file as a new attachment of the record.
 */
public class MediaCapturer {
	
	/**
	 * Starts the camera and returns the target file's path relative to getFilesDir().
	 */
	public static String RequestPhotoCapture(Activity activity){
		throw new UnsupportedOperationException("gap");
	}
	
	/**
	 * Starts the video recorder and returns the target file's path relative to getFilesDir().
	 */
	public static String RequestVideoCapture(Activity activity){
		throw new UnsupportedOperationException("gap");
	}
	
	public static void SaveMedia(Context context, String type, String uniqueId, boolean canSync, String relPath, int requestCode){
		throw new UnsupportedOperationException("gap");
	}
}
