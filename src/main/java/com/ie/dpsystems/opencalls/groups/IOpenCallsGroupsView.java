package com.ie.dpsystems.opencalls.groups;

import com.ie.dpsystems.common.ICommonView;

import java.util.List;

/**
 * View contract of the call-groups screen: it receives one model per call type.
 */
public interface IOpenCallsGroupsView extends ICommonView
{
	/**
	 * One model per call type, in type id order, including types with a count of 0.
	 */
	void BindList(List<CallsGroupModel> callsGroupsList);
}
