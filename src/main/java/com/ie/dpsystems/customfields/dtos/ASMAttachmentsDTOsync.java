package com.ie.dpsystems.customfields.dtos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.ie.dpsystems.attachments.sync.AttachmentQueryDTO;
import com.ie.dpsystems.attachments.sync.DownloadProcessModel;
import com.ie.dpsystems.attachments.sync.OnSyncListener;
import com.ie.dpsystems.dockets.DocketHistory;
import com.ie.dpsystems.webservice.common.RestAPI;

import java.io.File;

/**
 * Server calls of the legacy attachments screen (OtherDetails.Attachments).
 */
public class ASMAttachmentsDTOsync {

	/**
	 * Returns null when the server cannot be asked.
	 */
	public static ASMAttachmentsDTO GetAttachmentsListforUniqueId(String serverName, Context context, String uniqueId, DocketHistory.AccountType type)
	{
		AttachmentQueryDTO param = AttachmentQueryDTO.WithCredentials();
		param.UniqueId = uniqueId;
		param.Type = type.toString();
		try {
			return RestAPI.ExecuteJsonRetrying(context, serverName + "/Service.asmx", "GetAttachmentsListForUniqueIdJson", ASMAttachmentsDTO.class, param);
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}

	/**
	 * Downloads the document into files/attachments/<tranId>/ and shows it in a viewer.
	 */
	public static void ShowAttachmentForTranId(String serverName, Context context, final Activity activity, String tranId)
	{
		DownloadProcessModel.DownloadAttachment(context, "attachments", tranId, new OnSyncListener() {
			@Override
			public void OnComplete(String tranId, String targetFileComponent, String fileName, long fileSize) {
				File file = new File(activity.getFilesDir(), targetFileComponent);
				Uri fileUri = FileProvider.getUriForFile(activity, "com.ie.dpsystems.abmserviceforms", file);
				String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(fileUri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				activity.startActivity(intent);
			}

			@Override
			public void OnProgress(int progress) {
			}

			@Override
			public void OnException(Exception ex) {
				Toast.makeText(activity, "No document from server!", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
