/*
 * Reads actions that already exist on the server (CallUID 1 or more) and still have unsynced
 * edits, mapping each ASMActions row to a DTO of the editable details only. Status, resolution,
 * the start, end and travel times and the duration carry no flag and are sent as they stand.
 */
package com.ie.dpsystems.synctoserver;

import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

import java.util.ArrayList;

/**
 * The details of a server action changed on the device, for SyncDeviceToServerGZIP. Each
 * *Changed flag tells whether the value beside it was edited.
 */
public class DeviceUpdateActionDetailsDTO {
	/**
	 * This is the device row id read from UniqueID. No CallUID or other server id is copied into
	 * the DTO.
	 */
	public int UniqueID;
	public int Status;
	public String StatusTitle;
	public String Resolution;
	public String StartDateTime;
	public String EndDateTime;
	public String TravelDateTime;
	/**
	 * This single flag stands before the three staff fields IdStaff, InternalUser and StaffName,
	 * none of which has a flag of its own.
	 */
	public boolean ResourceChanged;
	public String IdStaff;
	public Integer InternalUser;
	public String StaffName;
	public boolean DueDateChanged;
	/**
	 * The due date travels as a Long under UpdatedDueDateValue, unlike the string DueDate sent for
	 * a new action.
	 */
	public Long UpdatedDueDateValue;
	public boolean Details1Changed;
	public String UpdatedDetails1;
	public boolean Details2Changed;
	public String UpdatedDetails2;
	public boolean AdditionalEmailAddressesChanged;
	public String AdditionalEmailAddresses;
	public boolean FollowUpDateChanged;
	public Long FollowUpDate;
	public Integer Duration;

	/**
	 * The actions known to the server (CallUID of 1 or more) with unsynced changes. Returns an
	 * empty array, never null, when there are none.
	 */
	public static DeviceUpdateActionDetailsDTO[] GetItemsToSync() {
		// Unlike the new-action query, this one also requires IsSynced=0. An action with CallUID
		// 57 is read only while it has unsynced edits, and one with CallUID 0 fails CallUID>=1 and
		// is not read here at all.
		String sqlCommand = "select * from ASMActions where IsSynced=0 and CallUID>=1";
		final ArrayList<DeviceUpdateActionDetailsDTO> list = new ArrayList<>();
		DB.Read(sqlCommand, new DBReader() {
			@Override
			public void Read(Cursor cursor) {
				DeviceUpdateActionDetailsDTO object = new DeviceUpdateActionDetailsDTO();
				object.UniqueID = cursor.getInt(cursor.getColumnIndex("UniqueID"));
				object.Status = cursor.getInt(cursor.getColumnIndex("Status"));
				object.StatusTitle = CursorValues.GetString(cursor, "StatusTitle");
				object.Resolution = CursorValues.GetString(cursor, "Resolution");
				object.StartDateTime = CursorValues.GetString(cursor, "StartDateTime");
				object.EndDateTime = CursorValues.GetString(cursor, "EndDateTime");
				object.TravelDateTime = CursorValues.GetString(cursor, "TravelDateTime");
				object.ResourceChanged = CursorValues.GetFlag(cursor, "ResourceChanged");
				object.IdStaff = CursorValues.GetString(cursor, "IdStaff");
				object.InternalUser = CursorValues.GetInteger(cursor, "InternalUser");
				object.StaffName = CursorValues.GetString(cursor, "StaffName");
				object.DueDateChanged = CursorValues.GetFlag(cursor, "DueDateChanged");
				object.UpdatedDueDateValue = CursorValues.GetLong(cursor, "UpdatedDueDateValue");
				object.Details1Changed = CursorValues.GetFlag(cursor, "Details1Changed");
				object.UpdatedDetails1 = CursorValues.GetString(cursor, "UpdatedDetails1");
				object.Details2Changed = CursorValues.GetFlag(cursor, "Details2Changed");
				object.UpdatedDetails2 = CursorValues.GetString(cursor, "UpdatedDetails2");
				object.AdditionalEmailAddressesChanged = CursorValues.GetFlag(cursor, "AdditionalEmailAddressesChanged");
				object.AdditionalEmailAddresses = CursorValues.GetString(cursor, "AdditionalEmailAddresses");
				object.FollowUpDateChanged = CursorValues.GetFlag(cursor, "FollowUpDateChanged");
				object.FollowUpDate = CursorValues.GetLong(cursor, "FollowUpDate");
				object.Duration = CursorValues.GetInteger(cursor, "Duration");
				list.add(object);
			}
		});
		return list.toArray(new DeviceUpdateActionDetailsDTO[list.size()]);
	}
}
