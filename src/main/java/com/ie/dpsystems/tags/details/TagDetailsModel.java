/*
 * Creates, loads and edits single tag records in the local SQLite store and links tags to calls.
 * Each static method builds its SQL and runs it through the DB helper. The public fields mirror
 * the columns that GetModelByUniqueId selects, and the Get…Text methods format those fields for
 * display. Every Update… method writes one column, sets a caller-named change-flag column to 1 and
 * resets IsSynced to 0. New links to calls are also written with IsSynced=0.
 */
package com.ie.dpsystems.tags.details;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.AppContentHelper;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReaderGen;
import com.ie.dpsystems.common.DBTX;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Wrapper types such as Double, Long and Integer are used so a SQL NULL column can come back as
 * Java null instead of 0.
 */
public class TagDetailsModel {
    public int UniqueId;
    public String TagNo;
    public String Location;
    public Double LocalCost;
    /**
     * Holds milliseconds since the epoch; GetPurchaseDateText passes it to SimpleDateFormat as a
     * Number, which treats it as epoch millis.
     */
    public Long PurchaseDate;
    public Long WarrantyDate;
    public Integer Quantity;
    public Double ServiceFee;
    public String ProductId;
    public String ProductName;

    public String SerialNo;
    public String Description;

    public Integer ServerUniqueId;

    /**
     * Runs three writes in the callback given to DB.UseTX, all on its oTX handle: insert the tag,
     * rewrite its TagNo, then insert the ASMCallTags row that links it to the call. The returned
     * result holds the new tag id and link id. Its fields stay at their defaults if the callback
     * never runs.
     */
    public static NewCallTagResult InsertNewTag(final int callDeviceId, final String groupName){
        final NewCallTagResult result=new NewCallTagResult();
        DB.UseTX(new DBTX() {
            @Override
            public void Execute(SQLiteDatabase oTX) {

                long tagId= DB.WriteTX(oTX, "ASMTags", new AppContentHelper() {
                    @Override
                    public void Fill(ContentValues oContent) {
                        FillIntField(oContent,"IsSynced",0);
                        FillStringField(oContent,"TagNo","New Tag");
                        // A null or empty group name leaves GroupName out of the insert entirely.
                        if(groupName!=null && !groupName.isEmpty()){
                            FillStringField(oContent,"GroupName",groupName);
                        }
                    }
                });

                // The tag number gets the generated row id appended
                String strSQL=String.format(Locale.US,
                        "update ASMTags " +
                        " SET TagNo='New Tag XXXXXX'||cast(UniqueID as text) " +
                        " WHERE UniqueID=%1$s",tagId);

                // This update has to follow the insert, because the UniqueID it appends exists
                // only once WriteTX has returned the new row id.
                DB.ExecTX(oTX,strSQL);

                // The link starts checked (Checked=1) and unsynced, so a new tag shows as selected
                // on the call.
                long assocId=DB.WriteTX(oTX, "ASMCallTags", new AppContentHelper() {
                    @Override
                    public void Fill(ContentValues oContent) {
                        FillIntField(oContent,"IsSynced",0);
                        FillIntField(oContent,"Checked",1);
                        // The tag's row id is narrowed to int here, so a row id above
                        // Integer.MAX_VALUE would wrap around.
                        FillIntField(oContent,"DeviceTagId",(int)tagId);
                        FillIntField(oContent,"DeviceCallId",callDeviceId);
                    }
                });
                result.TagId=(int)tagId;
                result.CallTagUniqueId=(int)assocId;
            }
        });
        return result;
    }

    /**
     * Reports whether the action's CallUID is NULL or below 1. For example, CallUID 0 gives true
     * and CallUID 42 gives false.
     */
    public static boolean  IsNewAction(int actionId) {
        String sqlCommand=String.format("select a.CallUID CallUID from ASMActions a " +
                " where a.UniqueID=%1$s",actionId);

        Integer callUid= DB.Read(sqlCommand, new DBReaderGen<Integer>() {
            @Override
            public Integer Read(Cursor oRS) {
                // The isNull check keeps NULL apart from a stored number. A NULL and a zero both
                // count as new in the test below.
                return oRS.isNull(oRS.getColumnIndex("CallUID"))?null:oRS.getInt(oRS.getColumnIndex("CallUID"));
            }
        });

        return callUid==null || callUid<1;
    }

