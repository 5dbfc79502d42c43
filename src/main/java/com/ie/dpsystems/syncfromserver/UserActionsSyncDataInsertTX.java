/*
 * Rewrites the device's local tables from one server data set, running each list as its own step
 * inside Execute. The order of steps follows the two maps built along the way. CallsTX fills
 * callLinks, which ActionsTX, CallTagsTX and GenericCustomFieldsTX read, and TagsTX fills
 * tagsLinks, which the last two read. Plugins, InternalUsers and Staff are written only when
 * non-empty and customer locations only when not null. asmattachments, ASMStatusLog and
 * ASMCallDBTags are only emptied, with nothing from data written back to them.
 */
package com.ie.dpsystems.syncfromserver;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBTX;
import com.ie.dpsystems.customfields.dtos.GenericCustomFieldDTO;
import com.ie.dpsystems.customfields.dtos.GenericCustomFieldElementDTO;

/**
 * Replaces the device's copy of each list of a UserActionsSyncData in one transaction, one nested
 * step per list.
 */
class UserActionsSyncDataInsertTX extends DBTX {
	/**
	 * The same data object is handed to every step.
	 */
	private final UserActionsSyncData data;

	UserActionsSyncDataInsertTX(UserActionsSyncData data) {
		this.data = data;
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		DB.InmediateTX(db, new ActionTypesTX(data));
		// Starts empty and must be filled by CallsTX before any step that reads it runs.
		SparseArray<Long> callLinks = new SparseArray<Long>();

		DB.InmediateTX(db, new CallsTX(data, callLinks));
		
		// Needs callLinks already filled, so it must stay after CallsTX.
		DB.InmediateTX(db, new ActionsTX(data, callLinks));
		
		DB.InmediateTX(db, new CustomFieldGroupsTX(data));

		DB.InmediateTX(db, new CustomFieldsTX(data));
		
		DB.InmediateTX(db, new ActionsOtherDetailsTX(data));

		DB.InmediateTX(db, new ActionsProductsTX(data));
		
		// Filled by TagsTX. CallTagsTX reads both maps, so it must come after TagsTX and CallsTX.
		SparseArray<Long> tagsLinks = new SparseArray<Long>();
		DB.InmediateTX(db, new TagsTX(data, tagsLinks));
		DB.InmediateTX(db, new CallTagsTX(data, callLinks, tagsLinks));

		// The custom field tables are emptied before GenericCustomFieldsTX writes them again.
		db.delete("CustomFields",null, null);
		
		db.delete("ElementsCustomFields",null, null);

		// Reads both maps, so it runs after TagsTX and CallsTX, and also after the two tables are
		// emptied.
		DB.InmediateTX(db, new GenericCustomFieldsTX(data, tagsLinks, callLinks));
		
		// Emptied without being refilled here.
		db.delete("asmattachments",null, null);
		
		db.delete("ASMStatusLog",null, null);

		// A null or empty list skips the step, so this method leaves whatever those tables already
		// hold untouched.
		if (data.Plugins != null && data.Plugins.length > 0) {
			DB.InmediateTX(db, new PluginsTX(data));
		}
		
		if (data.InternalUsers != null && data.InternalUsers.length > 0) {
			DB.InmediateTX(db, new InternalUsersTX(data));
		}

		if (data.Staff != null && data.Staff.length > 0) {
			DB.InmediateTX(db, new StaffTX(data));
		}

		// Checked only for null, so an empty array still runs its step.
		if (data.CustomersLocations != null) {
			DB.InmediateTX(db, new CustomersLocationsTX(data));
		}
		
		// Emptied last, after all the inserts.
		db.delete("ASMCallDBTags",null, null);

	}

	/**
	 * The action types.
	 */
	private static class ActionTypesTX extends DBTX {
		private final UserActionsSyncData data;

		ActionTypesTX(UserActionsSyncData data) {
			this.data = data;
		}

		@Override
		public void Execute(SQLiteDatabase db) {
			ActionTypeDTO.InsertData(db, data.ActionTypes);
		}
	}

	/**
	 * The calls; callLinks receives each server call id paired with its row id.
	 */
	private static class CallsTX extends DBTX {
		private final UserActionsSyncData data;
		/**
		 * The same instance that ActionsTX and CallTagsTX read later.
		 */
		private final SparseArray<Long> callLinks;

		CallsTX(UserActionsSyncData data, SparseArray<Long> callLinks) {
			this.data = data;
			this.callLinks = callLinks;
		}

		@Override
		public void Execute(SQLiteDatabase db) {
			CallDTO.InsertData(db, data.Calls, callLinks);
		}
	}

	/**
	 * The actions, each linked to its call through callLinks.
	 */
	private static class ActionsTX extends DBTX {
		private final UserActionsSyncData data;
		private final SparseArray<Long> callLinks;

		ActionsTX(UserActionsSyncData data, SparseArray<Long> callLinks) {
			this.data = data;
			this.callLinks = callLinks;
		}

		@Override
		public void Execute(SQLiteDatabase db) {
			ActionDTO.InsertData(db, data.Actions, callLinks);
		}
	}

