/*
 * Holds the app's SQLite schema and a single static writable connection that every helper here
 * gets through GetDatabase, which reopens it when it was closed or the application context
 * changed. A new database is built from SCHEMA, and older versions go through
 * SQLLiteVersionController. The helpers cover settings and login, the unsynced rows a sync sends,
 * loading products and customers, reads and edits of one call, and sync results. The sync results
 * take the caller's database handle so that they join its transaction. Cursors come back on their
 * first row and the caller must close them.
 */
package com.ie.dpsystems.abmserviceforms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The app's SQLite database: one shared connection (also used by common.DB) and the queries on it
public class DBAdapter_DPSystems {

	/**
	 * Another file name would open a new, empty database.
	 */
	static final String DATABASE_NAME = "DPSystems.db";
	/**
	 * onCreate runs only when the file does not exist, so any change to SCHEMA needs a higher
	 * version and a matching upgrade step for existing installs.
	 */
	static final int DATABASE_VERSION = 78;

	// The shared handle and the application context it was opened for
	private static SQLiteDatabase database;
	/**
	 * Compared by identity in GetDatabase to detect a different application context.
	 */
	private static Context databaseContext;

	// Tables emptied by resetdb(): the user's calls and synced data. ASMSettings, Products,
	// Customers, prices and Connections (pending log rows) are kept.
	private static final String[] USER_TABLES = { "asmusers", "ASMActions", "ASMActionOtherDetails",
		"ASMCallsProducts", "ASMStatusLog", "asmattachments", "ActionType", "ASMCustomFields",
		"ASMCustomFieldsGroups", "ElementsAttachments", "ElementsAttachmentsV2", "GlobalDocuments",
		"ASMCalls", "ASMTags", "ASMCallTags", "ASMDBTags", "ASMCallDBTags", "CustomFields",
		"ElementsCustomFields", "DynamicFieldsGroups", "DynamicFields", "ElementsDynamicFields",
		"TEMPEXTRAS", "PLUGINS", "STAFF", "INTERNALUSERS", "SyncSessions", "CustomersLocations",
		"OffLineData", "AsmEngCodeAuto", "GpsStamp" };