    /**
     * Goes from the action to its call through ASMActions.DeviceCallId and returns that call's
     * local UniqueID.
     */
    public static int GetCallDeviceByActionId(int actionId){
        String sqlCommand=String.format("select c.UniqueID CallId from  ASMCalls c "+
                " join ASMActions a on c.UniqueId=a.DeviceCallId" +
                " where a.UniqueID=%1$s",actionId);

        return DB.Read(sqlCommand, new DBReaderGen<Integer>() {
            @Override
            public Integer Read(Cursor oRS) {
                return oRS.getInt(oRS.getColumnIndex("CallId"));
            }
        });
    }

    /**
     * Returns the action's CustomerID, or null when the column is NULL.
     */
    public static String GetCustomerIdByActionId(int actionId) {
        String sqlCommand=String.format("select a.CustomerID from ASMActions a " +
                " where a.UniqueID=%1$s",actionId);

        return DB.Read(sqlCommand, new DBReaderGen<String>() {
            @Override
            public String Read(Cursor oRS) {
                return oRS.isNull(oRS.getColumnIndex("CustomerID"))?null:oRS.getString(oRS.getColumnIndex("CustomerID"));
            }
        });
    }

    /**
     * Links a server-side tag to a call in ASMCallDBTags as checked and unsynced. Deleting first
     * means repeated calls for the same pair leave exactly one row. Calling it twice with call 5
     * and tag 9 ends with a single (5, 9, 1, 0) row.
     */
    public static void AttachExistingTag(final int callDeviceId, final int serverTagId){
        DB.UseTX(new DBTX() {
            @Override
            public void Execute(final SQLiteDatabase oTX) {
                DB.InmediateTX(oTX, new DBTX() {
                    @Override
                    public void Execute(SQLiteDatabase oTX) {
                        // Removing any earlier link first prevents a duplicate row and resets a
                        // previously unchecked link to checked.
                        String stmt=String.format(Locale.US,"delete from  ASMCallDBTags where DeviceCallId=%1$s and ServerTagId=%2$s",callDeviceId,serverTagId);
                        DB.Exec(stmt);

                        stmt=String.format(Locale.US,"insert into ASMCallDBTags(DeviceCallId,ServerTagId,Checked,IsSynced) " +
                                        "values(%1$s,%2$s,1,0)"
                                ,callDeviceId,serverTagId);
                        DB.Exec(stmt);
                    }
                });
            }
        });
    }



    /**
     * The left join to Products still returns the tag when ProductId has no matching product. In
     * that case ProductName is null.
     */
    public static TagDetailsModel GetModelByUniqueId(final int uniqueId) {
        String sqlCommand = String.format("select t.UniqueID,t.Description Description,t.SerialNo SerialNo,t.TagNo TagNo,t.Location Location," +
                "t.LocalCost LocalCost,t.PurchaseDate PurchaseDate,t.WarrantyDate WarrantyDate,t.Quantity Quantity,t.ServiceFee ServiceFee,t.ProductId ProductId," +
                "p.ProductTitle ProductName, t.ServerUniqueId ServerUniqueId"+
                " from  ASMTags t" +
                " left join Products p on p.UniqueId=t.ProductId" +
                " where t.UniqueID=%1$s", uniqueId);

        return DB.Read(sqlCommand, new DBReaderGen<TagDetailsModel>() {
            @Override
            public TagDetailsModel Read(Cursor oRS) {

                // Every column except UniqueID goes through isNull. Without it, getDouble or
                // getInt would turn a NULL into 0 and a blank cost would look like a real zero.
                TagDetailsModel model=new TagDetailsModel();
                model.UniqueId = oRS.getInt(oRS.getColumnIndex("UniqueID"));
                model.TagNo = oRS.isNull(oRS.getColumnIndex("TagNo")) ?  null:oRS.getString(oRS.getColumnIndex("TagNo"));
                model.Location = oRS.isNull(oRS.getColumnIndex("Location")) ? null:oRS.getString(oRS.getColumnIndex("Location"));
                model.LocalCost = oRS.isNull(oRS.getColumnIndex("LocalCost")) ?  null:oRS.getDouble(oRS.getColumnIndex("LocalCost"));
                model.PurchaseDate = oRS.isNull(oRS.getColumnIndex("PurchaseDate")) ? null: oRS.getLong(oRS.getColumnIndex("PurchaseDate"));
                model.WarrantyDate = oRS.isNull(oRS.getColumnIndex("WarrantyDate")) ? null: oRS.getLong(oRS.getColumnIndex("WarrantyDate"));
                model.Quantity = oRS.isNull(oRS.getColumnIndex("Quantity")) ? null : oRS.getInt(oRS.getColumnIndex("Quantity"));
                model.ServiceFee = oRS.isNull(oRS.getColumnIndex("ServiceFee")) ? null :oRS.getDouble(oRS.getColumnIndex("ServiceFee"));
                model.ProductId = oRS.isNull(oRS.getColumnIndex("ProductId"))? null : oRS.getString(oRS.getColumnIndex("ProductId"));
                model.ProductName = oRS.isNull(oRS.getColumnIndex("ProductName"))? null : oRS.getString(oRS.getColumnIndex("ProductName"));

                model.SerialNo = oRS.isNull(oRS.getColumnIndex("SerialNo")) ? null :oRS.getString(oRS.getColumnIndex("SerialNo"));
                model.Description =  oRS.isNull(oRS.getColumnIndex("Description")) ?  null:oRS.getString(oRS.getColumnIndex("Description"));

                model.ServerUniqueId=  oRS.isNull(oRS.getColumnIndex("ServerUniqueId")) ? null :oRS.getInt(oRS.getColumnIndex("ServerUniqueId"));

                return model;
            }
        });
    }

