/*
 * Fills a 42-cell month grid whose TextViews have ids named days_Cell01 to days_Cell42, looked up
 * by name. After CallCalendar.SetDate, cells before GV_Month_FirstDay are blanked, day numbers
 * fill the next GV_DaysInMonth cells, and the rest are blanked.
 */
package com.ie.dpsystems.OtherDetails;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.dockets.CallCalendar;

public class CalendarCalls extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		 setContentView(R.layout.calendar_calls);

		// The loops below read CallCalendar's GV_ fields after this call, so it has to come first.
		CallCalendar.SetDate(2017, 1, 6);


		int i = 0;

		// Clear the cells before the first day of the month
		for (i=1; i < CallCalendar.GV_Month_FirstDay; i++)
		{
			String c = "days_Cell" + String.format("%02d", i );
			int id = getResources().getIdentifier(c, "id", getPackageName());
			((TextView) findViewById(id)).setText( "" );			
		}
		
		
		
		// Fill in the days of the month
		for (i=1; i <= CallCalendar.GV_DaysInMonth; i++ )
		{
			// Day 1 lands in cell GV_Month_FirstDay: with first day 3 and 30 days, day 1 goes to
			// days_Cell03 and day 30 to days_Cell32.
			String c = "days_Cell" + String.format("%02d", i - 1  + CallCalendar.GV_Month_FirstDay );
			int id = getResources().getIdentifier(c, "id", getPackageName());
			TextView v = (TextView) findViewById(id) ;
			v.setText( "" + i);
			
			// highlight the current day
			if (i == CallCalendar.GV_ThisDD)
				v.setBackgroundColor(  Color.rgb(0, 0, 221) ) ;

		}
		
		// Clear the rest of the calendar
		for (i=  CallCalendar.GV_Month_FirstDay + CallCalendar.GV_DaysInMonth; i <= 42; i++)
		{
			String c = "days_Cell" + String.format("%02d", i );
			int id = getResources().getIdentifier(c, "id", getPackageName());
			((TextView) findViewById(id)).setText( "" );			
		}
		
		
		
	}
	

	/**
	 * Flips the flag and paints one of two shades; feeding the result back into the next call
	 * alternates them, with false giving the lighter shade.
	 */
	private static boolean SetColor ( TextView v, boolean col  )
	{
		col = !col;  // alternate TRUE and FALSE values

		if (col)
		{
			v.setBackgroundColor(  Color.rgb(230, 230, 130) ) ;
		}
		else
		{
			v.setBackgroundColor(  Color.rgb(200, 200, 100) ) ;
		}
		
		return ( col );
		
	}
	
	
}
