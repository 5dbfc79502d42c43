/*
 * Lists the unfinished calls of one call type from the local ASMActions table and routes the user
 * onward. The type is taken from the intent extras, otherwise from the preferences, and the extras
 * are saved back so that later launches can do without them. The list is rebuilt in onResume every
 * time the screen comes to the front, so edits made on other screens show up. Tapping a row stores
 * the action id before CallDetails opens and this screen finishes. The buttons lead back to the
 * call groups, to the day planner and to the settings screen, and each passes the same type along.
 */
package com.ie.dpsystems.abmserviceforms;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.dockets.DayViewActivity;
import com.ie.dpsystems.opencalls.groups.OpenCallsGroupsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The calls of one call type (extras listvalues, listtypeID); a row opens CallDetails.
 */
public class IndividualCallsList extends Activity {

	/**
	 * Name of the private preferences file. The same name must be used wherever these keys are
	 * read back.
	 */
	private static final String PREFENCES_FILE = "loginPrefences";
	private String listvalue;
	/**
	 * Call type id. It is 0 when neither the extras nor the preferences hold one, because both
	 * getInt calls default to 0.
	 */
	private int listtype;
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.individualcallslist);

		// The call type comes with the extras; without them (e.g. a restart) it is read back from
		// the preferences, as CallDetails does.
		SharedPreferences loginpreferences = getSharedPreferences(PREFENCES_FILE, MODE_PRIVATE);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			listvalue = extras.getString("listvalues");
			listtype = extras.getInt("listtypeID");
			// commit() writes synchronously, so the values are stored before any later screen
			// reads them.
			loginpreferences.edit().putString("classname", "IndividualCallsList").putString("typename", listvalue)
					.putInt("typeid", listtype).commit();
		} else {
			listvalue = loginpreferences.getString("typename", "");
			listtype = loginpreferences.getInt("typeid", 0);
		}

		((TextView) findViewById(R.id.icl_title)).setText(listvalue);
		listview = (ListView) findViewById(R.id.icl_listview);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, String> row = (Map<String, String>) parent.getItemAtPosition(position);
				// CallDetails reads the action id only from this preference
				UniqueIDClass.UniqueID_ = Integer.parseInt(row.get("UniqueID"));
				getSharedPreferences(PREFENCES_FILE, MODE_PRIVATE).edit().putInt("UniqueIDClass.UniqueID_", UniqueIDClass.UniqueID_).commit();

				Intent intent = new Intent(IndividualCallsList.this, CallDetails.class);
				intent.putExtra("listvalues", listvalue);
				intent.putExtra("listtypeID", listtype);
				intent.putExtra("current_cls", "IndividualCallsList");
				startActivity(intent);
				// CallDetails comes back by starting this list again
				finish();
			}
		});

		findViewById(R.id.icl_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The day planner shows this list's call type and answers with setResult
		findViewById(R.id.icl_btn_dayview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type reaches the planner through this static field rather than through the
				// intent, so it must be set before startActivityForResult.
				_global.CallType = listtype;
				startActivityForResult(new Intent(IndividualCallsList.this, DayViewActivity.class), 1);
			}
		});

		findViewById(R.id.icl_btn_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ServerSettings' back returns here when mBackFlag is 2
				ClassVariables.mBackFlag = 2;
				// The flag is saved to the preferences as well, so it can be read back there and
				// not only from the static field.
				getSharedPreferences(PREFENCES_FILE, MODE_PRIVATE).edit().putInt("ClassVariables.mBackFlag", ClassVariables.mBackFlag).commit();
				Intent intent = new Intent(IndividualCallsList.this, ServerSettings.class);
				intent.putExtra("current_cls", "IndividualCallsList");
				intent.putExtra("listvalues", listvalue);
				intent.putExtra("listtypeID", listtype);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The calls of this type not yet finished (status 15), by due date
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// DueDate is ordered as text, which is chronological only when the stored dates sort
		// lexically, as in a yyyy-MM-dd HH:mm form.
		Cursor cursor = DB.Open().rawQuery("select UniqueID, IDNumber, CustomerTitle, DueDate, Details1, StatusTitle from ASMActions"
				+ " where Type=? and Status<>15 order by DueDate", new String[] { String.valueOf(listtype) });
		try {
			while (cursor.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("UniqueID", cursor.getString(0));
				// Shown on the first line of simple_list_item_2. For example, IDNumber 1042 with
				// customer title T gives "1042  T", and a null column appears as the text "null".
				row.put("Title", cursor.getString(1) + "  " + cursor.getString(2));
				// The second line uses columns 3, 5 and 4 (due date, status title, then Details1),
				// which is not the order of the select.
				row.put("Details", cursor.getString(3) + "  " + cursor.getString(5) + "  " + cursor.getString(4));
				rows.add(row);
			}
		} finally {
			// The cursor is closed in finally, so it is released even if a read throws.
			cursor.close();
		}
		// A new adapter on each resume replaces the whole list.
		listview.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "Title", "Details" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, OpenCallsGroupsActivity.class);
		// CLEAR_TOP clears the activities above an existing OpenCallsGroupsActivity instead of
		// stacking another copy, and finish() then drops this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