	// The schema at DATABASE_VERSION, as SQLLiteVersionController's steps leave it
	private static final String[] SCHEMA = {
		"CREATE TABLE ASMSettings(UniqueID integer primary key autoincrement, WebServerName text, UnitID text, UserName text, OtherDetailsTitle text)",
		"CREATE TABLE asmusers(UniqueID integer primary key autoincrement, UserName text, InternalUser integer, IDStaff text)",
		"CREATE TABLE ASMActions(DeviceUniqueId integer primary key autoincrement,UniqueID integer not null unique,IdActionType integer not null,CallUID int not null,IDNumber char(16) not null,Status integer not null,StatusTitle char(20) not null,Type integer null,TypeTitle char(50) not null,Details1 char(100) not null,Details2 text null,Reference char(30) null,CustomerID char(17) null,CustomerCode char(16) not null,ContactName char(50) not null,CustomerTitle char(50) not null,ContactEmail char(60) null,ContactPhoNumber char(25) null,PONumber char(30) NULL,CustomerMailingAddress char(200) null,MailingState char(30) null,Postcode char(20) null,MailingCountry char(30) null,IdStaff char(17) null,InternalUser integer null,StaffName char(50) null,DueDate datetime not null,StartDateTime datetime null,EndDateTime datetime null,TravelDateTime datetime null,Resolution text null,IsSynced integer null,LastSyncedOn datetime null,"
			+ "DeviceCallId int null, ResourceChanged integer null, NeedsToBeSynced integer null, DocUID CHAR(20), DueDateChanged INTEGER, UpdatedDueDateValue LONG, Details1Changed INTEGER, UpdatedDetails1 CHAR(100), Details2Changed INTEGER, UpdatedDetails2 TEXT, AdditionalEmailAddresses TEXT, AdditionalEmailAddressesChanged INTEGER, FollowUpDateChanged INTEGER, FollowUpDate LONG, Duration integer null)",
		"CREATE UNIQUE INDEX ASMActions_UniqueId ON ASMActions (UniqueId)",
		"CREATE INDEX ASMActions_CallUID ON ASMActions (CallUID)",
		"CREATE INDEX ASMActions_DeviceCallId ON ASMActions (DeviceCallId)",
		"CREATE INDEX ASMActions_Type ON ASMActions (Type)",
		"CREATE TABLE ASMActionOtherDetails(UniqueId integer primary key autoincrement, IdAction integer, IdStaff text, InternalUser integer, CustomFieldUID integer, ValueOfField text, ValueOfPhoto blob, IsSynced integer, IsFirstTime integer)",
		"CREATE TABLE ASMCustomFields(CustomFieldUID integer, CallTypeID integer, TypeOfField text, SizeOfField integer, NameOfField text, DescriptionOfField text, DetailsOfField text, OrderBy integer, CustomFieldGroupUID integer)",
		"CREATE TABLE ASMCustomFieldsGroups(ID integer, GroupName text, CallTypeID integer, GroupOrderIndex integer, ParentGroupId integer null)",
		"CREATE TABLE ActionType(ID integer, Name text, Icon Blob null, SalesActionTUID int null, HHCustomerSignatureRequired int null, HHStaffSignatureRequired int null, IsVisible_Status int null, IsVisible_CustomerLocation int null, IsVisible_AddEditProducts int null, IsVisible_ChangeAssignedResource int null, IsVisible_CallTags int null, IsVisible_TimesAndComments int null, IsVisible_ClockOnOff int null, IsVisible_CustomerSignature int null, IsVisible_StaffSignature int null, IsVisible_eMailDocketTo int null)",
		"CREATE TABLE Products(UniqueID text, ProductCode text, ProductTitle text, Barcode text, Status text, Price11 decimal(15,4), Price12 decimal(15,4), Price13 decimal(15,4), Price14 decimal(15,4), Price15 decimal(15,4), Price16 decimal(15,4), Price17 decimal(15,4), Price18 decimal(15,4), Notes text, "
			+ "TaxName char(25), SalesUnit1 char(12), RatioUnit1 decimal(15,4), TaxRate decimal(15,4), PriceScaleNames char(150), LocalPriceScale1ExcTax decimal(15,4), LocalPriceScale2ExcTax decimal(15,4), LocalPriceScale3ExcTax decimal(15,4), LocalPriceScale4ExcTax decimal(15,4), LocalPriceScale5ExcTax decimal(15,4), LocalPriceScale6ExcTax decimal(15,4), LocalPriceScale7ExcTax decimal(15,4), LocalPriceScale8ExcTax decimal(15,4), Category char(10) null, GroupNo integer null, Thumbnail TEXT, FullSizeImage TEXT)",
		"CREATE INDEX Products_UniqueId ON Products (UniqueID)",
		"CREATE INDEX Products_GroupNo ON Products (GroupNo)",
		"CREATE INDEX Products_Category ON Products (Category)",
		"CREATE TABLE Customers(CustomerUniqueId char(17) null, CustomerCode text, CustomerTitle text, MailingAddress text, MailingState text, Postcode text, MailingCountry text, CompanyPhone text, AccountsEmail TEXT, BalanceOpening real, BalanceNext real, BalanceCurrent real, BalanceAge1 real, BalanceAge2 real, BalanceAge3 real, BalanceAge4 real, TotalDue real, "
			+ "TaxStatus char(100), CustomerCurrencyName char(200), DefaultPriceScaleNo integer, CustomerExchangeRate decimal(15,4), Category char(10) null, GroupNo integer null, ServiceNotes text null)",
		"CREATE INDEX Customers_UniqueId ON Customers (CustomerUniqueId)",
		"CREATE INDEX Customers_CustomerCode ON Customers (CustomerCode)",
		"CREATE INDEX Customers_GroupNo ON Customers (GroupNo)",
		"CREATE INDEX Customers_Category ON Customers (Category)",
		"CREATE TABLE ASMCallsProducts(UniqueID integer primary key autoincrement, IdAction integer, ProductID text, Quantity integer, Price decimal(15,4), Discount decimal(15,4), TaxRate decimal(15,4), IsSynced integer, ServerUniqueId integer, DecimalQty decimal(15,4), LocalGross decimal(15,4), LocalTax decimal(15,4), UnitNumber integer, ExchangeRate decimal(15,4), BatchNo text NULL)",
		"CREATE TABLE ASMStatusLog(UniqueID integer primary key autoincrement, IdAction integer, OldStatusId integer, NewStatusId integer, DateTime text, IsSynced integer, LastSyncedOn text)",
		"CREATE TABLE asmattachments(UniqueID integer primary key autoincrement, IdAction integer, Type text, Memo text, Attachment blob, DateTime text, IsSynced integer, LastSyncedOn text)",
		"CREATE TABLE ElementsAttachments(id integer primary key autoincrement, Type text, UniqueID text, DateAttachedEpoch integer, Comment text, Memo text, TranID text, FileLink text, FileName text, DownloadedLastEditEpoch integer, ThumbnailPictureLink text, LastEditEpoch integer, GUID text NULL)",
		"CREATE TABLE ElementsAttachmentsV2(id integer primary key autoincrement,Type text collate nocase,UniqueID text collate nocase,DateAttachedEpoch integer,DownloadedLastEditEpoch integer,Comment text collate nocase,Memo text collate nocase,TranId integer ,LastEditEpoch integer,FileLink text collate nocase,FileName text collate nocase,ThumbnailPictureLink text collate nocase,MarkedAsAvailableOffline int,NeedsToBeUploaded int,CategoryID int,CanBeSynced int,UniversalUID text collate nocase,FileSize int,NeedsTobeDownloaded int)",
		"CREATE TABLE GlobalDocuments(id integer primary key autoincrement,DateAttachedEpoch integer,DownloadedLastEditEpoch integer,Comment text collate nocase,Memo text collate nocase,TranId integer ,LastEditEpoch integer,FileLink text collate nocase,FileName text collate nocase,NeedsTobeDownloaded, UniqueID text collate nocase)",
		"CREATE TABLE ProductsPictures(ProductId text, HasPicture integer, LastEditTime text, ThumbnailPictureLink text, PictureLink text)",
		"CREATE TABLE Company(AbmMobileConfiguration text)",
		"CREATE TABLE CompanyV2(id integer primary key autoincrement,CompanyName text collate nocase,CompanyId text collate nocase,eFormsEnabled integer, SerialNo text collate nocase, ABMMobileConfiguration text collate nocase)",
		"CREATE TABLE Connections(id integer primary key autoincrement,WebService text collate nocase,CompanyName text collate nocase,CompanyId text collate nocase,SerialNo text collate nocase,UserId text collate nocase,UniqueId text collate nocase,LogInDate long,LogOutDate long, Timestamp long, UserType int)",
		"CREATE TABLE GpsStamp(UniqueID integer primary key autoincrement, EngineerType int NULL, EngineerId text NULL, nUniqueId int not NULL, sUniqueId text NULL, DateTime text NULL, verb text NULL, StampNote text NULL, Latitude int not NULL, Longitude int not NULL)",
		"CREATE TABLE AsmEngCodeAuto(UniqueID integer primary key autoincrement, CustomersUniqueId text NULL, ActionID int not NULL, BoxPIN text NULL, BoxPINset int not NULL, SendToHQ int not NULL)",
		"CREATE TABLE OffLineData(id integer primary key autoincrement, Type text COLLATE NOCASE, UniqueId text COLLATE NOCASE, JsonGroupSummary text COLLATE NOCASE, JsonGroupDetails text COLLATE NOCASE, LastSyncDateTime long)",
		"CREATE TABLE ASMCalls(UniqueID integer primary key autoincrement,ServerCallId int NULL,DeviceNewActionId int NULL, ChargeTypeId integer null, IsSynced integer null)",
		"CREATE INDEX ASMCALLS_ServerCallId ON ASMCALLS (ServerCallId)",
		"CREATE TABLE ASMTags(UniqueID integer primary key autoincrement,ServerUniqueId int NULL,Description text NULL,TagNo text NULL,SerialNo text NULL,GroupName text NULL COLLATE NOCASE,IsSynced int NULL, "
			+ "Location text null, LocationChanged bit null, LocalCost real null, LocalCostChanged bit null, PurchaseDate long null, PurchaseDateChanged bit null, WarrantyDate long null, WarrantyDateChanged bit null, Quantity int null, QuantityChanged bit null, ServiceFee real null, ServiceFeeChanged bit null, ProductId text null COLLATE NOCASE, ProductIdChanged bit null, SerialNoChanged bit null, DescriptionChanged bit null)",
		"CREATE INDEX ASMTAGS_TagNo ON ASMTAGS (TagNo)",
		"CREATE INDEX ASMTAGS_Description ON ASMTAGS (Description)",
		"CREATE INDEX ASMTAGS_SerialNo ON ASMTAGS (SerialNo)",
		"CREATE TABLE ASMCallTags(UniqueID integer primary key autoincrement,DeviceCallId int NULL,DeviceTagId int NULL,Checked int NULL,IsSynced int NULL)",
		"CREATE UNIQUE INDEX ASMCallTags_UniqueCombination ON ASMCallTags (DeviceCallId,DeviceTagId)",
		"CREATE INDEX ASMCALLS_DeviceCallId ON ASMCallTags (DeviceCallId)",
		"CREATE INDEX ASMCALLS_DeviceTagId ON ASMCallTags (DeviceTagId)",
		"CREATE TABLE ASMDBTags(UniqueID integer primary key autoincrement,ServerUniqueId int NULL,Description text NULL,TagNo text NULL,SerialNo text NULL,GroupName text NULL COLLATE NOCASE,Location text NULL,LocalCost real NULL,PurchaseDate long NULL,WarrantyDate long NULL,Quantity int NULL,ServiceFee real NULL,ProductId text NULL COLLATE NOCASE,CustomerId text NULL COLLATE NOCASE,IsSynced int NULL)",
		"CREATE TABLE ASMCallDBTags(UniqueID integer primary key autoincrement,DeviceCallId int NULL,ServerTagId int NULL,Checked int NULL,IsSynced int NULL)",
		"CREATE TABLE CustomFields(UniqueID integer primary key autoincrement,TableId int not NULL,ServerListOrderId int not NULL,DynamicFieldTypeId integer not NULL,Description text NULL,Configuration text NULL)",
		"CREATE INDEX CustomFields_TableId ON CustomFields (TableId)",
		"CREATE TABLE ElementsCustomFields(UniqueID integer primary key autoincrement,DeviceUniqueId integer NULL,CustomFieldId int not NULL,SerializedValue text NULL,IsSynced integer not NULL)",
		"CREATE UNIQUE INDEX ElementsCustomFields_UniqueCombination ON ElementsCustomFields (DeviceUniqueId,CustomFieldId)",
		"CREATE INDEX ElementsCustomFields_DeviceUniqueId ON ElementsCustomFields (DeviceUniqueId)",
		"CREATE INDEX ElementsCustomFields_CustomFieldId ON ElementsCustomFields (CustomFieldId)",
		"CREATE TABLE DynamicFieldsGroups(UniqueID integer primary key autoincrement,OrderIndex integer not NULL,GroupName text not NULL)",
		"CREATE TABLE DynamicFields(UniqueID integer primary key autoincrement,TableId int not NULL,ClassId int not null,JsonServerUniqueId text not NULL,DynamicFieldTypeId integer not NULL,Description text NULL,OrderIndex int not NULL,ReadOnly int not NULL,GroupId int not NULL,Configuration text NULL)",
		"CREATE TABLE ElementsDynamicFields(UniqueID integer primary key autoincrement,DeviceUniqueId integer NULL,DynamicFieldId integer not NULL,SerializedValue text NULL,IsSynced integer not NULL)",
		"CREATE TABLE TEMPEXTRAS(UniqueID integer primary key autoincrement,SerializedValue text not NULL)",
		"CREATE TABLE PLUGINS(UniqueID integer primary key autoincrement,ServerPluginId text not NULL,Description text NULL)",
		"CREATE TABLE STAFF(UniqueID integer primary key autoincrement,ServerStaffUniqueId text not NULL,StaffNo text not NULL,StaffName text not NULL)",
		"CREATE TABLE INTERNALUSERS(UniqueID integer primary key autoincrement,ServerUserNo int not NULL,UserName text not NULL)",
		"CREATE TABLE SyncSessions(UniqueID integer primary key autoincrement,ServerSyncUniqueId integer not NULL)",
		"CREATE UNIQUE INDEX SyncSessions_ServerSyncUniqueId ON SyncSessions (ServerSyncUniqueId)",
		"CREATE TABLE CustomersLocations(UniqueID integer primary key autoincrement,Latitude real not NULL,Longitude real not NULL,IsSynced integer not NULL,ServerCustomerUniqueId String not NULL)",
		"CREATE INDEX CustomersLocations_ServerCustomerUniqueId ON CustomersLocations (ServerCustomerUniqueId)",
		"CREATE TABLE PRICEDETAILS(PriceID int integer primary key,TableNumber int NULL,LineNumber int NULL,CustomerID varchar(17) NULL,CustomerCategory varchar(10) NULL,CustomerGroupNo int NULL,AllCustomers bit NULL,ProductID varchar(17) NULL,ProductCategory char(10) NULL,ProductGroupNo int NULL,AllProducts bit NULL,LocationNo int NULL,AllLocations bit NULL,Quantity decimal(15,4) NULL,Price decimal(15, 4) NULL,Discount decimal(15, 4) NULL,UnitNumber int NULL,EquivalentsOK bit NULL)",
		"CREATE TABLE PRICEHEADERS(TableNumber int NOT NULL,TableName varchar(40) NULL,TableType varchar(1) NULL,CustomerType varchar(1) NULL,ProductType varchar(1) NULL,LocationType varchar(1) NULL,StartDate int NULL,EndDate int NULL,TaxIncluded bit NULL,DiscountSpecials bit NULL)",
		"CREATE INDEX PRICEDETAILS_TableNumber ON PRICEDETAILS (TableNumber)",
		"CREATE INDEX PRICEDETAILS_CustomerID ON PRICEDETAILS (CustomerID)",
		"CREATE INDEX PRICEDETAILS_CustomerCategory ON PRICEDETAILS (CustomerCategory)",
		"CREATE INDEX PRICEDETAILS_CustomerGroupNo ON PRICEDETAILS (CustomerGroupNo)",
		"CREATE INDEX PRICEDETAILS_ProductID ON PRICEDETAILS (ProductID)",
		"CREATE INDEX PRICEDETAILS_ProductCategory ON PRICEDETAILS (ProductCategory)",
		"CREATE INDEX PRICEDETAILS_ProductGroupNo ON PRICEDETAILS (ProductGroupNo)",
		"CREATE INDEX PRICEDETAILS_UnitNumber ON PRICEDETAILS (UnitNumber)",
		"CREATE INDEX PRICEHEADERS_TableNumber ON PRICEHEADERS (TableNumber)",
		"CREATE INDEX PRICEHEADERS_StartDate ON PRICEHEADERS (StartDate)",
		"CREATE INDEX PRICEHEADERS_EndDate ON PRICEHEADERS (EndDate)",
		"CREATE INDEX PRICEHEADERS_TableType ON PRICEHEADERS (TableType)"
	};

