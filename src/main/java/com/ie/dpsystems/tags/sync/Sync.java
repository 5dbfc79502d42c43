/*
 * Downloads the tag list from the server and rewrites the local ASMDBTags table with it. Execute
 * fetches first, outside any database transaction, then writes inside nested DB.UseTX and
 * DB.InmediateTX callbacks.
 */
package com.ie.dpsystems.tags.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBTX;
import com.ie.dpsystems.syncfromserver.SyncManager;
import com.ie.dpsystems.syncfromserver.UserCredentialsDTO;
import com.ie.dpsystems.webservice.common.RestAPI;

public class Sync {
	private static ASMDBTagListDTO GetTags(Context context) throws Throwable {
		UserCredentialsDTO creds=UserCredentialsDTO.GetCredentials();
		String url=SyncManager.GetURL();
		// Calls the GetDBASMTags method at the SyncManager base URL with the stored credentials,
		// retrying, and parses the JSON into ASMDBTagListDTO.
		return RestAPI.ExecuteJsonRetrying(context,url, "GetDBASMTags", ASMDBTagListDTO.class,creds);		
	}
	/**
	 * The fetch runs before the transaction opens, so a failed request throws before any local row
	 * is deleted.
	 */
	public static void Execute(Context context) throws Throwable{
		final ASMDBTagListDTO model=GetTags(context);
		DB.UseTX(new DBTX() {
			@Override
			public void Execute(SQLiteDatabase db) {
				DB.InmediateTX(db, new DBTX() {
					@Override
					public void Execute(SQLiteDatabase db) {
						ASMDBTagDTO.InsertData(db, model.List);
					}
				});
			}
		});
		
		
	}
	

}
