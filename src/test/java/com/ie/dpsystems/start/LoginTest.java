/*
 * Drives the login page through Robolectric. openLogin types an id, presses login and drains the
 * main looper so that posted work finishes before the asserts. A valid staff id is trimmed, stored
 * in the login preferences and starts the sync service. The test runs that service itself and then
 * opens the call groups screen it leads to. A blank id is refused with nothing stored or started,
 * and an asmusers row that already exists sends the page straight on.
 */
package com.ie.dpsystems.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.ie.dpsystems.AppTest;
import com.ie.dpsystems.abmserviceforms.CallsDueLoginPage;
import com.ie.dpsystems.abmserviceforms.DBAdapter_DPSystems;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.opencalls.groups.OpenCallsGroupsActivity;
import com.ie.dpsystems.syncfromserver.SyncRun;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest
{
	static CallsDueLoginPage openLogin(String id)
	{
		CallsDueLoginPage login = Robolectric.buildActivity(CallsDueLoginPage.class).setup().get();
		((EditText) login.findViewById(R.id.login_edt_userid)).setText(id);
		login.findViewById(R.id.login_btn_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return login;
	}

	@Test
	public void loginStoresTheUserAndStartsTheSync() throws Exception
	{
		startServer(SyncRun.DATA);
		// The spaces around the id test trimming: the preference holds "STF1", and type 2 is the
		// value SyncRun.LogIn also gives a staff member, where 1 is an internal user.
		CallsDueLoginPage login = openLogin(" STF1 ");
		SharedPreferences prefs = app.getSharedPreferences("loginPrefences", 0);
		assertEquals("STF1", prefs.getString("GV_LoginUserID", null));
		assertEquals(2, prefs.getInt("GV_LoginUserType", 0));

		// the full sync takes the stored user: the stand-in refuses any other
		SyncRun.RunService(shadowOf(login).getNextStartedService());
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(OpenCallsGroupsActivity.class.getName(), next.getComponent().getClassName());
		OpenCallsGroupsActivity groups = Robolectric.buildActivity(OpenCallsGroupsActivity.class, next).setup().get();
		// Two rows, matching STF1's two actions in SyncRun.DATA, 1001 and 1002, which are of two
		// different types.
		assertEquals(2, ((ListView) groups.findViewById(R.id.opencalls_listview)).getAdapter().getCount());
	}

	@Test
	public void emptyIdRefused() throws Exception
	{
		startServer("{}");
		// Two spaces only, so the id is empty once trimmed and the page refuses it.
		CallsDueLoginPage login = openLogin("  ");

		assertEquals("Please enter your engineer id", ShadowToast.getTextOfLatestToast());
		// Nothing follows the refusal: no asmusers row, no sync service and no next screen.
		assertEquals(0, DBAdapter_DPSystems.getloginvalues().getCount());
		assertNull(shadowOf(login).getNextStartedService());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aLoggedInUserGoesOnToTheCallGroups() throws Exception
	{
		startServer("{}");
		DBAdapter_DPSystems.GetDatabase().execSQL("INSERT INTO asmusers (UserName, InternalUser, IDStaff) VALUES ('5', 5, NULL)");
		// With a login row already stored, the page starts the call groups during setup, with no
		// id typed or button pressed.
		CallsDueLoginPage login = Robolectric.buildActivity(CallsDueLoginPage.class).setup().get();
		assertEquals(OpenCallsGroupsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
