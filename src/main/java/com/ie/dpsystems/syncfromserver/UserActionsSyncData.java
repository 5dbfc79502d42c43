package com.ie.dpsystems.syncfromserver;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.customfields.dtos.GenericCustomFieldDTO;
import com.ie.dpsystems.customfields.dtos.GenericCustomFieldElementDTO;
import com.ie.dpsystems.webservice.common.ErrorResultServer;

/**
 * Everything RetreiveDataGZIP returns for the user. InsertData replaces the device's copy of each
 * list in one transaction, through the steps that UserActionsSyncData$1 runs.
 *
 * This class must hold no anonymous or local class: javac would name the first one
 * UserActionsSyncData$1, which is the name of the existing top-level class that runs the steps.
 */
public class UserActionsSyncData extends ErrorResultServer {
	public ActionTypeDTO[] ActionTypes;
	public CallDTO[] Calls;
	public ActionDTO[] Actions;
	public CustomFieldGroupsDTO[] CustomFieldGroups;
	public ActionCustomFieldDTO[] CustomFields;
	public ActionOtherDetailDTO[] ActionsOtherDetails;
	public ActionProductDTO[] ActionsProducts;
	public TagDTO[] Tags;
	public CallTagAssocDTO[] CallTags;
	public GenericCustomFieldDTO[] GenericCustomFields;
	public GenericCustomFieldElementDTO[] GenericCustomFieldValues;
	public PluginDTO[] Plugins;
	public InternalUserDTO[] InternalUsers;
	public StaffDTO[] Staff;
	public CustomerLocationDTO[] CustomersLocations;

	public static void InsertData(UserActionsSyncData data) {
		DB.UseTX(new UserActionsSyncData$1(data));
	}
}
