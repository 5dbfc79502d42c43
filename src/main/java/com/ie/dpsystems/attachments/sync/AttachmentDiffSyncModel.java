/*
 * Loads the locally stored attachment rows for one owner, identified by type and unique id, keyed
 * by their transaction id. Each row becomes a model whose Processed flag starts false, for the
 * caller to set.
 */
package com.ie.dpsystems.attachments.sync;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

import java.util.HashMap;

public class AttachmentDiffSyncModel {
    public String TranID;
    public int DeviceId;
    public boolean Processed;
    public Long LastEditEpoch;

    /// Key is a TranID
    public static HashMap<String, AttachmentDiffSyncModel> GetCurrentSyncElements(String uniqueId, String type){
        final HashMap<String, AttachmentDiffSyncModel> models = new HashMap<>();

        // Rows without a TranID are left out because they could not be keyed. TranID is cast to
        // text so getString returns it whatever type it is stored as.
        String query = String.format( "select id,cast(TranID as text) TranID, LastEditEpoch from ElementsAttachmentsV2 where Type='%1$s' and UniqueID='%2$s' and TranId is not null",EscapeSqlLiteral(type),EscapeSqlLiteral(uniqueId));

        DB.Read(query, new DBReader() {
            @Override
            public void Read(Cursor c) {
                AttachmentDiffSyncModel model = new AttachmentDiffSyncModel();
                model.DeviceId = c.getInt(c.getColumnIndex("id"));
                model.TranID = c.getString(c.getColumnIndex("TranID"));
                model.Processed =false;
                // The isNull check keeps a missing epoch as null instead of reading it as a
                // number.
                model.LastEditEpoch =  c.isNull(c.getColumnIndex("LastEditEpoch")) ? null : c.getLong(c.getColumnIndex("LastEditEpoch"));

                // A repeated TranID replaces the earlier model, so only one row per TranID is
                // kept.
                models.put(model.TranID,model);
            }
        });

        return models;
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String EscapeSqlLiteral(String value){
        return value == null ? null : value.replace("'", "''");
    }
}
