/*
 * Holds one action type from the server and writes a batch of them into ActionType, replacing
 * every existing row. The icon arrives as Base64 text and is decoded to bytes for a blob column;
 * every other field is copied straight to a column of the same name.
 */
package com.ie.dpsystems.syncfromserver;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBInsertTyped;
import com.ie.dpsystems.common.Tools;

public class ActionTypeDTO {
    public int Id;
    public String Name;
    public String Icon;
    public boolean HHCustomerSignatureRequired;
    public boolean HHStaffSignatureRequired;

    // visibility settings.
    public Boolean IsVisible_Status;
    public Boolean IsVisible_CustomerLocation;
    public Boolean IsVisible_AddEditProducts;
    public Boolean IsVisible_ChangeAssignedResource;
    public Boolean IsVisible_CallTags;
    public Boolean IsVisible_TimesAndComments;
    public Boolean IsVisible_ClockOnOff;
    public Boolean IsVisible_CustomerSignature;
    public Boolean IsVisible_StaffSignature;
    public Boolean IsVisible_eMailDocketTo;
    public Integer SalesActionTUID;


    public static void InsertData(SQLiteDatabase db, ActionTypeDTO[] lines) {
        db.delete("ActionType",null,null);
        DB.WriteMultipleTX(db,"ActionType",lines,new DBInsertTyped<ActionTypeDTO>() {
            @Override
            public void FillContent(ContentValues cv, ActionTypeDTO line) {

                // Stays null when Icon is null or empty, so the Icon column gets NULL instead of
                // an empty blob.
                byte[] blob = null;

                if (!Tools.IsNullOrEmpty(line.Icon))
                    blob = Base64.decode(line.Icon, Base64.DEFAULT);

                cv.put("ID", line.Id);
                cv.put("Name", line.Name);
                cv.put("Icon", blob);
                // Primitive booleans are stored as 1 or 0 in SQLite.
                cv.put("HHCustomerSignatureRequired", line.HHCustomerSignatureRequired);
                cv.put("HHStaffSignatureRequired", line.HHStaffSignatureRequired);

                cv.put("IsVisible_Status", line.IsVisible_Status);
                cv.put("IsVisible_CustomerLocation", line.IsVisible_CustomerLocation);
                cv.put("IsVisible_AddEditProducts", line.IsVisible_AddEditProducts);
                cv.put("IsVisible_ChangeAssignedResource", line.IsVisible_ChangeAssignedResource);
                cv.put("IsVisible_CallTags", line.IsVisible_CallTags);
                cv.put("IsVisible_TimesAndComments", line.IsVisible_TimesAndComments);
                cv.put("IsVisible_ClockOnOff", line.IsVisible_ClockOnOff);
                cv.put("IsVisible_CustomerSignature", line.IsVisible_CustomerSignature);
                cv.put("IsVisible_StaffSignature", line.IsVisible_StaffSignature);
                cv.put("IsVisible_eMailDocketTo", line.IsVisible_eMailDocketTo);
            }
        });
    }
}
