/*
 * Drives the call details screen for the seeded action 501 under Robolectric, then checks the
 * local SQLite rows and the server's copy of the action. Each test opens the screen through the
 * base class's open, acts on its spinner, rows or dialogs, and runs the main looper. Where an
 * upload follows, the test waits for the sync to end before it reads serverAction. Status changes,
 * the finish button and the resource dialog all write to ASMActions and ASMStatusLog. Their upload
 * is checked through IsSynced flags and the server's action fields.
 */
package com.ie.dpsystems.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ie.dpsystems.abmserviceforms.CallDetails;
import com.ie.dpsystems.abmserviceforms.IndividualCallsList;
import com.ie.dpsystems.abmserviceforms.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CallDetailsTest extends CallTest
{
	/**
	 * Returns the text of the view with this id; a view that is not a TextView fails the cast with
	 * ClassCastException.
	 */
	private static String text(CallDetails cd, int id)
	{
		return ((TextView) cd.findViewById(id)).getText().toString();
	}

	private String status()
	{
		// Joins status number and title so one assertion checks both, e.g. "10 Accepted".
		return sql("select Status || ' ' || StatusTitle from ASMActions where UniqueID=501");
	}

	@Test
	public void aCallOpenedFromItsListShowsItsDataAndIsAcceptedOnTheServer() throws Exception
	{
		// With this preference on, the test expects txt_engineer_id to show the BoxPIN of the
		// AsmEngCodeAuto row whose customer and action match the seeded action (CU1, 501).
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Use_Engineer_Code_for_Customer", true).commit();
		db.execSQL("insert into AsmEngCodeAuto(CustomersUniqueId, ActionID, BoxPIN, BoxPINset, SendToHQ) values ('CU1', 501, '4821', 1, 0)");
		// Opening with current_cls "IndividualCallsList" is the path from the list, the one on
		// which the test expects the call to be accepted.
		CallDetails cd = open("IndividualCallsList");
		assertEquals("C-77", text(cd, R.id.txt_callid));
		assertEquals("Acme Ltd", text(cd, R.id.txt_usrname));
		assertEquals("2024-03-05 09:30:00", text(cd, R.id.txt_date_time));
		assertEquals("Check valve", text(cd, R.id.txt_Details));
		assertEquals("PDA-9", text(cd, R.id.txt_asmactions_docuid));
		assertEquals("4821", text(cd, R.id.txt_engineer_id));
		// The tags row is hidden because the seeded ActionType 3 has IsVisible_CallTags 0.
		assertEquals(View.GONE, cd.findViewById(R.id.lnr_tags).getVisibility());
		assertEquals(View.VISIBLE, cd.findViewById(R.id.lnr_changeResource).getVisibility());
		// the first open accepts the call, logs it and syncs it
		assertEquals("10 Accepted", status());
		assertEquals("Accepted", ((Spinner) cd.findViewById(R.id.spnr_callstatus)).getSelectedItem());
		// The server is read only after the sync ends, because the upload finishes off the main
		// thread.
		waitForSyncEnd();
		// The log row for the step from 1 (Open) to 10 must be flagged synced once the upload is
		// done.
		assertEquals("1", sql("select IsSynced from ASMStatusLog where IdAction=501 and OldStatusId=1 and NewStatusId=10"));
		assertEquals(10, serverAction().get("Status").getAsInt());
	}

	@Test
	public void aStatusChangeIsLoggedSavedAndSynced() throws Exception
	{
		// Opened as if coming back from a child screen, a path on which no acceptance is expected,
		// so the log row goes from 1 straight to 8.
		CallDetails cd = open("CallDetails");
		((Spinner) cd.findViewById(R.id.spnr_callstatus)).setSelection(2);
		idle();
		assertEquals("8 On Site", status());
		String start = sql("select StartDateTime from ASMActions where UniqueID=501");
		// On Site stamps StartDateTime as minute-precision text such as "2024-03-05 10:00".
		assertTrue(start.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		waitForSyncEnd();
		assertEquals("1", sql("select IsSynced from ASMStatusLog where IdAction=501 and OldStatusId=1 and NewStatusId=8"));
		assertEquals(8, serverAction().get("Status").getAsInt());
		// The server must hold exactly the start string stored locally.
		assertEquals(start, serverAction().get("StartDateTime").getAsString());
	}

	@Test
	public void onSiteTakesTheTimeOfTheChoiceNotOfTheOpening() throws Exception
	{
		// Saves the JVM default zone so the finally block restores it; otherwise later tests would
		// run in a shifted zone.
		TimeZone zone = TimeZone.getDefault();
		try
		{
			// the clock moves on by hours between opening the call and choosing On Site
			TimeZone.setDefault(TimeZone.getTimeZone("GMT-10"));
			CallDetails cd = open("CallDetails");
			// Going from GMT-10 to GMT+10 moves local wall time 20 hours ahead, so a time taken at
			// opening would differ in the hour from one taken at the choice.
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+10"));
			((Spinner) cd.findViewById(R.id.spnr_callstatus)).setSelection(2);
			idle();
			// Compares only the first 13 characters (date and hour, e.g. "2024-03-06 19"),
			// formatted in the GMT+10 zone still in force.
			assertEquals(new SimpleDateFormat("yyyy-MM-dd HH").format(new Date()), sql("select substr(StartDateTime, 1, 13) from ASMActions where UniqueID=501"));
			// Lets the sync's background work end before the zone is restored and the next test
			// starts.
			waitForSyncEnd();
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void aSyncFailingWithoutAMessageShowsTheError() throws Exception
	{
		// a server that takes the request and closes the connection without a reply
		HttpServer dead = deadServer();
		try
		{
			// Points the app's web server setting at the local port of the server that drops
			// connections, so the status upload reaches it.
			db.execSQL("update ASMSettings set WebServerName='http://127.0.0.1:" + dead.getAddress().getPort() + "'");
			CallDetails cd = open("CallDetails");
			((Spinner) cd.findViewById(R.id.spnr_callstatus)).setSelection(2);
			idle();
			waitForSyncEnd();
			// Scans every dialog shown, not only the latest, for an AlertDialog whose message ends
			// with the exception's name.
			assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
					&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).endsWith("DisconnectOnResponseReadException")));
		}
		finally
		{
			// stop(0) closes the server at once without waiting for open exchanges.
			dead.stop(0);
		}
	}

	@Test
	public void finishRefusesEachMissingStepInTurnThenFinishesOnTheServer() throws Exception
	{
		// A group named with a leading '*' holding one Text field for call type 3; the test
		// expects the field to block finishing until a value is stored.
		db.execSQL("insert into ASMCustomFieldsGroups(ID, GroupName, CallTypeID) values (7, '*Safety', 3)");
		db.execSQL("insert into ASMCustomFields(CustomFieldUID, CallTypeID, TypeOfField, CustomFieldGroupUID) values (70, 3, 'Text', 7)");
		CallDetails cd = open("CallDetails");
		// The seeded ActionType requires both signatures, so the staff signature is the first
		// refusal.
		click(cd, R.id.lnr_finishcall);
		assertEquals("You MUST enter STAFF signature", dialogMessage());
		// An attachment of Type 'engineer' is what satisfies the staff signature check.
		db.execSQL("insert into asmattachments(IdAction, Type, Memo, IsSynced) values (501, 'engineer', 'Bob', 0)");
		click(cd, R.id.lnr_finishcall);
		assertEquals("You MUST get CUSTOMER signature", dialogMessage());
		db.execSQL("insert into asmattachments(IdAction, Type, Memo, IsSynced) values (501, 'customer', 'Ann', 0)");
		click(cd, R.id.lnr_finishcall);
		assertEquals("Fill Start Date & Time", dialogMessage());
		// times[i] pairs with next[i]: once times[i] is filled, the next refusal must be next[i],
		// e.g. with StartDateTime set the message becomes "Fill End Date & Time".
		String[] times = { "StartDateTime", "EndDateTime", "TravelDateTime" };
		String[] next = { "Fill End Date & Time", "Fill Travel Date & Time", "You must fill ALL COMPULSORY ''other details''!" };
		for (int i = 0; i < times.length; i++)
		{
			db.execSQL("update ASMActions set " + times[i] + "='2024-03-05 10:00' where UniqueID=501");
			// Reopening reloads the action from the database so the newly set time is seen;
			// "Resolution" is the return-from-child path.
			cd = open("Resolution");
			click(cd, R.id.lnr_finishcall);
			assertEquals(next[i], dialogMessage());
		}
		db.execSQL("insert into ASMActionOtherDetails(IdAction, CustomFieldUID, ValueOfField, IsSynced) values (501, 70, 'done', 0)");
		click(cd, R.id.lnr_finishcall);
		assertEquals("Do you wish to finish call", dialogMessage());
		ok();
		assertEquals("15 Finished", status());
		// The lambda needs an effectively final variable, and cd is reassigned in the loop.
		final CallDetails finished = cd;
		// The list screen is started only after work arrives on the main looper, so the test polls
		// until an activity is queued.
		waitFor(() -> shadowOf(finished).peekNextStartedActivity() != null);
		Intent list = shadowOf(cd).getNextStartedActivity();
		assertEquals(IndividualCallsList.class.getName(), list.getComponent().getClassName());
		// The flags must equal CLEAR_TOP alone, with no other flag set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, list.getFlags());
		assertEquals(15, serverAction().get("Status").getAsInt());
		// The customer signature attachment is uploaded into the server's ActionsSignatures list
		// with its Memo.
		assertEquals("Ann", server.store.Find("ActionsSignatures", "Type", "customer").get("Memo").getAsString());
	}

	@Test
	public void offlineTheFinishIsKeptForTheNextSync()
	{
		// Turns off both signature checks and fills all three times, so connectivity is the only
		// thing left to check.
		db.execSQL("update ActionType set HHStaffSignatureRequired=0, HHCustomerSignatureRequired=0");
		db.execSQL("update ASMActions set StartDateTime='2024-03-05 10:00', EndDateTime='2024-03-05 11:00', TravelDateTime='2024-03-05 09:40' where UniqueID=501");
		offline();
		CallDetails cd = open("CallDetails");
		click(cd, R.id.lnr_finishcall);
		assertEquals("No Network Connectivity.\nDo you wish to finish call?", dialogMessage());
		ok();
		assertEquals("15 Finished", status());
		// IsSynced 0 keeps the finish log row pending for a later sync.
		assertEquals("0", sql("select IsSynced from ASMStatusLog where IdAction=501 and NewStatusId=15"));
		assertEquals(IndividualCallsList.class.getName(), shadowOf(cd).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aResourceChangeReachesTheServer() throws Exception
	{
		CallDetails cd = open("CallDetails");
		click(cd, R.id.lnr_changeResource);
		assertEquals("eng", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.current_assigned_resource)).getText().toString());
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.resource_list_view);
		// Joins the first three items so one assertion checks both content and order.
		assertEquals("Alice,Carol,eng", list.getItemAtPosition(0) + "," + list.getItemAtPosition(1) + "," + list.getItemAtPosition(2));
		// Position 1 is staff S2, so the action takes S2's id and name and ResourceChanged becomes
		// 1.
		shadowOf(list).performItemClick(1);
		assertEquals("S2 Carol 1", sql("select IdStaff || ' ' || StaffName || ' ' || ResourceChanged from ASMActions where UniqueID=501"));
		waitFor(() -> shadowOf(cd).peekNextStartedActivity() != null);
		assertEquals(IndividualCallsList.class.getName(), shadowOf(cd).getNextStartedActivity().getComponent().getClassName());
		assertEquals("S2", serverAction().get("IdStaff").getAsString());
		assertEquals("Carol", serverAction().get("StaffName").getAsString());
	}
}
