/*
 * Tests, under Robolectric, how location fixes become GpsStamp rows, how those rows and
 * call-status stamps are uploaded to the test server, and how box PINs are made, confirmed and
 * synced for each customer. Each test begins in logIn, which logs STF1 in against a server seeded
 * with DATA and resets the static Positions state. It also grants both location permissions and
 * sets a one-minute interval and an accuracy limit of 50. The fix helper feeds locations through
 * the shadow LocationManager. waitFor and count poll the database or the server store until
 * background uploads finish.
 */
package com.ie.dpsystems.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.app.AlertDialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ie.dpsystems.AppTest;
import com.ie.dpsystems.abmserviceforms.CallDetails;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.customfields.dtos.AsmEngCodeAuto;
import com.ie.dpsystems.dockets.DocketHistory;
import com.ie.dpsystems.dockets.Image;
import com.ie.dpsystems.syncfromserver.SyncRun;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

public class LocationTest extends AppTest
{
	// action 1001 of customer CUS1 with its times filled in, a box PIN the company holds for CUS2
	static final String DATA = "{'Staff':[{'ServerStaffUniqueId':'STF1','StaffNo':'E1','StaffName':'Bob'}],'ActionTypes':[{'Id':1,'Name':'Service'}],"
			+ "'Calls':[{'CallUID':500}],'Actions':[" + SyncRun.Action(1001, 500, 1, "STF1", "09:00").replace("'StartDateTime':'','EndDateTime':'','TravelDateTime':''",
			"'Details2':'','CustomerMailingAddress':'1 High St','MailingState':'','MailingCountry':'','Postcode':'','ContactPhoNumber':'','PONumber':'','Reference':'',"
			+ "'ContactEmail':'','StartDateTime':'2024-05-10 09:00','EndDateTime':'2024-05-10 10:00','TravelDateTime':'2024-05-10 08:30'")
			+ "],'EngineerCodes':[{'customerid':'CUS2','FourDigitCode':'4271','bool_engineer_id_needs_setting_onsite':true}]}";

	/**
	 * The system LocationManager, fetched in logIn. Its shadow receives each simulated fix and
	 * lists the registered update listeners.
	 */
	LocationManager locations;

	@Before
	public void logIn() throws Exception
	{
		startServer(DATA);
		SyncRun.LogIn(app, null, "STF1");
		// as the login page leaves them
		DocketHistory.GV_LoginUserID = "STF1";
		DocketHistory.GV_LoginUserType = DocketHistory.LoginUserType.AsmExternalUser;
		// Positions holds static state that outlives a test, so it is reset here: a test never
		// starts with a previous test's fix or a pending sync request.
		Positions.GpsPosition = new Position();
		Positions.NetworkPosition = new Position();
		Positions.SyncRequested = false;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		locations = app.getSystemService(LocationManager.class);
		// Both settings are stored as strings. With a 1-minute interval, a fix 30 s after the last
		// one is skipped, and with a limit of 50 an accuracy of 80 is rejected.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("LocationUpdateMinutes", "1").putString("GPSAcceptableAccuracy", "50").commit();
	}

