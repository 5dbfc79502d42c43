/*
 * Upgrades an on-device SQLite schema one numbered step at a time. GetVersionChanges builds a
 * SparseArray that maps a target version number to an anonymous SQLVersionUpdateExecutor, whose
 * OnVersionUpgrade runs the DDL or data statements for that version. UpdateDatabase opens a
 * transaction and hands off to UpdateDBImplementation, which walks each version after oldVersion
 * through newVersion in ascending order and runs the step registered for it. Later steps index,
 * copy or alter tables and columns made by earlier ones, so the steps must run in key order. A
 * statement that throws leaves the transaction unmarked, so every step of that call rolls back.
 */
package com.ie.dpsystems.abmserviceforms;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

/**
 * Holds no fields, and both helper methods are private and static, so callers reach the upgrade
 * logic only through UpdateDatabase.
 */
public class SQLLiteVersionController {
    /**
     * Builds a fresh map on every call. Each key is the version a database reaches once that
     * step's statements have run.
     */
    private static SparseArray<SQLVersionUpdateExecutor> GetVersionChanges() {
        SparseArray<SQLVersionUpdateExecutor> map = new SparseArray<>();
        // Step 2. Each step is an anonymous executor stored under the version it produces. A step
        // runs only when its key lies in the range the loop walks: for example, oldVersion 1 and
        // newVersion 3 run steps 2 and 3.
        map.put(2, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                // ADD COLUMN with no DEFAULT gives every existing ASMCallsProducts row NULL in
                // ServerUniqueId. SQLite rejects the statement if the column already exists, so a
                // step can succeed only once per database.
                String upgradeQuery = "ALTER TABLE ASMCallsProducts ADD COLUMN ServerUniqueId integer;";
                db.execSQL(upgradeQuery);
            }
        });
        // Step 3 adds tax, currency, default price scale and exchange rate columns to Customers.
        // The four ALTERs run in sequence, and any failure aborts the rest of the upgrade.
        map.put(3, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("ALTER TABLE Customers ADD COLUMN TaxStatus char(100);");
                db.execSQL("ALTER TABLE Customers ADD COLUMN CustomerCurrencyName char(200);");
                db.execSQL("ALTER TABLE Customers ADD COLUMN DefaultPriceScaleNo integer;");
                db.execSQL("ALTER TABLE Customers ADD COLUMN CustomerExchangeRate decimal(15,4);");
            }
        });
        // Step 5 adds tax, unit ratio and eight local prices excluding tax, numbered 1 to 8, to
        // Products. An upgrade from 3 to 5 runs only this step, because v = 4 finds nothing in the
        // map.
        map.put(5, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("ALTER TABLE Products ADD COLUMN TaxName char(25);");
                db.execSQL("ALTER TABLE Products ADD COLUMN SalesUnit1 char(12);");
                db.execSQL("ALTER TABLE Products ADD COLUMN RatioUnit1 decimal(15,4);");
                db.execSQL("ALTER TABLE Products ADD COLUMN TaxRate decimal(15,4);");
                db.execSQL("ALTER TABLE Products ADD COLUMN PriceScaleNames char(150);");
                db.execSQL("ALTER TABLE Products ADD COLUMN LocalPriceScale1ExcTax decimal(15,4);");
                db.execSQL("ALTER TABLE Products ADD COLUMN LocalPriceScale2ExcTax decimal(15,4);");
                db.execSQL("ALTER TABLE Products ADD COLUMN LocalPriceScale3ExcTax decimal(15,4);");
                db.execSQL("ALTER TABLE Products ADD COLUMN LocalPriceScale4ExcTax decimal(15,4);");
                db.execSQL("ALTER TABLE Products ADD COLUMN LocalPriceScale5ExcTax decimal(15,4);");
                db.execSQL("ALTER TABLE Products ADD COLUMN LocalPriceScale6ExcTax decimal(15,4);");
                db.execSQL("ALTER TABLE Products ADD COLUMN LocalPriceScale7ExcTax decimal(15,4);");
                db.execSQL("ALTER TABLE Products ADD COLUMN LocalPriceScale8ExcTax decimal(15,4);");
            }
        });
        // Step 6 adds a decimal quantity, local gross and tax amounts, and a unit number to each
        // ASMCallsProducts row.
        map.put(6, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("ALTER TABLE ASMCallsProducts ADD COLUMN DecimalQty decimal(15,4);");
                db.execSQL("ALTER TABLE ASMCallsProducts ADD COLUMN LocalGross decimal(15,4);");
                db.execSQL("ALTER TABLE ASMCallsProducts ADD COLUMN LocalTax decimal(15,4);");
                db.execSQL("ALTER TABLE ASMCallsProducts ADD COLUMN UnitNumber integer;");
            }
        });
        // Step 7 adds a per-line exchange rate to ASMCallsProducts, alongside the customer-level
        // rate added in step 3.
        map.put(7, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("ALTER TABLE ASMCallsProducts ADD COLUMN ExchangeRate decimal(15,4);");
            }
        });
        // Step 8 creates PRICEDETAILS. Because of IF NOT EXISTS, a table already present under
        // that name is kept unchanged with whatever columns it has.
        map.put(8, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                // Every column except PriceID is declared NULL, so an insert may leave any of them
                // unset.
                db.execSQL("CREATE TABLE IF NOT EXISTS PRICEDETAILS(PriceID int integer primary key," +
                        "TableNumber int NULL," +
                        "LineNumber int NULL," +
                        "CustomerID varchar(17) NULL," +
                        "CustomerCategory varchar(10) NULL," +
                        "CustomerGroupNo int NULL," +
                        "AllCustomers bit NULL," +
                        "ProductID varchar(17) NULL," +
                        "ProductCategory char(10) NULL," +
                        "ProductGroupNo int NULL," +
                        "AllProducts bit NULL," +
                        "LocationNo int NULL," +
                        "AllLocations bit NULL," +
                        "Quantity decimal(15,4) NULL," +
                        "Price decimal(15, 4) NULL," +
                        "Discount decimal(15, 4) NULL," +
                        "UnitNumber int NULL," +
                        "EquivalentsOK bit NULL);");
            }
        });
        // Step 9 creates PRICEHEADERS. TableNumber is NOT NULL but has no primary key or unique
        // constraint, so duplicate table numbers are accepted.
        map.put(9, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                // StartDate and EndDate are declared int, so SQLite gives them integer affinity:
                // text that looks like a whole number is stored as an integer.
                db.execSQL("CREATE TABLE IF NOT EXISTS PRICEHEADERS(TableNumber int NOT NULL," +
                        "TableName varchar(40) NULL," +
                        "TableType varchar(1) NULL," +
                        "CustomerType varchar(1) NULL," +
                        "ProductType varchar(1) NULL," +
                        "LocationType varchar(1) NULL," +
                        "StartDate int NULL," +
                        "EndDate int NULL," +
                        "TaxIncluded bit NULL," +
                        "DiscountSpecials bit NULL);");
            }
        });
        // Step 10 adds CustomerUniqueId, which step 14 later indexes as Customers_UniqueId.
        map.put(10, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("ALTER TABLE Customers ADD COLUMN CustomerUniqueId char(17) null");
            }
        });
        // Step 11 adds Category and GroupNo to both Customers and Products. Step 14 indexes all
        // four columns, so it depends on this step having run first.
        map.put(11, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("ALTER TABLE Customers ADD COLUMN Category char(10) null;");
                db.execSQL("ALTER TABLE Customers ADD COLUMN GroupNo integer null;");
                db.execSQL("ALTER TABLE Products ADD COLUMN Category char(10) null;");
                db.execSQL("ALTER TABLE Products ADD COLUMN GroupNo integer null;");
            }
        });
        // Step 12 adds CustomerID to ASMActions. Step 16 copies this column into the rebuilt
        // table, so the rebuild needs this step done first.
        map.put(12, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("ALTER TABLE ASMActions ADD COLUMN CustomerID char(17) null;");
            }
        });
        // Step 13 indexes Products by UniqueID. Plain CREATE INDEX, without IF NOT EXISTS, throws
        // if an index of that name already exists, which ends the upgrade and rolls back every
        // step of the call.
        map.put(13, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("CREATE INDEX Products_UniqueId ON Products (UniqueID);");
                // REINDEX rebuilds the named index from the rows currently in the table.
                db.execSQL("REINDEX Products_UniqueId");
            }
        });
        // Step 14 indexes lookup columns of Products, Customers, PRICEDETAILS and PRICEHEADERS. It
        // relies on the tables from steps 8 and 9 and the columns from steps 10 and 11, and each
        // CREATE is followed by a REINDEX of the same name.
        map.put(14, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("CREATE INDEX Products_GroupNo ON Products (GroupNo);");
                db.execSQL("REINDEX Products_GroupNo");
                db.execSQL("CREATE INDEX Products_Category ON Products (Category);");
                db.execSQL("REINDEX Products_Category");

                // Customers_UniqueId is built over CustomerUniqueId; the index name does not have
                // to match the column it covers.
                db.execSQL("CREATE INDEX Customers_UniqueId ON Customers (CustomerUniqueId);");
                db.execSQL("REINDEX Customers_UniqueId");
                db.execSQL("CREATE INDEX Customers_CustomerCode ON Customers (CustomerCode);");
                db.execSQL("REINDEX Customers_CustomerCode");
                db.execSQL("CREATE INDEX Customers_GroupNo ON Customers (GroupNo);");
                db.execSQL("REINDEX Customers_GroupNo");
                db.execSQL("CREATE INDEX Customers_Category ON Customers (Category);");
                db.execSQL("REINDEX Customers_Category");

                // The PRICEDETAILS indexes cover TableNumber and the customer, product and unit
                // columns; LocationNo and the bit columns get none.
                db.execSQL("CREATE INDEX PRICEDETAILS_TableNumber ON PRICEDETAILS (TableNumber);");
                db.execSQL("REINDEX PRICEDETAILS_TableNumber");
                db.execSQL("CREATE INDEX PRICEDETAILS_CustomerID ON PRICEDETAILS (CustomerID);");
                db.execSQL("REINDEX PRICEDETAILS_CustomerID");
                db.execSQL("CREATE INDEX PRICEDETAILS_CustomerCategory ON PRICEDETAILS (CustomerCategory);");
                db.execSQL("REINDEX PRICEDETAILS_CustomerCategory");
                db.execSQL("CREATE INDEX PRICEDETAILS_CustomerGroupNo ON PRICEDETAILS (CustomerGroupNo);");
                db.execSQL("REINDEX PRICEDETAILS_CustomerGroupNo");
                db.execSQL("CREATE INDEX PRICEDETAILS_ProductID ON PRICEDETAILS (ProductID);");
                db.execSQL("REINDEX PRICEDETAILS_ProductID");
                db.execSQL("CREATE INDEX PRICEDETAILS_ProductCategory ON PRICEDETAILS (ProductCategory);");
                db.execSQL("REINDEX PRICEDETAILS_ProductCategory");
                db.execSQL("CREATE INDEX PRICEDETAILS_ProductGroupNo ON PRICEDETAILS (ProductGroupNo);");
                db.execSQL("REINDEX PRICEDETAILS_ProductGroupNo");
                db.execSQL("CREATE INDEX PRICEDETAILS_UnitNumber ON PRICEDETAILS (UnitNumber);");
                db.execSQL("REINDEX PRICEDETAILS_UnitNumber");

                // PRICEHEADERS is indexed on TableNumber and on both date bounds here; its
                // TableType index follows in step 15.
                db.execSQL("CREATE INDEX PRICEHEADERS_TableNumber ON PRICEHEADERS (TableNumber);");
                db.execSQL("REINDEX PRICEHEADERS_TableNumber");
                db.execSQL("CREATE INDEX PRICEHEADERS_StartDate ON PRICEHEADERS (StartDate);");
                db.execSQL("REINDEX PRICEHEADERS_StartDate");
                db.execSQL("CREATE INDEX PRICEHEADERS_EndDate ON PRICEHEADERS (EndDate);");
                db.execSQL("REINDEX PRICEHEADERS_EndDate");
            }
        });
        // Step 15 adds a TableType index to PRICEHEADERS on top of the three from step 14.
        map.put(15, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("CREATE INDEX PRICEHEADERS_TableType ON PRICEHEADERS (TableType);");
                db.execSQL("REINDEX PRICEHEADERS_TableType");
            }
        });
        map.put(16, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                // Rebuild ASMActions with an autoincrement DeviceUniqueId key, copying the existing rows across
                String CREATE_TABLE_ASMActions_NEW = "CREATE TABLE IF NOT EXISTS CLONE_ASMACTIONS(DeviceUniqueId integer primary key autoincrement,UniqueID integer not null unique,IdActionType integer not null,CallUID int not null,IDNumber char(16) not null,Status integer not null,StatusTitle char(20) not null,Type integer null,TypeTitle char(50) not null,Details1 char(100) not null,Details2 text null,Reference char(30) null,CustomerID char(17) null,CustomerCode char(16) not null,ContactName char(50) not null,CustomerTitle char(50) not null,ContactEmail char(60) null,ContactPhoNumber char(25) null,PONumber char(30) NULL,CustomerMailingAddress char(200) null,MailingState char(30) null,Postcode char(20) null,MailingCountry char(30) null,IdStaff char(17) null,InternalUser integer null,StaffName char(50) null,DueDate datetime not null,StartDateTime datetime null,EndDateTime datetime null,TravelDateTime datetime null,Resolution text null,IsSynced integer null,LastSyncedOn datetime null);";
                // The copy lists every old column except DeviceUniqueId, so SQLite assigns a new
                // autoincrement DeviceUniqueId to each copied row, in the order the SELECT returns
                // the rows.
                String oldColsDefinition = "UniqueID,IdActionType,CallUID,IDNumber,Status,StatusTitle,Type,TypeTitle,Details1,Details2,Reference,CustomerID,CustomerCode,ContactName,CustomerTitle,ContactEmail,ContactPhoNumber,PONumber,CustomerMailingAddress,MailingState,Postcode,MailingCountry,IdStaff,InternalUser,StaffName,DueDate,StartDateTime,EndDateTime,TravelDateTime,Resolution,IsSynced,LastSyncedOn";
                // IF NOT EXISTS means an existing CLONE_ASMACTIONS would be reused as is. The
                // surrounding transaction means a failed run leaves no clone table behind.
                db.execSQL(CREATE_TABLE_ASMActions_NEW);

                String cloneScript = "INSERT INTO CLONE_ASMACTIONS (" + oldColsDefinition + ") SELECT " +
                        oldColsDefinition + " FROM ASMActions;";
                // The copy throws if ASMActions holds duplicate or NULL UniqueID values, or NULLs
                // in any column the new table declares not null, because the new table enforces
                // those constraints. Such a failure rolls back the whole upgrade.
                db.execSQL(cloneScript);

                // The old table must be dropped before the rename, because RENAME TO fails while a
                // table named ASMActions still exists. Dropping it also drops every index built on
                // it.
                db.execSQL("drop table ASMActions;");
                // After the rename the rebuilt table carries the ASMActions name, and steps 23, 25
                // and later alter and index this version.
                db.execSQL("alter table CLONE_ASMACTIONS rename to ASMActions;");
            }
        });
        // Step 17 creates ASMActionsTags; step 22 drops it along with all its rows.
        map.put(17, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS ASMActionsTags(" +
                        "UniqueID integer primary key autoincrement," +
                        "ServerUniqueId int NULL," +
                        "CallId int NULL," +
                        "Description text NULL," +
                        "TagNo text NULL," +
                        "SerialNo text NULL," +
                        "Checked int NULL," +
                        "IsSynced int NULL);");
            }
        });
        // Step 18 creates CustomFields and ElementsCustomFields. Steps 24 and 21 later drop these
        // tables and recreate them with different columns.
        map.put(18, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS CustomFields(" +
                        "UniqueID integer primary key autoincrement," +
                        "TableName text not NULL," +
                        "ColumnName text not NULL," +
                        "DynamicFieldTypeId integer not NULL," +
                        "Description text NULL," +
                        "Configuration text NULL);");

                db.execSQL("CREATE TABLE IF NOT EXISTS ElementsCustomFields(" +
                        "UniqueID integer primary key autoincrement," +
                        "ElementUniqueId text not NULL," +
                        "CustomFieldId int not NULL," +
                        "SerializedValue text NULL," +
                        "IsSynced integer not NULL);");
            }
        });
        // Step 19 creates TEMPEXTRAS, in which each row holds one autoincrement id and one
        // non-null serialized text value.
        map.put(19, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS TEMPEXTRAS(" +
                        "UniqueID integer primary key autoincrement," +
                        "SerializedValue text not NULL);");
            }
        });
        // Step 21 drops ElementsCustomFields with all its rows and recreates it keyed by an
        // integer DeviceUniqueId instead of the text ElementUniqueId. No data is carried over.
        map.put(21, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("drop table ElementsCustomFields;");
                db.execSQL("CREATE TABLE IF NOT EXISTS ElementsCustomFields(" +
                        "UniqueID integer primary key autoincrement," +
                        "DeviceUniqueId integer NULL," +
                        "CustomFieldId int not NULL," +
                        "SerializedValue text NULL," +
                        "IsSynced integer not NULL);");
            }
        });
        // Step 22 replaces ASMActionsTags with two tables: ASMTags for the tags and ASMCallTags
        // for the links between calls or new actions and tags. Rows from the dropped table are not
        // copied.
        map.put(22, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("drop table ASMActionsTags;");
                db.execSQL("CREATE TABLE IF NOT EXISTS ASMTags(" +
                        "UniqueID integer primary key autoincrement," +
                        "ServerUniqueId int NULL," +
                        "Description text NULL," +
                        "TagNo text NULL," +
                        "SerialNo text NULL," +
                        "IsSynced int NULL);");

                db.execSQL("CREATE TABLE IF NOT EXISTS ASMCallTags(" +
                        "UniqueID integer primary key autoincrement," +
                        "ServerCallId int  NULL," +
                        "DeviceNewActionId int  NULL," +
                        "DeviceTagId int NULL," +
                        "Checked int NULL," +
                        "IsSynced int NULL);");
            }
        });
        // Step 23 creates an ASMCalls table that holds ServerCallId and DeviceNewActionId, then
        // rebuilds ASMCallTags to reference a call through DeviceCallId. The link rows made in
        // step 22 are dropped.
        map.put(23, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS ASMCalls(" +
                        "UniqueID integer primary key autoincrement," +
                        "ServerCallId  int  NULL," +
                        "DeviceNewActionId  int  NULL);");
                db.execSQL("drop table ASMCallTags;");
                db.execSQL("CREATE TABLE IF NOT EXISTS ASMCallTags(" +
                        "UniqueID integer primary key autoincrement," +
                        "DeviceCallId int  NULL," +
                        "DeviceTagId int NULL," +
                        "Checked int NULL," +
                        "IsSynced int NULL);");
                // ASMActions gets DeviceCallId so an action can reference an ASMCalls row;
                // existing actions start with NULL in it.
                db.execSQL("ALTER TABLE ASMActions ADD COLUMN DeviceCallId int null;");
            }
        });
        // Step 24 drops CustomFields with its rows and recreates it with TableId and
        // ServerListOrderId in place of the TableName and ColumnName text columns.
        map.put(24, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("drop table CustomFields;");
                db.execSQL("CREATE TABLE IF NOT EXISTS CustomFields(" +
                        "UniqueID integer primary key autoincrement," +
                        "TableId int not NULL," +
                        "ServerListOrderId int not NULL," +
                        "DynamicFieldTypeId integer not NULL," +
                        "Description text NULL," +
                        "Configuration text NULL);");
            }
        });
        // Step 25 indexes the tables from steps 21 to 24 and the ASMActions table rebuilt in step
        // 16. IF NOT EXISTS lets each statement pass when an index of that name is already
        // present.
        map.put(25, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("CREATE        INDEX IF NOT EXISTS  ASMCALLS_ServerCallId ON ASMCALLS (ServerCallId);");

                // Because this index is unique, existing duplicate (DeviceCallId, DeviceTagId)
                // pairs make the statement throw, and afterwards inserting a repeated pair fails.
                // A row with NULL in either column never counts as a duplicate.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS ASMCallTags_UniqueCombination ON ASMCallTags (DeviceCallId,DeviceTagId);");
                // This index and the next carry ASMCALLS names but are built on ASMCallTags.
                // SQLite matches table names regardless of case, so ASMCALLS in the first
                // statement of this step refers to ASMCalls.
                db.execSQL("CREATE        INDEX IF NOT EXISTS  ASMCALLS_DeviceCallId ON ASMCallTags (DeviceCallId);");
                db.execSQL("CREATE        INDEX IF NOT EXISTS  ASMCALLS_DeviceTagId ON ASMCallTags (DeviceTagId);");

                db.execSQL("CREATE        INDEX IF NOT EXISTS  ASMTAGS_ServerUniqueId ON ASMTAGS (ServerUniqueId);");

                db.execSQL("CREATE        INDEX IF NOT EXISTS  CustomFields_TableId ON CustomFields (TableId);");

                // The same uniqueness rule applies to the (DeviceUniqueId, CustomFieldId) pair: a
                // repeated pair fails on insert, while NULLs never collide.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS ElementsCustomFields_UniqueCombination ON ElementsCustomFields (DeviceUniqueId,CustomFieldId);");
                db.execSQL("CREATE        INDEX IF NOT EXISTS  ElementsCustomFields_DeviceUniqueId ON ElementsCustomFields (DeviceUniqueId);");
                db.execSQL("CREATE        INDEX IF NOT EXISTS  ElementsCustomFields_CustomFieldId ON ElementsCustomFields (CustomFieldId);");

                // Since step 16, ASMActions already declares UniqueID unique, so no existing row
                // can make this unique index fail. SQLite column names ignore case, so UniqueId
                // here is the UniqueID column.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS ASMActions_UniqueId ON ASMActions (UniqueId);");
                db.execSQL("CREATE        INDEX IF NOT EXISTS  ASMActions_CallUID ON ASMActions (CallUID);");
                db.execSQL("CREATE        INDEX IF NOT EXISTS  ASMActions_DeviceCallId ON ASMActions (DeviceCallId);");
            }
        });
        // Step 26 adds GroupName to ASMTags, and step 27 indexes it.
        map.put(26, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("ALTER TABLE ASMTags ADD COLUMN GroupName text null;");
            }
        });
        map.put(27, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("CREATE        INDEX IF NOT EXISTS  ASMTAGS_GroupName ON ASMTAGS (GroupName);");
            }
        });
        map.put(28, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                // Step 28 drops ASMTags with all its tag rows. This also removes the
                // ASMTAGS_ServerUniqueId and ASMTAGS_GroupName indexes created in steps 25 and 27.
                db.execSQL("drop table ASMTags;");
                // In the recreated table GroupName uses COLLATE NOCASE, so = and ORDER BY on it
                // ignore ASCII letter case: for example, 'Pumps' equals 'PUMPS'.
                db.execSQL("CREATE TABLE IF NOT EXISTS ASMTags(" +
                        "UniqueID integer primary key autoincrement," +
                        "ServerUniqueId int NULL," +
                        "Description text NULL," +
                        "TagNo text NULL," +
                        "SerialNo text NULL," +
                        "GroupName text NULL COLLATE NOCASE," +
                        "IsSynced int NULL);");

            }
        });
        // Step 29 creates tables for field groups, field definitions and per-element values.
        // DynamicFields.GroupId and ElementsDynamicFields.DynamicFieldId are plain integers, with
        // no declared foreign key.
        map.put(29, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS DynamicFieldsGroups(" +
                        "UniqueID integer primary key autoincrement," +
                        "OrderIndex integer not NULL," +
                        "GroupName text not NULL);");
                db.execSQL("CREATE TABLE IF NOT EXISTS DynamicFields(" +
                        "UniqueID integer primary key autoincrement," +
                        "TableId int not NULL," +
                        "ClassId int not null," +
                        "JsonServerUniqueId  text not NULL," +
                        "DynamicFieldTypeId integer not NULL," +
                        "Description text NULL," +
                        "OrderIndex int not NULL," +
                        "ReadOnly int not NULL," +
                        "GroupId int not NULL," +
                        "Configuration text NULL);");
                db.execSQL("CREATE TABLE IF NOT EXISTS ElementsDynamicFields(" +
                        "UniqueID integer primary key autoincrement," +
                        "DeviceUniqueId integer NULL," +
                        "DynamicFieldId integer not NULL," +
                        "SerializedValue text NULL," +
                        "IsSynced integer not NULL);");
            }
        });
        // Step 30 indexes TagNo, Description and SerialNo on the ASMTags table rebuilt in step 28.
        map.put(30, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("CREATE        INDEX IF NOT EXISTS  ASMTAGS_TagNo ON ASMTAGS (TagNo);");
                db.execSQL("CREATE        INDEX IF NOT EXISTS  ASMTAGS_Description ON ASMTAGS (Description);");
                db.execSQL("CREATE        INDEX IF NOT EXISTS  ASMTAGS_SerialNo ON ASMTAGS (SerialNo);");
            }
        });

        // Step 31 creates PLUGINS, STAFF and INTERNALUSERS, each with a local autoincrement id
        // alongside a non-null server-side identifier.
        map.put(31, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS PLUGINS(" +
                        "UniqueID integer primary key autoincrement," +
                        "ServerPluginId text not NULL," +
                        "Description text NULL);");
                db.execSQL("CREATE TABLE IF NOT EXISTS STAFF(" +
                        "UniqueID integer primary key autoincrement," +
                        "ServerStaffUniqueId text not NULL," +
                        "StaffNo text not NULL," +
                        "StaffName text not NULL);");
                db.execSQL("CREATE TABLE IF NOT EXISTS INTERNALUSERS(" +
                        "UniqueID integer primary key autoincrement," +
                        "ServerUserNo int not NULL," +
                        "UserName text not NULL);");
            }
        });

        map.put(32, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
            }
        });


        // Step 33 creates SyncSessions. The unique index makes a second row with the same
        // ServerSyncUniqueId fail on insert, so each server sync id is stored at most once.
        map.put(33, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS SyncSessions(" +
                        "UniqueID integer primary key autoincrement," +
                        "ServerSyncUniqueId integer  not NULL);");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS SyncSessions_ServerSyncUniqueId ON SyncSessions (ServerSyncUniqueId);");

            }
        });

        // Step 34 adds a nullable BLOB Icon column to ActionType.
        map.put(34, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("ALTER TABLE ActionType ADD COLUMN Icon Blob null;");
            }
        });

        // Step 35 indexes ASMActions by Type.
        map.put(35, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("CREATE        INDEX IF NOT EXISTS  ASMActions_Type ON ASMActions (Type);");
            }
        });


        // Step 36 removes ASMACTIONOTHERDETAILS rows whose IdAction matches no action.
        map.put(36, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                // The LEFT JOIN leaves a.DeviceUniqueId NULL only when no ASMActions row has
                // UniqueID equal to IdAction, because DeviceUniqueId is an integer primary key and
                // is never NULL on a real row. For example, a detail with IdAction 7 and no action
                // 7 is deleted, and so is one whose IdAction is NULL.
                db.execSQL("delete from ASMACTIONOTHERDETAILS where UniqueId in ( SELECT d.UniqueId FROM ASMACTIONOTHERDETAILS d left join asmactions a on d.IdAction=a.UniqueID where a.DeviceUniqueId is null )");
            }
        });

        // Step 37 adds a nullable ResourceChanged integer to ASMActions.
        map.put(37, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("ALTER TABLE ASMActions ADD Column ResourceChanged integer null;");
            }
        });

        // Step 38 creates CustomersLocations. The declared type String contains none of SQLite's
        // INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB patterns, so the column gets NUMERIC
        // affinity: text such as '123' is stored as the integer 123.
        map.put(38, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS CustomersLocations(" +
                        "UniqueID integer primary key autoincrement," +
                        "Latitude real not NULL," +
                        "Longitude real not NULL," +
                        "IsSynced integer not NULL," +
                        "ServerCustomerUniqueId String  not NULL);");
                db.execSQL("CREATE INDEX IF NOT EXISTS  CustomersLocations_ServerCustomerUniqueId ON CustomersLocations (ServerCustomerUniqueId);");
            }
        });

        // Step 39 adds a nullable NeedsToBeSynced integer to ASMActions.
        map.put(39, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("ALTER TABLE ASMActions ADD Column NeedsToBeSynced integer null;");
            }
        });

        // Step 40 adds ChargeTypeId to the ASMCalls table created in step 23.
        map.put(40, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("ALTER TABLE ASMCalls ADD Column ChargeTypeId  integer null;");
            }
        });

        // Step 41 adds IsSynced to ASMCalls and fills it in for every row already there.
        map.put(41, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("ALTER TABLE ASMCalls ADD Column IsSynced  integer null;");
                // The UPDATE runs after the ADD COLUMN in the same step, so every call already on
                // the device is marked 1. Rows added later start NULL unless the code inserting
                // them sets the column.
                db.execSQL("Update  ASMCalls SET IsSynced=1;");
            }
        });


        // Step 42 adds seven value columns to ASMTags, each paired with a bit column whose name
        // ends in Changed. All fourteen start NULL for existing tags.
        map.put(42, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {

                db.execSQL("ALTER TABLE ASMTags ADD COLUMN Location text null;");
                db.execSQL("ALTER TABLE ASMTags ADD COLUMN LocationChanged bit null;");

                db.execSQL("ALTER TABLE ASMTags ADD COLUMN LocalCost real null;");
                db.execSQL("ALTER TABLE ASMTags ADD COLUMN LocalCostChanged bit null;");

                // Declared types long and bit match no SQLite affinity pattern, so these columns
                // get NUMERIC affinity and whole numbers are stored as integers.
                db.execSQL("ALTER TABLE ASMTags ADD COLUMN PurchaseDate long null;");
                db.execSQL("ALTER TABLE ASMTags ADD COLUMN PurchaseDateChanged bit null;");

                db.execSQL("ALTER TABLE ASMTags ADD COLUMN WarrantyDate long null;");
                db.execSQL("ALTER TABLE ASMTags ADD COLUMN WarrantyDateChanged bit null;");

                db.execSQL("ALTER TABLE ASMTags ADD COLUMN Quantity int null;");
                db.execSQL("ALTER TABLE ASMTags ADD COLUMN QuantityChanged bit null;");

                db.execSQL("ALTER TABLE ASMTags ADD COLUMN ServiceFee real null;");
                db.execSQL("ALTER TABLE ASMTags ADD COLUMN ServiceFeeChanged bit null;");

                // ProductId compares without regard to ASCII case, like GroupName in step 28.
                db.execSQL("ALTER TABLE ASMTags ADD COLUMN ProductId text null  COLLATE NOCASE;");
                db.execSQL("ALTER TABLE ASMTags ADD COLUMN ProductIdChanged bit null;");
            }
        });

        // Step 43 adds Changed flags for SerialNo and Description to ASMTags, alongside the pairs
        // from step 42.
        map.put(43, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {

                db.execSQL("ALTER TABLE ASMTags ADD COLUMN SerialNoChanged bit null;");
                db.execSQL("ALTER TABLE ASMTags ADD COLUMN DescriptionChanged bit null;");
            }
        });
        // Step 44 adds DocUID to ASMActions as CHAR(20), which SQLite treats as text affinity with
        // no length limit enforced.
        map.put(44, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("ALTER TABLE ASMActions ADD COLUMN DocUID CHAR(20);");
            }
        });
        // Step 45 adds three pairs of a Changed flag and an updated value to ASMActions; the
        // original DueDate, Details1 and Details2 columns are left as they were.
        map.put(45, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {

                db.execSQL("ALTER TABLE ASMActions ADD COLUMN DueDateChanged INTEGER;");
                db.execSQL("ALTER TABLE ASMActions ADD COLUMN UpdatedDueDateValue LONG;");
                db.execSQL("ALTER TABLE ASMActions ADD COLUMN Details1Changed INTEGER;");
                db.execSQL("ALTER TABLE ASMActions ADD COLUMN UpdatedDetails1 CHAR(100);");
                db.execSQL("ALTER TABLE ASMActions ADD COLUMN Details2Changed INTEGER;");
                db.execSQL("ALTER TABLE ASMActions ADD COLUMN UpdatedDetails2 TEXT;");
            }
        });

        // Step 46 adds a Thumbnail text column to Products.
        map.put(46, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("ALTER TABLE Products ADD COLUMN Thumbnail TEXT;");


            }
        });
        // Step 47 adds a FullSizeImage text column to Products.
        map.put(47, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("ALTER TABLE Products ADD COLUMN FullSizeImage TEXT;");
            }
        });

        // Step 48 adds AccountsEmail text to Customers.
        map.put(48, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                db.execSQL("ALTER TABLE Customers ADD COLUMN AccountsEmail TEXT;");

            }
        });
        map.put(49, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                // Step 49 creates OffLineData. The tab characters inside the SQL text are only
                // whitespace to SQLite.
                db.execSQL("CREATE TABLE  IF NOT EXISTS \tOffLineData (\t  \t  id\t\t\tinteger primary key autoincrement\t\t\t\t, Type\t\t\ttext COLLATE NOCASE \t\t\t\t, UniqueId\t\ttext COLLATE NOCASE \t\t\t\t, JsonGroupSummary \ttext COLLATE NOCASE \t\t\t\t, JsonGroupDetails \ttext COLLATE NOCASE \t\t\t\t, LastSyncDateTime \tlong);");

            }
        });
        map.put(50, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {

                // This is the same statement as in step 49. IF NOT EXISTS makes it a no-op when
                // OffLineData already exists and creates the table otherwise.
                db.execSQL("CREATE TABLE  IF NOT EXISTS \tOffLineData (\t  \t  id\t\t\tinteger primary key autoincrement\t\t\t\t, Type\t\t\ttext COLLATE NOCASE \t\t\t\t, UniqueId\t\ttext COLLATE NOCASE \t\t\t\t, JsonGroupSummary \ttext COLLATE NOCASE \t\t\t\t, JsonGroupDetails \ttext COLLATE NOCASE \t\t\t\t, LastSyncDateTime \tlong);");

                // AsmEngCodeAuto's ActionID, BoxPINset and SendToHQ are declared not NULL, so an
                // insert must supply all three.
                db.execSQL("CREATE TABLE IF NOT EXISTS AsmEngCodeAuto (UniqueID integer primary key autoincrement, CustomersUniqueId text NULL, ActionID int not NULL, BoxPIN text NULL, BoxPINset int not NULL, SendToHQ int not NULL);");
                // Latitude and Longitude have integer affinity: a value such as 51.0 is stored as
                // the integer 51, while 51.5 stays REAL.
                db.execSQL("CREATE TABLE IF NOT EXISTS GpsStamp (UniqueID integer primary key autoincrement, nUniqueId int not NULL, sUniqueId text NULL, DateTime text NULL, verb text NULL, StampNote text NULL, Latitude int not NULL, Longitude int not NULL);");

            }
        });
        map.put(51, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {

                // Step 51 adds AdditionalEmailAddresses and its Changed flag to ASMActions.
                db.execSQL("ALTER TABLE ASMActions ADD COLUMN AdditionalEmailAddresses TEXT;");
                db.execSQL("ALTER TABLE ASMActions ADD COLUMN AdditionalEmailAddressesChanged INTEGER;");

            }
        });
        map.put(52, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {

                // Step 52 adds a FollowUpDate value and its Changed flag to ASMActions.
                db.execSQL("ALTER TABLE ASMActions ADD COLUMN FollowUpDateChanged INTEGER;");
                db.execSQL("ALTER TABLE ASMActions ADD COLUMN FollowUpDate LONG;");

            }
        });
        map.put(53, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {

                // Step 53 adds a nullable BatchNo text column to ASMCallsProducts.
                db.execSQL("ALTER TABLE ASMCallsProducts ADD COLUMN BatchNo text NULL;");

            }
        });
        map.put(55, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {

                // Step 55 adds a sales action id and two signature-required flags to ActionType.
                // Upgrading from 53 to 55 runs only this step, because v = 54 finds nothing in the
                // map.
                db.execSQL("ALTER TABLE ActionType ADD COLUMN SalesActionTUID\t\t\tint null;");

                db.execSQL("ALTER TABLE ActionType ADD COLUMN HHCustomerSignatureRequired\tint null;");
                db.execSQL("ALTER TABLE ActionType ADD COLUMN HHStaffSignatureRequired\t\tint null;");

            }
        });
        map.put(56, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {

                // Step 56 adds ten IsVisible_ integer flags to ActionType, all NULL for existing
                // rows.
                db.execSQL("ALTER TABLE ActionType ADD COLUMN IsVisible_Details\t\t\t\t\tint null;");
                db.execSQL("ALTER TABLE ActionType ADD COLUMN IsVisible_CustomerLocation\t\tint null;");
                db.execSQL("ALTER TABLE ActionType ADD COLUMN IsVisible_AddEditProducts\t\t\tint null;");
                db.execSQL("ALTER TABLE ActionType ADD COLUMN IsVisible_ChangeAssignedResource\tint null;");
                db.execSQL("ALTER TABLE ActionType ADD COLUMN IsVisible_CallTags\t\t\t\tint null;");
                db.execSQL("ALTER TABLE ActionType ADD COLUMN IsVisible_TimesAndComments\t\tint null;");
                db.execSQL("ALTER TABLE ActionType ADD COLUMN IsVisible_ClockOnOff\t\t\tint null;");
                db.execSQL("ALTER TABLE ActionType ADD COLUMN IsVisible_CustomerSignature\t\tint null;");
                db.execSQL("ALTER TABLE ActionType ADD COLUMN IsVisible_StaffSignature\t\t\tint null;");
                db.execSQL("ALTER TABLE ActionType ADD COLUMN IsVisible_eMailDocketTo\t\t\tint null;");
            }
        });
        map.put(57, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {

                // IsVisible_ClockOnOff is already added by step 56, so this step has nothing to do.
            }
        });
        map.put(58, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {

                // Step 58 drops IsVisible_Details and discards its values. SQLite refuses the drop
                // if an index or constraint uses the column, and that failure would roll back the
                // whole upgrade.
                db.execSQL("ALTER TABLE ActionType DROP COLUMN IsVisible_Details;");
                db.execSQL("ALTER TABLE ActionType ADD COLUMN IsVisible_Status\t\t\t\t\tint null;");
            }
        });
        map.put(59, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {

                // Step 59 adds a nullable ParentGroupId to ASMCustomFieldsGroups.
                db.execSQL("ALTER TABLE ASMCustomFieldsGroups ADD COLUMN ParentGroupId integer null;");
            }
        });

        map.put(60, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {

                // IsVisible_Status is already added by step 58, so this step has nothing to do.
            }
        });
        map.put(61, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {

                // Step 61 adds ServiceNotes text to Customers.
                db.execSQL("ALTER TABLE Customers ADD COLUMN ServiceNotes text null;");
            }
        });
        map.put(66, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {

                // Step 66 adds Duration to ASMActions. Upgrading from 61 to 66 runs only this
                // step.
                db.execSQL("ALTER TABLE ASMActions ADD Column Duration integer null;");

            }
        });

        map.put(67, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {

                // Step 67 adds a nullable GUID text column to ElementsAttachments.
                db.execSQL("ALTER TABLE ElementsAttachments ADD COLUMN GUID                          text NULL;");


            }
        });

        map.put(68, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {

                // Step 68 creates GlobalDocuments. NeedsTobeDownloaded has no declared type, so
                // SQLite gives it BLOB affinity and stores each value exactly as given.
                db.execSQL("CREATE TABLE IF NOT EXISTS " +
                        "GlobalDocuments(" +
                        "id integer primary key autoincrement," +
                        "DateAttachedEpoch integer," +
                        "DownloadedLastEditEpoch integer," +
                        "Comment text collate nocase," +
                        "Memo text collate nocase," +
                        "TranId integer ," +
                        "LastEditEpoch integer," +
                        "FileLink text collate nocase," +
                        "FileName text collate nocase," +
                        "NeedsTobeDownloaded" +
                        ");");
            }
        });

        map.put(69, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                // Step 69 creates ElementsAttachmentsV2 with the GlobalDocuments columns plus
                // type, id, thumbnail, offline, upload, sync, category and size columns, and here
                // NeedsTobeDownloaded is typed int.
                db.execSQL("CREATE TABLE IF NOT EXISTS " +
                        "ElementsAttachmentsV2(" +
                        "id integer primary key autoincrement," +
                        "Type text collate nocase," +
                        "UniqueID text collate nocase," +
                        "DateAttachedEpoch integer," +
                        "DownloadedLastEditEpoch integer," +
                        "Comment text collate nocase," +
                        "Memo text collate nocase," +
                        "TranId integer ," +
                        "LastEditEpoch integer," +
                        "FileLink text collate nocase," +
                        "FileName text collate nocase," +
                        "ThumbnailPictureLink text collate nocase," +
                        "MarkedAsAvailableOffline int," +
                        "NeedsToBeUploaded int," +
                        "CategoryID int," +
                        "CanBeSynced int," +
                        "UniversalUID text collate nocase," +
                        "FileSize int," +
                        "NeedsTobeDownloaded int" +
                        ");");

            }
        });

        map.put(70, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {

                // Step 70 adds UniqueID to GlobalDocuments, so it depends on step 68 having
                // created that table.
                db.execSQL("ALTER TABLE GlobalDocuments ADD COLUMN UniqueID  text collate nocase");

            }
        });
        map.put(71, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                // Step 71 creates CompanyV2; steps 72 and 76 add SerialNo and
                // ABMMobileConfiguration to it.
                db.execSQL("CREATE TABLE IF NOT EXISTS CompanyV2(" +
                        "id integer primary key autoincrement," +
                        "CompanyName text collate nocase," +
                        "CompanyId text collate nocase," +
                        "eFormsEnabled integer" +
                        ");");
            }
        });

        map.put(72, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {

                // Step 72 adds SerialNo to CompanyV2 with case-insensitive comparison.
                db.execSQL("ALTER TABLE CompanyV2 ADD COLUMN SerialNo  text collate nocase");

            }
        });


        map.put(73, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                // Step 73 creates Connections. LogInDate and LogOutDate are declared long, which
                // gives them NUMERIC affinity.
                db.execSQL("CREATE TABLE IF NOT EXISTS Connections(" +
                        "id integer primary key autoincrement," +
                        "WebService text collate nocase," +
                        "CompanyName text collate nocase," +
                        "CompanyId text collate nocase," +
                        "SerialNo text collate nocase," +
                        "UserId text collate nocase," +
                        "UniqueId text collate nocase," +
                        "LogInDate long," +
                        "LogOutDate long" +
                        ");");
            }
        });

        map.put(74, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {

                // Step 74 adds a Timestamp column to Connections.
                db.execSQL("ALTER TABLE Connections ADD COLUMN Timestamp  long");

            }
        });
        map.put(75, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {

                // Step 75 adds an integer UserType to Connections.
                db.execSQL("ALTER TABLE Connections ADD COLUMN UserType  int");

            }
        });

        map.put(76, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {

                // Step 76 adds ABMMobileConfiguration text to CompanyV2.
                db.execSQL("ALTER TABLE CompanyV2 ADD COLUMN ABMMobileConfiguration  text collate nocase");

            }
        });


        map.put(77, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                // Step 77 creates ASMDBTags with the ASMTags value columns, but without their
                // Changed flags, plus a case-insensitive CustomerId.
                db.execSQL("CREATE TABLE IF NOT EXISTS ASMDBTags("
                        + "UniqueID integer primary key autoincrement,"
                        + "ServerUniqueId int NULL,"
                        + "Description text NULL,"
                        + "TagNo text NULL,"
                        + "SerialNo text NULL,"
                        + "GroupName text NULL COLLATE NOCASE,"
                        + "Location text NULL,"
                        + "LocalCost real NULL,"
                        + "PurchaseDate long NULL,"
                        + "WarrantyDate long NULL,"
                        + "Quantity int NULL,"
                        + "ServiceFee real NULL,"
                        + "ProductId text NULL COLLATE NOCASE,"
                        + "CustomerId text NULL COLLATE NOCASE,"
                        + "IsSynced int NULL"
                        + ");");
            }
        });

        map.put(78, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                // Step 78 creates ASMCallDBTags, which links a call by DeviceCallId to a tag by
                // ServerTagId rather than by a device tag id as ASMCallTags does.
                db.execSQL("CREATE TABLE IF NOT EXISTS ASMCallDBTags("
                        + "UniqueID integer primary key autoincrement,"
                        + "DeviceCallId int  NULL,"
                        + "ServerTagId int NULL,"
                        + "Checked int NULL,"
                        + "IsSynced int NULL"
                        + ");");
            }
        });



        // The returned map is local to this call. 78 is the highest key, so any newVersion above
        // 78 adds no further steps.
        return map;
    }

    // Runs each registered step after oldVersion up to and including newVersion; versions without a step are skipped
    private static void UpdateDBImplementation(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The map is rebuilt on every call. Keys need not be contiguous: 1, 4, 20, 54 and 62 to 65
        // have no entry, and 32, 57 and 60 have entries that do nothing.
        SparseArray<SQLVersionUpdateExecutor> versionChanges = GetVersionChanges();
        // For example, oldVersion 40 and newVersion 43 run v = 41, 42 and 43. When newVersion is
        // not above oldVersion, the loop body never runs.
        for (int v = oldVersion + 1; v <= newVersion; v++) {
            // SparseArray.get returns null for a key with no entry, and that null is what lets
            // missing versions pass.
            SQLVersionUpdateExecutor updater = versionChanges.get(v);
            if (updater != null) updater.OnVersionUpgrade(db);
        }
    }

    /**
     * Applies every registered step after oldVersion up to newVersion as a single all-or-nothing
     * unit on the given database.
     */
    public static void UpdateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All steps share this one transaction, so none of their changes are committed until the
        // loop finishes.
        db.beginTransaction();
        try {
            UpdateDBImplementation(db, oldVersion, newVersion);
            // Reached only if no step threw; marking the transaction successful is what lets
            // endTransaction commit.
            db.setTransactionSuccessful();
        } finally {
            // Runs even after an exception. Without the success mark it rolls back every step, so
            // a failed upgrade never leaves some versions applied and others not, and the
            // exception still reaches the caller.
            db.endTransaction();
        }
    }
}
