package com.ie.dpsystems.abmserviceforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseSchemaTest {

	private SQLiteDatabase db;

	@Before
	public void setUp() {
		_global.SetContext(RuntimeEnvironment.getApplication());
		db = DBAdapter_DPSystems.GetDatabase();
	}

	private List<String> columns(String table) {
		List<String> names = new ArrayList<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (c.moveToNext())
			names.add(c.getString(c.getColumnIndexOrThrow("name")));
		c.close();
		return names;
	}

	/**
	 * Passes when every expected name is among the table's columns, in any order, so extra columns
	 * never fail it; the message carries the table's full column list.
	 */
	private void assertColumns(String table, String... expected) {
		assertTrue(table + " " + columns(table), columns(table).containsAll(Arrays.asList(expected)));
	}

	@Test
	public void aFreshDatabaseHasTheTablesAndColumnsTheCodeUses() {
		assertEquals(78, db.getVersion());
		assertColumns("ASMSettings", "WebServerName", "UnitID", "UserName", "OtherDetailsTitle");
		assertColumns("asmusers", "UserName", "InternalUser", "IDStaff");
		assertColumns("ASMActions", "DeviceUniqueId", "UniqueID", "CallUID", "CustomerID", "DeviceCallId", "DocUID", "FollowUpDate", "Duration");
		assertColumns("ActionType", "Icon", "IsVisible_Status", "IsVisible_ClockOnOff", "HHStaffSignatureRequired");
		assertColumns("Customers", "CustomerUniqueId", "AccountsEmail", "ServiceNotes", "TotalDue");
		assertColumns("Products", "UniqueID", "Barcode", "LocalPriceScale8ExcTax", "Thumbnail", "FullSizeImage");
		assertColumns("ASMActionOtherDetails", "IdAction", "CustomFieldUID", "ValueOfPhoto", "IsFirstTime");
		assertColumns("ASMCustomFieldsGroups", "ParentGroupId", "GroupOrderIndex");
		assertColumns("GpsStamp", "EngineerType", "EngineerId", "nUniqueId", "Latitude");
		assertColumns("ElementsAttachmentsV2", "UniversalUID", "NeedsTobeDownloaded");
		assertColumns("GlobalDocuments", "UniqueID", "TranId");
		assertColumns("CompanyV2", "SerialNo", "ABMMobileConfiguration");
		assertColumns("Connections", "Timestamp", "UserType");
		assertColumns("ASMTags", "ProductIdChanged", "DescriptionChanged");
		assertColumns("ASMDBTags", "CustomerId");
		assertColumns("ASMCallDBTags", "ServerTagId");
		assertColumns("ProductsPictures", "ProductId", "PictureLink");
		assertColumns("Company", "AbmMobileConfiguration");
	}

	@Test
	public void anOlderDatabaseIsBroughtTo78ThroughTheSteps() {
		// With the table gone and the version set back to 77, reopening has to run the steps above
		// 77; the table's return with both columns shows that those steps recreate it.
		db.execSQL("DROP TABLE ASMCallDBTags");
		db.setVersion(77);
		db.close();
		// The field is replaced so the rest of the test uses the reopened handle.
		db = DBAdapter_DPSystems.GetDatabase();
		assertEquals(78, db.getVersion());
		assertColumns("ASMCallDBTags", "DeviceCallId", "ServerTagId");

		// steps 55 to 60 (the ActionType columns) on tables of version 54's shape
		db.execSQL("DROP TABLE ActionType");
		db.execSQL("CREATE TABLE ActionType(ID integer, Name text, Icon Blob null)");
		db.execSQL("DROP TABLE ASMCustomFieldsGroups");
		db.execSQL("CREATE TABLE ASMCustomFieldsGroups(ID integer, GroupName text)");
		SQLLiteVersionController.UpdateDatabase(db, 54, 60);
		assertColumns("ActionType", "SalesActionTUID", "IsVisible_Status", "IsVisible_ClockOnOff", "IsVisible_eMailDocketTo");
		// Steps up to 60 add several IsVisible_ columns but not this one.
		assertFalse(columns("ActionType").contains("IsVisible_Details"));
		assertColumns("ASMCustomFieldsGroups", "ParentGroupId");
	}

	@Test
	public void aFailingStepLeavesTheDatabaseAsItWas() {
		db.execSQL("DROP TABLE Connections");
		// 73 creates Connections, 74 and 75 add its columns, 76 adds a CompanyV2 column that exists
		assertThrows(SQLiteException.class, () -> SQLLiteVersionController.UpdateDatabase(db, 72, 78));
		// An empty list means Connections, created by the first step of the range, was undone
		// along with the failing step.
		assertEquals(0, columns("Connections").size());
		// No transaction is left open after the exception.
		assertFalse(db.inTransaction());
	}
}
