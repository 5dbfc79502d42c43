/*
 * Opens CalendarCalls through its intent and checks the day cells of its month grid.
 */
package com.ie.dpsystems.OtherDetails;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.ie.dpsystems.AppTest;
import com.ie.dpsystems.abmserviceforms.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CalendarCallsTest extends AppTest
{
	@Test
	public void itsIntentOpensTheMonthGridMondayFirst()
	{
		// setup takes the activity through create, start and resume, so the grid is filled before
		// it is read.
		CalendarCalls calendar = Robolectric.buildActivity(CalendarCalls.class, new Intent(app, CalendarCalls.class)).setup().get();
		// January 2017 starts on a Sunday (column 7) and has 31 days
		assertEquals("", ((TextView) calendar.findViewById(R.id.days_Cell06)).getText().toString());
		// Cells are numbered in order across the grid, so day d lands in cell 6+d: 1 is in cell 07
		// and 31 in cell 37, and cells 06 and 38 stay blank.
		assertEquals("1", ((TextView) calendar.findViewById(R.id.days_Cell07)).getText().toString());
		assertEquals("31", ((TextView) calendar.findViewById(R.id.days_Cell37)).getText().toString());
		assertEquals("", ((TextView) calendar.findViewById(R.id.days_Cell38)).getText().toString());
	}
}
