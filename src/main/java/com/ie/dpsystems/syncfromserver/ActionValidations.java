package com.ie.dpsystems.syncfromserver;

import com.ie.dpsystems.calls.CallDetails;

/**
 * Checks that the call screen runs before it shows an action.
 */
public class ActionValidations
{
	public static boolean ActionExists(int actionId)
	{
		return SyncManager.ActionsExists(actionId);
	}

	// Status 15 is Finished
	public static boolean ActionIsFinished(int actionId)
	{
		// Any status other than 15 counts as not finished.
		return CallDetails.GetActionStatusByActionId(actionId) == 15;
	}
}
