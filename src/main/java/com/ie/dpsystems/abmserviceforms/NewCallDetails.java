/*
 * Edits the two detail texts and the due and follow-up dates of the action whose id is in
 * UniqueIDClass.UniqueID_, reading them once from ASMActions in onCreate. Tapping a date field
 * opens a date-time picker. Save writes each changed value in its own update, setting that value's
 * change flag and clearing IsSynced. CallDetails is then started again so that it shows the saved
 * data.
 */
package com.ie.dpsystems.abmserviceforms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.dockets.InputBox;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The details of the current action (UniqueIDClass.UniqueID_).
 */
public class NewCallDetails extends Activity {
	private EditText details1, details2;
	/**
	 * These are TextViews, not EditTexts, so their text is set by Resolution.PickDateTime on a tap
	 * rather than typed.
	 */
	private TextView duedate, followup;
	// the values shown on opening; only those changed are saved and flagged for the sync
	private String was_details1 = "", was_details2 = "", was_duedate = "", was_followup = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcalldetails);
		details1 = (EditText) findViewById(R.id.ncd_details1);
		details2 = (EditText) findViewById(R.id.ncd_details2);
		duedate = (TextView) findViewById(R.id.ncd_duedate);
		followup = (TextView) findViewById(R.id.ncd_followup);

		// substr keeps the first 16 characters, the length of a yyyy-MM-dd HH:mm text. Because the
		// form shows this cut text, an untouched due date compares equal in Save and is not
		// rewritten.
		Cursor c = DB.Open().rawQuery("select IFNULL(Details1,''), IFNULL(Details2,''), substr(DueDate,1,16), FollowUpDate from ASMActions where UniqueID=?",
				new String[] { Integer.toString(UniqueIDClass.UniqueID_) });
		// When no row matches, all four values stay empty and the form opens blank.
		if (c.moveToFirst()) {
			was_details1 = c.getString(0);
			was_details2 = c.getString(1);
			was_duedate = c.getString(2);
			// FollowUpDate is in milliseconds
			was_followup = c.isNull(3) ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(c.getLong(3)));
		}
		c.close();
		details1.setText(was_details1);
		details2.setText(was_details2);
		duedate.setText(was_duedate);
		followup.setText(was_followup);
		// The loop variable is final, so each listener captures its own field.
		for (final TextView field : new TextView[] { duedate, followup }) {
			field.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Resolution.PickDateTime(NewCallDetails.this, field);
				}
			});
		}

		findViewById(R.id.ncd_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Save();
				// CallDetails reads the call only when it is created; without extras it takes its
				// list from the preferences
				Intent intent_cd = new Intent(NewCallDetails.this, CallDetails.class);
				// Without FLAG_ACTIVITY_SINGLE_TOP, an existing CallDetails below this screen is
				// finished and started anew, so it rereads the saved values.
				intent_cd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(intent_cd);
			}
		});
	}

	/**
	 * Each field is compared with its value on opening, and only changed fields get an update, so
	 * an untouched field keeps its stored value and change flag.
	 */
	private void Save() {
		SQLiteDatabase db = DB.Open();
		int id = UniqueIDClass.UniqueID_;
		String value = details1.getText().toString();
		if (!value.equals(was_details1))
			db.execSQL("update ASMActions set Details1=?, UpdatedDetails1=?, Details1Changed=1, IsSynced=0 where UniqueID=?", new Object[] { value, value, id });
		value = details2.getText().toString();
		if (!value.equals(was_details2))
			db.execSQL("update ASMActions set Details2=?, UpdatedDetails2=?, Details2Changed=1, IsSynced=0 where UniqueID=?", new Object[] { value, value, id });
		value = duedate.getText().toString();
		if (!value.equals(was_duedate))
			db.execSQL("update ASMActions set DueDate=?, UpdatedDueDateValue=?, DueDateChanged=1, IsSynced=0 where UniqueID=?",
					new Object[] { value, InputBox.DateTime2Epoc(value), id });
		value = followup.getText().toString();
		if (!value.equals(was_followup))
			db.execSQL("update ASMActions set FollowUpDate=?, FollowUpDateChanged=1, IsSynced=0 where UniqueID=?", new Object[] { InputBox.DateTime2Epoc(value), id });
	}
}