	/**
	 * Creates the schema on first open and passes version changes, with the stored and current
	 * numbers, to SQLLiteVersionController.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLiteOpenHelper wraps onCreate in a transaction, so a failing statement leaves no
			// half-built schema.
			for (String sql : SCHEMA)
				db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Also runs inside SQLiteOpenHelper's transaction; the new version number is stored
			// only if this returns without throwing.
			SQLLiteVersionController.UpdateDatabase(db, oldVersion, newVersion);
		}
	}

	// Opens the shared database (that of the running application)
	public DBAdapter_DPSystems(Context ctx) {
		// ctx is not used: the connection is opened for _global's application context.
		open();
	}

	// The shared writable database of the running application; reopened when it was closed or
	// the application changed
	public static synchronized SQLiteDatabase GetDatabase() {
		// Synchronized so that two threads cannot open two connections at once. _global's context
		// must be set before the first call, which CallsDueLoginPage does at launch, and the
		// application context is used so the connection never holds an activity.
		Context app = _global.GetContext().getApplicationContext();
		// The handle is reopened when it was never opened, was closed elsewhere, or belongs to
		// another application context; an open handle is closed before it is replaced.
		if (database == null || !database.isOpen() || app != databaseContext) {
			if (database != null && database.isOpen())
				database.close();
			database = new DatabaseHelper(app).getWritableDatabase();
			databaseContext = app;
		}
		return database;
	}

	public static void open() {
		// For callers that only need the connection opened; the handle is discarded.
		GetDatabase();
	}

	// Runs a query and returns its cursor on the first row (callers read some without moving)
	private static Cursor query(String sql, String... args) {
		// rawQuery binds each arg as a string; an empty varargs array means no parameters.
		Cursor c = GetDatabase().rawQuery(sql, args);
		// On an empty result moveToFirst returns false and no row can be read, so callers must
		// check getCount before reading.
		c.moveToFirst();
		return c;
	}

	//---- settings and login

	public static Cursor countsettings() {
		// COUNT(*) yields exactly one row, so callers can read column 0 straight away.
		return query("SELECT COUNT(*) FROM ASMSettings");
	}

	public static Cursor getallsettingvalues() {
		// Callers read by position: 0 WebServerName, 1 UnitID, 2 UserName.
		return query("SELECT WebServerName, UnitID, UserName FROM ASMSettings");
	}

	public static Cursor getsettingsurl() {
		// SELECT * also returns UniqueID and OtherDetailsTitle.
		return query("SELECT * FROM ASMSettings");
	}

	public static long insertsettings(String webServerName, String unitId) {
		ContentValues cv = new ContentValues();
		cv.put("WebServerName", webServerName);
		cv.put("UnitID", unitId);
		// insert returns the new row ID, or -1 on failure.
		return GetDatabase().insert("ASMSettings", null, cv);
	}

	public static void deletedbitems() {
		// With every settings row gone, countsettings reports 0 and CallsDueLoginPage goes to
		// ServerSettings on its next launch.
		GetDatabase().delete("ASMSettings", null, null);
	}

	public static Cursor getloginvalues() {
		// Any row here counts as logged in for CallsDueLoginPage.
		return query("SELECT * FROM asmusers");
	}

	public static void deletelogin_details() {
		// Used both before a new login is stored and when a full sync is refused.
		GetDatabase().delete("asmusers", null, null);
	}

	// Empties the user's tables in one transaction
	public static void resetdb() {
		SQLiteDatabase d = GetDatabase();
		// setTransactionSuccessful is reached only if every delete succeeds; otherwise
		// endTransaction rolls all of them back, so the reset is all or nothing.
		d.beginTransaction();
		try {
			for (String table : USER_TABLES)
				d.delete(table, null, null);
			d.setTransactionSuccessful();
		} finally {
			d.endTransaction();
		}
	}

	//---- rows waiting to be sent to the server

	public static Cursor getInsertCallAction() {
		// Calls created on the device: unsynced, with CallUID below 1 (AddNewCall writes 0).
		return query("SELECT * FROM ASMActions WHERE IsSynced=0 AND CallUID<1");
	}

	public static Cursor getSetCallResolution() {
		// Every unsynced action, including the new calls that getInsertCallAction also returns.
		return query("SELECT * FROM ASMActions WHERE IsSynced=0");
	}

	public static Cursor getSetCallStatus() {
		return query("SELECT * FROM ASMStatusLog WHERE IsSynced=0");
	}

	public static Cursor getUpdateAttachments() {
		return query("SELECT * FROM asmattachments WHERE IsSynced=0");
	}

	public static Cursor getUpdateCallsProducts() {
		return query("SELECT * FROM ASMCallsProducts WHERE IsSynced=0");
	}

	public static Cursor getASMActionOtherDetails() {
		// Like the queries above it, this reads rows still flagged IsSynced 0; the update methods
		// further down set the flag to 1 for each action.
		return query("SELECT * FROM ASMActionOtherDetails WHERE IsSynced=0");
	}

	//---- products and customers

	public static void truncateproducts() {
		// Products and Customers are not in USER_TABLES, so only these truncate methods empty
		// them; resetdb leaves them alone.
		GetDatabase().delete("Products", null, null);
	}

	public static void truncatecustomers() {
		GetDatabase().delete("Customers", null, null);
	}

	/**
	 * Price strings go into decimal columns, where SQLite's numeric affinity stores numeric text
	 * as numbers; Thumbnail and FullSizeImage are not set and stay NULL.
	 */
	public static long insertproducts(String uniqueId, String productCode, String productTitle, String barcode, String status,
			String price11, String price12, String price13, String price14, String price15, String price16, String price17, String price18,
			String taxName, String salesUnit1, double ratioUnit1, double taxRate, String priceScaleNames,
			double lps1ExcTax, double lps2ExcTax, double lps3ExcTax, double lps4ExcTax,
			double lps5ExcTax, double lps6ExcTax, double lps7ExcTax, double lps8ExcTax,
			String notes, int groupNo, String category) {
		ContentValues cv = new ContentValues();
		cv.put("UniqueID", uniqueId);
		cv.put("ProductCode", productCode);
		cv.put("ProductTitle", productTitle);
		cv.put("Barcode", barcode);
		cv.put("Status", status);
		cv.put("Price11", price11);
		cv.put("Price12", price12);
		cv.put("Price13", price13);
		cv.put("Price14", price14);
		cv.put("Price15", price15);
		cv.put("Price16", price16);
		cv.put("Price17", price17);
		cv.put("Price18", price18);
		cv.put("TaxName", taxName);
		cv.put("SalesUnit1", salesUnit1);
		cv.put("RatioUnit1", ratioUnit1);
		cv.put("TaxRate", taxRate);
		cv.put("PriceScaleNames", priceScaleNames);
		cv.put("LocalPriceScale1ExcTax", lps1ExcTax);
		cv.put("LocalPriceScale2ExcTax", lps2ExcTax);
		cv.put("LocalPriceScale3ExcTax", lps3ExcTax);
		cv.put("LocalPriceScale4ExcTax", lps4ExcTax);
		cv.put("LocalPriceScale5ExcTax", lps5ExcTax);
		cv.put("LocalPriceScale6ExcTax", lps6ExcTax);
		cv.put("LocalPriceScale7ExcTax", lps7ExcTax);
		cv.put("LocalPriceScale8ExcTax", lps8ExcTax);
		cv.put("Notes", notes);
		cv.put("GroupNo", groupNo);
		cv.put("Category", category);
		return GetDatabase().insert("Products", null, cv);
	}

