package com.ie.dpsystems.plugins.reschedule;

import android.database.Cursor;

import com.ie.dpsystems.calls.CallDetails;
import com.ie.dpsystems.common.DB;

import java.util.List;

/**
 * A resource (staff member or internal user) an action can be assigned to; listed by
 * ChangeResourceDialog.
 */
public class BaseResource {
	public String ResourceName;

	public static int GetDeviceActionIdByServerActionId(int serverActionId) {
		return CallDetails.GetDeviceIdByActionId(serverActionId);
	}

	// The name of the resource the action is assigned to now; "" when the action is not found
	public static String GetResourceNameByDeviceActionId(int deviceActionId) {
		Cursor c = DB.Open().rawQuery("select StaffName from ASMActions where DeviceUniqueId=?",
				new String[] { Integer.toString(deviceActionId) });
		try {
			return c.moveToFirst() ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	public static List<BaseResource> GetResourcesByDeviceActionId(int deviceActionId) {
		throw new UnsupportedOperationException("gap");
	}

	// Assigns this resource to the action and marks the action for upload
	public void UpdateActionExtension(int deviceActionId) {
		throw new UnsupportedOperationException("gap");
	}

	// The dialog's ArrayAdapter shows this text on each row
	@Override
	public String toString() {
		return ResourceName;
	}
}
