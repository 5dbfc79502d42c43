/*
 * Pushes the device's pending changes to the server's web service and then, during a full sync,
 * replaces local data with the server's copy. GetURL reads WebServerName from ASMSettings to build
 * the endpoint. BuildItemsToSync validates the app version, settles a server sync id and gathers
 * the pending items. SyncWithServer posts those items, and WriteSyncResultsUnderTX applies the
 * server's answer inside one database transaction, renumbering device-created actions, calls, tags
 * and attachment ids. FullSync and SyncIndivualAction both run the build-and-send pair while
 * holding the SyncManager.class lock, so two uploads never interleave.
 */
package com.ie.dpsystems.syncfromserver;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ie.dpsystems.abmserviceforms.DBAdapter_DPSystems;
import com.ie.dpsystems.abmserviceforms.ServerSettings;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReaderGen;
import com.ie.dpsystems.company.Sync;
import com.ie.dpsystems.connections.UserPermissionQuery;
import com.ie.dpsystems.synctoserver.DeviceCallDBTagDTO;
import com.ie.dpsystems.synctoserver.DeviceInfoDTO;
import com.ie.dpsystems.synctoserver.DeviceToServerSyncDTO;
import com.ie.dpsystems.synctoserver.DeviceUserInfoDataDTO;
import com.ie.dpsystems.synctoserver.NewProductsSynchedDTO;
import com.ie.dpsystems.webservice.common.DisconnectOnResponseReadException;
import com.ie.dpsystems.webservice.common.SimpleNETWebServiceConnector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SyncManager {

	/***
	 * Returns the created-action data matching the received local action id.
	 * If no matching data was found, then null is returned.
	 */
	
	private static NewActionCreatedDTO GetNewActionCreatedData (NewActionCreatedDTO[] actionsCreated, int oldActionId)
	{
		// Linear scan; if the server sent several entries with the same DeviceActionId, the first
		// one wins.
		for (NewActionCreatedDTO actionCreated:actionsCreated)
		{
			if (actionCreated.DeviceActionId==oldActionId)
			{
				return actionCreated;
			}
		}
		return null;
	}
	
	/**
	 * Uploads every pending item, not just oldActionId, and returns the server id assigned to that
	 * action. For example, device action 12 reported back as server action 900 returns 900, while
	 * an action the server did not list as newly created returns 12 unchanged. Unlike FullSync, it
	 * skips the blocked-user check and the data retrieval.
	 */
	public static int SyncIndivualAction(Context context, int oldActionId) throws Throwable {
		
		String url=SyncManager.GetURL();
		DeviceInfoDTO deviceInfo=DeviceInfoDTO.GetDeviceInfo(context);
		
		NewActionCreatedDTO[] newActionsCreated=SyncManager.SyncDataToServer(context, url, deviceInfo);
		NewActionCreatedDTO newActionCreated=GetNewActionCreatedData(newActionsCreated, oldActionId);
		
		if (newActionCreated!=null)
		{
			return newActionCreated.ServerActionId;
		} else
		{
			return oldActionId;
		}
	}
	
	public static void FullSync(Context appContext, boolean forceFullDataRetreival) throws Throwable
	{
		Sync.Exec(appContext);
		{
			
			boolean userIsBlocked=UserPermissionQuery.CheckIfUserIsBlocked(appContext);
			// The flag is written whether it is true or false, so a user who is no longer blocked
			// has it set back to false on the next sync.
			ServerSettings.SetForceLogout(appContext, userIsBlocked);
			
			
			if (!userIsBlocked)
			{
				
				String url=SyncManager.GetURL();
				DeviceInfoDTO deviceInfo=DeviceInfoDTO.GetDeviceInfo(appContext);
				
				DeviceToServerSyncDTO data;
				DeviceActionsSyncResultDTO syncResult;
				// Build and send stay under one lock, so another thread cannot gather the same
				// pending items between the two calls.
				synchronized(SyncManager.class)
				{
					data=BuildItemsToSync(appContext, url, deviceInfo);
					syncResult= SyncWithServer(appContext, url, data);
				}
				
				// Worked out from the data that was sent, not re-read from the database, so it
				// matches what the server saw.
				Integer[] distinctActionsToSync=DeviceToServerSyncDTO.GetDistinctActionsToSync(data);
				
				// Example: actions 12 and 15 were sent and SynchedActions holds only 12, so
				// NotAllActionsSyncedException carries 15 and no data is retrieved. With
				// forceFullDataRetreival set, the check is skipped and local data is replaced
				// anyway.
				if (!forceFullDataRetreival)
				{
					Integer[] actionsNotSynced=GetActionsNotSynced(distinctActionsToSync, syncResult.SynchedActions);
					if (actionsNotSynced.length>0)
					{
						throw new NotAllActionsSyncedException(actionsNotSynced);
					}
					
					ExecFullDataRetreival(appContext, url);
				} else
				{
					ExecFullDataRetreival(appContext, url);
				}
			}
			
		}		
	}
	
	/**
	 * Fetches the whole user data set from RetreiveDataGZIP and hands it to
	 * UserActionsSyncData.InsertData to store.
	 */
	private static void ExecFullDataRetreival(Context appContext, String url) throws Throwable {
		DeviceUserInfoDataDTO userData=DeviceUserInfoDataDTO.GetUserData();
		UserActionsSyncData serverResult= SimpleNETWebServiceConnector.ExecuteJsonRetrying(appContext, url, "RetreiveDataGZIP", 
				UserActionsSyncData.class, 
				userData);
		UserActionsSyncData.InsertData(serverResult);
	}
	
	/**
	 * Keeps the order and any duplicates of actionsToSync. Each lookup scans the list, so the cost
	 * grows with the product of the two lengths. Example: {12, 15, 20} checked against [15] gives
	 * [12, 20]. An empty actionsToSync gives an empty array.
	 */
	private static Integer[] GetActionsNotSynced(Integer[] actionsToSync, int[] syncedActions)
	{
		ArrayList<Integer> actionsNotSynced=new ArrayList<Integer>();
		
		List<Integer> syncedActionsList = Arrays.asList(toObject(syncedActions));
		
		for (int idAction:actionsToSync)
		{
			if (!syncedActionsList.contains(idAction)) actionsNotSynced.add(idAction);	
		}
		
		return actionsNotSynced.toArray(new Integer[actionsNotSynced.size()]);
	}

	/**
	 * Boxes the ints because Arrays.asList on an int[] would give a one-element list holding the
	 * array itself, and contains would then never match.
	 */
	private static Integer[] toObject(int[] intArray) {

		Integer[] result = new Integer[intArray.length];
		for(int i = 0; i < intArray.length; i++)
			result[i] = intArray[i];

		return result;
	}
	
	public static String GetURL()
	{
		// A WebServerName of X yields the endpoint X/Service.asmx, which every web-service call in
		// this class uses.
		return DB.Read("select WebServerName from ASMSettings", new DBReaderGen<String>() {
			@Override
			public String Read(Cursor cursor) {
				return cursor.getString(cursor.getColumnIndex("WebServerName"))+"/Service.asmx";
			}
		});
	}
	
	private static NewActionCreatedDTO[] SyncDataToServer(Context context, String url, DeviceInfoDTO deviceInfo) throws Throwable
	{
		DeviceActionsSyncResultDTO serverResult;
		synchronized(SyncManager.class)
		{
			DeviceToServerSyncDTO data=BuildItemsToSync(context, url, deviceInfo);
			serverResult= SyncWithServer(context, url, data);
		}
		return serverResult.NewActionsCreated;
	}
	
	private static void MarkActionsToNeedSync(Integer[] distinctActionsToSync)  {
		// Runs SyncManagerMarkActionsToNeedSyncTX for the given ids through DB.UseTX; it is called
		// only from SyncWithServer's disconnect handler.
		DB.UseTX(new SyncManagerMarkActionsToNeedSyncTX(distinctActionsToSync));
	}
	
	public static boolean ActionsExists(int actionId)
	{
		String sqlCommandResource = String.format("select a.UniqueID from ASMActions a  where"+
		"	 a.UniqueID=%1$s",actionId);
		
		Boolean result=DB.Read(sqlCommandResource, new DBReaderGen<Boolean>() {
			@Override
			public Boolean Read(Cursor cursor) {
				if (cursor.isNull(0))
				{
					return false;
				} else
				{
					return true;
				}
			}
		});
		
		// True when DB.Read yields any value, so a matching row is enough; a missing row gives
		// null and so false.
		return result!=null;
	}
	
	public static boolean ActionsNeedsSyncing(int actionId)
	{
		String sqlCommandResource = String.format("select a.NeedsToBeSynced from ASMActions a  where"+
				"	 a.UniqueID=%1$s",actionId);
				
				Boolean result=DB.Read(sqlCommandResource, new DBReaderGen<Boolean>() {
					@Override
					public Boolean Read(Cursor cursor) {
						if (cursor.isNull(0))
						{
							return false;
						} else
						{
							int value = cursor.getInt(0);
							// Only the value 1 counts; 0, any other number or NULL all give false.
							if (value == 1) return true;
							else return false;
						}
					}
				});
				
		// No row (null) counts as false.
		return result!=null && result;
	}
	
	private static DeviceToServerSyncDTO BuildItemsToSync(Context appContext, String url, DeviceInfoDTO deviceInfo) throws Throwable
	{
		// Version validation runs first, so an outdated app fails before any sync id is requested
		// or saved.
		ValidateDeviceVersion(appContext, deviceInfo, url);
				
		int serverSyncId;
		
		Integer serverNotSynchedId=DeviceToServerSyncDTO.GetCurrentNotServerSynchedId();
		// An id returned by GetCurrentNotServerSynchedId is reused. Only when it returns null is a
		// new id fetched from GetNewServerSyncId and saved, and that happens before the items are
		// gathered. WriteSyncResultsUnderTX ends with MarkSyncSessionAsCompleted.
		if (serverNotSynchedId!=null)
		{
			serverSyncId=serverNotSynchedId;
		} else
		{
			ServerSyncIdWrapper serverSyncIdServer=SimpleNETWebServiceConnector.ExecuteJsonRetrying(appContext, url, "GetNewServerSyncId", 
					ServerSyncIdWrapper.class);
			serverSyncId=serverSyncIdServer.ServerSyncId;
			
			DeviceToServerSyncDTO.SaveServerUniqueSyncId(serverSyncId);
		}
		
		DeviceToServerSyncDTO data=DeviceToServerSyncDTO.GetItemsToSync();
		data.SyncServerUniqueId=serverSyncId;
		data.DeviceInfo=deviceInfo;
		
		return data;
	}
	
	private static DeviceActionsSyncResultDTO SyncWithServer(Context appContext, String url, DeviceToServerSyncDTO data) throws Throwable
	{
		DeviceActionsSyncResultDTO serverResult;

		try
		{
			// Only DisconnectOnResponseReadException is caught here: the actions that were sent
			// are marked and the same exception is rethrown. Any other failure propagates without
			// marking.
			serverResult=SimpleNETWebServiceConnector.ExecuteJsonRetrying(appContext, url, "SyncDeviceToServerGZIP", DeviceActionsSyncResultDTO.class, data);
		} catch (DisconnectOnResponseReadException ioe)
		{
			Integer[] distinctActionsToSync=DeviceToServerSyncDTO.GetDistinctActionsToSync(data);
			MarkActionsToNeedSync(distinctActionsToSync);
			throw ioe;
		}
				
		WriteSyncResultsRetrying(serverResult,0);
		
		return serverResult;
	}
	
	// Tries the write up to three times before giving up
	private static void WriteSyncResultsRetrying(DeviceActionsSyncResultDTO serverResult, int tries)
	{
		Log.d("WTF",">>>>>> T R Y "+tries+" <<<<<<<<");
		try
		{
			WriteSyncResults(serverResult);
		} catch(Throwable t)
		{
			// tries starts at 0. Failures at 0 and 1 recurse, and the failure at 2 is wrapped in a
			// RuntimeException, which escapes SyncWithServer after the server has already answered
			// the upload.
			if (tries>1)
			{
				throw new RuntimeException(t);
			} else
			{
				WriteSyncResultsRetrying(serverResult, tries+1);
			}
		}
			
	}
	
	private static void WriteSyncResults(DeviceActionsSyncResultDTO serverResult)
	{
		DB.UseTX(new SyncManagerWriteSyncResultsTX(serverResult));
	}
	
	/**
	 * Applies the server's answer in a fixed order: synced actions are flagged, new actions
	 * renumbered, then products, tags, calls and call tags follow, and MarkSyncSessionAsCompleted
	 * comes last. Only SynchedCustomerPositions, SynchedNewTagsCreated and SynchedCallDBTagsIds
	 * are checked for null; the other arrays are used directly.
	 */
	static void WriteSyncResultsUnderTX(DeviceActionsSyncResultDTO serverResult, SQLiteDatabase db)
	{
	 			
		for (int actionSynchedId:serverResult.SynchedActions)
		{
			DBAdapter_DPSystems.updateasmcallsproductsissynced(db, actionSynchedId);
			DBAdapter_DPSystems.updateasmattachmentsissynced(db, Integer.toString(actionSynchedId));
			DBAdapter_DPSystems.updateasmactionsissynced(db, Integer.toString(actionSynchedId));
			DBAdapter_DPSystems.updateasmstatuslogissynced(db, actionSynchedId);
			DBAdapter_DPSystems.updateasmactionotherdetails(db, actionSynchedId);
		}
		for (NewActionCreatedDTO actionCreated:serverResult.NewActionsCreated)
		{
			UpdateTablesWithNewActionId(db, actionCreated);
		}
		NewProductsSynchedDTO.UpdateNewProductsSynched(db,serverResult.NewProductsSynched);
		
		TagDTO.UpdateSynchedTags(db,serverResult.SynchedDeviceTagsIds);
		CallDTO.UpdateSynchedCalls(db,serverResult.SynchedDeviceCallsIds);
		CallTagAssocDTO.UpdateSynchedCallTAgs(db,serverResult.SynchedDeviceCallTagsIds);
		if (serverResult.SynchedCustomerPositions!=null) CustomerLocationDTO.UpdateSynchedLocations(db,serverResult.SynchedCustomerPositions);
		
		// Runs after the NewActionsCreated loop. Example with DeviceActionId 12, CallUId 345,
		// DeviceTagId 5 and ServerTagId 77: an attachment id cn12_tn5 first becomes c345_tn5 in
		// that loop, then c345_t77 with Type CallTags here.
		if (serverResult.SynchedNewTagsCreated!=null) TagDTO.UpdateNewSyncedTags(db, serverResult.SynchedNewTagsCreated);
		if (serverResult.SynchedCallDBTagsIds!=null) DeviceCallDBTagDTO.UpdateSyncedTags(db, serverResult.SynchedCallDBTagsIds);
		
		DeviceToServerSyncDTO.MarkSyncSessionAsCompleted(db);
		
	}
	
	private static void ValidateDeviceVersion(Context appContext, DeviceInfoDTO deviceInfo, String url) throws Throwable
	{
		AndroidAppValidationRes serverResult= (AndroidAppValidationRes) SimpleNETWebServiceConnector.ExecuteJsonRetrying(appContext, url, "ValidateAndroidDeviceVersionGZIP", 
				AndroidAppValidationRes.class, 
				deviceInfo);
		
		AndroidAppValidationRes.ValidateVersions(serverResult);
	}
	
	/**
	 * Moves every row keyed by the device action id over to the server's ids. The call goes first,
	 * then the action with its attachments, status log, products and custom-field details, and
	 * last the document attachments.
	 */
	private static void UpdateTablesWithNewActionId(SQLiteDatabase dbParam,NewActionCreatedDTO actionCreated)
	{
		CallDTO.UpdateSynchedNewAction(dbParam,actionCreated.DeviceActionId,actionCreated.CallUId);
		DBAdapter_DPSystems.updateasmactions(dbParam,actionCreated.DeviceActionId,actionCreated.CallNumber,actionCreated.CallUId,actionCreated.ServerActionId);
		DBAdapter_DPSystems.updateasmattachmentsActionid(dbParam,actionCreated.DeviceActionId,actionCreated.ServerActionId);
		DBAdapter_DPSystems.updateasmstatuslogActionid(dbParam,actionCreated.DeviceActionId,actionCreated.ServerActionId);
		DBAdapter_DPSystems.updateasmcallsproductsActionid(dbParam,actionCreated.DeviceActionId,actionCreated.ServerActionId);
		DBAdapter_DPSystems.updateasmactionotherdetailsIdAction(dbParam,actionCreated.DeviceActionId,actionCreated.ServerActionId);
		UpdateDocumentsAttachmentsWithNewAction(dbParam,actionCreated);
	}	 
	
	private static void UpdateDocumentsAttachmentsWithNewAction(SQLiteDatabase dbParam,NewActionCreatedDTO actionCreated)
	{		
		// Example with DeviceActionId 12, ServerActionId 900 and CallUId 345: an
		// Actions_NewActions row 12 becomes Actions 900, a Calls_NewActions row 12 becomes Calls
		// 345, and both become syncable.
		String strActionsSQL=String.format(Locale.US,"update ElementsAttachmentsV2 set Type='Actions',UniqueId=%1$s,CanBeSynced=1 "+
				" where Type='Actions_NewActions' and UniqueId=%2$s",
				actionCreated.ServerActionId,actionCreated.DeviceActionId);
		dbParam.execSQL(strActionsSQL);
		
		
		String strSQL=String.format(Locale.US,"update ElementsAttachmentsV2 set Type='Calls',UniqueId=%1$s,CanBeSynced=1 "+
				" where Type='Calls_NewActions' and UniqueId=%2$s",
				actionCreated.CallUId,actionCreated.DeviceActionId);
		dbParam.execSQL(strSQL);
		
		UpdateCallTagsAttachmentsWithNewAction(dbParam,actionCreated);
	}
	
	private static void UpdateCallTagsAttachmentsWithNewAction(SQLiteDatabase db,NewActionCreatedDTO actionCreated)
	{
		// Call-tag attachment ids start with "cn<deviceActionId>_" until the call has a server id,
		// then become "c<CallUId>_". For example, cn12_t4 becomes c345_t4. The moniker keeps its
		// underscore and GLOB matches it literally, so longer ids such as cn123_t4 stay as they are.
		String oldCallMoniker=String.format(Locale.US,"cn%1$s_",actionCreated.DeviceActionId);
		String newCallMoniker=String.format(Locale.US,"c%1$s_",actionCreated.CallUId);
		String filterPart="WHERE Type='NewCallTags' and UniqueId  GLOB '"+oldCallMoniker+"*'";
		String tagSQL=String.format(Locale.US,
				"UPDATE ElementsAttachmentsV2 SET UniqueId = replace( UniqueId, '%1$s', '%2$s' ) ",
				oldCallMoniker,newCallMoniker);
		
		tagSQL+=filterPart;
		
		db.execSQL(tagSQL);
	}
}
