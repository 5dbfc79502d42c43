package com.ie.dpsystems.plugins.reschedule;

import android.database.Cursor;

import com.ie.dpsystems.calls.CallDetails;
import com.ie.dpsystems.common.DB;

import java.util.ArrayList;
import java.util.List;

/**
 * A resource (staff member or internal user) an action can be assigned to; listed by
 * ChangeResourceDialog.
 */
public class BaseResource {
	public String ResourceName;
	// A staff member has IdStaff (STAFF.ServerStaffUniqueId), an internal user InternalUser
	// (INTERNALUSERS.ServerUserNo); the other is null
	public String IdStaff;
	/**
	 * An Integer rather than an int, so a staff member binds NULL to the column.
	 */
	public Integer InternalUser;

	public static int GetDeviceActionIdByServerActionId(int serverActionId) {
		return CallDetails.GetDeviceIdByActionId(serverActionId);
	}

	// The name of the resource the action is assigned to now; "" when the action is not found
	public static String GetResourceNameByDeviceActionId(int deviceActionId) {
		Cursor c = DB.Open().rawQuery("select StaffName from ASMActions where DeviceUniqueId=?",
				new String[] { Integer.toString(deviceActionId) });
		try {
			// A found action whose StaffName is null returns null, not "".
			return c.moveToFirst() ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	// The staff and the internal users, as the sync left them, each by name
	public static List<BaseResource> GetResourcesByDeviceActionId(int deviceActionId) {
		List<BaseResource> resources = new ArrayList<BaseResource>();
		// union all keeps a name that is in both tables twice. "order by 1" sorts by name.
		Cursor c = DB.Open().rawQuery("select StaffName, ServerStaffUniqueId, null from STAFF"
				+ " union all select UserName, null, ServerUserNo from INTERNALUSERS order by 1", null);
		try {
			while (c.moveToNext()) {
				BaseResource resource = new BaseResource();
				resource.ResourceName = c.getString(0);
				resource.IdStaff = c.getString(1);
				resource.InternalUser = c.isNull(2) ? null : c.getInt(2);
				resources.add(resource);
			}
		} finally {
			c.close();
		}
		return resources;
	}

	// Assigns this resource to the action and marks the action for upload
	public void UpdateActionExtension(int deviceActionId) {
		// ResourceChanged=1 and IsSynced=0 together mark the action for upload.
		DB.Open().execSQL("update ASMActions set IdStaff=?, InternalUser=?, StaffName=?, ResourceChanged=1, IsSynced=0 where DeviceUniqueId=?",
				new Object[] { IdStaff, InternalUser, ResourceName, deviceActionId });
	}

	// The dialog's ArrayAdapter shows this text on each row
	@Override
	public String toString() {
		return ResourceName;
	}
}
