/*
 * Decides at launch where to go: with no ASMSettings row it sends the user to ServerSettings, and
 * with an asmusers row it goes straight to OpenCallsGroupsActivity. Only otherwise does it show
 * the login form. Logging in replaces asmusers with one row and mirrors the user in shared
 * preferences and DocketHistory. It then calls ConnectionsManager.RegisterLogIn on a background
 * thread and runs a full sync, and the call groups open only when the sync reports success.
 */
package com.ie.dpsystems.abmserviceforms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ie.dpsystems.connections.ConnectionsManager;
import com.ie.dpsystems.dockets.DocketHistory;
import com.ie.dpsystems.opencalls.groups.OpenCallsGroupsActivity;
import com.ie.dpsystems.syncfromserver.FullSyncError;
import com.ie.dpsystems.syncfromserver.IntentServiceResultReceiver;
import com.ie.dpsystems.syncfromserver.SyncDialog;
import com.ie.dpsystems.syncfromserver.SyncService;
import com.ie.dpsystems.webservice.Json.JsonWrapper;

// The launcher: with no settings it opens ServerSettings (current_cls "CallsDueLoginPage"), with a
// logged-in user it goes on to the call groups, otherwise it logs the engineer in (extras uName, uType, idStaff).
public class CallsDueLoginPage extends Activity {

	private static final String PREFENCES_FILE = "loginPrefences";
	private EditText userId;
	private CheckBox internalUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any DBAdapter_DPSystems call, because GetDatabase opens the database
		// through _global's context.
		_global.SetContext(getApplicationContext());

		Cursor settings = DBAdapter_DPSystems.countsettings();
		// COUNT(*) always returns exactly one row, so column 0 can be read directly.
		settings.moveToFirst();
		int settingsCount = settings.getInt(0);
		settings.close();
		if (settingsCount == 0) {
			OpenSettings();
			// finish() keeps this screen out of the back stack, and current_cls tells
			// ServerSettings which screen started it.
			finish();
			return;
		}
		Cursor login = DBAdapter_DPSystems.getloginvalues();
		int loggedIn = login.getCount();
		login.close();
		if (loggedIn != 0) {
			startActivity(new Intent(this, OpenCallsGroupsActivity.class));
			finish();
			return;
		}

		setContentView(R.layout.login);
		userId = (EditText) findViewById(R.id.login_edt_userid);
		internalUser = (CheckBox) findViewById(R.id.login_cb_internal);

		// uType is an int from ServerSettings (the internal user number, 0 for staff) and "" from the call groups
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String uName = extras.getString("uName");
			String idStaff = extras.getString("idStaff");
			Object uType = extras.get("uType");
			// A blank or missing uName falls back to idStaff.
			userId.setText(uName != null && !uName.equals("") ? uName : idStaff);
			// Only a non-zero Integer ticks the box: a String uType such as "" or an Integer 0
			// leaves it unticked.
			internalUser.setChecked(uType instanceof Integer && (Integer) uType != 0);
		}

		((Button) findViewById(R.id.login_btn_login)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogIn();
			}
		});
		((Button) findViewById(R.id.login_btn_settings)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenSettings();
			}
		});
	}

	private void OpenSettings() {
		Intent intent = new Intent(this, ServerSettings.class);
		intent.putExtra("current_cls", "CallsDueLoginPage");
		startActivity(intent);
	}

	// Stores the user (asmusers and the login preferences), then the full sync, which takes that
	// user, opens the call groups; a refused sync removes the user again.
	private void LogIn() {
		String id = userId.getText().toString().trim();
		boolean internal = internalUser.isChecked();
		// The id is trimmed first, so an id made only of spaces counts as empty.
		if (id.equals("")) {
			Toast.makeText(getApplicationContext(), "Please enter your engineer id", Toast.LENGTH_SHORT).show();
			return;
		}
		int internalUserNo = 0;
		if (internal) {
			try {
				// The id must parse as an int, and it is stored re-formatted, so "007" and "+7"
				// are both stored as "7".
				internalUserNo = Integer.parseInt(id);
			} catch (NumberFormatException e) {
				Toast.makeText(getApplicationContext(), "An internal user's id is a number", Toast.LENGTH_SHORT).show();
				return;
			}
			id = "" + internalUserNo;
		}

		// asmusers is emptied first so that it holds only this user; AddNewCall reads its first
		// row.
		DBAdapter_DPSystems.deletelogin_details();
		ContentValues user = new ContentValues();
		user.put("UserName", id);
		user.put("InternalUser", internalUserNo);
		// Only staff users get IDStaff; internal users are identified by their InternalUser
		// number.
		if (!internal)
			user.put("IDStaff", id);
		DBAdapter_DPSystems.GetDatabase().insert("asmusers", null, user);

		SharedPreferences.Editor editor = getSharedPreferences(PREFENCES_FILE, MODE_PRIVATE).edit();
		editor.putString("GV_LoginUserID", id);
		// The stored type is 1 for an internal user and 2 for a staff user.
		editor.putInt("GV_LoginUserType", internal ? 1 : 2);
		editor.commit();
		DocketHistory.GV_LoginUserID = id;
		DocketHistory.GV_LoginUserType = internal ? DocketHistory.LoginUserType.AbmInternalUser
				: DocketHistory.LoginUserType.AsmExternalUser;

		final Context appContext = getApplicationContext();
		// Runs off the main thread with the application context, so it can outlive this activity;
		// the sync below does not wait for it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectionsManager.RegisterLogIn(appContext);
			}
		}).start();

		// The full sync runs behind a progress dialog. On success the call groups replace this
		// screen; on a full-sync error the ErrorMessage parsed from the JSON result is shown in a
		// dialog and the form stays open.
		SyncDialog.ExecService(this, SyncDialog.GetSyncProgressDialog(this), SyncService.class, false,
				new IntentServiceResultReceiver.Listener() {
			@Override
			public void onReceiveResult() {
				startActivity(new Intent(CallsDueLoginPage.this, OpenCallsGroupsActivity.class));
				finish();
			}

			@Override
			public void HandleFullSyncError(String result) {
				DBAdapter_DPSystems.deletelogin_details();
				new AlertDialog.Builder(CallsDueLoginPage.this).setTitle("Login")
						.setMessage(JsonWrapper.FromJson(result, FullSyncError.class).ErrorMessage)
						.setNeutralButton("OK", null).show();
			}
		});
	}
}