    public String GetLocalCostText(){
        // Uses two decimals with a US dot separator. For example, 12.5 becomes "12.50" and null
        // stays null.
        return this.LocalCost==null?null:String.format(Locale.US,"%.2f",this.LocalCost);
    }

    public String GetPurchaseDateText(){
        // Each call creates a new formatter that uses the JVM default time zone, so the shown day
        // can shift with the device's zone.
        return this.PurchaseDate==null?null:new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(this.PurchaseDate);
    }

    public String GetWarrantyDateText(){
        return this.WarrantyDate==null?null:new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(this.WarrantyDate);
    }

    public String GetQuantityText(){
        // A null Quantity gives null rather than "0", so the view can tell "not set" from zero.
        return this.Quantity==null?null:String.format(Locale.US,"%d",this.Quantity);
    }

    public String GetServiceFeeText(){
        return this.ServiceFee==null?null:String.format(Locale.US,"%.2f",this.ServiceFee);
    }

    /**
     * Both column names are formatted straight into the SQL text, so they must be real ASMTags
     * column names. Only the value is bound.
     */
    public static void UpdateTagStringProperty(String fieldName,String changedFieldName, final int uniqueId,final String value){
        // The value goes in as a parameter, so a null value sets the column to SQL NULL
        String strSQL=String.format(Locale.US,"update ASMTags " +
                " SET %1$s=?," +
                "%2$s=1," +
                "IsSynced=0" +
                " WHERE UniqueID=%3$s",fieldName,changedFieldName,uniqueId);
        DB.Open().execSQL(strSQL, new Object[] { value });
    }

    /**
     * The value is formatted into the SQL text. A null Integer becomes the word null, which SQLite
     * reads as NULL, so passing null clears the column.
     */
    public static void UpdateTagIntProperty(String fieldName,String changedFieldName, int uniqueId,final Integer value){
        String strSQL=String.format(Locale.US,"update ASMTags " +
                " SET %1$s=%3$s," +
                "%2$s=1," +
                "IsSynced=0" +
                " WHERE UniqueID=%4$s",fieldName,changedFieldName,value,uniqueId);
        DB.Exec(strSQL);
    }

    /**
     * Double values go in through Double.toString. For example, 12.5 is written as 12.5 and 1.0E7
     * in exponent form, both of which SQLite accepts as numbers. A null value clears the column.
     */
    public static void UpdateTagDoubleProperty(String fieldName,String changedFieldName, int uniqueId,final Double value){
        String strSQL=String.format(Locale.US,"update ASMTags " +
                " SET %1$s=%3$s," +
                "%2$s=1," +
                "IsSynced=0" +
                " WHERE UniqueID=%4$s",fieldName,changedFieldName,value,uniqueId);
        DB.Exec(strSQL);
    }

    /**
     * Dates are stored as the raw epoch-millisecond integer that the model's Long date fields
     * hold. A null value clears the column.
     */
    public static void UpdateTagDateProperty(String fieldName,String changedFieldName, int uniqueId,Long value){
        String strSQL=String.format(Locale.US,"update ASMTags " +
                " SET %1$s=%3$s," +
                "%2$s=1," +
                "IsSynced=0" +
                " WHERE UniqueID=%4$s",fieldName,changedFieldName,value,uniqueId);
        DB.Exec(strSQL);
    }
}
