/*
 * Tests the open-calls groups screen under Robolectric: sync, drill-down to a call, settings
 * navigation, forced logout, a refused sync, and the prompt for a forced sync. The sync button
 * only starts SyncService. StartedSync finds that intent and SyncRun.RunService runs it, and the
 * service's result then reaches the screen through the ResultReceiver in the intent. Tests that
 * sync first start a server seeded with SyncRun.DATA and log STF1 in. Assertions read the list
 * adapters, the started-activity intents, loginPrefences and the database tables.
 */
package com.ie.dpsystems.opencalls.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ie.dpsystems.AppTest;
import com.ie.dpsystems.abmserviceforms.CallDetails;
import com.ie.dpsystems.abmserviceforms.CallsDueLoginPage;
import com.ie.dpsystems.abmserviceforms.DBAdapter_DPSystems;
import com.ie.dpsystems.abmserviceforms.IndividualCallsList;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.abmserviceforms.ServerSettings;
import com.ie.dpsystems.syncfromserver.FullSyncTest;
import com.ie.dpsystems.syncfromserver.SyncRun;
import com.ie.dpsystems.syncfromserver.SyncService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class CallGroupsTest extends AppTest
{
	/** Presses the groups screen's sync button and runs the sync service it starts, with its result delivered to the screen. */
	static void PressSync(Activity activity)
	{
		activity.findViewById(R.id.btn_sync2).performClick();
		// Robolectric records started services without running them, so the test runs the recorded
		// SyncService intent itself.
		SyncRun.RunService(StartedSync(activity));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent of the sync service that the screen started last (other started services are skipped). */
	static Intent StartedSync(Activity activity)
	{
		// Takes entries off the activity's started-service queue until it reaches a SyncService
		// intent, so any earlier services are skipped.
		Intent started;
		do
			started = shadowOf(activity).getNextStartedService();
		while (!started.getComponent().getClassName().equals(SyncService.class.getName()));
		return started;
	}

	@Test
	public void syncFillsTheGroupsAndAGroupLeadsToItsCalls() throws Exception
	{
		startServer(SyncRun.DATA);
		SyncRun.LogIn(app, null, "STF1");
		OpenCallsGroupsActivity groups = Robolectric.buildActivity(OpenCallsGroupsActivity.class).setup().get();
		ListView list = groups.findViewById(R.id.opencalls_listview);
		// Before any sync the groups list is empty.
		assertEquals(0, list.getAdapter().getCount());

		PressSync(groups);
		// After the sync there are two groups. The first row is the Service group, with its call
		// count and its left icon.
		assertEquals(2, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("Service", ((TextView) row.findViewById(R.id.calls_name)).getText().toString());
		// 1003 is another engineer's Service call
		assertEquals("1", ((TextView) row.findViewById(R.id.calls_count)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.listimgbtn_left)).getDrawable());

		// A group row opens IndividualCallsList, which here lists the one call, C500.
		row.performClick();
		Intent opened = shadowOf(groups).getNextStartedActivity();
		assertEquals(IndividualCallsList.class.getName(), opened.getComponent().getClassName());
		IndividualCallsList calls = Robolectric.buildActivity(IndividualCallsList.class, opened).setup().get();
		ListView callsList = calls.findViewById(R.id.icl_listview);
		assertEquals(1, callsList.getAdapter().getCount());
		assertTrue(((TextView) callsList.getAdapter().getView(0, null, callsList).findViewById(android.R.id.text1)).getText().toString().contains("C500"));

		// Clicking the call stores action 1001 in loginPrefences and opens CallDetails with the
		// group name, the list type and the calling class.
		shadowOf(callsList).performItemClick(0);
		Intent call = shadowOf(calls).getNextStartedActivity();
		assertEquals(CallDetails.class.getName(), call.getComponent().getClassName());
		assertEquals(1001, app.getSharedPreferences("loginPrefences", 0).getInt("UniqueIDClass.UniqueID_", 0));
		assertEquals("Service", call.getStringExtra("listvalues"));
		assertEquals(1, call.getIntExtra("listtypeID", 0));
		assertEquals("IndividualCallsList", call.getStringExtra("current_cls"));
	}

	@Test
	public void settingsButtonsTellServerSettingsWhereToReturn() throws Exception
	{
		OpenCallsGroupsActivity groups = Robolectric.buildActivity(OpenCallsGroupsActivity.class).setup().get();
		groups.findViewById(R.id.btn_set2).performClick();
		Intent settings = shadowOf(groups).getNextStartedActivity();
		assertEquals(ServerSettings.class.getName(), settings.getComponent().getClassName());
		// Tells ServerSettings it was opened from the groups screen.
		assertEquals("OpenCalls", settings.getStringExtra("current_cls"));

		// The calls list is opened with the extras a group click would send, without a sync.
		Intent open = new Intent(app, IndividualCallsList.class).putExtra("listvalues", "Service").putExtra("listtypeID", 1);
		IndividualCallsList calls = Robolectric.buildActivity(IndividualCallsList.class, open).setup().get();
		calls.findViewById(R.id.icl_btn_settings).performClick();
		settings = shadowOf(calls).getNextStartedActivity();
		assertEquals("IndividualCallsList", settings.getStringExtra("current_cls"));
		assertEquals(1, settings.getIntExtra("listtypeID", 0));
		// The calls list's settings button passes its list type and sets mBackFlag to 2 in
		// loginPrefences.
		assertEquals(2, app.getSharedPreferences("loginPrefences", 0).getInt("ClassVariables.mBackFlag", 0));

		calls.findViewById(R.id.icl_btn_back).performClick();
		// Back from the calls list reopens the groups screen and finishes itself.
		assertEquals(OpenCallsGroupsActivity.class.getName(), shadowOf(calls).getNextStartedActivity().getComponent().getClassName());
		assertTrue(calls.isFinishing());
	}

	@Test
	public void forcedLogoutAfterSyncWipesAndReturnsToLogin() throws Exception
	{
		startServer(SyncRun.DATA);
		SyncRun.LogIn(app, null, "STF1");
		OpenCallsGroupsActivity groups = Robolectric.buildActivity(OpenCallsGroupsActivity.class).setup().get();
		groups.findViewById(R.id.btn_sync2).performClick();
		Intent started = StartedSync(groups);
		// The user check (an outside host) can't block here: the flag is set as a blocked user's sync leaves it
		final ResultReceiver screen = started.getParcelableExtra("IntentServiceCOde");
		started.putExtra("IntentServiceCOde", new ResultReceiver(null)
		{
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData)
			{
				// The flag is set before the result is forwarded, so the screen already sees a
				// forced logout while it handles the sync result.
				ServerSettings.SetForceLogout(app, true);
				screen.send(resultCode, resultData);
			}
		});
		SyncRun.RunService(started);
		shadowOf(Looper.getMainLooper()).idle();

		// The screen goes to the login page, finishes, and leaves both ASMActions and asmusers
		// empty.
		assertEquals(CallsDueLoginPage.class.getName(), shadowOf(groups).getNextStartedActivity().getComponent().getClassName());
		assertTrue(groups.isFinishing());
		assertEquals("0", FullSyncTest.Read("select count(*) from ASMActions"));
		assertEquals("0", FullSyncTest.Read("select count(*) from asmusers"));
	}

	@Test
	public void aSyncTheServerRefusesShowsItsError() throws Exception
	{
		// Adds MinAppVersionCode 2 to the SN1 record, which makes the server refuse the sync with
		// a "too old" message.
		startServer(SyncRun.DATA.replace("'SerialNo':'SN1'", "'SerialNo':'SN1','MinAppVersionCode':2"));
		SyncRun.LogIn(app, null, "STF1");
		OpenCallsGroupsActivity groups = Robolectric.buildActivity(OpenCallsGroupsActivity.class).setup().get();
		PressSync(groups);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		// The refusal is shown in an alert titled "Synch".
		assertEquals("Synch", shadowOf(error).getTitle().toString());
		assertTrue(shadowOf(error).getMessage().toString().contains("too old"));
	}

	@Test
	public void actionsTheServerDidNotTakeAskForAForcedSync() throws Exception
	{
		startServer(SyncRun.DATA);
		SyncRun.LogIn(app, null, "STF1");
		OpenCallsGroupsActivity groups = Robolectric.buildActivity(OpenCallsGroupsActivity.class).setup().get();
		PressSync(groups);
		// The server drops call 1002 while the device changes it
		server.store.List("Actions").remove(server.store.Find("Actions", "ServerUniqueId", "1002"));
		// Status 8, "On Site", is changed locally on the call that the server no longer has.
		DBAdapter_DPSystems.updatecalldetailsstatus(1002, 8, "On Site");

		PressSync(groups);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The sync asks before discarding, and the local status change is still in place.
		assertEquals("Not All Actions Synced", shadowOf(ask).getTitle().toString());
		assertEquals("8", FullSyncTest.Read("select Status from ASMActions where UniqueID=1002"));

		// The positive answer starts another SyncService with forceFullSync set. Running it
		// removes call 1002 from the device.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent forced = StartedSync(groups);
		assertTrue(forced.getBooleanExtra("forceFullSync", false));
		SyncRun.RunService(forced);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", FullSyncTest.Read("select count(*) from ASMActions where UniqueID=1002"));
	}
}
