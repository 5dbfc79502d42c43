package com.ie.dpsystems.syncfromserver;

/**
 * The JSON result of a failed full sync; ActionsNotSynced is set only when some pending actions
 * were not accepted by the server.
 */
public class FullSyncError {
	public String ErrorMessage;
	/**
	 * This is a boxed Integer array, the same type that NotAllActionsSyncedException takes.
	 */
	public Integer[] ActionsNotSynced;
}
