/*
 * Builds the rows of a call's tag list from an action id. Each list query is a UNION ALL of
 * device-created tags (ASMTags linked through ASMCallTags, RowType 1) and server tags (ASMDBTags
 * linked through ASMCallDBTags, RowType 2), reached through the action's call. Three variants
 * differ only in the GroupName filter, and all of them are mapped by BuildTagsList.
 * UpdateTagCheckedValue writes the checked flag to the RowType 1 link table and
 * UpdateDBTagCheckedValue to the RowType 2 one. UpdateIsChecked changes only the in-memory item.
 */
package com.ie.dpsystems.tags.list;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;
import com.ie.dpsystems.common.DBReaderGen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TagListItemModel {
    /**
     * The UniqueID of the link row in ASMCallTags or ASMCallDBTags, not of the tag itself. The
     * checked-value updates take this id.
     */
    private int AssocUniqueID;
    /**
     * Null for RowType 2 rows, because the server-tag branch selects null for TagUniqueId.
     */
    private Integer TagDeviceUniqueID;

    private String TagNo;
    private String Description;
    private String SerialNo;
    /**
     * RowType 1 means a device tag and RowType 2 a server tag. It tells which link table the
     * AssocUniqueID belongs to.
     */
    public int RowType;

    private boolean Checked;



    public int getAssocUniqueId(){
        return this.AssocUniqueID;
    }

    public Integer getDeviceTagniqueId(){
        return this.TagDeviceUniqueID;
    }

    public String getDescription(){
        return this.Description;
    }

    public String getSerialNo(){
        return this.SerialNo;
    }

    public boolean isChecked(){
        return this.Checked;
    }

    /**
     * Changes only this object. Persisting the flag needs one of the static checked-value updates.
     */
    public void UpdateIsChecked(boolean isChecked){
        this.Checked=isChecked;
    }


    public String getTagNo(){
        return this.TagNo;
    }

    /**
     * Maps a server tag id to the local ASMTags UniqueID on the caller's open database handle, for
     * use inside an existing transaction.
     */
    public static Integer GetDeviceUniqueIdByServerId(SQLiteDatabase database, final int serverTagId){
        String sqlCommand=String.format("select t.UniqueID from  ASMTags t where t.ServerUniqueId=%1$s",serverTagId);
        return DB.ReadTX(database,sqlCommand, new DBReaderGen<Integer>() {
            @Override
            public Integer Read(Cursor oRS) {
                return oRS.getInt(oRS.getColumnIndex("UniqueID"));
            }
        });
    }

    /**
     * Writes 1 or 0 to Checked on an ASMCallTags link and marks it unsynced. For example,
     * isChecked=true with id 7 sets Checked=1 on row 7.
     */
    public static void UpdateTagCheckedValue(Context context,final int assocUniqueId, boolean isChecked){
        String strSQL=String.format(Locale.US,"update ASMCallTags " +
                " SET Checked=%1$s," +
                "IsSynced=0" +
                " WHERE UniqueID=%2$s",isChecked?1:0,assocUniqueId);
        DB.Exec(strSQL);
    }

    /**
     * Does the same as the ASMCallTags update, but for an ASMCallDBTags link, which is the table
     * behind RowType 2 rows.
     */
    public static void UpdateDBTagCheckedValue(Context context,final int assocUniqueId, boolean isChecked){
        String strSQL=String.format(Locale.US,"update ASMCallDBTags " +
                " SET Checked=%1$s," +
                "IsSynced=0" +
                " WHERE UniqueID=%2$s",isChecked?1:0,assocUniqueId);
        DB.Exec(strSQL);
    }

    /**
     * Returns every tag linked to the action's call from both tables. The union is wrapped in the
     * subquery x so ORDER BY applies to the combined set. sortOrder is pasted in as a column name
     * and must be one of the subquery's columns, such as TagNo or RowType. Sorting is always
     * ascending.
     */
    public static List<TagListItemModel> GetTagsByActionId(Context context, int actionId,String sortOrder) {
        String sqlCommand=
                String.format("select * from ( " +
                        "\tselect ct.UniqueID " +
                        "\t,t.UniqueId TagUniqueId " +
                        "\t,t.TagNo " +
                        "\t,t.Description " +
                        "\t,t.SerialNo " +
                        "\t,ct.Checked " +
                        "\t,1 RowType " +
                        "\t from " +
                        "\t ASMTags t  " +
                        "\t join ASMCallTags ct  on ct.DeviceTagId=t.UniqueId    " +
                        "\t join ASMCalls c on c.UniqueID=ct.DeviceCallId  " +
                        "\t join ASMActions a on c.UniqueId=a.DeviceCallId " +
                        "\t where a.UniqueID=%1$s  " +
                        "\t union all " +
                        "\t select ct.UniqueID " +
                        "\t,null TagUniqueId " +
                        "\t,t.TagNo " +
                        "\t,t.Description " +
                        "\t,t.SerialNo " +
                        "\t,ct.Checked " +
                        "\t,2 RowType " +
                        "\t from " +
                        "\t ASMDBTags t  " +
                        "\t join ASMCallDBTags ct  on ct.ServerTagId=t.ServerUniqueId   " +
                        "\t join ASMCalls c on c.UniqueID=ct.DeviceCallId  " +
                        "\t join ASMActions a on c.UniqueId=a.DeviceCallId " +
                        "\t where a.UniqueID=%1$s  " +
                        ") x order by x.%2$s asc ",actionId,sortOrder);
        return BuildTagsList(context, sqlCommand);
    }


    //SELECTS NOT GROUPED TAGS ONLY
    public static List<TagListItemModel> GetNotGroupedTagsByActionId(Context context, int actionId,String sortOrder) {
        // Both branches count a tag as ungrouped when GroupName is NULL or the empty string.
        String sqlCommand=
                String.format("select * from ( " +
                        "\tselect ct.UniqueID " +
                        "\t,t.UniqueId TagUniqueId " +
                        "\t,t.TagNo " +
                        "\t,t.Description " +
                        "\t,t.SerialNo " +
                        "\t,ct.Checked " +
                        "\t,1 RowType " +
                        "\t from " +
                        "\t ASMTags t  " +
                        "\t join ASMCallTags ct  on ct.DeviceTagId=t.UniqueId    " +
                        "\t join ASMCalls c on c.UniqueID=ct.DeviceCallId  " +
                        "\t join ASMActions a on c.UniqueId=a.DeviceCallId " +
                        "\t where a.UniqueID=%1$s and (t.GroupName is null or t.GroupName='') " +
                        "\t union all " +
                        "\t select ct.UniqueID " +
                        "\t,null TagUniqueId " +
                        "\t,t.TagNo " +
                        "\t,t.Description " +
                        "\t,t.SerialNo " +
                        "\t,ct.Checked " +
                        "\t,2 RowType " +
                        "\t from " +
                        "\t ASMDBTags t  " +
                        "\t join ASMCallDBTags ct  on ct.ServerTagId=t.ServerUniqueId   " +
                        "\t join ASMCalls c on c.UniqueID=ct.DeviceCallId  " +
                        "\t join ASMActions a on c.UniqueId=a.DeviceCallId " +
                        "\t where a.UniqueID=%1$s and (t.GroupName is null or t.GroupName='')  " +
                        ") x order by x.%2$s asc ",actionId,sortOrder);
        return BuildTagsList(context, sqlCommand);
    }

    /**
     * Matches GroupName by exact, case-sensitive equality in both the device and server branches.
     */
    public static List<TagListItemModel> GetTagsByActionIdAndGroupName(Context context, final String groupName, int actionId,String sortOrder) {
        // Quotes are doubled so the group name stays inside the SQL string literal
        String escapedGroupName=groupName==null?null:groupName.replace("'","''");
        String sqlCommand=String.format("select * from ( " +
                "\tselect ct.UniqueID " +
                "\t,t.UniqueId TagUniqueId " +
                "\t,t.TagNo " +
                "\t,t.Description " +
                "\t,t.SerialNo " +
                "\t,ct.Checked " +
                "\t,1 RowType " +
                "\t from " +
                "\t ASMTags t  " +
                "\t join ASMCallTags ct  on ct.DeviceTagId=t.UniqueId    " +
                "\t join ASMCalls c on c.UniqueID=ct.DeviceCallId  " +
                "\t join ASMActions a on c.UniqueId=a.DeviceCallId " +
                "\t where a.UniqueID=%1$s and t.GroupName='%2$s' " +
                "\t union all " +
                "\t select ct.UniqueID " +
                "\t,null TagUniqueId " +
                "\t,t.TagNo " +
                "\t,t.Description " +
                "\t,t.SerialNo " +
                "\t,ct.Checked " +
                "\t,2 RowType " +
                "\t from " +
                "\t ASMDBTags t  " +
                "\t join ASMCallDBTags ct  on ct.ServerTagId=t.ServerUniqueId   " +
                "\t join ASMCalls c on c.UniqueID=ct.DeviceCallId  " +
                "\t join ASMActions a on c.UniqueId=a.DeviceCallId " +
                "\t where a.UniqueID=%1$s and t.GroupName='%2$s'  " +
                ") x order by x.%3$s asc ",actionId,escapedGroupName,sortOrder);
        return BuildTagsList(context, sqlCommand);
    }


    /**
     * The reader callback adds one item per row it receives, so the list keeps the query's order
     * and is empty when nothing matches.
     */
    private static List<TagListItemModel> BuildTagsList(Context context, String sqlCommand) {
        final ArrayList<TagListItemModel> items=new ArrayList<>();
        DB.Read(sqlCommand, new DBReader() {
            @Override
            public void Read(Cursor oRS) {
                TagListItemModel item=new TagListItemModel();
                // This UniqueID is the link row's id from ct, not the tag's.
                item.AssocUniqueID=oRS.getInt(oRS.getColumnIndex("UniqueID"));
                item.TagDeviceUniqueID=  oRS.isNull(oRS.getColumnIndex("TagUniqueId")) ? null :oRS.getInt(oRS.getColumnIndex("TagUniqueId"));
                item.TagNo=oRS.getString(oRS.getColumnIndex("TagNo"));
                item.Description=oRS.getString(oRS.getColumnIndex("Description"));
                item.SerialNo=oRS.getString(oRS.getColumnIndex("SerialNo"));
                // Only a stored 1 counts as checked. Any other value, including 0, reads as
                // unchecked.
                item.Checked=oRS.getInt(oRS.getColumnIndex("Checked"))==1;
                item.RowType= oRS.getInt(oRS.getColumnIndex("RowType"));
                items.add(item);
            }
        });
        return items;
    }
}
