/*
 * Holds one custom field group from the server and replaces the rows of ASMCustomFieldsGroups with
 * a batch of them, one row per line through DB.WriteMultipleTX. ParentGroupId is boxed so a group
 * with no parent is stored as NULL, while CallTypeID and GroupOrderIndex are copied as plain
 * integers.
 */
package com.ie.dpsystems.syncfromserver;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBInsertTyped;

public class CustomFieldGroupsDTO {
    public int ID;
    public String GroupName;
    public int CallTypeID;
    public int GroupOrderIndex;
    public Integer ParentGroupId;


    public static void InsertData(SQLiteDatabase db, CustomFieldGroupsDTO[] lines) {
        db.delete("ASMCustomFieldsGroups",null,null);
        DB.WriteMultipleTX(db,"ASMCustomFieldsGroups",lines,new DBInsertTyped<CustomFieldGroupsDTO>() {
            @Override
            public void FillContent(ContentValues cv, CustomFieldGroupsDTO line) {
                cv.put("ID", line.ID);
                cv.put("GroupName", line.GroupName);
                cv.put("CallTypeID", line.CallTypeID);
                cv.put("GroupOrderIndex", line.GroupOrderIndex);
                cv.put("ParentGroupId", line.ParentGroupId);
            }
        });
    }
}
