package com.ie.dpsystems.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.EditText;

import com.ie.dpsystems.AppTest;
import com.ie.dpsystems.abmserviceforms.CallsDueLoginPage;
import com.ie.dpsystems.abmserviceforms.DBAdapter_DPSystems;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.opencalls.groups.OpenCallsGroupsActivity;
import com.ie.dpsystems.syncfromserver.SyncService;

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
		startServer("{}");
		CallsDueLoginPage login = openLogin(" S7 ");

		Cursor user = DBAdapter_DPSystems.getloginvalues();
		assertEquals(1, user.getCount());
		assertEquals("S7", user.getString(user.getColumnIndexOrThrow("IDStaff")));
		assertEquals(0, user.getInt(user.getColumnIndexOrThrow("InternalUser")));
		user.close();
		SharedPreferences prefs = app.getSharedPreferences("loginPrefences", 0);
		assertEquals("S7", prefs.getString("GV_LoginUserID", null));
		assertEquals(2, prefs.getInt("GV_LoginUserType", 0));

		Intent sync = shadowOf(login).getNextStartedService();
		assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
		// the sync's success as SyncService reports it (the real sync against the stand-in comes with issue 5)
		ResultReceiver receiver = sync.getParcelableExtra("IntentServiceCOde");
		receiver.send(0, new Bundle());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(OpenCallsGroupsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyIdRefused() throws Exception
	{
		startServer("{}");
		CallsDueLoginPage login = openLogin("  ");

		assertEquals("Please enter your engineer id", ShadowToast.getTextOfLatestToast());
		assertEquals(0, DBAdapter_DPSystems.getloginvalues().getCount());
		assertNull(shadowOf(login).getNextStartedService());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aLoggedInUserGoesOnToTheCallGroups() throws Exception
	{
		startServer("{}");
		DBAdapter_DPSystems.GetDatabase().execSQL("INSERT INTO asmusers (UserName, InternalUser, IDStaff) VALUES ('5', 5, NULL)");
		CallsDueLoginPage login = Robolectric.buildActivity(CallsDueLoginPage.class).setup().get();
		assertEquals(OpenCallsGroupsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
