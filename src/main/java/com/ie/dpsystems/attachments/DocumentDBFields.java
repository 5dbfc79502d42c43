/*
 * Builds a map from placeholder names to text values for the record that owns an attachment,
 * chosen by the record's type. GetDatabaseFieldsByAttachment picks one of three private lookups
 * from the type string. Each lookup runs one SQL query through DB.Read and copies the selected
 * columns into a new HashMap inside an anonymous DBReader. Every query names its columns with the
 * same aliases later used as map keys. Every column is wrapped in IFNULL, so a missing value
 * reaches the map as an empty string rather than null.
 */
package com.ie.dpsystems.attachments;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

import java.util.HashMap;
import java.util.Locale;

public class DocumentDBFields {

    /**
     * Returns an empty map when type is null or matches none of the three names, so callers never
     * get null back. Matching is exact and case-sensitive: "asmcalls" falls through to the empty
     * map. For "ASMCallTags", deviceId is matched against the call-tag row's UniqueId, not against
     * an action.
     */
    public static HashMap<String,String> GetDatabaseFieldsByAttachment(String type,int deviceId){
        HashMap<String, String> fields = new HashMap<String, String>();

        if(type!=null){
            if(type.equals("ASMActions")){
                fields = GetDatabaseFieldsByActionDeviceId(deviceId);
            }else if(type.equals("ASMCallTags")){
                fields = GetDatabaseFieldsByCallTagDeviceId(deviceId);
            }else if(type.equals("ASMCalls")){
                fields = GetDatabaseFieldsByCallDeviceId(deviceId);
            }
        }
        return fields;
    }

    /**
     * Looks up one action by its device id, together with its customer. The left join keeps the
     * action row even when no customer matches; the three customer fields then come back as empty
     * strings.
     */
    private static HashMap<String,String> GetDatabaseFieldsByActionDeviceId(int deviceId){
        final HashMap<String, String> fields = new HashMap<String, String>();
        // The int id is written into the SQL text as plain digits, so 42 gives "where
        // deviceUniqueId=42". The where column is unqualified and is resolved against the joined
        // tables.
        String query =String.format(Locale.US, "select  " +
                "IFNULL(act.IdNumber,'') FIELD_Call_IdNumber " +
                ",IFNULL(act.StatusTitle,'') FIELD_Action_Status " +
                ",IFNULL(act.TypeTitle,'') FIELD_Call_Type " +
                ",IFNULL(act.Details1,'') FIELD_Action_Comment " +
                ",IFNULL(act.Details2,'') FIELD_Action_Details " +
                ",IFNULL(act.Resolution,'') FIELD_Action_Resolution " +
                ",IFNULL(act.StartDateTime,'') FIELD_Action_StartDate " +
                ",IFNULL(act.EndDateTime,'') FIELD_Action_EndDate " +
                ",IFNULL(act.TravelDateTime,'') FIELD_Action_TravelTime " +
                ",IFNULL(c.CustomerCode,'') FIELD_Customer_Code " +
                ",IFNULL(c.CustomerTitle,'') FIELD_Customer_Title " +
                ",IFNULL(c.MailingAddress,'') FIELD_Customer_MailingAddress " +
                "from asmactions act " +
                "left join Customers c on act.CustomerId=c.CustomerUniqueId " +
                "where deviceUniqueId=%1$s",deviceId);

        // Each alias read here must match one selected above, because getColumnIndex returns -1
        // for an unknown name and reading column -1 fails. The keys are fixed, so if the reader is
        // handed more than one row, the last row's values win.
        DB.Read(query, new DBReader() {
            @Override
            public void Read(Cursor c) {
               fields.put("FIELD_Call_IdNumber", c.getString(c.getColumnIndex("FIELD_Call_IdNumber")));
               fields.put("FIELD_Action_Status", c.getString(c.getColumnIndex("FIELD_Action_Status")));
               fields.put("FIELD_Call_Type", c.getString(c.getColumnIndex("FIELD_Call_Type")));
               fields.put("FIELD_Action_Comment", c.getString(c.getColumnIndex("FIELD_Action_Comment")));
               fields.put("FIELD_Action_Details", c.getString(c.getColumnIndex("FIELD_Action_Details")));
               fields.put("FIELD_Action_Resolution", c.getString(c.getColumnIndex("FIELD_Action_Resolution")));
               fields.put("FIELD_Action_StartDate", c.getString(c.getColumnIndex("FIELD_Action_StartDate")));
               fields.put("FIELD_Action_EndDate", c.getString(c.getColumnIndex("FIELD_Action_EndDate")));
               fields.put("FIELD_Action_TravelTime", c.getString(c.getColumnIndex("FIELD_Action_TravelTime")));
               fields.put("FIELD_Customer_Code", c.getString(c.getColumnIndex("FIELD_Customer_Code")));
               fields.put("FIELD_Customer_Title", c.getString(c.getColumnIndex("FIELD_Customer_Title")));
               fields.put("FIELD_Customer_MailingAddress", c.getString(c.getColumnIndex("FIELD_Customer_MailingAddress")));
            }
        });
        return fields;
    }

