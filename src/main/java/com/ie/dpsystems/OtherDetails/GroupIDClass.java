package com.ie.dpsystems.OtherDetails;

/**
 * The custom-field group being shown on the other-details screen.
 */
public class GroupIDClass {
	/**
	 * Static, so one group id is shared by every screen in the process.
	 */
	public static int GroupID_;
}
