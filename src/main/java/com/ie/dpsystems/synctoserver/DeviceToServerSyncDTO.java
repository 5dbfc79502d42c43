/*
 * Gathers the pending device changes into one payload for the server and keeps track of the sync
 * session id. GetItemsToSync fills each array from that DTO type's own getter.
 * GetDistinctActionsToSync reduces the action-related arrays to a set of action ids.
 * SaveServerUniqueSyncId stores the server's session id in SyncSessions,
 * GetCurrentNotServerSynchedId reads it back, and MarkSyncSessionAsCompleted clears the table.
 */
package com.ie.dpsystems.synctoserver;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBInsert;
import com.ie.dpsystems.common.DBReaderGen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class DeviceToServerSyncDTO {

	 public DeviceInfoDTO DeviceInfo; 
	 public DeviceActionProductDTO[] ActionProducts;
     public DeviceActionStatusDTO[] ActionStatuses;
     public DeviceAttachmentsDTO[] Attachments;
     public DeviceCustomFieldDTO[] CustomFields;
     public DeviceUpdateActionDetailsDTO[] UpdatedActionsDetails;
     public DeviceNewActionDetailsDTO[] NewActionsDetails;
     public DeviceCustomFieldValueDTO[] TagsCustomFieldValues;
     public DeviceCustomFieldValueDTO[] CallsCustomFieldValues;
     public DeviceCallTagDTO[] CallTags;
     public DeviceCustomerLocationDTO[] CustomerCoordinates;
     public DeviceCallDTO[] Calls;
     public DeviceTagDTO[] Tags;
     public DeviceTagDTO[] NewTags;
     public DeviceCustomFieldValueDTO[] NewTagsCustomFieldValues;


    public DeviceNewCallTagDTO[] NewCallTags;
    public DeviceCallDBTagDTO[] CallDBTags;


    /**
     * GetItemsToSync never sets this, so it stays 0 until the caller assigns it.
     */
    public int SyncServerUniqueId;


    public static DeviceToServerSyncDTO GetItemsToSync()
	{
		DeviceToServerSyncDTO  data = new DeviceToServerSyncDTO();

        FillData(data);
        return data;
	}

    public static void SaveServerUniqueSyncId(final int serverSyncUniqueId)
    {
        // Inserts a new row on every call rather than replacing one; within this class rows are
        // removed only by MarkSyncSessionAsCompleted.
        DB.Write("SyncSessions", new DBInsert() {
            @Override
            public void FillContent(ContentValues cv) {
                cv.put("ServerSyncUniqueId", serverSyncUniqueId);
            }

        });
    }

    public static Integer GetCurrentNotServerSynchedId()
    {
        String sqlCommand = "select ServerSyncUniqueId from SyncSessions";

       // Takes column 0, the ServerSyncUniqueId; the query has no ordering, so with several rows
       // the one returned depends on DB.Read and on SQLite's row order.
       return    DB.Read(sqlCommand, new DBReaderGen<Integer>() {
            @Override
            public Integer Read(Cursor cursor) {
                return cursor.getInt(0);
            }

        });
    }


	 /**
	  * GetDistinctActionsToSync iterates the first six arrays filled here, so this must run before
	  * it.
	  */
	 private static void FillData(DeviceToServerSyncDTO data) {
		  data.ActionProducts = DeviceActionProductDTO.GetItemsToSync();
	      data.ActionStatuses = DeviceActionStatusDTO.GetItemsToSync();	      
	      data.Attachments = DeviceAttachmentsDTO.GetItemsToSync();
	      data.CustomFields = DeviceCustomFieldDTO.GetItemsToSync();
	      data.UpdatedActionsDetails = DeviceUpdateActionDetailsDTO.GetItemsToSync();
	      data.NewActionsDetails = DeviceNewActionDetailsDTO.GetItemsToSync();

         data.TagsCustomFieldValues = DeviceCustomFieldValueDTO.GetTAGItemsToSync();
         data.CallsCustomFieldValues = DeviceCustomFieldValueDTO.GetCallItemsToSync();
         data.CallTags = DeviceCallTagDTO.GetItemsToSync();
         data.CustomerCoordinates = DeviceCustomerLocationDTO.GetItemsToSync();


        data.Calls = DeviceCallDTO.GetItemsToSync();
        data.Tags = DeviceTagDTO.GetItemsToSync();
        data.NewTags = DeviceTagDTO.GetNewItemsToSync();

        data.NewTagsCustomFieldValues = DeviceCustomFieldValueDTO.GetNewTAGItemsToSync();
        data.NewCallTags = DeviceNewCallTagDTO.GetItemsToSync();
        data.CallDBTags = DeviceCallDBTagDTO.GetItemsToSync();
	}
	 
	 public static void MarkSyncSessionAsCompleted(SQLiteDatabase db)
	 {
        // Deletes every row, whatever id it holds, through the caller's database handle rather
        // than through DB.
        String strSQL = "delete from  SyncSessions";
        db.execSQL(strSQL);
	 }

     /**
      * Adds the action ids from products, statuses, attachments, custom fields, updated details
      * (UniqueID) and new details (DeviceActionId), then removes duplicates through a HashSet, so
      * the order of the result is not defined. For example, a product on action 5 and statuses on
      * actions 5 and 7 give {5, 7}. All six arrays must be non-null or the loops throw; empty
      * arrays add nothing.
      */
     public static Integer[] GetDistinctActionsToSync(DeviceToServerSyncDTO data)
     {
         ArrayList<Integer> actionsToSync = new ArrayList<Integer>();
         for (DeviceActionProductDTO  item : data.ActionProducts)
         {
             actionsToSync.add(item.ActionID);
         }

         for (DeviceActionStatusDTO item : data.ActionStatuses)
         {
             actionsToSync.add(item.IdAction);
         }

         for (DeviceAttachmentsDTO item : data.Attachments)
         {
             actionsToSync.add(item.ActionID);
         }

         for (DeviceCustomFieldDTO item : data.CustomFields)
         {
             actionsToSync.add(item.IdAction);
         }

         for (DeviceUpdateActionDetailsDTO item : data.UpdatedActionsDetails)
         {
             actionsToSync.add(item.UniqueID);
         }

         for (DeviceNewActionDetailsDTO item : data.NewActionsDetails)
         {
             actionsToSync.add(item.DeviceActionId);
         }


         Set<Integer> hashsetList = new HashSet<Integer>(actionsToSync);

         return hashsetList.toArray(new Integer[hashsetList.size()]);
     }
	 
	 
	  
	 
}