	/**
	 * The custom-field groups.
	 */
	private static class CustomFieldGroupsTX extends DBTX {
		private final UserActionsSyncData data;

		CustomFieldGroupsTX(UserActionsSyncData data) {
			this.data = data;
		}

		@Override
		public void Execute(SQLiteDatabase db) {
			CustomFieldGroupsDTO.InsertData(db, data.CustomFieldGroups);
		}
	}

	/**
	 * The custom fields of the action types.
	 */
	private static class CustomFieldsTX extends DBTX {
		private final UserActionsSyncData data;

		CustomFieldsTX(UserActionsSyncData data) {
			this.data = data;
		}

		@Override
		public void Execute(SQLiteDatabase db) {
			ActionCustomFieldDTO.InsertData(db, data.CustomFields);
		}
	}

	/**
	 * The custom-field values of the actions.
	 */
	private static class ActionsOtherDetailsTX extends DBTX {
		private final UserActionsSyncData data;

		ActionsOtherDetailsTX(UserActionsSyncData data) {
			this.data = data;
		}

		@Override
		public void Execute(SQLiteDatabase db) {
			ActionOtherDetailDTO.InsertData(db, data.ActionsOtherDetails);
		}
	}

	/**
	 * The product lines of the actions.
	 */
	private static class ActionsProductsTX extends DBTX {
		private final UserActionsSyncData data;

		ActionsProductsTX(UserActionsSyncData data) {
			this.data = data;
		}

		@Override
		public void Execute(SQLiteDatabase db) {
			ActionProductDTO.InsertData(db, data.ActionsProducts);
		}
	}

	/**
	 * The tags; tagsLinks receives each server tag id paired with its row id.
	 */
	private static class TagsTX extends DBTX {
		private final UserActionsSyncData data;
		private final SparseArray<Long> tagsLinks;

		TagsTX(UserActionsSyncData data, SparseArray<Long> tagsLinks) {
			this.data = data;
			this.tagsLinks = tagsLinks;
		}

		@Override
		public void Execute(SQLiteDatabase db) {
			TagDTO.InsertData(db, data.Tags, tagsLinks);
		}
	}

	/**
	 * The tags of the calls.
	 */
	private static class CallTagsTX extends DBTX {
		private final UserActionsSyncData data;
		private final SparseArray<Long> callLinks;
		private final SparseArray<Long> tagsLinks;

		CallTagsTX(UserActionsSyncData data, SparseArray<Long> callLinks, SparseArray<Long> tagsLinks) {
			this.data = data;
			this.callLinks = callLinks;
			this.tagsLinks = tagsLinks;
		}

		@Override
		public void Execute(SQLiteDatabase db) {
			CallTagAssocDTO.InsertData(db, data.CallTags, callLinks, tagsLinks);
		}
	}

	/**
	 * The generic custom fields and their values on the tags and calls. Execute empties both
	 * tables before this step.
	 */
	private static class GenericCustomFieldsTX extends DBTX {
		private final UserActionsSyncData data;
		private final SparseArray<Long> tagsLinks;
		private final SparseArray<Long> callLinks;

		GenericCustomFieldsTX(UserActionsSyncData data, SparseArray<Long> tagsLinks, SparseArray<Long> callLinks) {
			this.data = data;
			this.tagsLinks = tagsLinks;
			this.callLinks = callLinks;
		}

		@Override
		public void Execute(SQLiteDatabase db) {
			// Field definitions go in before the values on tags and calls.
			GenericCustomFieldDTO.InsertData(db, data.GenericCustomFields);
			GenericCustomFieldElementDTO.InsertData(db, data.GenericCustomFieldValues, tagsLinks, callLinks);
		}
	}

	/**
	 * The plugins.
	 */
	private static class PluginsTX extends DBTX {
		private final UserActionsSyncData data;

		PluginsTX(UserActionsSyncData data) {
			this.data = data;
		}

		@Override
		public void Execute(SQLiteDatabase db) {
			PluginDTO.InsertData(db, data.Plugins);
		}
	}

	/**
	 * The internal users.
	 */
	private static class InternalUsersTX extends DBTX {
		private final UserActionsSyncData data;

		InternalUsersTX(UserActionsSyncData data) {
			this.data = data;
		}

		@Override
		public void Execute(SQLiteDatabase db) {
			InternalUserDTO.InsertData(db, data.InternalUsers);
		}
	}

	/**
	 * The staff.
	 */
	private static class StaffTX extends DBTX {
		private final UserActionsSyncData data;

		StaffTX(UserActionsSyncData data) {
			this.data = data;
		}

		@Override
		public void Execute(SQLiteDatabase db) {
			StaffDTO.InsertData(db, data.Staff);
		}
	}

	/**
	 * The customers' positions.
	 */
	private static class CustomersLocationsTX extends DBTX {
		private final UserActionsSyncData data;

		CustomersLocationsTX(UserActionsSyncData data) {
			this.data = data;
		}

		@Override
		public void Execute(SQLiteDatabase db) {
			CustomerLocationDTO.InsertData(db, data.CustomersLocations);
		}
	}
}