	/**
	 * Builds a fix at the given latitude, with a fixed longitude, and derives its clock times from
	 * seconds: seconds=60 gives an elapsed time of 60e9 ns and a wall time 60000 ms past the base.
	 * Idling the main looper runs the listener before returning.
	 */
	void fix(String provider, double lat, int seconds, float accuracy)
	{
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(-6.2);
		l.setAccuracy(accuracy);
		l.setTime(1700000000000L + seconds * 1000L);
		l.setElapsedRealtimeNanos(seconds * 1000000000L);
		shadowOf(locations).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static long count(String sql)
	{
		// longForQuery returns the first column of the first row, so callers pass a single
		// COUNT(*) query.
		return DatabaseUtils.longForQuery(DB.Open(), sql, null);
	}

	/**
	 * Polls up to 400 times, 50 ms apart (about 20 s), and idles the main looper each round so
	 * results posted by background threads run. The final assert fails the test if the condition
	 * never held.
	 */
	public static void waitFor(Callable<Boolean> done) throws Exception
	{
		for (int i = 0; i < 400 && !done.call(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/** The call screen of an action, as the call list opens it. */
	public static CallDetails openCall(Context app, int action)
	{
		// Writes the action id under the same preference key that a call-list click writes, as
		// CallGroupsTest checks, so the call screen loads that action.
		app.getSharedPreferences("loginPrefences", 0).edit().putInt("UniqueIDClass.UniqueID_", action).commit();
		// These extras match the ones IndividualCallsList sends when it opens a call.
		CallDetails call = Robolectric.buildActivity(CallDetails.class, new Intent().putExtra("listvalues", "Open").putExtra("listtypeID", 1)
				.putExtra("uniqueid", action).putExtra("current_cls", "IndividualCallsList")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return call;
	}

	@Test
	public void fixesBecomeStampsAtTheSetIntervalAndTheUploadClearsTheAcknowledgedOnes() throws Exception
	{
		Robolectric.buildService(RequestCurrentLocationService.class).create().startCommand(0, 1);
		// Trace: the fix at 0 s is kept (53.1), the fix at 30 s is too soon, the fix at 60 s has
		// accuracy 80 over the limit, and the fix at 120 s is kept (53.4). The stored latitudes
		// are therefore "53.1,53.4".
		fix(LocationManager.GPS_PROVIDER, 53.1, 0, 10);
		fix(LocationManager.GPS_PROVIDER, 53.2, 30, 10);  // within the minute
		fix(LocationManager.GPS_PROVIDER, 53.3, 60, 80);  // not accurate enough
		fix(LocationManager.GPS_PROVIDER, 53.4, 120, 10);
		assertEquals("GPS", Positions.CurrentValidProvider());
		assertEquals("53.1,53.4", DatabaseUtils.stringForQuery(DB.Open(), "SELECT group_concat(Latitude) FROM GpsStamp WHERE EngineerType=2 AND EngineerId='STF1'", null));

		// a stamp of an engineer the server doesn't know stays on the device
		DB.Exec("INSERT INTO GpsStamp(EngineerType, EngineerId, nUniqueId, sUniqueId, DateTime, verb, StampNote, Latitude, Longitude) VALUES(2, 'STF9', 0, '0', '2024-01-01 10:00:00', 'v', 'n', 1.5, 2.5)");
		// With a sync requested, the next fix triggers an upload. The three STF1 rows (53.1, 53.4,
		// 53.5) go to the server and are deleted locally, and only the STF9 row is left.
		Positions.SyncRequested = true;
		fix(LocationManager.GPS_PROVIDER, 53.5, 180, 10);
		waitFor(() -> count("SELECT COUNT(*) FROM GpsStamp") == 1);
		assertEquals(1, count("SELECT COUNT(*) FROM GpsStamp WHERE EngineerId='STF9'"));
		// The server store is read on this thread while the server's threads write it, so every
		// read holds its lock.
		synchronized (server.store)
		{
			assertEquals(3, server.store.List("GpsStamps").size());
			for (JsonElement s : server.store.List("GpsStamps"))
				assertEquals("STF1", s.getAsJsonObject().get("EngineerId").getAsString());
		}
	}

	@Test
	public void theSameStampAtTheSamePlaceIsKeptOnce()
	{
		// Creating the service without startCommand is enough to register the location listener.
		Robolectric.buildService(RequestCurrentLocationService.class).create();
		fix(LocationManager.GPS_PROVIDER, 53.6, 0, 10);
		// Same latitude 60 s later, a full interval apart, yet only one row results.
		fix(LocationManager.GPS_PROVIDER, 53.6, 60, 10);
		assertEquals(1, count("SELECT COUNT(*) FROM GpsStamp WHERE Latitude=53.6"));
	}

	@Test
	public void aMinusOneIntervalTurnsTrackingOff()
	{
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("LocationUpdateMinutes", "-1").commit();
		Robolectric.buildService(RequestCurrentLocationService.class).create();
		// An interval of -1 leaves the service with no location updates registered at all.
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void aStatusChangeStampsTheCallAndSendsTheStamp() throws Exception
	{
		// A null result from FullSync is taken as a sync with no error, so action 1001 is on the
		// device before its call opens.
		assertNull(SyncRun.FullSync(app, false));
		Robolectric.buildService(RequestCurrentLocationService.class).create();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("LocationBreadCrumbsOn", false).commit();
		// A network fix at 53.3 gives the position that the status stamp records, as asserted
		// below.
		fix(LocationManager.NETWORK_PROVIDER, 53.3, 0, 20);
		CallDetails call = openCall(app, 1001);
		((Spinner) call.findViewById(R.id.spnr_callstatus)).setSelection(2);  // On Site
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> {
			synchronized (server.store)
			{
				return server.store.Find("GpsStamps", "StampNote", "On Site") != null;
			}
		});
		synchronized (server.store)
		{
			// The stamp carries the action's id as nUniqueId and the network fix's latitude.
			assertEquals(1001, server.store.Find("GpsStamps", "StampNote", "On Site").get("nUniqueId").getAsInt());
			assertEquals(53.3, server.store.Find("GpsStamps", "StampNote", "On Site").get("Latitude").getAsDouble(), 1e-4);
		}
		// Once the server has the stamp, the local row is removed.
		waitFor(() -> count("SELECT COUNT(*) FROM GpsStamp WHERE StampNote='On Site'") == 0);
	}

	@Test
	public void aBoxPinIsMadeShownConfirmedOnFinishAndHeldByTheStandIn() throws Exception
	{
		assertNull(SyncRun.FullSync(app, false));
		// Turns on engineer codes, so the call screen makes a box PIN for CUS1.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Use_Engineer_Code_for_Customer", true).commit();
		CallDetails call = openCall(app, 1001);
		TextView pin = call.findViewById(R.id.txt_engineer_id);
		// The new PIN is four digits, each 1 to 8, shown on an orange background until it is
		// confirmed.
		assertTrue(pin.getText().toString().matches("[1-8]{4}"));
		assertEquals(R.color.orange, shadowOf(pin.getBackground()).getCreatedFromResId());

		// Finishing asks first to finish, then whether the engineer code was set. Both positive
		// answers send the PIN.
		call.findViewById(R.id.lnr_finishcall).performClick();
		click(AlertDialog.BUTTON_POSITIVE);  // finish
		assertEquals("Have you set ENGINEER CODE ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> {
			synchronized (server.store)
			{
				return server.store.Find("EngineerCodes", "customerid", "CUS1") != null;
			}
		});
		synchronized (server.store)
		{
			assertEquals(pin.getText().toString(), server.store.Find("EngineerCodes", "customerid", "CUS1").get("FourDigitCode").getAsString());
			// The PIN goes up still flagged as needing to be set on site.
			assertTrue(server.store.Find("EngineerCodes", "customerid", "CUS1").get("bool_engineer_id_needs_setting_onsite").getAsBoolean());
		}
		// SendToHQ is cleared once the server has the code.
		waitFor(() -> count("SELECT COUNT(*) FROM AsmEngCodeAuto WHERE SendToHQ=1") == 0);

		// the company's codes come down, and the code set here stays set
		new AsmEngCodeAuto().DeviceSync_AsmEngCodeAuto(app);
		// CUS2's code comes from the server data. CUS1's PIN, marked set on finish, is not asked
		// for again.
		assertEquals("4271", Image.ExistingRnd4DigitCodeWithoutZerosAndNines("CUS2"));
		assertFalse(Image.FourDigitBoxPinNeedsSetting("CUS1"));
	}

	@Test
	public void boxPinsTheServerDidNotTakeStayPending() throws Exception
	{
		// A PIN marked set and pending send. With the server stopped and cleared, the sync cannot
		// deliver it, so SendToHQ stays 1.
		DB.Exec("INSERT INTO AsmEngCodeAuto(CustomersUniqueId, ActionID, BoxPIN, BoxPINset, SendToHQ) VALUES('CUS1', 1001, '1234', 1, 1)");
		server.Stop();
		server = null;
		new AsmEngCodeAuto().DeviceSync_AsmEngCodeAuto(app);
		assertEquals(1, count("SELECT COUNT(*) FROM AsmEngCodeAuto WHERE SendToHQ=1"));
	}

	/**
	 * Presses a button of the latest alert dialog, then idles so its click handler's posted work
	 * runs.
	 */
	static void click(int button)
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