	/**
	 * AccountsEmail is not set here and stays NULL, which AddNewCall copies as an empty
	 * ContactEmail; the balance strings go into real columns and are converted the same way.
	 */
	public static long insertcustomers(String uniqueId, String customerCode, String customerTitle, String mailingAddress,
			String mailingState, String postCode, String mailingCountry, String companyPhone,
			String balanceOpening, String balanceNext, String balanceCurrent,
			String balanceAge1, String balanceAge2, String balanceAge3, String balanceAge4, String totalDue,
			String taxStatus, String currencyName, int defaultPriceScaleNo, double exchangeRate,
			int groupNo, String category, String serviceNotes) {
		ContentValues cv = new ContentValues();
		cv.put("CustomerUniqueId", uniqueId);
		cv.put("CustomerCode", customerCode);
		cv.put("CustomerTitle", customerTitle);
		cv.put("MailingAddress", mailingAddress);
		cv.put("MailingState", mailingState);
		cv.put("Postcode", postCode);
		cv.put("MailingCountry", mailingCountry);
		cv.put("CompanyPhone", companyPhone);
		cv.put("BalanceOpening", balanceOpening);
		cv.put("BalanceNext", balanceNext);
		cv.put("BalanceCurrent", balanceCurrent);
		cv.put("BalanceAge1", balanceAge1);
		cv.put("BalanceAge2", balanceAge2);
		cv.put("BalanceAge3", balanceAge3);
		cv.put("BalanceAge4", balanceAge4);
		cv.put("TotalDue", totalDue);
		cv.put("TaxStatus", taxStatus);
		cv.put("CustomerCurrencyName", currencyName);
		cv.put("DefaultPriceScaleNo", defaultPriceScaleNo);
		cv.put("CustomerExchangeRate", exchangeRate);
		cv.put("GroupNo", groupNo);
		cv.put("Category", category);
		cv.put("ServiceNotes", serviceNotes);
		return GetDatabase().insert("Customers", null, cv);
	}

