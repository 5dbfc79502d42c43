/*
 * Exercises the server settings screen. Each test opens it with a "current_cls" caller, types an
 * address, presses a button and then reads back the latest dialog or toast, the stored web server
 * name, row counts and the next started screen. Saving checks the address against a running web
 * service before storing it. A different address wipes the user and data, while an unsent status
 * log row holds any change back. Reset, logout, sync, back and print settings are checked for
 * where each leads and what data each keeps.
 */
package com.ie.dpsystems.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.ie.dpsystems.AppTest;
import com.ie.dpsystems.abmserviceforms.CallsDueLoginPage;
import com.ie.dpsystems.abmserviceforms.DBAdapter_DPSystems;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.abmserviceforms.ServerSettings;
import com.ie.dpsystems.abmserviceforms.Preferences;
import com.ie.dpsystems.abmserviceforms.Synchronize;
import com.ie.dpsystems.opencalls.groups.OpenCallsGroupsActivity;
import com.ie.dpsystems.syncfromserver.SyncRun;
import com.ie.dpsystems.dockets.DocketHistory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import webservicestub.WebServiceStub;

public class ServerSettingsTest extends AppTest
{
	@Before
	public void grantPhoneState()
	{
		// Granted before every test here, so each settings screen is set up with phone state
		// access already allowed.
		shadowOf((Application) app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	static ServerSettings open(String caller)
	{
		// The caller name decides where back and logout go: "CallsDueLoginPage" returns to the
		// login page, and "OpenCalls" returns to the call groups.
		Intent intent = new Intent().putExtra("current_cls", caller);
		return Robolectric.buildActivity(ServerSettings.class, intent).setup().get();
	}

	// Types the address and presses Update
	static void save(ServerSettings settings, String address)
	{
		((EditText) settings.findViewById(R.id.edt_webserverid)).setText(address);
		settings.findViewById(R.id.ss_btn_update).performClick();
		// The connection check ends through the main looper, so idling it lets the result dialog,
		// stored name and next screen appear before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String dialogMessage()
	{
		// Reads only the most recent alert dialog, so each call sees what the last action showed.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void pressYes()
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int count(String table)
	{
		// The table name is pasted into the SQL, and only names fixed in these tests are passed.
		Cursor c = DBAdapter_DPSystems.GetDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	static void addUser()
	{
		// A staff login with InternalUser 0 and IDStaff S1; the back test expects this IDStaff to
		// be passed on as "idStaff".
		DBAdapter_DPSystems.GetDatabase().execSQL("INSERT INTO asmusers (UserName, InternalUser, IDStaff) VALUES ('S1', 0, 'S1')");
	}

	@Test
	public void settingsSavedAgainstTheStandInLeadToTheLoginPage() throws Exception
	{
		startServer("{}");
		DBAdapter_DPSystems.deletedbitems();
		ServerSettings settings = open("CallsDueLoginPage");
		assertFalse(settings.findViewById(R.id.ss_btn_test_stuff).isShown());
		save(settings, server.BaseUrl());

		assertEquals("Web Service Connected!", dialogMessage());
		assertEquals(server.BaseUrl(), DocketHistory.GetWebServerName());
		// On success the screen finishes itself and hands over to the login page, whose id field
		// is shown.
		assertTrue(settings.isFinishing());
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(CallsDueLoginPage.class.getName(), next.getComponent().getClassName());
		CallsDueLoginPage login = Robolectric.buildActivity(CallsDueLoginPage.class, next).setup().get();
		assertTrue(login.findViewById(R.id.login_edt_userid).isShown());
	}

	@Test
	public void anotherAddressLogsOutAndWipesTheSameAddressKeepsTheUser() throws Exception
	{
		startServer("{}");
		addUser();
		DBAdapter_DPSystems.GetDatabase().execSQL("INSERT INTO Products (UniqueID, ProductCode) VALUES ('P1', 'P1')");
		// Saving the address already in use keeps the logged-in user and the product row.
		save(open("OpenCalls"), server.BaseUrl());
		assertEquals(1, count("asmusers"));
		assertEquals(1, count("Products"));

		// A second web service on its own address, stopped in finally so that a failed assert does
		// not leave it running.
		WebServiceStub other = new WebServiceStub(0, "{}");
		try
		{
			save(open("OpenCalls"), other.BaseUrl());
			assertEquals(other.BaseUrl(), DocketHistory.GetWebServerName());
			// A new address logs out and wipes the data, so both tables drop to zero rows.
			assertEquals(0, count("asmusers"));
			assertEquals(0, count("Products"));
		}
		finally
		{
			other.Stop();
		}

		// with a call status waiting to be sent, the address stays and the user is sent to sync
		DBAdapter_DPSystems.insertstatuslog(1, 1, 2, "2024-01-01 10:00:00", 0, "");
		// The "/x" suffix makes this a different address, which would wipe the data as above. The
		// unsent status row blocks the change, so the stored name stays the second service's.
		save(open("CallsDueLoginPage"), server.BaseUrl() + "/x");
		assertEquals("Sync before you update the web server id. To sync please login", dialogMessage());
		assertEquals(other.BaseUrl(), DocketHistory.GetWebServerName());
	}

	@Test
	public void wrongServerAddressRefused() throws Exception
	{
		startServer("{}");
		String saved = server.BaseUrl();

		ServerSettings settings = open("CallsDueLoginPage");
		// An empty address is refused before any connection is tried.
		save(settings, "");
		assertEquals("Please Fill all Details", dialogMessage());

		// an address validated but held back by a status waiting to be sent does not vouch for the next one
		DBAdapter_DPSystems.insertstatuslog(1, 1, 2, "2024-01-01 10:00:00", 0, "");
		save(settings, saved + "/x");
		// Marking the status row as synced lifts the hold for the next save.
		DBAdapter_DPSystems.GetDatabase().execSQL("UPDATE ASMStatusLog SET IsSynced=1");
		// Port 1 on the local host has no web service in these tests, so the connection fails; the
		// failure shows a toast and a dialog, and starts an ACTION_VIEW screen.
		save(settings, "http://127.0.0.1:1");
		assertEquals("CANNOT CONNECT to URL!", ShadowToast.getTextOfLatestToast());
		assertEquals("Service does not Connect", dialogMessage());
		assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());

		// With no active network the screen stops before connecting and reports this in a dialog.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		save(settings, saved);
		assertEquals("No Network Connectivity", dialogMessage());

		// getNextStartedActivity consumes each intent, and the ACTION_VIEW one was taken above.
		// Null therefore means the no-network save started nothing, and the next line shows every
		// refused save left the first address stored.
		assertNull(shadowOf(settings).getNextStartedActivity());
		assertEquals(saved, DocketHistory.GetWebServerName());
	}

	@Test
	public void resetAndLogoutClearTheData() throws Exception
	{
		startServer("{}");
		addUser();
		ServerSettings settings = open("CallsDueLoginPage");
		settings.findViewById(R.id.ss_btn_reset).performClick();
		assertEquals("Do you want to Reset the\nApplication?", dialogMessage());
		pressYes();
		assertEquals(0, count("asmusers"));
		// Reset removes the user but leaves exactly one ASMSettings row, then restarts the
		// settings screen.
		assertEquals(1, count("ASMSettings"));
		assertEquals(ServerSettings.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// logout with nothing waiting to be sent: back to the login page
		addUser();
		settings = open("OpenCalls");
		settings.findViewById(R.id.ss_btn_lgout).performClick();
		assertEquals("Do you want to logout", dialogMessage());
		pressYes();
		assertEquals(0, count("asmusers"));
		assertEquals(CallsDueLoginPage.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// with a call status waiting to be sent: the sync first (Synchronize, syncflag 2), the user stays
		addUser();
		DBAdapter_DPSystems.insertstatuslog(1, 1, 2, "2024-01-01 10:00:00", 0, "");
		settings = open("OpenCalls");
		settings.findViewById(R.id.ss_btn_lgout).performClick();
		pressYes();
		assertEquals(1, count("asmusers"));
		// syncflag 2 marks a sync started by logout; the sync button sets 1, as
		// syncRunsAndReturnsToTheSettings shows.
		assertEquals(2, app.getSharedPreferences("loginPrefences", 0).getInt("syncflag", 0));
		assertEquals(Synchronize.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void syncRunsAndReturnsToTheSettings() throws Exception
	{
		startServer(SyncRun.DATA);
		// SyncRun.LogIn writes the same row and preferences as a staff login, so the sync has a
		// user to fetch for.
		SyncRun.LogIn(app, null, "STF1");
		ServerSettings settings = open("OpenCalls");
		settings.findViewById(R.id.ss_btn_sync).performClick();
		assertEquals(1, app.getSharedPreferences("loginPrefences", 0).getInt("syncflag", 0));
		Intent next = shadowOf(settings).getNextStartedActivity();
		Synchronize sync = Robolectric.buildActivity(Synchronize.class, next).setup().get();

		// Robolectric only records the started service; RunService runs it on that intent so its
		// result reaches Synchronize.
		SyncRun.RunService(shadowOf(sync).getNextStartedService());
		shadowOf(Looper.getMainLooper()).idle();
		next = shadowOf(sync).getNextStartedActivity();
		assertEquals(ServerSettings.class.getName(), next.getComponent().getClassName());
		// The returning intent names Synchronize as the caller in "current_cls".
		assertEquals("Synchronize", next.getStringExtra("current_cls"));
	}

	@Test
	public void backReturnsToTheCallerAndSettingsOpenThePreferences() throws Exception
	{
		startServer("{}");
		addUser();
		ServerSettings settings = open("CallsDueLoginPage");
		settings.findViewById(R.id.ss_btn_back).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(CallsDueLoginPage.class.getName(), next.getComponent().getClassName());
		// The login page receives the IDStaff of the row that addUser wrote.
		assertEquals("S1", next.getStringExtra("idStaff"));

		settings = open("OpenCalls");
		settings.findViewById(R.id.ss_btn_back).performClick();
		assertEquals(OpenCallsGroupsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		settings.findViewById(R.id.ss_btn_print_settings).performClick();
		next = shadowOf(settings).getNextStartedActivity();
		// The preferences screen is built from the started intent to check that it loads its print
		// header entry.
		Preferences preferences = Robolectric.buildActivity(Preferences.class, next).setup().get();
		assertEquals("Print header", preferences.findPreference("print_header").getTitle());
	}
}
