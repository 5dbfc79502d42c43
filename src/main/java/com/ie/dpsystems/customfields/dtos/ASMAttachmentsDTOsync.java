package com.ie.dpsystems.customfields.dtos;

import android.app.Activity;
import android.content.Context;

import com.ie.dpsystems.dockets.DocketHistory;

/**
 * Server calls of the legacy attachments screen (OtherDetails.Attachments).
 */
public class ASMAttachmentsDTOsync {

	/**
	 * Returns null when the server cannot be asked.
	 */
	public static ASMAttachmentsDTO GetAttachmentsListforUniqueId(String serverName, Context context, String uniqueId, DocketHistory.AccountType type)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static void ShowAttachmentForTranId(String serverName, Context context, Activity activity, String tranId)
	{
		throw new UnsupportedOperationException("gap");
	}
}
