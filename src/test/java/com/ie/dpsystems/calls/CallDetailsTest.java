package com.ie.dpsystems.calls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.ie.dpsystems.abmserviceforms.CallDetails;
import com.ie.dpsystems.abmserviceforms.IndividualCallsList;
import com.ie.dpsystems.abmserviceforms.R;

import org.junit.Test;

public class CallDetailsTest extends CallTest
{
	private static String text(CallDetails cd, int id)
	{
		return ((TextView) cd.findViewById(id)).getText().toString();
	}

	@Test
	public void aCallOpenedFromItsListShowsItsDataAndIsAccepted()
	{
		offline();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Use_Engineer_Code_for_Customer", true).commit();
		db.execSQL("insert into AsmEngCodeAuto(CustomersUniqueId, ActionID, BoxPIN, BoxPINset, SendToHQ) values ('CU1', 501, '4821', 1, 0)");
		CallDetails cd = open("IndividualCallsList");
		assertEquals("C-77", text(cd, R.id.txt_callid));
		assertEquals("Acme Ltd", text(cd, R.id.txt_usrname));
		assertEquals("2024-03-05 09:30:00", text(cd, R.id.txt_date_time));
		assertEquals("Check valve", text(cd, R.id.txt_Details));
		assertEquals("4821", text(cd, R.id.txt_engineer_id));
		assertEquals(View.GONE, cd.findViewById(R.id.lnr_tags).getVisibility());
		assertEquals(View.VISIBLE, cd.findViewById(R.id.lnr_changeResource).getVisibility());
		// the first open accepts the call
		assertEquals("10 Accepted", sql("select Status || ' ' || StatusTitle from ASMActions where UniqueID=501"));
		assertEquals("1>10", sql("select OldStatusId || '>' || NewStatusId from ASMStatusLog where IdAction=501"));
		assertEquals("No Network Connectivity", dialogMessage());
		assertEquals("Accepted", ((Spinner) cd.findViewById(R.id.spnr_callstatus)).getSelectedItem());
	}

	@Test
	public void finishRefusesEachMissingStepInTurnThenFinishes()
	{
		offline();
		db.execSQL("insert into ASMCustomFieldsGroups(ID, GroupName, CallTypeID) values (7, '*Safety', 3)");
		db.execSQL("insert into ASMCustomFields(CustomFieldUID, CallTypeID, TypeOfField, CustomFieldGroupUID) values (70, 3, 'Text', 7)");
		CallDetails cd = open("CallDetails");
		click(cd, R.id.lnr_finishcall);
		assertEquals("You MUST enter STAFF signature", dialogMessage());
		db.execSQL("insert into asmattachments(IdAction, Type, Memo) values (501, 'engineer', 'Bob')");
		click(cd, R.id.lnr_finishcall);
		assertEquals("You MUST get CUSTOMER signature", dialogMessage());
		db.execSQL("insert into asmattachments(IdAction, Type, Memo) values (501, 'customer', 'Ann')");
		click(cd, R.id.lnr_finishcall);
		assertEquals("Fill Start Date & Time", dialogMessage());
		String[] times = { "StartDateTime", "EndDateTime", "TravelDateTime" };
		String[] next = { "Fill End Date & Time", "Fill Travel Date & Time", "You must fill ALL COMPULSORY ''other details''!" };
		for (int i = 0; i < times.length; i++)
		{
			db.execSQL("update ASMActions set " + times[i] + "='2024-03-05 10:00' where UniqueID=501");
			cd = open("Resolution");
			click(cd, R.id.lnr_finishcall);
			assertEquals(next[i], dialogMessage());
		}
		db.execSQL("insert into ASMActionOtherDetails(IdAction, CustomFieldUID, ValueOfField) values (501, 70, 'done')");
		click(cd, R.id.lnr_finishcall);
		assertEquals("No Network Connectivity.\nDo you wish to finish call?", dialogMessage());
		ok();
		assertEquals("15 Finished", sql("select Status || ' ' || StatusTitle from ASMActions where UniqueID=501"));
		assertEquals(IndividualCallsList.class.getName(), shadowOf(cd).getNextStartedActivity().getComponent().getClassName());
	}
}
