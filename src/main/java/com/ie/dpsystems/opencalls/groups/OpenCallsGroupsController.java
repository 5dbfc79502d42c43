package com.ie.dpsystems.opencalls.groups;

import com.ie.dpsystems.common.BaseController;

/**
 * Builds the call groups (one per call type) and hands them to the view.
 */
public class OpenCallsGroupsController extends BaseController<IOpenCallsGroupsView>
{
	public OpenCallsGroupsController(IOpenCallsGroupsView view)
	{
		super(view);
	}

	/**
	 * Called from onResume and after a full sync; binds the list on the UI thread.
	 */
	public void GetAllCallsGroups()
	{
		// The groups and counts are read again from the database on each call.
		GetControllerView().BindList(CallsGroupModel.GetAllCallsGroups());
	}
}
