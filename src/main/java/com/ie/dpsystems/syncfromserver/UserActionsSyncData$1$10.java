package com.ie.dpsystems.syncfromserver;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.ie.dpsystems.common.DBTX;
import com.ie.dpsystems.customfields.dtos.GenericCustomFieldDTO;
import com.ie.dpsystems.customfields.dtos.GenericCustomFieldElementDTO;

/**
 * Step 10 of UserActionsSyncData$1: the generic custom fields and their values on the tags and
 * calls. UserActionsSyncData$1 empties both tables before this step.
 */
class UserActionsSyncData$1$10 extends DBTX {
	private final UserActionsSyncData data;
	private final SparseArray<Long> tagsLinks;
	private final SparseArray<Long> callLinks;

	UserActionsSyncData$1$10(UserActionsSyncDataInsertTX outer, UserActionsSyncData data, SparseArray<Long> tagsLinks, SparseArray<Long> callLinks) {
		this.data = data;
		this.tagsLinks = tagsLinks;
		this.callLinks = callLinks;
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		GenericCustomFieldDTO.InsertData(db, data.GenericCustomFields);
		GenericCustomFieldElementDTO.InsertData(db, data.GenericCustomFieldValues, tagsLinks, callLinks);
	}
}
