/*
 * Stores server tags in ASMTags, and once the server confirms local tags, updates those rows,
 * their custom-field values and their attachment ids.
 */
package com.ie.dpsystems.syncfromserver;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBInsertTyped;
import com.ie.dpsystems.customfields.dtos.GenericCustomFieldElementDTO;

import java.util.Locale;

public class TagDTO {

	public int ServerUniqueId;
	public String Description;
	public String SerialNo;
	public String TagNo;
	public String TagGroupName;
	public String Location;
	public Double LocalCost;
	public Long PurchaseDate;
	public Long WarrantyDate;
	public Integer Quantity;
	public Double ServiceFee;
	public String ProductId;
	
	/**
	 * Deletes every ASMTags row first, so no tag from before survives. Each new row is stored as
	 * synced with every change flag at 0.
	 */
	public static void InsertData(SQLiteDatabase db, TagDTO[] lines, SparseArray<Long> map) {
		db.delete("ASMTags",null, null);
		
		DB.WriteMultipleTX(db,"ASMTags", lines,map,new DBInsertTyped<TagDTO>() {

			@Override
			public void FillContent(ContentValues cv, TagDTO line) {
				cv.put("ServerUniqueId", line.ServerUniqueId);
				cv.put("Description", line.Description);
				cv.put("SerialNo", line.SerialNo);
				cv.put("TagNo", line.TagNo);
				// The DTO's TagGroupName goes into the GroupName column.
				cv.put("GroupName", line.TagGroupName);
				cv.put("Location", line.Location);
				cv.put("LocationChanged", 0);
				cv.put("LocalCost", line.LocalCost);
				cv.put("LocalCostChanged", 0);
				cv.put("PurchaseDate", line.PurchaseDate);
				cv.put("PurchaseDateChanged", 0);
				cv.put("WarrantyDate", line.WarrantyDate);
				cv.put("WarrantyDateChanged", 0);
				cv.put("Quantity", line.Quantity);
				cv.put("QuantityChanged", 0);
				cv.put("ServiceFee", line.ServiceFee);
				cv.put("ServiceFeeChanged", 0);
				cv.put("ProductId", line.ProductId);
				cv.put("ProductIdChanged", 0);
				cv.put("IsSynced", 1);
				
			}

			// Hands WriteMultipleTX each line's ServerUniqueId for map; the same map later feeds
			// CallTagsTX and GenericCustomFieldsTX.
			@Override
			public int GetIntValue(TagDTO item) {
				return item.ServerUniqueId;
			}
		});
	}
	
	public static void UpdateSynchedTags(SQLiteDatabase db, int[] synchedDeviceTagsIds) {
		
		for (int tagDeviceId:synchedDeviceTagsIds)
		{
			UpdateSynchedTag(db, tagDeviceId);
		}		
	}
	
	private static void UpdateSynchedTag(SQLiteDatabase db, int tagDeviceId) {
		// Matches on the local UniqueId and resets all ten change flags, then calls
		// GenericCustomFieldElementDTO.UpdateSynchedElements for the same id.
		String tagSQL=String.format(Locale.US,
		"update ASMTags  SET IsSynced=1,LocationChanged=0,LocalCostChanged=0,PurchaseDateChanged=0,WarrantyDateChanged=0,QuantityChanged=0,ServiceFeeChanged=0,ProductIdChanged=0,SerialNoChanged=0,DescriptionChanged=0 "+
		" WHERE UniqueId=%1$s",tagDeviceId);
		db.execSQL(tagSQL);
		
		GenericCustomFieldElementDTO.UpdateSynchedElements(db, tagDeviceId);
	}
	
	public static void UpdateNewSyncedTags(SQLiteDatabase db, NewTagCreatedDTO[] synchedNewTagsCreated) {
		
		for (NewTagCreatedDTO tagCreated:synchedNewTagsCreated)
		{
			// Mind the argument order: %1$s is DeviceTagId in the WHERE clause, and %2$s is the
			// new ServerUniqueId.
			String tagSQL=String.format(Locale.US,
					"update ASMTags  SET IsSynced=1,LocationChanged=0,LocalCostChanged=0,PurchaseDateChanged=0,WarrantyDateChanged=0,QuantityChanged=0,ServiceFeeChanged=0,ProductIdChanged=0,SerialNoChanged=0,DescriptionChanged=0,ServerUniqueId=%2$s,TagNo=? "+
					" WHERE UniqueId=%1$s",
					tagCreated.DeviceTagId,tagCreated.ServerTagId);
			// ServerTagNumber is bound as a parameter for the ? placeholder instead of being
			// formatted into the SQL.
			db.execSQL(tagSQL, new Object[] { tagCreated.ServerTagNumber });		
			GenericCustomFieldElementDTO.UpdateSynchedElements(db, tagCreated.DeviceTagId);
			CallTagAssocDTO.UpdateSynchedCallTag(db,tagCreated.DeviceCallTagId);
			UpdateNewTagAttachmentUniqueId(db, tagCreated);
		}		
	}
	
	private static void UpdateNewTagAttachmentUniqueId(SQLiteDatabase db, NewTagCreatedDTO tagCreated)
	{
		// Example with DeviceTagId 5 and ServerTagId 77: a NewCallTags row c345_tn5 becomes
		// c345_t77 with Type CallTags, and a NewTags row 5 becomes Tags 77.
		String oldTagMoniker=String.format(Locale.US,"tn%1$s",tagCreated.DeviceTagId);
		String newTagMoniker=String.format(Locale.US,"t%1$s",tagCreated.ServerTagId);
		
		// LIKE with a leading % matches ids that end in the moniker, whatever call prefix comes
		// before it.
		String filterPart="WHERE Type='NewCallTags' and UniqueId  LIKE '%"+oldTagMoniker+"'";
		
		String tagSQL=String.format(Locale.US,
				"UPDATE ElementsAttachmentsV2 SET CanBeSynced=1, Type='CallTags', UniqueId = replace( UniqueId, '%1$s', '%2$s' ) ",
				oldTagMoniker,newTagMoniker);
		
		tagSQL+=filterPart;
		
		db.execSQL(tagSQL);
		
		String strSQL=String.format(Locale.US,"update ElementsAttachmentsV2 set Type='Tags',UniqueId=%1$s,CanBeSynced=1 "+
				" where Type='NewTags' and UniqueId=%2$s",
				tagCreated.ServerTagId,tagCreated.DeviceTagId);
		
		db.execSQL(strSQL);		
	}
	
}
