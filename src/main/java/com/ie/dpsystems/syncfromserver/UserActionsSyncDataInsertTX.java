package com.ie.dpsystems.syncfromserver;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBTX;

class UserActionsSyncDataInsertTX extends DBTX {
	private final UserActionsSyncData data;

	UserActionsSyncDataInsertTX(UserActionsSyncData data) {
		this.data = data;
	}

	@Override
	public void Execute(SQLiteDatabase db) {
		DB.InmediateTX(db, new UserActionsSyncData$1$1(this, data));
		SparseArray<Long> callLinks = new SparseArray<Long>();

		DB.InmediateTX(db, new UserActionsSyncData$1$2(this, data, callLinks));
		
		DB.InmediateTX(db, new UserActionsSyncData$1$3(this, data, callLinks));
		
		DB.InmediateTX(db, new UserActionsSyncData$1$4(this, data));

		DB.InmediateTX(db, new UserActionsSyncData$1$5(this, data));
		
		DB.InmediateTX(db, new UserActionsSyncData$1$6(this, data));

		DB.InmediateTX(db, new UserActionsSyncData$1$7(this, data));
		
		SparseArray<Long> tagsLinks = new SparseArray<Long>();
		DB.InmediateTX(db, new UserActionsSyncData$1$8(this, data, tagsLinks));
		DB.InmediateTX(db, new UserActionsSyncData$1$9(this, data, callLinks, tagsLinks));

		// The custom field tables are emptied before step 10 writes them again.
		db.delete("CustomFields",null, null);
		
		db.delete("ElementsCustomFields",null, null);

		DB.InmediateTX(db, new UserActionsSyncData$1$10(this, data, tagsLinks, callLinks));
		
		db.delete("asmattachments",null, null);
		
		db.delete("ASMStatusLog",null, null);

		// Optional lists are only written when present and non-empty. CustomersLocations runs even
		// when it is empty.
		if (data.Plugins != null && data.Plugins.length > 0) {
			DB.InmediateTX(db, new UserActionsSyncData$1$11(this, data));
		}
		
		if (data.InternalUsers != null && data.InternalUsers.length > 0) {
			DB.InmediateTX(db, new UserActionsSyncData$1$12(this, data));
		}

		if (data.Staff != null && data.Staff.length > 0) {
			DB.InmediateTX(db, new UserActionsSyncData$1$13(this, data));
		}

		if (data.CustomersLocations != null) {
			DB.InmediateTX(db, new UserActionsSyncData$1$14(this, data));
		}
		
		db.delete("ASMCallDBTags",null, null);

	}
}
