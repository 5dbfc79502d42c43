package com.ie.dpsystems.dockets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ie.dpsystems.AppTest;
import com.ie.dpsystems.abmserviceforms.CallDetails;
import com.ie.dpsystems.abmserviceforms.IndividualCallsList;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.syncfromserver.SyncRun;
import com.ie.dpsystems.syncfromserver.UserActionsSyncData;
import com.ie.dpsystems.webservice.Json.JsonWrapper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DayViewActivityTest extends AppTest
{
	/** The first text view of the tree whose text starts with the prefix, or null. */
	private static TextView Find(View view, String prefix)
	{
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				TextView found = Find(((ViewGroup) view).getChildAt(i), prefix);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void theCallListsDayPlannerShowsTheDaysCallsOfItsTypeAndOpensOne()
	{
		// Today's calls: 1001 and 1003 of type 1, 1002 of type 2
		UserActionsSyncData.InsertData(JsonWrapper.FromJson(SyncRun.DATA.replace('\'', '"'), UserActionsSyncData.class));
		Intent open = new Intent(app, IndividualCallsList.class).putExtra("listvalues", "Service").putExtra("listtypeID", 1);
		IndividualCallsList calls = Robolectric.buildActivity(IndividualCallsList.class, open).setup().get();
		calls.findViewById(R.id.icl_btn_dayview).performClick();
		Intent planner = shadowOf(calls).getNextStartedActivityForResult().intent;
		assertEquals(DayViewActivity.class.getName(), planner.getComponent().getClassName());

		DayViewActivity day = Robolectric.buildActivity(DayViewActivity.class, planner).setup().get();
		View grid = day.getWindow().getDecorView();
		assertNotNull(Find(grid, "( C502 )"));
		assertNull(Find(grid, "( C501 )"));
		TextView call = Find(grid, "( C500 ) 09:00-10:00, Acme Ltd");
		call.performClick();
		assertEquals(1001, app.getSharedPreferences("loginPrefences", 0).getInt("UniqueIDClass.UniqueID_", 0));
		assertEquals(CallDetails.class.getName(), shadowOf(day).getNextStartedActivity().getComponent().getClassName());
		assertTrue(day.isFinishing());
	}

	@Test
	public void aSevenHourCallFillsItsRows()
	{
		UserActionsSyncData.InsertData(JsonWrapper.FromJson(SyncRun.DATA.replace("'Duration':60", "'Duration':420").replace('\'', '"'), UserActionsSyncData.class));
		DayViewActivity day = Robolectric.buildActivity(DayViewActivity.class).setup().get();
		assertNotNull(Find(day.getWindow().getDecorView(), "( C500 ) 09:00-16:00"));
	}
}
