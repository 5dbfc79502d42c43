/*
 * Builds the JSON metadata sent with an uploaded file. PostImage2WebServiceWithJsonMetaData takes
 * a timestamp, resolves the file path and reads its bytes. PopulateClass then fills a DTO with the
 * hash, the size and the caller-supplied fields. The DTO is serialised with Gson and passed with
 * the path to _global.PostImage2WebService_v4, and any exception from serialising or posting is
 * shown as a toast.
 */
package com.ie.dpsystems.dockets;

import android.widget.Toast;

import com.google.gson.Gson;
import com.ie.dpsystems.abmserviceforms._global;

import java.io.File;
import java.util.Date;

public class UploadAttachmentMetadataDTO 
{
	/**
	 * Gson writes each public field under its own name, so renaming a field changes the JSON key
	 * that is sent.
	 */
	public String AccountUniqueId;
	public String AccountType;
	public long Bytes;
	public int CategoryId;
	public String Comment;
	public String Memo;
	public String OriginMD5HASH;
	public String CalculatedMD5HASH;
	public String UniversalId;
	public String TransferredFileName;
	public int DateAttachedEpoch;
	public Image.UserCredentialsDTO UserCredentials;

	public UploadAttachmentMetadataDTO()
	{	
		
	}
	
	/**
	 * bytesToHash must not be null, because its length becomes Bytes. CalculatedMD5HASH is
	 * OriginMD5HASH in upper case, so the two differ at most in letter case.
	 */
	public static UploadAttachmentMetadataDTO PopulateClass( byte[] bytesToHash, String AccountUniqueId, String AccountType, int DateAttachedEpoch, int CategoryId, String Comment, String Memo, Image.UserCredentialsDTO UserCredentials, String TransferredFileName, String GUID )
	{
		UploadAttachmentMetadataDTO u = new UploadAttachmentMetadataDTO();
		u.AccountUniqueId = AccountUniqueId;
		u.AccountType = AccountType;
		u.UniversalId = GUID;
		u.OriginMD5HASH = InputBox.MD5Hash_v2(bytesToHash);
		u.DateAttachedEpoch = DateAttachedEpoch;
		u.CategoryId = CategoryId;
		u.Comment = Comment;
		u.Memo = Memo;
		u.UserCredentials = UserCredentials;
		u.CalculatedMD5HASH = u.OriginMD5HASH.toUpperCase();
		u.TransferredFileName = TransferredFileName;
		u.Bytes = bytesToHash.length;
        return u;
	}
	
	public static void PostImage2WebServiceWithJsonMetaData(String id, String FileName, String AccountUniqueId, String AccountType, int CategoryId, String Comment, String Memo, String AttachmentUniqueID,String GUID)
	{
		Date d = new Date();
		// The current time is formatted and then parsed back to epoch milliseconds, which are
		// sent as seconds in an int.
		String now = InputBox.Date2YYYY_MM_DD_hh_mm_ss(d);
		Long epochMillis = InputBox.DateTime2Epoc(now);
		Image.UserCredentialsDTO UserCredentials = Image.GetUserCredentialsDTO();
		// Dividing milliseconds by 1000 gives seconds; for example, 1,700,000,000,000 ms becomes
		// 1,700,000,000, which fits in an int.
		int DateAttachedEpoch = (int)(epochMillis / 1000);
		// An empty name, or that one exact path, is replaced by pImages/1.jpg under
		// Image.PublicFolder().
		if( FileName.length()==0 || FileName.equalsIgnoreCase("/document/image:12614") )
		{
			File f = Image.PublicFolder();
			FileName = f.toString() + "/pImages/1.jpg"; 
		}
		
		// Only the last path segment is sent as TransferredFileName; for example, /a/b/1.jpg gives
		// 1.jpg.
		String TransferredFileName = new File(FileName).getName();

		byte[] fileBytes = InputBox.FileGet(FileName);

		UploadAttachmentMetadataDTO u = PopulateClass(fileBytes, AccountUniqueId, AccountType, DateAttachedEpoch, CategoryId, Comment, Memo, UserCredentials, TransferredFileName, GUID);
		try {
			Gson gson = new Gson();
			String JsonMetaData = gson.toJson(u);
			_global.PostImage2WebService_v4(id, FileName, JsonMetaData);
		}
		catch( Exception t)
		{
			Toast.makeText(_global.GetContext(), t.toString(), Toast.LENGTH_SHORT).show();
		}
		
	}
	

}
