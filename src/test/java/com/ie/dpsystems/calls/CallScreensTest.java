/*
 * Follows the call screen into its child screens and back, checking what each one stores for
 * action 501. Robolectric only records started intents, so each test clicks a row, builds the next
 * activity from that intent with start, and fills in or confirms its fields. It then reads
 * ASMActions, asmattachments or ASMCalls. Saved changes are left with IsSynced 0 for the next
 * sync, and the test checks the screen opened next. No test here waits for the server.
 */
package com.ie.dpsystems.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ie.dpsystems.abmserviceforms.CallDetails;
import com.ie.dpsystems.abmserviceforms.CustomerSignature;
import com.ie.dpsystems.abmserviceforms.NewCallDetails;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.abmserviceforms.Resolution;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class CallScreensTest extends CallTest
{
	@Test
	public void timesAndCommentsAreSavedOnTheActionAndTheCallReopens()
	{
		// with this preference the other details move from the call to this page
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("OtherDetailsOnTimesAndCommentsPage", true).commit();
		CallDetails cd = open("CallDetails");
		// With the preference on, the other details row is hidden on the call screen.
		assertEquals(View.GONE, cd.findViewById(R.id.lnr_otherdetails).getVisibility());
		click(cd, R.id.lnr_resolution);
		// Builds the screen from the intent CallDetails recorded, since Robolectric does not start
		// it.
		Resolution res = start(Resolution.class, shadowOf(cd).getNextStartedActivity());
		click(res, R.id.res_otherdetails);
		// The other details screen is told its caller through the "ClassName" extra.
		assertEquals("Resolution", shadowOf(res).getNextStartedActivity().getStringExtra("ClassName"));
		click(res, R.id.res_start);
		// Starting the time brings up two dialogs in turn; the test accepts both before the time
		// is stamped.
		ok();
		ok();
		((EditText) res.findViewById(R.id.res_resolution)).setText("Valve replaced");
		click(res, R.id.res_save);
		assertTrue(sql("select StartDateTime from ASMActions where UniqueID=501").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// IsSynced 0 marks the action as changed and waiting to be uploaded.
		assertEquals("Valve replaced 0", sql("select Resolution || ' ' || IsSynced from ASMActions where UniqueID=501"));
		Intent back = shadowOf(res).getNextStartedActivity();
		assertEquals(CallDetails.class.getName(), back.getComponent().getClassName());
		// current_cls tells CallDetails it is coming back from Resolution.
		assertEquals("Resolution", back.getStringExtra("current_cls"));
	}

	@Test
	public void aSavedSignatureShowsItsNameOnTheCall()
	{
		CallDetails cd = open("CallDetails");
		click(cd, R.id.lnr_signCustomer);
		CustomerSignature sign = start(CustomerSignature.class, shadowOf(cd).getNextStartedActivity());
		click(sign, R.id.sig_save);
		// Saving without a name is refused with this prompt.
		assertEquals("Enter Signature Name", dialogMessage());
		((EditText) sign.findViewById(R.id.sig_name)).setText("Ann Smith");
		click(sign, R.id.sig_save);
		// length(Attachment)>0 makes the query match only a row that holds signature data.
		assertEquals("Ann Smith 0", sql("select Memo || ' ' || IsSynced from asmattachments where IdAction=501 and Type='customer' and length(Attachment)>0"));
		cd = start(CallDetails.class, shadowOf(sign).getNextStartedActivity());
		// The saved signature name is shown in brackets.
		assertEquals("(Ann Smith)", ((TextView) cd.findViewById(R.id.calldetails_Customername)).getText().toString());
	}

	@Test
	public void changedCallDetailsAreSavedForTheSync()
	{
		CallDetails cd = open("CallDetails");
		click(cd, R.id.lnr_callDetails);
		NewCallDetails ncd = start(NewCallDetails.class, shadowOf(cd).getNextStartedActivity());
		((EditText) ncd.findViewById(R.id.ncd_details1)).setText("Boiler leaks badly");
		click(ncd, R.id.ncd_save);
		// Only the edited field is flagged: Details1Changed becomes 1.
		assertEquals("Boiler leaks badly|1|0", sql("select UpdatedDetails1 || '|' || Details1Changed || '|' || IsSynced from ASMActions where UniqueID=501"));
		// The untouched Details2Changed stays null rather than 0.
		assertEquals(null, sql("select Details2Changed from ASMActions where UniqueID=501"));
		assertEquals(CallDetails.class.getName(), shadowOf(ncd).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theDocketEmailAddressesAreSavedForTheSync()
	{
		CallDetails cd = open("CallDetails");
		click(cd, R.id.lnr_addEmails);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("boss@acme.test");
		ok();
		assertEquals("boss@acme.test|1|0", sql("select AdditionalEmailAddresses || '|' || AdditionalEmailAddressesChanged || '|' || IsSynced from ASMActions where UniqueID=501"));
		assertEquals("boss@acme.test", ((TextView) cd.findViewById(R.id.calldetails_addEmails)).getText().toString());
	}

	@Test
	public void theAddressPhoneAndMailOpenTheirApps()
	{
		CallDetails cd = open("CallDetails");
		click(cd, R.id.lnr_address);
		// The address opens a geo URI with 0,0 coordinates and the address as the query.
		assertEquals("geo:0,0?q=1 Main St", shadowOf(cd).getNextStartedActivity().getData().toString());
		click(cd, R.id.txt_phone);
		assertEquals("tel:555 0101", shadowOf(cd).getNextStartedActivity().getData().toString());
		click(cd, R.id.txt_mailId);
		// The mail intent is wrapped in a chooser, and the real intent sits in EXTRA_INTENT.
		Intent mail = shadowOf(cd).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("ann@acme.test", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void aChosenChargeTypeGoesOnTheCall()
	{
		// Seeds charge type 5 on another call; the test expects it at position 1 of the picker.
		db.execSQL("insert into ASMCalls(UniqueID, ServerCallId, ChargeTypeId, IsSynced) values (2, 901, 5, 1)");
		CallDetails cd = open("CallDetails");
		click(cd, R.id.lnr_chargeType);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.charge_type_list_view);
		assertEquals("Charge type 5", list.getItemAtPosition(1).toString());
		shadowOf(list).performItemClick(1);
		// Only call 1, the action's own call 900, takes the new charge type, and its IsSynced
		// drops to 0.
		assertEquals("5 0", sql("select ChargeTypeId || ' ' || IsSynced from ASMCalls where UniqueID=1"));
	}
}