	public static Cursor getProductDetails() {
		return query("SELECT UniqueID, ProductCode, ProductTitle, Barcode FROM Products");
	}

	public static Cursor getSearchProductDetails(String text) {
		// The text is bound rather than spliced into the SQL, but a typed % or _ still acts as a
		// LIKE wildcard. "" gives %%, which matches every product whose title, code or barcode is
		// not NULL. SQLite's LIKE ignores ASCII case.
		String like = "%" + text + "%";
		return query("SELECT UniqueID, ProductCode, ProductTitle, Barcode FROM Products"
				+ " WHERE ProductTitle LIKE ? OR ProductCode LIKE ? OR Barcode LIKE ?", like, like, like);
	}

	//---- one call (action)

	// NULLs come back as '': CallDetails calls equals on each text it reads
	public static Cursor getcalldetails(int uniqueId) {
		// UniqueID and Status are read raw. Each text column is aliased back to its own name, so
		// getColumnIndex lookups work unchanged; for example, IFNULL(PONumber,'') AS PONumber.
		StringBuilder columns = new StringBuilder("UniqueID, Status");
		for (String column : new String[] { "StatusTitle", "TypeTitle", "DueDate", "IDNumber", "CustomerCode", "CustomerTitle",
				"CustomerMailingAddress", "MailingState", "MailingCountry", "Postcode", "ContactPhoNumber", "ContactName", "PONumber",
				"Reference", "ContactEmail", "Details1", "Details2", "StartDateTime", "EndDateTime", "TravelDateTime" })
			columns.append(", IFNULL(").append(column).append(",'') AS ").append(column);
		// The cursor is empty when no action has this UniqueID; the id may be a negative device
		// id.
		return query("SELECT " + columns + " FROM ASMActions WHERE UniqueID=?", String.valueOf(uniqueId));
	}

