package com.ie.dpsystems.attachments;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.ie.dpsystems.attachments.sync.Sync;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a photo (request 101) or a video (request 102) for the attachment list and saves the
 * captured file as a new attachment of the record.
 */
public class MediaCapturer {
	
	/**
	 * Starts the camera and returns the target file's path relative to getFilesDir().
	 */
	public static String RequestPhotoCapture(Activity activity){
		return RequestCapture(activity, MediaStore.ACTION_IMAGE_CAPTURE, "IMG_", ".jpg", 101);
	}
	
	/**
	 * Starts the video recorder and returns the target file's path relative to getFilesDir().
	 */
	public static String RequestVideoCapture(Activity activity){
		return RequestCapture(activity, MediaStore.ACTION_VIDEO_CAPTURE, "VID_", ".mp4", 102);
	}
	
	// The capturer is another program: it writes the file through the FileProvider URI it is given
	private static String RequestCapture(Activity activity, String action, String prefix, String extension, int requestCode){
		// The name is unique only to the second, so two captures in the same second share a path.
		String relPath = "attachments/new_media/" + prefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + extension;
		File file = new File(activity.getFilesDir(), relPath);
		// The folder must exist before the capturer writes through the URI.
		file.getParentFile().mkdirs();
		// The authority must match a FileProvider declared for the app, or getUriForFile throws.
		Uri fileUri = FileProvider.getUriForFile(activity, "com.ie.dpsystems.abmserviceforms", file);
		
		Intent intent = new Intent(action);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		// These grants cover only URIs in the intent's data or clip data, not its extras, so the
		// URI is also set as clip data.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.setClipData(ClipData.newRawUri("", fileUri));
		activity.startActivityForResult(intent, requestCode);
		// The caller keeps this path and passes it to SaveMedia when the result comes back.
		return relPath;
	}
	
	/**
	 * Adds the captured file as a new attachment marked for upload; nothing is added when the
	 * capturer wrote no file.
	 */
	public static void SaveMedia(Context context, String type, String uniqueId, boolean canSync, String relPath, int requestCode){
		if(relPath == null)
			return;
		File file = new File(context.getFilesDir(), relPath);
		if(!file.exists())
			return;
		
		// Any request code other than 101 is named "Video".
		String name = requestCode == 101 ? "Photo" : "Video";
		// The new row id comes back as a long and is narrowed to int.
		int attachID = (int)AttachmentsManager.InsertNewAttachment(type, uniqueId, 0, file.getName(), file.getName(), name, canSync);
		Sync.UpdateDownloadAttachmentMeta(attachID, relPath, file.getName(), file.length());
		AttachmentsManager.SetAttachmentAsNeededToBeUploaded(attachID, true);
	}
}
