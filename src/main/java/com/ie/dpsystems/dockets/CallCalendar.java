/*
 * Holds static state for a month calendar view: the selected date, the weekday column of the
 * month's first day, the day count, and the asmactions rows for a month and for a day. SetDate
 * must run before GetDate, which formats GV_Calendar. Months are passed as 1 to 12.
 */
package com.ie.dpsystems.dockets;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CallCalendar
{
	public static int GV_Month_FirstDay = -1, GV_DaysInMonth = -1,
	  GV_ThisDD = -1, GV_ThisMM = -1, GV_ThisYYYY = -1;
	public static Calendar GV_Calendar = null;
	public static InputBox.SqlRecordDTO[] GV_SqlMonth = null, GV_SqlDay = null;

	/**
	 * The 1-based month is shifted to the 0-based form that GregorianCalendar expects. For
	 * example, SetDate(2024, 3, 5) sets the calendar to 5 March 2024. The 1st of that month is a
	 * Friday, so the first-day column is 5, and the day count is 31.
	 */
	public static void SetDate(int YYYY, int MM, int DD)
	{
		GV_ThisDD = DD;
		GV_ThisMM = MM;
		GV_ThisYYYY = YYYY;
		GV_Calendar = new GregorianCalendar(YYYY, MM-1, DD);
		@SuppressWarnings("unused")
		String dateFormatted = GetDate();
		Calendar cal_1Day = new GregorianCalendar(YYYY, MM-1, 1);
		GV_Month_FirstDay = Date2MTWTFSS(cal_1Day);
		// The number of day cells that CalendarCalls fills.
		GV_DaysInMonth = DaysInMonth(GV_Calendar);
	}
	
	public static String GetDate()
	{
		// Gives text such as 05-Mar-2024; the month abbreviation follows the default locale.
		SimpleDateFormat fmt = new SimpleDateFormat("dd-MMM-yyyy");
		fmt.setCalendar(GV_Calendar);
		return fmt.format(GV_Calendar.getTime());
	}
	
	public static void SqlGetMonth(int YYYY, int MM)
	{
		String d1,d2;
		// Month and day are not zero-padded, as in SqlGetDay (e.g. 2024-3-5). In text order the
		// month's days run 1, 10..19, 2, 20..29, 3, 30, 31, 4..9, so 01 to 9 takes them all.
		d1 = YYYY + "-" + MM + "-01";
		d2 = YYYY + "-" + MM + "-9";
		String sql = "SELECT * FROM asmactions WHERE duedate BETWEEN '@d1' AND '@d2'";
		sql = sql.replace("@d1", d1);
		sql = sql.replace("@d2", d2);
		GV_SqlMonth = InputBox.SqlSelect(sql);
	}

	/**
	 * The date is built without zero padding, so it matches only duedate values stored in the same
	 * form, such as 2024-3-5.
	 */
	public static void SqlGetDay(int YYYY, int MM, int DD)
	{
		String d;
		d = YYYY + "-" + MM + "-" + DD;
		String sql = "SELECT * FROM asmactions WHERE duedate = '@d'";
		sql = sql.replace("@d", d);
		GV_SqlDay = InputBox.SqlSelect(sql);
	}
	
	public static int DaysInMonth(Calendar CalendarInstance)
	{
		return CalendarInstance.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Maps to Monday-first columns: Monday gives 1 and Sunday gives 7. It returns 0 only for a
	 * value that matches none of the seven days.
	 */
	public static int Date2MTWTFSS(Calendar CalendarInstance)
	{
		int RetVal = 0;
		int dayOfWeek = CalendarInstance.get(Calendar.DAY_OF_WEEK);
			if (dayOfWeek == Calendar.MONDAY)    //MONDAY is first column
				RetVal = 1;
			else if (dayOfWeek == Calendar.TUESDAY)
				RetVal = 2;
			else if (dayOfWeek == Calendar.WEDNESDAY)
				RetVal = 3;
			else if (dayOfWeek == Calendar.THURSDAY)
				RetVal = 4;
			else if (dayOfWeek == Calendar.FRIDAY)
				RetVal = 5;
			else if (dayOfWeek == Calendar.SATURDAY)
				RetVal = 6;
			else if (dayOfWeek == Calendar.SUNDAY)
				RetVal = 7;
		return RetVal;
	}

	public static Calendar Date2CalendarDay(int YYYY, int MM, int DD)
	{
		return new GregorianCalendar(YYYY, MM, DD);
	}
}