	public static int getASMProductsCount(int actionId) {
		// longForQuery reads the first column of the first row, and COUNT(*) always supplies one,
		// so an action without products gives 0.
		return (int) DatabaseUtils.longForQuery(GetDatabase(),
				"SELECT COUNT(*) FROM ASMCallsProducts WHERE IdAction=?", new String[] { String.valueOf(actionId) });
	}

	public static Cursor countasmstatuslog(int actionId) {
		// Every status-log row for the action, with the cursor on the first row.
		return query("SELECT * FROM ASMStatusLog WHERE IdAction=?", String.valueOf(actionId));
	}

	// kind: "customer" or "engineer"; Memo holds the signer's name
	public static Cursor getactionid_asmattachments(int actionId, String kind) {
		// Type matches CustomerSignature.Kind() or a subclass's kind, and Attachment holds the
		// PNG.
		return query("SELECT * FROM asmattachments WHERE IdAction=? AND Type=?", String.valueOf(actionId), kind);
	}

	public static void updateissync_asmactions(int uniqueId, int isSynced) {
		// Writing 0 puts the action back into getSetCallResolution's result.
		GetDatabase().execSQL("UPDATE ASMActions SET IsSynced=? WHERE UniqueID=?", new Object[] { isSynced, uniqueId });
	}

