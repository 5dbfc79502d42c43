/*
 * Opens an attachment stored under the app's files directory. Open hashes the file before
 * launching anything, turns the path into a content URI from the app's FileProvider, and looks up
 * the mime type and the record's database fields. StartActivity sends a PDF to an external PDF
 * editor when eForms are enabled. Every other file, or every file when eForms are off, goes to
 * whatever app handles ACTION_VIEW for its type. The editor is started for a result, so the caller
 * can compare the returned original hash with the file afterwards.
 */
package com.ie.dpsystems.attachments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.ie.dpsystems.attachments.sync.UploadProcessModel;
import com.ie.dpsystems.company.CompanyInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class AttachmentOpenManager {
	
	private static String getMimeType(String url) {

        String type = null;

        // The extension is everything after the last dot, for example "docs/form.pdf" gives "pdf".
        // With no dot, lastIndexOf returns -1 and the whole path is used, and the lookup usually
        // gives null.
        String extension = url.substring(url.lastIndexOf(".") + 1);

        if (extension != null) {

            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        }

        return type;
    }
	
	public static void Open(Activity activity, String targetFileComponent, int attachDeviceId, String dbType, int dbDeviceId, boolean justSelected){
		String internalStoragePath = activity.getFilesDir() + "/";
		
		String targetFilePath = internalStoragePath + targetFileComponent;
		
		// Taken before the editor can change the file; it travels as "originalHash" and comes back
		// for the comparison in the calling activity.
		String currentHash = UploadProcessModel.GetHashFromFile(targetFilePath);
		
		File file = new File(targetFilePath);

	    // The authority string must match the FileProvider declared for the app, or getUriForFile
	    // throws.
	    Uri fileUri = FileProvider.getUriForFile(
	    		activity,
	             "com.ie.dpsystems.abmserviceforms",
	             file);
	    String mime = getMimeType(targetFilePath);
	    HashMap<String, String> dbFields = DocumentDBFields.GetDatabaseFieldsByAttachment(dbType, dbDeviceId);
	    StartActivity(activity, fileUri, mime, attachDeviceId, currentHash, dbFields, justSelected);
	}
	
	/**
	 * Grants read and write access on the URI to each package whose activity matches the intent,
	 * in addition to the grant flags carried by the intent itself.
	 */
	private static void grantPermissions(Context context, Intent intent, Uri uri){
	    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    for (ResolveInfo resolveInfo : resInfoList) {
	        String packageName = resolveInfo.activityInfo.packageName;
	        context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    }
	}
	
	private static void StartActivity(Activity activity, Uri filePath, String mimeType, int attachDeviceId, String currentHash, HashMap<String, String> dbFields, boolean justSelected) {
		CompanyInfo companyInfo = CompanyInfo.GetCompanyInfo();
		// PDFs go to the editor only when eForms are enabled; otherwise every type goes to a
		// viewer.
		if(!companyInfo.eFormsEnabled)
			ViewFile(activity, filePath, mimeType);
		else
			if("application/pdf".equals(mimeType)){
				OpenPDFEditor(activity, filePath, attachDeviceId, currentHash, dbFields, justSelected);
			} else {
				ViewFile(activity, filePath, mimeType);
			}
	}
	
	private static void ViewFile(Activity activity, Uri filePath, String mimeType) {
		Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_VIEW);
	    intent.setDataAndType(filePath, mimeType);
	    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	    grantPermissions(activity, intent, filePath);
	    try {
	    	activity.startActivity(intent);
	    } catch (ActivityNotFoundException e) {
	    	// No installed app views this type (or the type is unknown)
	    	Toast.makeText(activity, "No application found to open this file", Toast.LENGTH_LONG).show();
	    }
	}

	private static void OpenPDFEditor(Activity activity, Uri filePath, int attachDeviceId, String currentHash, HashMap<String, String> dbFields, boolean justSelected) {

		Intent intent = new Intent()
		        .setClassName("abmservice.dpsystems.ie.com.pdfeditor", "abmservice.dpsystems.ie.com.pdfeditor.MainActivity");
		
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		
		// The intent has no data URI, so the file URI travels in ClipData, where the grant flags
		// also apply to it.
		ClipData clip =
		    new ClipData(new ClipDescription("Meshes",new String[]{ClipDescription.MIMETYPE_TEXT_URILIST}),
		                 new ClipData.Item(filePath));
		intent.setClipData(clip);
		
		// These extras are what the calling activity reads back in its request-code 987 branch.
		intent.putExtra("attachDeviceId", attachDeviceId);
		intent.putExtra("originalHash", currentHash);
		intent.putExtra("dbFields", dbFields);
		intent.putExtra("justSelected", justSelected);

		grantPermissions(activity, intent, filePath);
		
		// The result is handled in onActivityResult with request code 987
		activity.startActivityForResult(intent, 987);
	}

}
