/*
 * Reads the actions created on the device that the server has not yet accepted, and maps each
 * ASMActions row to one DTO that carries everything the server needs to create the action and its
 * call. The split from DeviceUpdateActionDetailsDTO rests on CallUID alone. A row with CallUID
 * below 1 comes here, and a row with 1 or more goes there. A NULL CallUID satisfies neither SQL
 * comparison, so such a row is in neither list.
 */
package com.ie.dpsystems.synctoserver;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

import java.util.ArrayList;

/**
 * An action created on the device, for SyncDeviceToServerGZIP. DeviceActionId is its device id,
 * which NewActionsCreated pairs with the server's action and call.
 */
public class DeviceNewActionDetailsDTO {
	/**
	 * Taken from the row's UniqueID column, so it is the local key and not a server id.
	 */
	public int DeviceActionId;
	public int IdActionType;
	public int Status;
	public String StatusTitle;
	/**
	 * The int fields cannot hold null. Type, InternalUser, Duration and DeviceCallId are boxed and
	 * can.
	 */
	public Integer Type;
	public String TypeTitle;
	public String Details1;
	public String Details2;
	public String Reference;
	public String CustomerID;
	public String CustomerCode;
	public String ContactName;
	public String CustomerTitle;
	public String ContactEmail;
	public String ContactPhoNumber;
	public String PONumber;
	public String CustomerMailingAddress;
	public String MailingState;
	public String Postcode;
	public String MailingCountry;
	public String IdStaff;
	public Integer InternalUser;
	public String StaffName;
	public String DueDate;
	public String StartDateTime;
	public String EndDateTime;
	public String TravelDateTime;
	public String Resolution;
	public String DocUID;
	/**
	 * FollowUpDate is kept as a Long, while DueDate and the start, end and travel times are
	 * strings, so the two kinds of date are sent in different forms.
	 */
	public Long FollowUpDate;
	public Integer Duration;
	public String AdditionalEmailAddresses;
	public Integer DeviceCallId;

	/**
	 * The actions not yet known to the server (CallUID below 1). Returns an empty array, never
	 * null, when there are none.
	 */
	public static DeviceNewActionDetailsDTO[] GetItemsToSync() {
		// This query has no IsSynced filter. An action with CallUID 0 or -1 is included on every
		// call for as long as its CallUID stays below 1, while one with CallUID 57 fails the test
		// and is read by the update query instead.
		String sqlCommand = "select * from ASMActions where CallUID<1";
		final ArrayList<DeviceNewActionDetailsDTO> list = new ArrayList<>();
		DB.Read(sqlCommand, new DBReader() {
			@Override
			public void Read(Cursor cursor) {
				DeviceNewActionDetailsDTO object = new DeviceNewActionDetailsDTO();
				// The field is named DeviceActionId, but the column read is UniqueID.
				object.DeviceActionId = cursor.getInt(cursor.getColumnIndex("UniqueID"));
				object.IdActionType = cursor.getInt(cursor.getColumnIndex("IdActionType"));
				object.Status = cursor.getInt(cursor.getColumnIndex("Status"));
				object.StatusTitle = CursorValues.GetString(cursor, "StatusTitle");
				object.Type = CursorValues.GetInteger(cursor, "Type");
				object.TypeTitle = CursorValues.GetString(cursor, "TypeTitle");
				object.Details1 = CursorValues.GetString(cursor, "Details1");
				object.Details2 = CursorValues.GetString(cursor, "Details2");
				object.Reference = CursorValues.GetString(cursor, "Reference");
				object.CustomerID = CursorValues.GetString(cursor, "CustomerID");
				object.CustomerCode = CursorValues.GetString(cursor, "CustomerCode");
				object.ContactName = CursorValues.GetString(cursor, "ContactName");
				object.CustomerTitle = CursorValues.GetString(cursor, "CustomerTitle");
				object.ContactEmail = CursorValues.GetString(cursor, "ContactEmail");
				object.ContactPhoNumber = CursorValues.GetString(cursor, "ContactPhoNumber");
				object.PONumber = CursorValues.GetString(cursor, "PONumber");
				object.CustomerMailingAddress = CursorValues.GetString(cursor, "CustomerMailingAddress");
				object.MailingState = CursorValues.GetString(cursor, "MailingState");
				object.Postcode = CursorValues.GetString(cursor, "Postcode");
				object.MailingCountry = CursorValues.GetString(cursor, "MailingCountry");
				object.IdStaff = CursorValues.GetString(cursor, "IdStaff");
				object.InternalUser = CursorValues.GetInteger(cursor, "InternalUser");
				object.StaffName = CursorValues.GetString(cursor, "StaffName");
				object.DueDate = CursorValues.GetString(cursor, "DueDate");
				object.StartDateTime = CursorValues.GetString(cursor, "StartDateTime");
				object.EndDateTime = CursorValues.GetString(cursor, "EndDateTime");
				object.TravelDateTime = CursorValues.GetString(cursor, "TravelDateTime");
				object.Resolution = CursorValues.GetString(cursor, "Resolution");
				object.DocUID = CursorValues.GetString(cursor, "DocUID");
				// GetLong is used here, unlike the GetString calls for the other dates, to match
				// the Long type of FollowUpDate.
				object.FollowUpDate = CursorValues.GetLong(cursor, "FollowUpDate");
				object.Duration = CursorValues.GetInteger(cursor, "Duration");
				object.AdditionalEmailAddresses = CursorValues.GetString(cursor, "AdditionalEmailAddresses");
				object.DeviceCallId = CursorValues.GetInteger(cursor, "DeviceCallId");
				list.add(object);
			}
		});
		return list.toArray(new DeviceNewActionDetailsDTO[list.size()]);
	}
}