	/**
	 * getSetCallStatus picks up the row while the given isSynced is 0.
	 */
	public static long insertstatuslog(int actionId, int oldStatusId, int newStatusId, String dateTime, int isSynced, String lastSyncedOn) {
		ContentValues cv = new ContentValues();
		cv.put("IdAction", actionId);
		cv.put("OldStatusId", oldStatusId);
		cv.put("NewStatusId", newStatusId);
		cv.put("DateTime", dateTime);
		cv.put("IsSynced", isSynced);
		cv.put("LastSyncedOn", lastSyncedOn);
		return GetDatabase().insert("ASMStatusLog", null, cv);
	}

	public static void updatecalldetailsstatus(int uniqueId, int statusId, String statusTitle) {
		// This update and the two after it also clear IsSynced, which returns the action to
		// getSetCallResolution's result.
		GetDatabase().execSQL("UPDATE ASMActions SET Status=?, StatusTitle=?, IsSynced=0 WHERE UniqueID=?",
				new Object[] { statusId, statusTitle, uniqueId });
	}

	public static void updatestartdatetime(String dateTime, int uniqueId) {
		GetDatabase().execSQL("UPDATE ASMActions SET StartDateTime=?, IsSynced=0 WHERE UniqueID=?", new Object[] { dateTime, uniqueId });
	}

