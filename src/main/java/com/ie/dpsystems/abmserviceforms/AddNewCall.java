/*
 * Creates a new call on the device from a form whose call types come from ActionType and whose
 * statuses come from CallDetails.callstatus_type. The date and time default to GlobalBank's
 * planner values, or else to the current moment. Picking the customer hands off to List_Customers
 * after keeping the chosen type and status in ClassVariables. Save copies the customer's details
 * from Customers, checks the type and the date, and writes an ASMCalls row and an ASMActions row
 * that point at each other inside one DB.UseTX transaction.
 */
package com.ie.dpsystems.abmserviceforms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBTX;
import com.ie.dpsystems.dockets.DocketHistory;
import com.ie.dpsystems.dockets.GlobalBank;
import com.ie.dpsystems.dockets.Image;
import com.ie.dpsystems.dockets.List_Customers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Creates a new call (ASMActions row) on the device for the customer in
 * ClassVariables.addnewcallAccountNumber; extras "spinnervalue" (call type) and "spinnervalue1"
 * (status) when coming back from the customer list.
 */
public class AddNewCall extends Activity {

	private Spinner mType, mStatus;
	private EditText mDate, mTime, mDetails;
	/**
	 * Both lists are filled in the same order by one query, so a spinner position indexes both;
	 * Save relies on this to turn the selected name into its ActionType ID.
	 */
	private final ArrayList<Integer> mTypeIds = new ArrayList<Integer>();
	private final ArrayList<String> mTypeNames = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnewcall);
		mType = (Spinner) findViewById(R.id.addnewcall_type);
		mStatus = (Spinner) findViewById(R.id.addnewcall_status);
		mDate = (EditText) findViewById(R.id.addnewcall_date);
		mTime = (EditText) findViewById(R.id.addnewcall_time);
		mDetails = (EditText) findViewById(R.id.addnewcall_details);
		TextView customer = (TextView) findViewById(R.id.addnewcall_customer);

		// Ordered by name so the spinner is alphabetical; an empty ActionType table leaves both
		// lists empty and the type spinner with no selection, which Save reports.
		Cursor c = DB.Open().rawQuery("select ID, Name from ActionType order by Name", null);
		try {
			while (c.moveToNext()) {
				mTypeIds.add(c.getInt(0));
				mTypeNames.add(c.getString(1));
			}
		} finally {
			c.close();
		}
		mType.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mTypeNames));
		// Save maps a position here to CallDetails.callstatus_id, so that array and
		// callstatus_type must keep the same length and order.
		mStatus.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, CallDetails.callstatus_type));

		// The extras come back from the customer list with the choices made before it; a call begun
		// elsewhere takes the type of the group or day planner it came from, and no customer yet
		Bundle extras = getIntent().getExtras();
		// Without extras, any account left from an earlier visit is dropped, so the customer title
		// shows empty and Save refuses until a customer is picked.
		if (extras == null)
			ClassVariables.addnewcallAccountNumber = "";
		// A missing or unknown name gives -1, and the type then falls back to GlobalBank's
		// new-call type ID; if that ID is not listed either, Math.max picks position 0. For
		// example, IDs [4, 7] with GetNewCallTypeID 7 select position 1.
		int type = mTypeNames.indexOf(extras == null ? null : extras.getString("spinnervalue"));
		mType.setSelection(type >= 0 ? type : Math.max(0, mTypeIds.indexOf(GlobalBank.GetNewCallTypeID())));
		// An absent or unknown status name gives -1, which Math.max turns into the first status.
		int status = Arrays.asList(CallDetails.callstatus_type).indexOf(extras == null ? null : extras.getString("spinnervalue1"));
		mStatus.setSelection(Math.max(0, status));
		// Both sides are trimmed, so codes stored with padding still match; a null result (no such
		// customer) shows as an empty title.
		String title = DocketHistory.SqlGetString("select CustomerTitle from Customers where TRIM(CustomerCode) = ?", "CustomerTitle",
				ClassVariables.addnewcallAccountNumber.trim());
		customer.setText(title == null ? "" : title);

		Date now = new Date();
		// Planner values are used only when non-empty; otherwise the current date is shown as
		// yyyy-MM-dd and the time as H:mm, the same patterns Save parses, so nine past five shows
		// as 9:05.
		String day = GlobalBank.GetNewCallYYYYxMMxDD(), time = GlobalBank.GetNewCallHHxMM();
		mDate.setText(day.length() > 0 ? day : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
		mTime.setText(time.length() > 0 ? time : new SimpleDateFormat("H:mm", Locale.US).format(now));

		findViewById(R.id.addnewcall_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The customer is chosen on the customer list, whose page starts this screen again
		customer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The choices are kept in ClassVariables because this activity finishes right
				// after starting the list.
				ClassVariables.addnewcallCallType = (String) mType.getSelectedItem();
				ClassVariables.addnewcallCallStatus = (String) mStatus.getSelectedItem();
				startActivity(new Intent(AddNewCall.this, List_Customers.class));
				finish();
			}
		});
		findViewById(R.id.addnewcall_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Save();
			}
		});
	}

	/**
	 * Writes the call for the signed-in user, not synced (CallUID 0), under a negative device id
	 * that the next sync replaces with the server's; its ASMCalls row links it the same way.
	 */
	private void Save()
	{
		// When Image.CanUse_LoadCalls() returns false nothing is written and the screen stays
		// open.
		if (!Image.CanUse_LoadCalls()) {
			Toast.makeText(this, "disabled!", Toast.LENGTH_SHORT).show();
			return;
		}
		final ContentValues action = new ContentValues();
		// The customer is looked up again by the trimmed account number, so a blank or unknown
		// account stops the save before anything is written.
		Cursor c = DB.Open().rawQuery("select CustomerUniqueId, CustomerCode, CustomerTitle, MailingAddress, MailingState, Postcode,"
				+ " MailingCountry, CompanyPhone, AccountsEmail from Customers where TRIM(CustomerCode) = ?",
				new String[] { ClassVariables.addnewcallAccountNumber.trim() });
		try {
			if (!c.moveToFirst()) {
				Toast.makeText(this, "Choose a Valid Account!", Toast.LENGTH_SHORT).show();
				return;
			}
			// columns[i] is the ASMActions column for the i-th selected Customers column, so the
			// two lists must keep the same order and count. NULLs become empty strings because
			// CustomerCode and CustomerTitle are NOT NULL in ASMActions.
			String[] columns = { "CustomerID", "CustomerCode", "CustomerTitle", "CustomerMailingAddress", "MailingState", "Postcode",
					"MailingCountry", "ContactPhoNumber", "ContactEmail" };
			for (int i = 0; i < columns.length; i++)
				action.put(columns[i], c.isNull(i) ? "" : c.getString(i));
		} finally {
			c.close();
		}
		// A negative position means the type spinner is empty (no ActionType rows yet); the check
		// comes before mTypeIds.get, which would otherwise throw.
		if (mType.getSelectedItemPosition() < 0) {
			Toast.makeText(this, "No call types: sync first!", Toast.LENGTH_SHORT).show();
			return;
		}
		String dueDate;
		try {
			// Non-lenient parsing rejects values such as month 13 or minute 75 instead of rolling
			// them over; the result is rewritten with a two-digit hour, so an entered 9:05 is
			// stored as 09:05 after the date.
			SimpleDateFormat entered = new SimpleDateFormat("yyyy-MM-dd H:mm", Locale.US);
			entered.setLenient(false);
			dueDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(
					entered.parse(mDate.getText().toString().trim() + " " + mTime.getText().toString().trim()));
		} catch (ParseException e) {
			Toast.makeText(this, "Enter the date and time!", Toast.LENGTH_SHORT).show();
			return;
		}
		int typeId = mTypeIds.get(mType.getSelectedItemPosition());
		action.put("IdActionType", typeId);
		action.put("Type", typeId);
		action.put("TypeTitle", (String) mType.getSelectedItem());
		action.put("Status", CallDetails.callstatus_id[mStatus.getSelectedItemPosition()]);
		action.put("StatusTitle", (String) mStatus.getSelectedItem());
		// CallUID 0 with IsSynced 0 is what getInsertCallAction selects as a device-created call.
		// IDNumber and ContactName are NOT NULL, hence the empty strings; updateasmactions later
		// sets IDNumber.
		action.put("CallUID", 0);
		action.put("IDNumber", "");
		action.put("Details1", mDetails.getText().toString().trim());
		action.put("ContactName", "");
		action.put("DueDate", dueDate);
		action.put("StartDateTime", "");
		action.put("EndDateTime", "");
		action.put("TravelDateTime", "");
		action.put("IsSynced", 0);
		// Only the first asmusers row is read: an internal user (non-zero InternalUser) is stored
		// by number, anyone else by IDStaff; with no row, neither staff column is set.
		c = DB.Open().rawQuery("select UserName, InternalUser, IDStaff from asmusers limit 1", null);
		try {
			if (c.moveToFirst()) {
				action.put("StaffName", c.getString(0));
				if (c.getInt(1) != 0)
					action.put("InternalUser", c.getInt(1));
				else
					action.put("IdStaff", c.getString(2));
			}
		} finally {
			c.close();
		}
		// The server's ids are positive
		action.put("UniqueID", Math.min(0, DocketHistory.SqlGetInt("select min(UniqueID) n from ASMActions", "n")) - 1);
		// The UniqueID set above is one below the smallest existing ID, capped at -1: a smallest
		// ID of -3 gives -4, and 17 gives -1. One transaction means a failed insert leaves neither
		// row behind.
		DB.UseTX(new DBTX() {
			@Override
			public void Execute(SQLiteDatabase db) {
				ContentValues call = new ContentValues();
				call.put("IsSynced", 0);
				// ASMCalls goes first because the action needs its generated row ID as
				// DeviceCallId, and the call then needs the action's row ID; insertOrThrow throws
				// on failure instead of returning -1, which aborts the transaction.
				long callId = db.insertOrThrow("ASMCalls", null, call);
				action.put("DeviceCallId", callId);
				long deviceActionId = db.insertOrThrow("ASMActions", null, action);
				call.put("DeviceNewActionId", deviceActionId);
				// The same ContentValues is reused, so this update writes IsSynced 0 again
				// together with DeviceNewActionId.
				db.update("ASMCalls", call, "UniqueID = ?", new String[] { String.valueOf(callId) });
			}
		});
		finish();
	}
}
