/*
 * Shows and edits the travel, start and end times and the resolution text of one ASMActions row,
 * picked by the uniqueid extra. Each time field opens a date box and then a time box, and writes
 * the joined text back. An optional link opens one of the two other details screens with the same
 * extras. Save writes all four values back, marks the row unsynced and reopens CallDetails with
 * the list extras.
 */
package com.ie.dpsystems.abmserviceforms;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ie.dpsystems.OtherDetails.GroupIDClass;
import com.ie.dpsystems.OtherDetails.OtherDetails;
import com.ie.dpsystems.OtherDetails.OtherDetails2;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.dockets.GlobalBank;
import com.ie.dpsystems.dockets.Image;
import com.ie.dpsystems.dockets.InputBox;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times and comments of the current action (UniqueIDClass.UniqueID_): travel, start and end
 * times and the resolution text.
 */
public class Resolution extends Activity {
	private TextView travel, start, end;
	private EditText resolution;
	private String listvalue_resolution;
	private int listtype_resolution, uniqueid_resolution;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resolution);
		listvalue_resolution = getIntent().getStringExtra("listvalues");
		listtype_resolution = getIntent().getIntExtra("listtypeID", 0);
		// Without this extra, the action being worked on (the static UniqueIDClass.UniqueID_) is
		// used.
		uniqueid_resolution = getIntent().getIntExtra("uniqueid", UniqueIDClass.UniqueID_);
		travel = (TextView) findViewById(R.id.res_travel);
		start = (TextView) findViewById(R.id.res_start);
		end = (TextView) findViewById(R.id.res_end);
		resolution = (EditText) findViewById(R.id.res_resolution);

		// When no row matches, the fields keep the layout's text, and a later save updates no row.
		Cursor c = DB.Open().rawQuery("select TravelDateTime, StartDateTime, EndDateTime, Resolution from ASMActions where UniqueID=?",
				new String[] { Integer.toString(uniqueid_resolution) });
		if (c.moveToFirst()) {
			travel.setText(c.getString(0));
			start.setText(c.getString(1));
			end.setText(c.getString(2));
			resolution.setText(c.getString(3));
		}
		c.close();
		// Each pass captures its own final field, so a click writes into the field that was
		// clicked.
		for (final TextView field : new TextView[] { travel, start, end }) {
			field.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PickDateTime(Resolution.this, field);
				}
			});
		}

		// With this preference CallDetails hides its Other Details row and this page offers it
		TextView otherdetails = (TextView) findViewById(R.id.res_otherdetails);
		otherdetails.setText(Image.OtherDetailsName());
		otherdetails.setVisibility(Image.OtherDetailsOnTimesAndCommentsPage() ? View.VISIBLE : View.GONE);
		otherdetails.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The caller's name goes into the loginPrefences key mClassName before the intent
				// with the ClassName extra is sent.
				SharedPreferences.Editor editor = getSharedPreferences("loginPrefences", MODE_PRIVATE).edit();
				editor.putString("mClassName", "Resolution");
				editor.commit();
				Intent intent_otherdetailgroups;
				// The OtherDetails2 path resets GlobalBank and runs the battery check first; the
				// other path resets GroupIDClass.GroupID_ to 0 instead.
				if (InputBox.UseOtherDetails2()) {
					GlobalBank.Reset();
					InputBox.BatteryCheck(Resolution.this, 18.0f);
					intent_otherdetailgroups = new Intent(Resolution.this, OtherDetails2.class);
				} else {
					intent_otherdetailgroups = new Intent(Resolution.this, OtherDetails.class);
					GroupIDClass.GroupID_ = 0;
				}
				intent_otherdetailgroups.putExtra("listvalues", listvalue_resolution);
				intent_otherdetailgroups.putExtra("listtypeID", listtype_resolution);
				intent_otherdetailgroups.putExtra("uniqueid", uniqueid_resolution);
				intent_otherdetailgroups.putExtra("ClassName", "Resolution");
				startActivity(intent_otherdetailgroups);
			}
		});

		findViewById(R.id.res_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The values are saved exactly as the fields show them; IsSynced=0 flags the row
				// for the next sync.
				DB.Open().execSQL("update ASMActions set TravelDateTime=?, StartDateTime=?, EndDateTime=?, Resolution=?, IsSynced=0 where UniqueID=?",
						new Object[] { travel.getText().toString(), start.getText().toString(), end.getText().toString(),
								resolution.getText().toString(), uniqueid_resolution });
				// CallDetails reads the times only when it is created, so it is started afresh
				Intent intent_cd = new Intent(Resolution.this, CallDetails.class);
				intent_cd.putExtra("listvalues", listvalue_resolution);
				intent_cd.putExtra("listtypeID", listtype_resolution);
				intent_cd.putExtra("current_cls", "Resolution");
				// With CLEAR_TOP, the screens above an existing CallDetails are closed, and this
				// one is finished as well.
				intent_cd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(intent_cd);
			}
		});
	}

	// Asks for a date, then a time, and puts them in the field as "yyyy-MM-dd HH:mm" (now when empty)
	static void PickDateTime(final Activity a, final TextView field) {
		// The same start text seeds both the date box and the time box.
		final String current = field.getText().length() == 0
				? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()) : field.getText().toString();
		InputBox.DateBox_GoogleFuckology_Patched(a, "Date", current, new Runnable() {
			public void run() {
				// The date is copied out of the shared InputBox.GV_Text now, because the time box
				// writes its answer to that same field.
				final String date = InputBox.GV_Text;
				InputBox.TimeBox(a, "Time", current, new Runnable() {
					public void run() {
						// The field gets the date and the time joined by one space.
						field.setText(date + " " + InputBox.GV_Text);
					}
				});
			}
		});
	}
}
