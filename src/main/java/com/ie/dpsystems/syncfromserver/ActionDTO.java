/*
 * Holds one action as sent by the server and writes a batch of them into ASMActions, replacing all
 * rows already there. InsertData empties the table, then DB.WriteMultipleTX calls FillContent once
 * per line to map fields to columns. Each row is also stamped as synced with the current time and
 * linked to its call on the device through callLinks.
 */
package com.ie.dpsystems.syncfromserver;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBInsertTyped;

import java.util.Date;

public class ActionDTO {

    public String AdditionalEmailAddresses;
    public String CallNumber;
    public Integer CallUID;
    public String ContactEmail;
    public String ContactName;
    public String ContactPhoNumber;
    public String CustomerCode;
    public String CustomerID;
    public String CustomerMailingAddress;
    public String CustomerTitle;
    public String Details1;
    public String Details2;
    public String DueDate;
    public Long DueDateValue;
    public String EndDateTime;
    public Long EndDateTimeValue;
    public int IdActionType;
    public String IdStaff;
    public Integer InternalUser;
    public String MailingCountry;
    public String MailingState;
    public String PONumber;
    public String Postcode;
    public String Reference;
    public String Resolution;
    public Integer ServerUniqueId;
    public String StaffName;
    public String StartDateTime;
    public Long StartDateTimeValue;
    public int Status;
    public String StatusTitle;
    public String TravelDateTime;
    public int Type;
    public String TypeTitle;
    public String PdaUID;
    public Integer DeviceUniqueId;
    public Long FollowUpDate;
    public Integer Duration;
    public Integer TravelTimeDurationInSeconds;

    /**
     * callLinks maps a server CallUID to the device's own call id and must hold an entry for every
     * line's CallUID.
     */
    public static void InsertData(SQLiteDatabase db, ActionDTO[] lines, final SparseArray<Long> callLinks) {
        // Clearing first means the table afterwards holds only the rows written by this call.
        db.delete("ASMActions", null, null);
        DB.WriteMultipleTX(db,"ASMActions",lines,new DBInsertTyped<ActionDTO>() {
            @Override
            public void FillContent(ContentValues cv, ActionDTO line) {

                // CallUID must be non-null and present in callLinks: the Integer is unboxed for
                // the lookup and the returned Long is unboxed to long, so either a null CallUID or
                // a missing key throws NullPointerException.
                long deviceCallId = callLinks.get(line.CallUID);

                cv.put("UniqueID", line.ServerUniqueId);
                cv.put("IdActionType", line.IdActionType);
                cv.put("CallUID", line.CallUID);
                // The call number is stored under the IDNumber column.
                cv.put("IDNumber", line.CallNumber);
                cv.put("Status", line.Status);
                cv.put("StatusTitle", line.StatusTitle);
                cv.put("Type", line.Type);
                cv.put("TypeTitle", line.TypeTitle);
                cv.put("Details1", line.Details1);
                cv.put("Details2", line.Details2);
                cv.put("Reference", line.Reference);
                cv.put("CustomerID", line.CustomerID);
                cv.put("CustomerCode", line.CustomerCode);
                cv.put("ContactName", line.ContactName);
                cv.put("CustomerTitle", line.CustomerTitle);
                cv.put("ContactEmail", line.ContactEmail);
                cv.put("ContactPhoNumber", line.ContactPhoNumber);
                cv.put("PONumber", line.PONumber);
                cv.put("CustomerMailingAddress", line.CustomerMailingAddress);
                cv.put("MailingState", line.MailingState);
                cv.put("Postcode",line.Postcode);
                cv.put("MailingCountry", line.MailingCountry);
                cv.put("IdStaff", line.IdStaff);
                cv.put("InternalUser", line.InternalUser);
                cv.put("StaffName", line.StaffName);
                cv.put("DueDate", line.DueDate);
                cv.put("StartDateTime", line.StartDateTime);
                cv.put("EndDateTime", line.EndDateTime);
                cv.put("TravelDateTime", line.TravelDateTime);
                cv.put("Resolution", line.Resolution);
                // Rows from the server count as synced, stamped with milliseconds since the epoch.
                cv.put("IsSynced",1);
                cv.put("LastSyncedOn",new Date().getTime()); // date in ms.
                cv.put("DeviceCallId", deviceCallId);
                // PdaUID is stored under DocUID.
                cv.put("DocUID", line.PdaUID);
                cv.put("FollowUpDate", line.FollowUpDate);
                cv.put("Duration",line.Duration);

            }
        });
    }
}
