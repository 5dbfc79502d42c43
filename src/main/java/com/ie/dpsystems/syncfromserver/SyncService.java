/*
 * Runs a full sync in the background and returns null on success, or a JSON FullSyncError on
 * failure; for NotAllActionsSyncedException that error also carries the ids of the unsynced
 * actions.
 */
package com.ie.dpsystems.syncfromserver;

import android.content.Intent;
import android.util.Log;

import com.ie.dpsystems.webservice.Json.JsonWrapper;

public class SyncService extends ResultIntentService {
       
       @Override
       protected String onHandleIntentImplementation(Intent intent)  {
    	   
    	   String jsonResults=null;    	   
    	   
    	   try
    	   {
    		   System.gc();
    		   
    		   // Bundle.getBoolean gives false when the extra is absent.
    		   boolean forceFullSync=intent.getExtras().getBoolean("forceFullSync");
    		   
	           SyncManager.FullSync(getApplicationContext(),forceFullSync);
	           
	           System.gc();
    	   } catch(Throwable t)
    	   {
    		   // OutOfMemoryError is rethrown wrapped instead of being reported as JSON.
    		   if (t instanceof  OutOfMemoryError)
    		   {
    			   throw new RuntimeException(t);
    		   } else if (t instanceof NotAllActionsSyncedException)
    		   {
    			   FullSyncError syncError=new FullSyncError();
    			   syncError.ErrorMessage=t.getMessage();
    			   syncError.ActionsNotSynced=((NotAllActionsSyncedException) t)._actionsNotSynced;
    			   jsonResults=JsonWrapper.ToJson(syncError);
    		   } else
    		   {
    			   FullSyncError syncError=new FullSyncError();
    			   syncError.ErrorMessage=t.getMessage();
    			   Log.d("EclipseCannotLogError", Log.getStackTraceString(t));
    			   jsonResults=JsonWrapper.ToJson(syncError);
    		   }    		   
    	   }
    	   return jsonResults;
       }
}
