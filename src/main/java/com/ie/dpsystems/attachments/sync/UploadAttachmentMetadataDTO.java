/*
 * Holds an attachment's metadata in the shape that gets serialized as JSON for the upload
 * endpoint. GetMetadataByDeviceId fills the row-backed fields from ElementsAttachmentsV2.
 * OriginMD5HASH and UserCredentials are not read from the table; the upload path sets them before
 * sending.
 */
package com.ie.dpsystems.attachments.sync;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;
import com.ie.dpsystems.syncfromserver.UserCredentialsDTO;

import java.util.Locale;

public class UploadAttachmentMetadataDTO {
    public String AccountUniqueId;
    public String AccountType;
    public Long   DateAttachedEpoch;
    public String Comment;
    public String Memo;
    public int CategoryId;
    /**
     * Filled from the UniversalUID column.
     */
    public String UniversalId;

    public String FileLink;
    public String OriginMD5HASH;
    public String TranID;

    public UserCredentialsDTO UserCredentials;

    /**
     * Reads the row with this id. It returns null when no row matches, and if several rows came
     * back the last one read would win.
     */
    public static UploadAttachmentMetadataDTO GetMetadataByDeviceId(int deviceId){
        String sqlCommand = String.format(Locale.US,"select Type Type,UniqueId UniqueId," +
                "UniversalUID UniversalUID," +
                "DateAttachedEpoch DateAttachedEpoch," +
                "CategoryId CategoryId," +
                "Comment,Memo," +
                "TranId,FileLink from ElementsAttachmentsV2 where id=%1$s",deviceId);
        // A one-element array lets the anonymous reader hand its result back, since it can only
        // capture final locals.
        final UploadAttachmentMetadataDTO[] result = new UploadAttachmentMetadataDTO[1];
        DB.Read(sqlCommand, new DBReader() {
            @Override
            public void Read(Cursor cursor) {
                UploadAttachmentMetadataDTO object = new UploadAttachmentMetadataDTO();
                object.AccountType=cursor.getString(cursor.getColumnIndex("Type"));
                object.AccountUniqueId=cursor.getString(cursor.getColumnIndex("UniqueId"));
                object.UniversalId=cursor.getString(cursor.getColumnIndex("UniversalUID"));
                object.DateAttachedEpoch=cursor.getLong(cursor.getColumnIndex("DateAttachedEpoch"));
                object.CategoryId=cursor.getInt(cursor.getColumnIndex("CategoryId"));
                object.Comment=cursor.getString(cursor.getColumnIndex("Comment"));
                object.Memo=cursor.getString(cursor.getColumnIndex("Memo"));
                object.FileLink=cursor.getString(cursor.getColumnIndex("FileLink"));
                // A NULL TranId, which occurs for rows never acknowledged by the server, is kept
                // as null.
                object.TranID=cursor.isNull(cursor.getColumnIndex("TranId")) ? null : cursor.getString(cursor.getColumnIndex("TranId"));

                result[0]=object;
            }
        });
        return result[0];
    }
}
