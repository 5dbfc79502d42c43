/*
 * Reads tags from the local ASMDBTags table, always filtered to one customer and ordered by TagNo,
 * and turns each row into a list item. The three public queries differ only in the group filter: a
 * named group, no group, or any group. Each builds its SQL by formatting escaped values into
 * string literals and passes it to BuildTagsList, which runs it through DB.Read.
 */
package com.ie.dpsystems.tags.tagselectionlist;

import android.content.Context;
import android.database.Cursor;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

import java.util.ArrayList;
import java.util.List;

public class TagListItemModel {
	private String TagNo;
	private String Description;
	private String SerialNo;
	/**
	 * The tag's ServerUniqueId, which the list returns to its caller when a row is picked.
	 */
	public int ServerTagId;
	
	public String getDescription() {
		return Description;
	}
	
	public String getSerialNo() {
		return SerialNo;
	}
	
	public String getTagNo() {
		return TagNo;
	}
	
	// Doubles single quotes so a value cannot break out of its SQL string literal
	private static String EscapeSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	public static List<TagListItemModel> GetAllTagsByGroupName(Context context,String groupName, String customerId)
	{
		// %1$s and %2$s are filled by position, so groupName goes into the GroupName test and
		// customerId into the CustomerId test; a group named Site's tags is written as 'Site''s
		// tags'.
		String sqlCommand=String.format("select * from ( "+
	 		"\tselect t.ServerUniqueId ServerUniqueId "+
	 		"\t,t.TagNo "+
	 		"\t,t.Description "+
	 		"\t,t.SerialNo "+
	 		"\t from "+
	 		"\t ASMDBTags t "+
	 		" where t.GroupName='%1$s' and t.CustomerId='%2$s') x order by x.TagNo",EscapeSql(groupName),EscapeSql(customerId));
		
		return BuildTagsList(context, sqlCommand);
	}
	
	public static List<TagListItemModel> GetAllTagsNotGrouped(Context context, String customerId)
	{
		// Tags with a null GroupName and tags with an empty one both count as ungrouped.
		String sqlCommand=String.format("select * from ( "+
	 		"\tselect t.ServerUniqueId ServerUniqueId "+
	 		"\t,t.TagNo "+
	 		"\t,t.Description "+
	 		"\t,t.SerialNo "+
	 		"\t from "+
	 		"\t ASMDBTags t "+
	 		" where (t.GroupName is null or t.GroupName='') and t.CustomerId='%1$s') x order by x.TagNo",EscapeSql(customerId));
		
		return BuildTagsList(context, sqlCommand);
	}
	
	/**
	 * No group filter, so grouped and ungrouped tags of the customer come back together.
	 */
	public static List<TagListItemModel> GetAllTags(Context context, String customerId)
	{
		String sqlCommand=String.format("select * from ( "+
	 		"\tselect t.ServerUniqueId ServerUniqueId "+
	 		"\t,t.TagNo "+
	 		"\t,t.Description "+
	 		"\t,t.SerialNo "+
	 		"\t from "+
	 		"\t ASMDBTags t "+
	 		" where t.CustomerId='%1$s') x order by x.TagNo", EscapeSql(customerId));
		
		return BuildTagsList(context, sqlCommand);
	}
	/**
	 * Each time DB.Read calls the reader a new item is appended, so items follow the cursor order,
	 * which the query sets to TagNo. If the reader is never called the method returns an empty
	 * list, never null.
	 */
	private static List<TagListItemModel> BuildTagsList(Context context,String sqlCommand)
	{
		final ArrayList<TagListItemModel> list=new ArrayList<TagListItemModel>();
		DB.Read(sqlCommand, new DBReader() {
			
			@Override
			public void Read(Cursor cursor) {
				TagListItemModel item=new TagListItemModel();
				item.Description=cursor.getString(cursor.getColumnIndex("Description"));
				item.SerialNo=cursor.getString(cursor.getColumnIndex("SerialNo"));
				item.TagNo=cursor.getString(cursor.getColumnIndex("TagNo"));
				// The outer select * keeps the ServerUniqueId alias, so the column can be looked
				// up by that name.
				item.ServerTagId=cursor.getInt(cursor.getColumnIndex("ServerUniqueId"));
				list.add(item);
			}
		});
	
		return list;	
	}	
}