    /**
     * Selects actions by deviceCallId rather than by their own id, so the key is the call's device
     * id. It reads only six of the action columns: no details, resolution or date fields.
     */
    private static HashMap<String,String> GetDatabaseFieldsByCallDeviceId(int deviceId){
        final HashMap<String, String> fields = new HashMap<String, String>();
        String query =String.format(Locale.US, "select  " +
                "IFNULL(act.IdNumber,'') FIELD_Call_IdNumber " +
                ",IFNULL(act.StatusTitle,'') FIELD_Action_Status " +
                ",IFNULL(act.TypeTitle,'') FIELD_Call_Type " +
                ",IFNULL(c.CustomerCode,'') FIELD_Customer_Code " +
                ",IFNULL(c.CustomerTitle,'') FIELD_Customer_Title " +
                ",IFNULL(c.MailingAddress,'') FIELD_Customer_MailingAddress " +
                "from asmactions act " +
                "left join Customers c on act.CustomerId=c.CustomerUniqueId " +
                "where act.deviceCallId=%1$s",deviceId);

        // Only six keys are filled here, so the action-only keys such as FIELD_Action_StartDate
        // are absent from a call's map.
        DB.Read(query, new DBReader() {
            @Override
            public void Read(Cursor c) {
                fields.put("FIELD_Call_IdNumber", c.getString(c.getColumnIndex("FIELD_Call_IdNumber")));
                fields.put("FIELD_Action_Status", c.getString(c.getColumnIndex("FIELD_Action_Status")));
                fields.put("FIELD_Call_Type", c.getString(c.getColumnIndex("FIELD_Call_Type")));
                fields.put("FIELD_Customer_Code", c.getString(c.getColumnIndex("FIELD_Customer_Code")));
                fields.put("FIELD_Customer_Title", c.getString(c.getColumnIndex("FIELD_Customer_Title")));
                fields.put("FIELD_Customer_MailingAddress", c.getString(c.getColumnIndex("FIELD_Customer_MailingAddress")));
            }
        });
        return fields;
    }

    /**
     * The call-tag link is joined to its call, its tag and that call's action with inner joins, so
     * nothing is read unless all three exist. Customer and product use left joins and fall back to
     * empty strings. If a call has several actions, several rows match, and the last one handed to
     * the reader sets the call and customer fields.
     */
    private static HashMap<String,String> GetDatabaseFieldsByCallTagDeviceId(int deviceId){
        final HashMap<String, String> fields = new HashMap<String, String>();
        String query =String.format(Locale.US, "select  " +
                "IFNULL(act.IdNumber,'') FIELD_Call_IdNumber " +
                ",IFNULL(act.TypeTitle,'') FIELD_Call_Type " +
                ",IFNULL(cu.CustomerCode,'') FIELD_Customer_Code " +
                ",IFNULL(cu.CustomerTitle,'') FIELD_Customer_Title " +
                ",IFNULL(cu.MailingAddress,'') FIELD_Customer_MailingAddress " +
                ",IFNULL(t.Description,'') FIELD_Tag_Description " +
                ",IFNULL(t.TagNo,'') FIELD_Tag_TagNo " +
                ",IFNULL(t.SerialNo,'') FIELD_Tag_SerialNo " +
                ",IFNULL(t.Location,'') FIELD_Tag_Location " +
                ",IFNULL(p.ProductCode,'') FIELD_Product_Code " +
                ",IFNULL(p.ProductTitle,'') FIELD_Product_Title " +
                "from ASMCallTags ct " +
                "join ASMCalls c on ct.DeviceCallId=c.UniqueId " +
                "join ASMTags t  on ct.DeviceTagId=t.UniqueId " +
                "join ASMActions act on act.DeviceCallId=c.UniqueId " +
                "left join Customers cu on act.CustomerId=cu.CustomerUniqueId " +
                "left join Products p on t.ProductId=p.UniqueId " +
                "where ct.UniqueId=%1$s",deviceId);

        DB.Read(query, new DBReader() {
            @Override
            public void Read(Cursor c) {
                fields.put("FIELD_Call_IdNumber", c.getString(c.getColumnIndex("FIELD_Call_IdNumber")));
                fields.put("FIELD_Call_Type", c.getString(c.getColumnIndex("FIELD_Call_Type")));
                fields.put("FIELD_Customer_Code", c.getString(c.getColumnIndex("FIELD_Customer_Code")));
                fields.put("FIELD_Customer_Title", c.getString(c.getColumnIndex("FIELD_Customer_Title")));
                fields.put("FIELD_Customer_MailingAddress", c.getString(c.getColumnIndex("FIELD_Customer_MailingAddress")));
                fields.put("FIELD_Tag_Description", c.getString(c.getColumnIndex("FIELD_Tag_Description")));
                fields.put("FIELD_Tag_TagNo", c.getString(c.getColumnIndex("FIELD_Tag_TagNo")));
                fields.put("FIELD_Tag_SerialNo", c.getString(c.getColumnIndex("FIELD_Tag_SerialNo")));
                fields.put("FIELD_Tag_Location", c.getString(c.getColumnIndex("FIELD_Tag_Location")));
                fields.put("FIELD_Product_Code", c.getString(c.getColumnIndex("FIELD_Product_Code")));
                fields.put("FIELD_Product_Title", c.getString(c.getColumnIndex("FIELD_Product_Title")));
            }
        });
        return fields;
    }
}
