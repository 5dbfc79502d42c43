package com.ie.dpsystems.syncfromserver;

import java.util.Arrays;

/**
 * Thrown by a full sync when the server did not acknowledge every pending action, so the local
 * data is not replaced.
 */
public class NotAllActionsSyncedException extends Exception {

	final Integer[] _actionsNotSynced;

	public NotAllActionsSyncedException(Integer[] actionsNotSynced) {
		// Arrays.toString lists the ids, for example "[3, 7]", and gives "null" for a null array.
		super("Not all actions were synced: " + Arrays.toString(actionsNotSynced));
		_actionsNotSynced = actionsNotSynced;
	}
}
