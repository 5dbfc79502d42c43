/*
 * Row model for one attachment, plus the query that builds the list for a record. GetList selects
 * the rows of ElementsAttachmentsV2 that match the type and unique id, newest attached first, and
 * maps each cursor row to an item. Syncing and SyncProgress are not loaded from the database; they
 * start as false and 0 and are changed only while the adapter runs a transfer.
 */
package com.ie.dpsystems.attachments;

import android.content.Context;
import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AttachmentListItemModel {
	public String Title;
	public String Description;
	public String FileLink; // Null if is to be downloaded
	public String TranId;
	public int DeviceId;
	
	public boolean CanSync;
	public boolean HasNotBeenDownloaded(){ return FileLink == null; }
	public boolean NeedsToBeUploaded;
	public boolean Syncing;
	/**
	 * The button shows only when the item is idle and either was never downloaded or has local
	 * changes. Example: FileLink null and Syncing false gives true; Syncing true gives false
	 * whatever the other fields hold.
	 */
	public boolean SyncButtonIsDisplayed(){
		if(Syncing)
			return false;
		else if(FileLink == null){
			return true; // Never downloaded
		} else if(NeedsToBeUploaded){
			return true;
		} else {
			return false;
		}
	}
	public int SyncProgress;
	
	// Escapes single quotes for use inside a SQL string literal
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	public static List<AttachmentListItemModel> GetList(Context context, String type, String uniqueId){
		final List<AttachmentListItemModel> list = new ArrayList<AttachmentListItemModel>();

		// Values go inside SQL string literals after their quotes are doubled; Locale.US keeps the
		// formatting the same on every device. Only some of the selected columns are read into the
		// model.
		final String sqlCommand = String.format(Locale.US,	"select cast(TranID as text) TranId,Comment,Memo,DateAttachedEpoch,FileLink,id,LastEditEpoch-DownloadedLastEditEpoch DownloadedDelta,UniqueId,ThumbnailPictureLink,CategoryId,Type,NeedsToBeUploaded,CanBeSynced CanBeSynced " + 
																"from ElementsAttachmentsV2 where Type='%1$s' and UniqueID='%2$s' order by DateAttachedEpoch desc", 
																escapeSql(type), escapeSql(uniqueId));
		
		DB.Read(sqlCommand, new DBReader(){
			@Override
			public void Read(Cursor cursor) {
				AttachmentListItemModel object = new AttachmentListItemModel();
				object.Title = cursor.getString(cursor.getColumnIndex("Comment"));
				object.Description = cursor.getString(cursor.getColumnIndex("Memo"));
				object.TranId = cursor.getString(cursor.getColumnIndex("TranId"));
				object.DeviceId = cursor.getInt(cursor.getColumnIndex("id"));
				// Any CanBeSynced value other than 1 makes the item non-syncable.
				object.CanSync = cursor.getInt(cursor.getColumnIndex("CanBeSynced")) == 1;
				object.FileLink = cursor.isNull(cursor.getColumnIndex("FileLink")) ? null : cursor.getString(cursor.getColumnIndex("FileLink"));
				// A NULL NeedsToBeUploaded counts as false.
				object.NeedsToBeUploaded = cursor.isNull(cursor.getColumnIndex("NeedsToBeUploaded")) ? false : cursor.getInt(cursor.getColumnIndex("NeedsToBeUploaded")) == 1; 
				list.add(object);
			}
		});
		
		return list;
	}
	
}
