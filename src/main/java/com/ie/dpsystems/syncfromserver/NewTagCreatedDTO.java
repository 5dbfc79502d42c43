package com.ie.dpsystems.syncfromserver;

/**
 * A tag created on the device that the server has now created too, with the device call-tag link
 * that was sent with it.
 */
public class NewTagCreatedDTO {
	public int DeviceTagId;
	public int ServerTagId;
	public String ServerTagNumber;
	/**
	 * This is the call-tag link row that was sent along with the new tag.
	 */
	public int DeviceCallTagId;
}
