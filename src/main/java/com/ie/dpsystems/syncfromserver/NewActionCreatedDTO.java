package com.ie.dpsystems.syncfromserver;

/**
 * An action created on the device that the server has now created too: the device id it had and
 * the server action, call number and call id it gets.
 */
public class NewActionCreatedDTO {
	/**
	 * This is the id the action had on the device before the server created it.
	 */
	public int DeviceActionId;
	public int ServerActionId;
	public String CallNumber;
	public int CallUId;
}
