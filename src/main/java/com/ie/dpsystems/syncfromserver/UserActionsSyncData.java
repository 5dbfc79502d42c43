package com.ie.dpsystems.syncfromserver;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.customfields.dtos.GenericCustomFieldDTO;
import com.ie.dpsystems.customfields.dtos.GenericCustomFieldElementDTO;
import com.ie.dpsystems.webservice.common.ErrorResultServer;

/**
 * Everything RetreiveDataGZIP returns for the user. InsertData replaces the device's copy of each
 * list in one transaction, through the steps that UserActionsSyncDataInsertTX runs.
 */
public class UserActionsSyncData extends ErrorResultServer {
	public ActionTypeDTO[] ActionTypes;
	/**
	 * Actions refer to these calls by CallUID, so the calls are written before the actions.
	 */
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

	/**
	 * The order of the steps matters: later lists look up row ids that earlier steps recorded.
	 */
	public static void InsertData(UserActionsSyncData data) {
		DB.UseTX(new UserActionsSyncDataInsertTX(data));
	}
}