	public static void updateenddatetime(String dateTime, int uniqueId) {
		GetDatabase().execSQL("UPDATE ASMActions SET EndDateTime=?, IsSynced=0 WHERE UniqueID=?", new Object[] { dateTime, uniqueId });
	}

	//---- sync results, run on the caller's transaction

	public static void updateasmcallsproductsissynced(SQLiteDatabase db, int actionId) {
		// These take the caller's db so they run inside its transaction; setting IsSynced to 1
		// drops the rows from the pending queries above.
		db.execSQL("UPDATE ASMCallsProducts SET IsSynced=1 WHERE IdAction=?", new Object[] { actionId });
	}

	public static void updateasmattachmentsissynced(SQLiteDatabase db, String actionId) {
		// actionId is bound as text, but IdAction's integer affinity turns numeric text into a
		// number for the comparison, so "42" matches 42.
		db.execSQL("UPDATE asmattachments SET IsSynced=1 WHERE IdAction=?", new Object[] { actionId });
	}

	public static void updateasmactionsissynced(SQLiteDatabase db, String actionId) {
		// Every change flag is cleared along with IsSynced, so no edited field is sent again.
		db.execSQL("UPDATE ASMActions SET IsSynced=1, NeedsToBeSynced=0, ResourceChanged=0, DueDateChanged=0, Details1Changed=0,"
				+ " Details2Changed=0, AdditionalEmailAddressesChanged=0, FollowUpDateChanged=0 WHERE UniqueID=?", new Object[] { actionId });
	}

	public static void updateasmstatuslogissynced(SQLiteDatabase db, int actionId) {
		db.execSQL("UPDATE ASMStatusLog SET IsSynced=1 WHERE IdAction=?", new Object[] { actionId });
	}

	public static void updateasmactionotherdetails(SQLiteDatabase db, int actionId) {
		// Sets IsFirstTime to 0 as well as IsSynced to 1 for all of the action's other details.
		db.execSQL("UPDATE ASMActionOtherDetails SET IsSynced=1, IsFirstTime=0 WHERE IdAction=?", new Object[] { actionId });
	}

	// A call created on the device gets its server ids
	public static void updateasmactions(SQLiteDatabase db, int deviceActionId, String callNumber, int callUId, int serverActionId) {
		// Matches the device's negative UniqueID and replaces it with the server's, so -4 might
		// become 1203, together with the call number and CallUID. The new CallUID also drops the
		// row from getInsertCallAction once it is 1 or more. The UNIQUE index makes this throw if
		// serverActionId is already present.
		db.execSQL("UPDATE ASMActions SET UniqueID=?, IDNumber=?, CallUID=?, IsSynced=1 WHERE UniqueID=?",
				new Object[] { serverActionId, callNumber, callUId, deviceActionId });
	}

	public static void updateasmattachmentsActionid(SQLiteDatabase db, int oldId, int newId) {
		// This and the three remaps below move child rows from the old action id to the new one.
		// Until they run, those rows point at an id that updateasmactions has replaced, so they
		// take the caller's db to share its transaction.
		db.execSQL("UPDATE asmattachments SET IdAction=? WHERE IdAction=?", new Object[] { newId, oldId });
	}

	public static void updateasmstatuslogActionid(SQLiteDatabase db, int oldId, int newId) {
		db.execSQL("UPDATE ASMStatusLog SET IdAction=? WHERE IdAction=?", new Object[] { newId, oldId });
	}

	public static void updateasmcallsproductsActionid(SQLiteDatabase db, int oldId, int newId) {
		db.execSQL("UPDATE ASMCallsProducts SET IdAction=? WHERE IdAction=?", new Object[] { newId, oldId });
	}

	public static void updateasmactionotherdetailsIdAction(SQLiteDatabase db, int oldId, int newId) {
		db.execSQL("UPDATE ASMActionOtherDetails SET IdAction=? WHERE IdAction=?", new Object[] { newId, oldId });
	}
}
