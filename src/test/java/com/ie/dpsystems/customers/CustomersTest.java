/*
 * Exercises the customer sync from the server into the Customers table, by the JSON path and the
 * paged path behind the ServerSettings button. It also covers the customer list, detail page and
 * new-call flow built on that table. Tests start the server with DATA or a variant, log in through
 * SyncRun and run a sync. They then build activities from recorded intents and check SQL counts,
 * texts and started intents. Background syncs are awaited by polling the table or the latest
 * dialog message while idling the main looper.
 */
package com.ie.dpsystems.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ie.dpsystems.AppTest;
import com.ie.dpsystems.abmserviceforms.AddNewCall;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.abmserviceforms.ServerSettings;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.customfields.dtos.CustomerDTOsync;
import com.ie.dpsystems.dockets.DocketHistory;
import com.ie.dpsystems.dockets.GlobalBank;
import com.ie.dpsystems.dockets.List_Customer_Selected;
import com.ie.dpsystems.dockets.List_Customers;
import com.ie.dpsystems.opencalls.groups.OpenCallsGroupsActivity;
import com.ie.dpsystems.syncfromserver.SyncRun;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CustomersTest extends AppTest
{
	// Two customers in two groups (price scales 2 and 1)
	static final String DATA = "{'CustomerGroups':[{'GroupNo':1,'GroupTitle':'Retail','PriceScale':1},{'GroupNo':2,'GroupTitle':'Trade','PriceScale':2}],"
			+ "'Customers':[{'UniqueId':'C1','CustomerCode':'ACME','CustomerTitle':'Acme Hotels','GroupNo':2,'CompanyPhone':'0299990001',"
			+ "'AccountsEmail':'accounts@acme.example','MailingAddress':'1 Harbour St','BalanceCurrent':120.5,'BalanceAge1':80,"
			+ "'BalanceAge2':0,'BalanceAge3':0,'BalanceAge4':0,'TotalDue':200.5,'TaxStatus':'Taxable','CustomerCurrencyName':'AUD','CustomerExchangeRate':1},"
			+ "{'UniqueId':'C2','CustomerCode':'BLUE','CustomerTitle':'Blue Cafe','GroupNo':1,'MailingAddress':'7 Lane Rd',"
			+ "'TaxStatus':'Taxable','CustomerCurrencyName':'AUD','CustomerExchangeRate':1}]}";

	/**
	 * Reads column n, so every query passed in aliases its value as n.
	 */
	static int Count(String sql)
	{
		return DocketHistory.SqlGetInt(sql, "n");
	}

	static ListView Rows(List_Customers list)
	{
		return list.findViewById(R.id.List_Customers_listview);
	}

	static String Text(android.app.Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void jsonCustomerSyncFillsTheListAndTheUpsertUpdatesAChangedCustomer() throws Exception
	{
		startServer(DATA);
		SyncRun.LogIn(app, 7, null);
		// With this preference the button runs the JSON sync; tests without it expect the paged
		// one.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Use_Customer_Sync_2", true).commit();
		// Granted before the settings screen is built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ServerSettings settings = Robolectric.buildActivity(ServerSettings.class).setup().get();

		settings.findViewById(R.id.ss_btn_customers).performClick();
		// Polls up to 200 × 50 ms, about 10 s, for both rows to land.
		for (int i = 0; i < 200 && Count("select count(*) n from Customers") < 2; i++)
			Thread.sleep(50);
		// Extra pause plus an idle so work posted to the main looper at the end of the sync runs
		// before the list is built.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, Rows(Robolectric.buildActivity(List_Customers.class).setup().get()).getAdapter().getCount());

		// The server renames one customer and adds another; the sync updates the first and adds the second
		server.store.Find("Customers", "UniqueId", "C2").addProperty("CustomerTitle", "Blue Cafe and Bar");
		// deepCopy so changing the copy's ids leaves C1 untouched.
		JsonObject added = server.store.Find("Customers", "UniqueId", "C1").deepCopy();
		added.addProperty("UniqueId", "C3");
		added.addProperty("CustomerCode", "CORNER");
		server.store.List("Customers").add(added);
		// Called directly, so the sync runs on the test thread and the counts are ready when it
		// returns.
		new CustomerDTOsync().DeviceSync_Customers(app);

		// 3 means C2 was updated in place and C3 added; an insert in place of the update would
		// give 4.
		assertEquals(3, Count("select count(*) n from Customers"));
		assertEquals("Blue Cafe and Bar", DocketHistory.SqlGetString("select CustomerTitle from Customers where CustomerUniqueId='C2'", "CustomerTitle"));
	}

	@Test
	public void soapCustomerSyncReadsEveryPage() throws Exception
	{
		// 51 more customers: two pages of 50, then an empty page ends the sync
		StringBuilder customers = new StringBuilder();
		// K1 to K51 go before C1 and C2, making 53 customers: pages of 50 and 3, then an empty
		// one.
		for (int i = 1; i <= 51; i++)
			customers.append("{'UniqueId':'K" + i + "','CustomerCode':'K" + i + "','CustomerTitle':'Shop " + i + "','GroupNo':2},");
		startServer(DATA.replace("'Customers':[", "'Customers':[" + customers));
		SyncRun.LogIn(app, 7, null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ServerSettings settings = Robolectric.buildActivity(ServerSettings.class).setup().get();

		settings.findViewById(R.id.ss_btn_customers).performClick();
		// Polls up to 300 × 50 ms, about 15 s, for the completion message.
		for (int i = 0; i < 300 && !"Customer Sync Completed".equals(LatestDialogMessage()); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Customer Sync Completed", LatestDialogMessage());
		// 51 added plus the two in DATA.
		assertEquals(53, Rows(Robolectric.buildActivity(List_Customers.class).setup().get()).getAdapter().getCount());
		// The price scale of the customer's group
		assertEquals(2, Count("select DefaultPriceScaleNo n from Customers where CustomerUniqueId='K51'"));
	}

	@Test
	public void aFailingCustomerPageEndsTheSoapSync() throws Exception
	{
		// a full first page, then a record that the server cannot serve fails the second
		StringBuilder customers = new StringBuilder();
		for (int i = 1; i <= 50; i++)
			customers.append("{'UniqueId':'K" + i + "','CustomerCode':'K" + i + "','GroupNo':2},");
		// The null entry is record 51, so the first page of 50 succeeds and the second fails; C1
		// and C2 come after it and are never read.
		startServer(DATA.replace("'Customers':[", "'Customers':[" + customers + "null,"));
		SyncRun.LogIn(app, 7, null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Robolectric.buildActivity(ServerSettings.class).setup().get().findViewById(R.id.ss_btn_customers).performClick();
		for (int i = 0; i < 300 && !"Customer Sync Completed".equals(LatestDialogMessage()); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The sync still ends with its completion message after the failed page.
		assertEquals("Customer Sync Completed", LatestDialogMessage());
		// Only the first page's 50 customers are stored.
		assertEquals(50, Count("select count(*) n from Customers"));
	}

	@Test
	public void aCustomerWithoutAGroupIsSyncedWithTheOthers() throws Exception
	{
		// The pattern only occurs in C2, so only C2 loses its GroupNo.
		startServer(DATA.replace("'GroupNo':1,'MailingAddress'", "'MailingAddress'"));
		SyncRun.LogIn(app, 7, null);
		new CustomerDTOsync().DeviceSync_Customers_ShowProgress(app, null);
		assertEquals(2, Count("select count(*) n from Customers"));
		// The groupless C2 is expected to get DefaultPriceScaleNo 1.
		assertEquals(1, Count("select DefaultPriceScaleNo n from Customers where CustomerUniqueId='C2'"));
	}

	static String LatestDialogMessage()
	{
		// Null before any dialog is shown, so polling loops can call it from the start.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void aCustomersPageShowsItsBalancesPhoneAndMap() throws Exception
	{
		startServer(DATA);
		SyncRun.LogIn(app, 7, null);
		new CustomerDTOsync().DeviceSync_Customers_ShowProgress(app, null);
		// A stored location for C1 makes its map link use coordinates instead of the address.
		DB.Exec("insert into CustomersLocations(Latitude, Longitude, IsSynced, ServerCustomerUniqueId) values(-33.861, 151.211, 1, 'C1')");
		List_Customers list = Robolectric.buildActivity(List_Customers.class).setup().get();
		((TextView) list.findViewById(R.id.List_Customers_search)).setText("acme");
		Rows(list).performItemClick(null, 0, 0);
		List_Customer_Selected page = Robolectric.buildActivity(List_Customer_Selected.class, shadowOf(list).getNextStartedActivity()).setup().get();

		assertEquals("Acme Hotels", Text(page, R.id.text_TitleTitle));
		// Balance00 shows BalanceCurrent (120.5) and Balance05 shows TotalDue (200.5).
		assertEquals(120.5, Double.parseDouble(Text(page, R.id.text_Balance00Value)), 0.001);
		assertEquals(200.5, Double.parseDouble(Text(page, R.id.text_Balance05Value)), 0.001);
		page.findViewById(R.id.image_AddressIcon).performClick();
		// Coordinates are formatted to six decimals in both the position and the query.
		assertEquals("geo:-33.861000,151.211000?q=-33.861000,151.211000", shadowOf(page).getNextStartedActivity().getData().toString());
		page.findViewById(R.id.image_CompanyPhoneIcon).performClick();
		assertEquals("tel:0299990001", shadowOf(page).getNextStartedActivity().getData().toString());

		// A customer without a stored location is looked up by its address
		((TextView) list.findViewById(R.id.List_Customers_search)).setText("blue");
		Rows(list).performItemClick(null, 0, 0);
		page = Robolectric.buildActivity(List_Customer_Selected.class, shadowOf(list).getNextStartedActivity()).setup().get();
		page.findViewById(R.id.image_AddressIcon).performClick();
		// C2 has no location row, so the URI uses 0,0 with the mailing address as the query.
		assertEquals("0,0?q=7 Lane Rd", shadowOf(page).getNextStartedActivity().getData().getSchemeSpecificPart());
	}

	@Test
	public void aNewCallIsRefusedWithoutAnAccountOrWhenCallsAreDisabled() throws Exception
	{
		// An empty CustomerCode counts as no account.
		DB.Exec("insert into Customers(CustomerUniqueId, CustomerCode, CustomerTitle) values('C9', '', 'No account')");
		List_Customers list = Robolectric.buildActivity(List_Customers.class).setup().get();
		Rows(list).performItemClick(null, 0, 0);
		List_Customer_Selected page = Robolectric.buildActivity(List_Customer_Selected.class, shadowOf(list).getNextStartedActivity()).setup().get();
		page.findViewById(R.id.list_customer_selected_done).performClick();
		assertEquals("Choose a Valid Account!", ShadowToast.getTextOfLatestToast());

		DB.Exec("update Customers set CustomerCode='NOCALLS'");
		// A Company config whose LoadCalls is false turns new calls off.
		DB.Exec("insert into Company(AbmMobileConfiguration) values('{\"LoadCalls\":false}')");
		Rows(list).performItemClick(null, 0, 0);
		page = Robolectric.buildActivity(List_Customer_Selected.class, shadowOf(list).getNextStartedActivity()).setup().get();
		page.findViewById(R.id.list_customer_selected_done).performClick();
		assertEquals("disabled!", ShadowToast.getTextOfLatestToast());
		// When refused, no activity is started.
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void aNewCallForACustomerIsSentOnTheNextSyncAndTakesTheServersNumber() throws Exception
	{
		// Drops the closing brace of SyncRun.DATA and the opening brace of DATA, joining both into
		// one JSON object with a comma.
		startServer(SyncRun.DATA.substring(0, SyncRun.DATA.length() - 1) + "," + DATA.substring(1));
		SyncRun.LogIn(app, null, "STF1");
		// FullSync is expected to return null when it succeeds.
		assertNull(SyncRun.FullSync(app, false));
		new CustomerDTOsync().DeviceSync_Customers_ShowProgress(app, null);
		// The day planner's long-press on 9:30 of a day of the Installation calls
		GlobalBank.SetNewCallTypeID(2);
		GlobalBank.SetNewCallYYYYxMMxDD("2024-06-03");
		GlobalBank.SetNewCallHHxMM("9:30");

		AddNewCall call = Robolectric.buildActivity(AddNewCall.class).setup().get();
		call.findViewById(R.id.addnewcall_customer).performClick();
		List_Customers list = Robolectric.buildActivity(List_Customers.class, shadowOf(call).getNextStartedActivity()).setup().get();
		Rows(list).performItemClick(null, 0, 0);
		List_Customer_Selected page = Robolectric.buildActivity(List_Customer_Selected.class, shadowOf(list).getNextStartedActivity()).setup().get();
		page.findViewById(R.id.list_customer_selected_done).performClick();
		call = Robolectric.buildActivity(AddNewCall.class, shadowOf(page).getNextStartedActivity()).setup().get();
		assertEquals("Acme Hotels", Text(call, R.id.addnewcall_customer));
		((TextView) call.findViewById(R.id.addnewcall_details)).setText("Replace the filter");
		call.findViewById(R.id.addnewcall_save).performClick();

		String saved = "select count(*) n from ASMActions a join ASMCalls c on c.UniqueID = a.DeviceCallId"
				+ " where a.Type = 2 and a.CustomerID = 'C1' and a.IdStaff = 'STF1' and a.DueDate = '2024-06-03 09:30'"
				+ " and a.StatusTitle = 'Accepted' and a.Details1 = 'Replace the filter'";
		// Before the sync the new action is unsynced: negative UniqueID, CallUID 0 and IsSynced 0,
		// with its call row linked through DeviceNewActionId.
		assertEquals(1, Count(saved + " and a.UniqueID < 0 and a.CallUID = 0 and a.IsSynced = 0 and c.DeviceNewActionId = a.DeviceUniqueId"));
		// The groups screen counts it with STF1's other Installation call (1002)
		OpenCallsGroupsActivity groups = Robolectric.buildActivity(OpenCallsGroupsActivity.class).setup().get();
		ListView groupRows = groups.findViewById(R.id.opencalls_listview);
		// Row 1 of the groups adapter is the Installation group.
		View installation = groupRows.getAdapter().getView(1, null, groupRows);
		assertEquals("Installation", ((TextView) installation.findViewById(R.id.calls_name)).getText().toString());
		assertEquals("2", ((TextView) installation.findViewById(R.id.calls_count)).getText().toString());

		// The second full sync uploads the new call.
		assertNull(SyncRun.FullSync(app, false));
		JsonObject created = server.store.Find("Actions", "Details1", "Replace the filter");
		assertEquals("C1", created.get("CustomerID").getAsString());
		// After the upload the local rows carry the server's ServerUniqueId, CallUID and
		// CallNumber in place of their local values.
		assertEquals(1, Count(saved + " and a.UniqueID = " + created.get("ServerUniqueId").getAsInt() + " and c.ServerCallId = " + created.get("CallUID").getAsInt()
				+ " and a.IDNumber = '" + created.get("CallNumber").getAsString() + "'"));
	}
}
