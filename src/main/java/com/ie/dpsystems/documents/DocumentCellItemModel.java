/*
 * Reads rows of the local GlobalDocuments table into plain objects, either as an ordered list for
 * one document type or as a single row looked up by transaction id. Both lookups run synchronously
 * through DB.Read, whose callback is invoked once per cursor row and builds one model from the
 * same set of columns.
 */
package com.ie.dpsystems.documents;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DocumentCellItemModel {
    public String Comment;
    public String Memo;
    public String FileName;
    public String TranId;
    /**
     * Filled from the row's id column.
     */
    public int DeviceId;
    /**
     * Null until a finished download has stored a local file reference on the row; GetList returns
     * only rows where it is set.
     */
    public String FileLink;

    /**
     * Returns downloaded documents of the given type followed by the shared eForms_ documents: the
     * Ord column puts type rows (1) before shared rows (2), and each group is sorted newest first
     * by DateAttachedEpoch. No matching rows gives an empty list, not null.
     */
    public static List<DocumentCellItemModel> GetList(String type){
        List<DocumentCellItemModel> result=new ArrayList<DocumentCellItemModel>();
        // single quotes are doubled so the value stays inside its SQL literal
        String safeType = type == null ? null : type.replace("'", "''");
        String sqlCommand=String.format(Locale.US, "select TranId,Comment,Memo,DateAttachedEpoch,FileLink,id,FileName from ("
                +" select TranId,Comment,Memo,DateAttachedEpoch,FileLink,id,FileName,2 Ord from GlobalDocuments where UniqueId='eForms_' and FileLink is not null "
                +"  union all   "
                +"  select TranId,Comment,Memo,DateAttachedEpoch,FileLink,id,FileName,1 Ord from GlobalDocuments where UniqueId='%1$s' and FileLink is not null"
                +"  )x order by x.Ord asc,x.DateAttachedEpoch desc",safeType);
        DB.Read(sqlCommand, new DBReader() {
            @Override
            public void Read(Cursor cursor) {
                DocumentCellItemModel model=new DocumentCellItemModel();
                model.Comment=cursor.getString(cursor.getColumnIndex("Comment"));
                model.Memo=cursor.getString(cursor.getColumnIndex("Memo"));
                model.FileName=cursor.getString(cursor.getColumnIndex("FileName"));

                model.TranId=cursor.getString(cursor.getColumnIndex("TranId"));

                model.DeviceId=cursor.getInt(cursor.getColumnIndex("id"));

                // The column is checked with isNull so a missing link is stored as null explicitly
                // rather than depending on what getString returns for a SQL null.
                model.FileLink=cursor.isNull(cursor.getColumnIndex("FileLink")) ? null : cursor.getString(cursor.getColumnIndex("FileLink"));
                result.add(model);
            }
        });
        return result;
    }
    /**
     * Returns the row whose TranId matches, or null when none does; the one-element array lets the
     * anonymous reader hand its model back, and if several rows match, the last one read wins.
     */
    public static DocumentCellItemModel GetModelByTranId(String tranId){
        // single quotes are doubled so the value stays inside its SQL literal
        String safeTranId = tranId == null ? null : tranId.replace("'", "''");
        String sqlCommand=String.format(Locale.US, "select TranId,Comment,Memo,DateAttachedEpoch,FileLink,id,FileName from GlobalDocuments where TranId='%1$s'",
                safeTranId);
        final DocumentCellItemModel[] result=new DocumentCellItemModel[1];
        DB.Read(sqlCommand, new DBReader() {
            @Override
            public void Read(Cursor cursor) {
                DocumentCellItemModel model=new DocumentCellItemModel();
                model.Comment=cursor.getString(cursor.getColumnIndex("Comment"));
                model.Memo=cursor.getString(cursor.getColumnIndex("Memo"));
                model.FileName=cursor.getString(cursor.getColumnIndex("FileName"));

                model.TranId=cursor.getString(cursor.getColumnIndex("TranId"));

                model.DeviceId=cursor.getInt(cursor.getColumnIndex("id"));

                model.FileLink=cursor.isNull(cursor.getColumnIndex("FileLink")) ? null : cursor.getString(cursor.getColumnIndex("FileLink"));
                result[0]=model;
            }
        });
        return result[0];
    }

}
