/*
 * Downloads the server's attachment list for one account type and unique id, then makes the local
 * ElementsAttachmentsV2 rows match it by TranID. Matching rows are updated, unknown ones are
 * inserted, and local rows the server no longer lists are deleted, all inside one transaction.
 * Separate helpers record which edit of a file was downloaded and list the row ids still flagged
 * for upload.
 */
package com.ie.dpsystems.attachments.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBInsert;
import com.ie.dpsystems.common.DBReader;
import com.ie.dpsystems.common.DBTX;
import com.ie.dpsystems.syncfromserver.SyncManager;
import com.ie.dpsystems.webservice.common.RestAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Sync {
    /**
     * Builds the credentialed query and calls the JSON endpoint through the retrying REST helper.
     * Any failure propagates before a transaction is opened, so a failed fetch leaves local rows
     * untouched.
     */
    private static ASMAttachmentsDTO GetAttachmentList(Context context,String uniqueId,String accountType) throws Throwable {
        AttachmentQueryDTO param = AttachmentQueryDTO.WithCredentials();
        param.Type=accountType;
        param.UniqueId=uniqueId;
        String url = SyncManager.GetURL();
        return RestAPI.ExecuteJsonRetrying(context,url,"GetAttachmentsListForUniqueIdJson", ASMAttachmentsDTO.class,param);
    }

    /**
     * The order matters: fetch the server list, snapshot the local rows, then apply every change
     * in one DB transaction so a partial sync is never left behind.
     */
    public static void Execute(Context context,final String uniqueId,final String accountType) throws Throwable {
        final ASMAttachmentsDTO result = GetAttachmentList(context,uniqueId,accountType);
        // The map holds the local rows keyed by TranID. The Processed flag on each entry is what
        // decides which rows survive DeleteElements.
        final HashMap<String, AttachmentDiffSyncModel> map = AttachmentDiffSyncModel.GetCurrentSyncElements(uniqueId,accountType);
        DB.UseTX(new DBTX() {
            @Override
            public void Execute(SQLiteDatabase db) {
                // Example: the server lists A and B, and the local map holds A and C. A is updated
                // in place, B is inserted and C is deleted afterwards.
                for (ASMAttachmentDTO attachment : result.AttachmentList) {
                    if (map.containsKey(attachment.TranID)) {
                        AttachmentDiffSyncModel syncModel = map.get(attachment.TranID);
                        UpdateElement(db, accountType, uniqueId, syncModel.DeviceId, attachment);
                        syncModel.Processed=true; //to not be deleted
                    } else {
                        InsertElement(db,accountType,uniqueId,attachment);
                    }
                }
                // This must run after the loop, because Processed is only set while matching
                // server entries.
                DeleteElements(db,map);
            }
        });
    }

    /**
     * Collects first and deletes second, removing every local row whose TranID did not appear in
     * the server list. DeviceId is the row's id column.
     */
    private static void DeleteElements(final SQLiteDatabase db, HashMap<String, AttachmentDiffSyncModel> map) {
        ArrayList<AttachmentDiffSyncModel> toDelete = new ArrayList<AttachmentDiffSyncModel>();
        for (AttachmentDiffSyncModel model : map.values()) {
            if (!model.Processed) toDelete.add(model);
        }
        for (AttachmentDiffSyncModel model : toDelete) {
            // Locale.US keeps the integer id in ASCII digits for the SQL text.
            String sqlCommand = String.format(Locale.US, "delete from ElementsAttachmentsV2 where id=%1$s", model.DeviceId);
            db.execSQL(sqlCommand);
        }
    }

    /**
     * Inserts a server attachment with no local counterpart. It fills only server-side fields plus
     * CanBeSynced=1, and leaves the file columns to be written later by
     * UpdateDownloadAttachmentMeta.
     */
    private static void InsertElement(final SQLiteDatabase db, final String accountType, final String uniqueId, final ASMAttachmentDTO attachment) {
        DB.WriteTX(db, "ElementsAttachmentsV2", new DBInsert() {
            @Override
            public void FillContent(ContentValues cv) {
                cv.put("Type", accountType);
                cv.put("UniqueID", uniqueId);
                cv.put("DateAttachedEpoch", attachment.DateAttachedEpoch);
                cv.put("Comment", attachment.Comment);
                cv.put("Memo", attachment.Memo);
                cv.put("TranID", attachment.TranID);
                cv.put("LastEditEpoch", attachment.LastEditEpoch);
                cv.put("CategoryId",attachment.CategoryID);
                cv.put("CanBeSynced",1);
            }
        });
    }

    /**
     * Called after a file is stored locally. It writes the file location, name and size, and
     * clears NeedsToBeDownloaded.
     */
    public static void UpdateDownloadAttachmentMeta(final int deviceId, final String fileComponent, final String fileName, final long fileSize) {
        DB.UseTX(new DBTX() {
            @Override
            public void Execute(SQLiteDatabase db) {
                DB.InmediateTX(db, new DBTX() {
                    @Override
                    public void Execute(SQLiteDatabase db) {
                        //saving which lastedit was downloaded
                        String updateSQL = "update ElementsAttachmentsV2 set " +
                                        "FileLink=?, FileName=?,DownloadedLastEditEpoch=LastEditEpoch," +
                                        "NeedsToBeDownloaded=0, " + " FileSize=? where id=?";
                        // DownloadedLastEditEpoch=LastEditEpoch is copied inside the same
                        // statement, so the row records exactly which edit the stored file
                        // corresponds to.
                        db.execSQL(updateSQL, new Object[]{fileComponent,fileName,fileSize, deviceId});
                    }
                });
            }
        });
    }

    /**
     * Overwrites only the server-owned columns of the row with this id. FileLink, FileName,
     * FileSize and the download and upload flags keep their local values.
     */
    private static void UpdateElement(SQLiteDatabase db, final String accountType, final String uniqueId, int deviceId, ASMAttachmentDTO attachment) {
        String sqlCommand = "update ElementsAttachmentsV2 set " +
                        "Type=?, UniqueID=?, DateAttachedEpoch=?, " +
                "Comment=?,Memo=?,TranID=?,LastEditEpoch=?,CategoryID=?"
                + " where id=?";
        db.execSQL(sqlCommand, new Object[]{accountType,uniqueId,attachment.DateAttachedEpoch,
                attachment.Comment,attachment.Memo,
                attachment.TranID,attachment.LastEditEpoch,attachment.CategoryID,deviceId});
    }


    /**
     * new elements that might or not contain attachments that must be uploaded
     */
    public static List<Integer> GetPendingUploads(String type){
        // Returns the ids of rows of this type that have NeedsToBeUploaded=1, or an empty list
        // when none match.
        final ArrayList<Integer> list = new ArrayList<Integer>();
        // sqlEscapeString quotes the type value so it is embedded in the SQL as a string literal.
        String sqlCommand = String.format(Locale.US,"select id from ElementsAttachmentsV2 where Type=%1$s and NeedsToBeUploaded=1",DatabaseUtils.sqlEscapeString(type));
        DB.Read(sqlCommand, new DBReader() {
            @Override
            public void Read(Cursor cursor) {
                list.add(cursor.getInt(0)); //device id
            }
        });
        return list;
    }

    public static List<Integer> GetPendingUploads(String type,String uniqueId) {
        final ArrayList<Integer> list = new ArrayList<Integer>();
        // Same query as above, narrowed to one account's unique id, with both values quoted by
        // sqlEscapeString.
        String sqlCommand = String.format(Locale.US,"select id from ElementsAttachmentsV2 where Type=%1$s and UniqueID=%2$s and NeedsToBeUploaded=1",DatabaseUtils.sqlEscapeString(type),DatabaseUtils.sqlEscapeString(uniqueId));
        DB.Read(sqlCommand, new DBReader() {
            @Override
            public void Read(Cursor cursor) {
                list.add(cursor.getInt(0)); //device id
            }
        });
        return list;
    }
}
