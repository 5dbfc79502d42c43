package com.ie.dpsystems.abmserviceforms;

/**
 * The action (call) being worked on; CallDetails keeps a copy in the "loginPrefences" key "UniqueIDClass.UniqueID_".
 */
public class UniqueIDClass {
	/**
	 * Static, so it lasts only as long as the process, unlike the copy kept in preferences.
	 */
	public static int UniqueID_;
}
