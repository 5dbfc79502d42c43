/*
 * InputBox is a static toolkit for the forms: modal input dialogs, SQL helpers over DB, date and
 * number formatting, a shared progress dialog, custom-field persistence in ASMActionOtherDetails,
 * compulsory-group checks, preference reads, and file and hash helpers. Every input dialog returns
 * immediately after show() and hands its answer back through the static GV_Text before running the
 * caller's Runnable, so callers read GV_Text inside that Runnable. The SQL helpers pass results
 * out of their DBReader callbacks through the static GV_returnValue and GV_returnRecords, which
 * every call shares. The progress helpers share the static progress_Max and progress_Val counters,
 * so the counting holds for one progress run at a time.
 */
package com.ie.dpsystems.dockets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ie.dpsystems.abmserviceforms.DBAdapter_DPSystems;
import com.ie.dpsystems.abmserviceforms._global;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.UUID;

/**
 * Holds no instance fields; instances exist only to call the non-static compulsory-field checks
 * and to build the inner SqlRecordDTO.
 */
public class InputBox {
	
	/**
	 * Shared result slot for every input dialog. It is set when a dialog opens (to the starting
	 * value, or to the parsed date or time token) and again on OK or on choosing an item, so after
	 * Cancel it still holds the opening value.
	 */
	public static String GV_Text = "";

	/**
	 * Result slot for the single-field SqlSelect overload; null after a query that produced no
	 * row.
	 */
	public static String GV_returnValue = "";

	/**
	 * Mirror the last values given to ProgressBarSetMax and ProgressUpdate, so
	 * ProgressIncrementAndAutoClose can step the bar without reading the dialog back.
	 */
	private static int progress_Max = 0;
	private static int progress_Val = 0;
	/**
	 * Starts the camera with request code 1, so the activity's onActivityResult must handle that
	 * code. When full-size photos are on and a file URI is available, the camera is told to write
	 * the image to that URI through EXTRA_OUTPUT; otherwise no output location is given.
	 */
	public static void PhotoBox(Context CallingFormsContext,Activity a) {
	    Intent mTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
	    if(Image.TakeFullSizePhotos())
	    {
	    	Uri UserTakenPhotoFileUri=Image.getOutputMediaFileUri(); 
	    	if(UserTakenPhotoFileUri != null)
	    		mTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, UserTakenPhotoFileUri);
	    }
	    a.startActivityForResult(mTakePhoto, 1);
	}
	/**
	 * Shows a warning MsgBox when the battery is at or below WarnPct percent. Any exception, for
	 * example from a missing battery intent, is swallowed, so no warning appears.
	 */
	public static void BatteryCheck(Context aNonActivityContextBecauseActivityFormsDontNeedModelessBatteryCheck,float WarnPct)
	{
		try
		{
			float fltBatteryPct = -1;
			IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			// Registering a null receiver just returns the sticky ACTION_BATTERY_CHANGED
			// broadcast; nothing stays registered.
			Intent batteryStatus = aNonActivityContextBecauseActivityFormsDontNeedModelessBatteryCheck.registerReceiver(null, ifilter);
			int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			
			// Float division: level 15 on scale 100 gives 15.0. If both extras are missing, -1 /
			// -1 * 100 gives 100, so no warning appears.
			fltBatteryPct = (float)status/(float)scale * 100;
			
			if(fltBatteryPct <= WarnPct)
			{
				// The float is printed as is, so level 15 shows as "15.0%".
				String msg =  "Battery is at " + fltBatteryPct + "%, Android slows down CPU on low battery!";
				MsgBox(aNonActivityContextBecauseActivityFormsDontNeedModelessBatteryCheck,"Battery Warning",msg);
			}

		}
		catch(Exception e)
		{
		}
	}
	/**
	 * Same level / scale * 100 calculation as BatteryCheck; returns -1 when reading the battery
	 * intent throws.
	 */
	public static float BatteryPercent(Context _Context_)
	{

		float fltBatteryPct = -1;

		try
		{
			IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			Intent batteryStatus = _Context_.registerReceiver(null, ifilter);
			int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

			fltBatteryPct = (float)status/(float)scale * 100;

		}
		catch(Exception e)
		{
		}
		
		return fltBatteryPct;
	}
	/**
	 * Two-item list dialog with no buttons. GV_Text becomes exactly "Y E S" or "N O", so callers
	 * must compare against those spaced strings. func runs only when an item is picked; dismissing
	 * the dialog runs nothing.
	 */
	public static void BooleanBox(Context CallingFormsContext,String title2Use,String StartingValue, final Runnable func) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(CallingFormsContext);
	    builder.setTitle(title2Use);

	    final String[] textItemsYouCanChoose = new String[]{"Y E S","N O" };
	    builder.setItems(textItemsYouCanChoose, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	GV_Text = textItemsYouCanChoose[which];
	        	func.run();
	        }
	    });

	    builder.show();	
	}
	public static void ListBox(Context CallingFormsContext,String title2Use,String StartingValue,String pipedList, final Runnable func) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(CallingFormsContext);
	    builder.setTitle(title2Use);

	    // split takes a regex, so the pipe is escaped to match a literal '|'. "a|b|c" gives three
	    // items, and trailing empty entries are dropped, so "a|b|" gives two.
	    final String[] textItemsYouCanChoose = pipedList.split("\\|");
	    builder.setItems(textItemsYouCanChoose, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	GV_Text = textItemsYouCanChoose[which];
	        	func.run();
	        }
	    });

	    builder.show();	
	}
	/**
	 * Time picker seeded from StartingValue. OK writes "HH:mm" and runs func; Cancel runs nothing.
	 */
	public static void TimeBox(Context CallingFormsContext,String title2Use,String StartingValue, final Runnable func) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(CallingFormsContext);
	    builder.setTitle(title2Use);

	    final TimePicker input = new TimePicker (CallingFormsContext);
	    // The time is the last token, so both "HH:mm" and "date HH:mm" work; a value with no
	    // time part makes parseInt throw.
	    String[] YxT = (StartingValue + " ").split(" ");
	    GV_Text = YxT[YxT.length - 1];
	    String hm_duedate[] = GV_Text.split(":");

	    int hour = Integer.parseInt(hm_duedate[0]);
	    int min = Integer.parseInt(hm_duedate[1]);

	    input.setCurrentHour(hour);
	    input.setCurrentMinute(min);
	    builder.setView(input);

	    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            // Int2Digits zero-pads, so hour 9 and minute 5 are written as "09:05".
	            GV_Text = Int2Digits(input.getCurrentHour()) + ":" + Int2Digits(input.getCurrentMinute());
	            func.run();
	        }
	    });
	    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.cancel();
	        }
	    });

	    builder.show();
	}
	/**
	 * Works the same way as DateBox: it seeds the picker from the leading "yyyy-MM-dd" token and
	 * writes the chosen date back in that format. The only difference is that the month is
	 * decremented when it is parsed rather than in the updateDate call.
	 */
	public static void DateBox_GoogleFuckology_Patched(Context CallingFormsContext,String title2Use,String StartingValue, final Runnable func) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(CallingFormsContext);
	    builder.setTitle(title2Use);

	    final DatePicker input = new DatePicker (CallingFormsContext);
	    String[] YxT = (StartingValue + " ").split(" ");
	    GV_Text = YxT[0];
	    String dmy_duedate[] = GV_Text.split("-");

	    int year = Integer.parseInt(dmy_duedate[0]);
	    int month = Integer.parseInt(dmy_duedate[1]) -1; //Gawd knows why the API has to have months as 0 to 11.
	    int day = Integer.parseInt(dmy_duedate[2]);

	    input.updateDate(year, month, day );
	    builder.setView(input);

	    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            // Int4Digits and Int2Digits keep the fixed yyyy-MM-dd width, so month 3 is written
	            // as 03.
	            GV_Text = Int4Digits(input.getYear()) + "-" + Int2Digits(input.getMonth() + 1) + "-" + Int2Digits(input.getDayOfMonth());
	            func.run();
	        }
	    });
	    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.cancel();
	        }
	    });

	    builder.show();
	}
	/**
	 * Takes the first space-separated token of StartingValue as "yyyy-MM-dd", so a trailing time
	 * part is ignored. Non-numeric parts make parseInt throw before any dialog is shown. OK writes
	 * the picked date in the same format, which is the format SqlDate produces.
	 */
	public static void DateBox(Context CallingFormsContext,String title2Use,String StartingValue, final Runnable func) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(CallingFormsContext);
	    builder.setTitle(title2Use);

	    final DatePicker input = new DatePicker (CallingFormsContext);
	    String[] YxT = (StartingValue + " ").split(" ");
	    GV_Text = YxT[0];
	    String dmy_duedate[] = GV_Text.split("-");

	    int year = Integer.parseInt(dmy_duedate[0]);
	    // The picker's months are 0-based, so a stored 03 goes in as 2 and is displayed as March.
	    int month = Integer.parseInt(dmy_duedate[1]);
	    int day = Integer.parseInt(dmy_duedate[2]);

	    input.updateDate(year, month - 1, day );
	    builder.setView(input);

	    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            // getMonth() is 0-based, so 1 is added to write the month the user sees selected.
	            GV_Text = Int4Digits(input.getYear()) + "-" + Int2Digits(input.getMonth() + 1) + "-" + Int2Digits(input.getDayOfMonth());
	            func.run();
	        }
	    });
	    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.cancel();
	        }
	    });

	    builder.show();
	}
	/**
	 * Non-modal message dialog with no callback; the call returns as soon as the dialog is shown.
	 * Any exception while building or showing it is logged and swallowed.
	 */
	public static void MsgBox(Context CallingFormsContext,String title2Use,String msgTxt) {

	    	try
	    	{
		        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(CallingFormsContext);
		        helpBuilder.setMessage(msgTxt);
		        helpBuilder.setTitle(title2Use);
		        helpBuilder.setPositiveButton("OK", null);
		        helpBuilder.setCancelable(true);
		        // This second setPositiveButton call replaces the one above, so the single button
		        // reads "Ok" and cancels the dialog.
		        helpBuilder.setPositiveButton("Ok",
		                new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(final DialogInterface dialog,
		                            final int which) {
		                        dialog.cancel();
	
		                    }
		                });
		        AlertDialog helpDialog = helpBuilder.create();
		        helpDialog.show();
	    	}
	    	catch(Exception e)
	    	{
		    	Log.d("WTF", e.toString());
	    		e.printStackTrace();
	    	}
	}
	/**
	 * Single-line text dialog. A null StartingValue throws on toString before anything is shown.
	 * OK copies the edited text, which may be empty, into GV_Text and runs func.
	 */
	public static void TextBox(Context CallingFormsContext,String title2Use,String StartingValue, final Runnable func) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(CallingFormsContext);
	    builder.setTitle(title2Use);

	    final EditText input = new EditText(CallingFormsContext);
	    input.setInputType(InputType.TYPE_CLASS_TEXT);
	    input.setText(StartingValue.toString());
	    GV_Text=StartingValue.toString();
	    builder.setView(input);

	    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            GV_Text = input.getText().toString();
	            func.run();
	        }
	    });
	    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.cancel();
	        }
	    });

	    builder.show();
	}
	/**
	 * The number class gives a digits-only keyboard with no decimal point, but GV_Text is still a
	 * string, so callers parse it and must handle an empty entry.
	 */
	public static void NumberBox(Context CallingFormsContext,String title2Use,String StartingValue, final Runnable func) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(CallingFormsContext);
	    builder.setTitle(title2Use);

	    final EditText input = new EditText(CallingFormsContext);
	    input.setInputType(InputType.TYPE_CLASS_NUMBER); 
	    input.setText(StartingValue.toString());
	    GV_Text=StartingValue.toString();
	    builder.setView(input);

	    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            GV_Text = input.getText().toString();
	            func.run();
	        }
	    });
	    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.cancel();
	        }
	    });

	    builder.show();
	}

	/**
	 * Adding TYPE_NUMBER_FLAG_DECIMAL to the number class allows a decimal point. The result is
	 * again left as text in GV_Text.
	 */
	public static void DecimalBox(Context CallingFormsContext,String title2Use,String StartingValue, final Runnable func) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(CallingFormsContext);
	    builder.setTitle(title2Use);

	    final EditText input = new EditText(CallingFormsContext);
	    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL); 
	    input.setText(StartingValue.toString());
	    GV_Text=StartingValue.toString();
	    builder.setView(input);

	    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            GV_Text = input.getText().toString();
	            func.run();
	        }
	    });
	    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.cancel();
	        }
	    });

	    builder.show();
	}

	/**
	 * Multi-line text box with a fixed height of 8 visible lines. The text it returns may contain
	 * newlines, which LineSub can split.
	 */
	public static void MemoBox(Context CallingFormsContext,String title2Use,String StartingValue, final Runnable func) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(CallingFormsContext);
	    builder.setTitle(title2Use);

	    final EditText input = new EditText(CallingFormsContext);
	    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
	    input.setMinLines(8);
	    input.setMaxLines(8);
	    input.setText(StartingValue.toString());
	    GV_Text=StartingValue.toString();
	    builder.setView(input);

	    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            GV_Text = input.getText().toString();
	            func.run();
	        }
	    });
	    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.cancel();
	        }
	    });

	    builder.show();
	}
	/**
	 * Normalises a date string by parsing and reformatting it, so a month written as 3 comes back
	 * as 03. The default lenient parsing rolls month 13 into January of the next year, and text
	 * after the day, such as a time, is ignored. It returns null for null or unparsable input.
	 */
	public static String SqlDate(String d) // yyyy-MM-dd format
	{
		String formatted = null;

		try
		{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			formatted = formatter.format(formatter.parse(d)); 
		}
		catch(Exception e)
		{
		}

		return formatted;
	}
	/**
	 * SQLite has no boolean type, so the value is stored as the text "1" or "0".
	 */
	public static String JavaBool2SqLite(boolean Bool2Convert)
	{
		int boolResult = Bool2Convert ? 1:0;
		
		return boolResult + "";
	}
	/**
	 * Logs and runs a statement. Any Throwable is logged and swallowed, so the caller gets no sign
	 * of failure; CommitCustomFieldValue calls DB.Exec directly when a failure must reach the
	 * caller.
	 */
	public static void SqlRun(String sqlCommand)
	{
		Log.d("SqlRun",sqlCommand);
		try
		{
			DB.Exec(sqlCommand);
		} 
		catch (Throwable e)
		{
			Log.d("IMG_SYNC", e.toString()); 
			e.printStackTrace();
		}
	}
	/**
	 * Returns the FieldToGet column as text. The value passes through the static GV_returnValue,
	 * which every call of this overload shares, because the anonymous reader cannot assign a local
	 * variable.
	 */
	public static String SqlSelect(String SqlCmd,final String FieldToGet)
	{
		// Reset first so a query with no rows returns null rather than an earlier call's value.
		GV_returnValue=null;
		DB.Read(SqlCmd,new DBReader() {
			public void Read(Cursor cur) {
				// Only the row the reader is handed is read; DB.Read calls this once per row, so
				// the last row wins.
				GV_returnValue=cur.getString(cur.getColumnIndex(FieldToGet));
			}
		});

		return GV_returnValue;
	}
	/**
	 * Counts a photo as saved only when the stored blob has more than one byte, so a missing row,
	 * a NULL blob, or a 0- or 1-byte blob all count as not saved.
	 */
	public static boolean PhotoAlreadySaved(Context context,int IDAction,int CustomFieldUID) {

		byte[] image = getASMActionOtherDetails_ValueofPhoto(context, IDAction, CustomFieldUID);
		return (image != null && image.length > 1);
	}
	/**
	 * Opens its own connection through the DatabaseHelper and binds both IDs as ? parameters. It
	 * returns the first matching row's ValueofPhoto blob, or null when there is no row, then
	 * closes the cursor and the database.
	 */
	public static byte[] getASMActionOtherDetails_ValueofPhoto(Context context,int idaction,int customfielduid) {

		DBAdapter_DPSystems.DatabaseHelper DBHelper = new DBAdapter_DPSystems.DatabaseHelper(context);
		SQLiteDatabase db = DBHelper.getWritableDatabase();

		String sql = "select ValueofPhoto from asmactionotherdetails where idaction=? and CustomFieldUID=? order by CustomFieldUID";

		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idaction), String.valueOf(customfielduid)});


		byte[] image=null;
		if (cursor.moveToFirst()) {
			image = cursor.getBlob(0);
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		db.close();

		return image;

	}
	/**
	 * Result slot for the record-returning SqlSelect overloads. It stays null when the reader is
	 * never called or is handed a null cursor.
	 */
	public static SqlRecordDTO[] GV_returnRecords=null;

	/**
	 * The cast picks the String[] overload; a bare null would be ambiguous with SqlSelect(String,
	 * String).
	 */
	public static SqlRecordDTO[] SqlSelect(String SqlCmd)
	{
		return SqlSelect(SqlCmd, (String[]) null);
	}
	/**
	 * Copies a query result into SqlRecordDTO rows, each holding one SqlFieldDTO per column with
	 * the value rendered as text. args go to DB.Read together with the query.
	 */
	public static SqlRecordDTO[] SqlSelect(String SqlCmd, String[] args)
	{

		GV_returnRecords=null;

		DB.Read(SqlCmd,args,new DBReader() {
			public void Read(Cursor cur) {
				if(cur == null) return;
				// Copies the whole result set into DTOs
				ArrayList<String> col_names = new ArrayList<String>(Arrays.asList(cur.getColumnNames()));

				// The reader repositions to the first row itself and then walks getCount() rows,
				// whatever position DB.Read left the cursor at.
				cur.moveToFirst();

				// A query with no rows gives an empty array, not null, so callers such as
				// RootGrouopID check for both.
				SqlRecordDTO[] recs = new SqlRecordDTO[cur.getCount()];

				for(int i = 0; i < cur.getCount(); i++)
				{
					SqlFieldDTO[] flds = new SqlFieldDTO[cur.getColumnNames().length];
					for(int j = 0; j < cur.getColumnNames().length; j++)
					{
						SqlFieldDTO field = new SqlFieldDTO();
						try
						{
							field.FieldName = col_names.get(j).toString();
						}
						catch(Exception e)
						{
							Log.d("WTF",e.toString());
						}
						String fVal = "";
						try
						{
							// NULL becomes a Java null Value. REAL values are read as float and
							// printed with 8 decimals in the default locale, so 2.5 becomes
							// "2.50000000". INTEGER values go through getInt. A BLOB gives only
							// the placeholder "<blob>"; its bytes come from
							// getASMActionOtherDetails_ValueofPhoto instead. A type of -1, or a
							// getType exception, leaves the value as the empty string.
							if(DbCompat.getType(cur,j) == DbCompat.FIELD_TYPE_NULL)
							{
								fVal = null;
							}
							else if(DbCompat.getType(cur,j) == DbCompat.FIELD_TYPE_FLOAT)
							{
								float floatValue = cur.getFloat(j);
								fVal = String.format("%.8f", floatValue); 
							}
							else if(DbCompat.getType(cur,j) == DbCompat.FIELD_TYPE_INTEGER)
							{
								int intValue = cur.getInt(j);
								fVal = "" + intValue;
							}
							else if(DbCompat.getType(cur,j) == DbCompat.FIELD_TYPE_STRING)
							{
								fVal = cur.getString(j);
							} 
							else if(DbCompat.getType(cur,j) == DbCompat.FIELD_TYPE_BLOB)
							{
								fVal = "<blob>";
							} 
						}
						catch(Exception e)
						{
							Log.d("WTF",e.toString());
						}


	   					field.Value = fVal;
						flds[j] = field;
					}

					// Advances the cursor after the row's fields are read, so the next loop pass
					// reads the next row.
					cur.moveToNext();

					// SqlRecordDTO is a non-static inner class, so it needs an enclosing InputBox
					// instance, and a throwaway one is created here.
					SqlRecordDTO record = new InputBox().new SqlRecordDTO();

					try
					{
						record.Field = flds;
					}
					catch(Exception e)
					{
						Log.d("WTF",e.toString());
					}
					try
					{
						 recs[i] = record;
					}
					catch(Exception e)
					{
						Log.d("WTF",e.toString());
					}

	   			}

				try
				{
					GV_returnRecords = recs;
				}
				catch(Exception e)
				{
					Log.d("WTF",e.toString());
				}

			}
		});

		return GV_returnRecords;
	}
	/**
	 * Reads a column's storage type from the cursor's CursorWindow at the current row. The codes 0
	 * to 4 use the same numbering as Cursor.FIELD_TYPE_*. A cursor that is not an SQLiteCursor
	 * fails the cast, and that exception reaches the caller.
	 */
	public static class DbCompat
	{
		protected static final int FIELD_TYPE_NULL = 0;
		protected static final int FIELD_TYPE_INTEGER = 1;
		protected static final int FIELD_TYPE_FLOAT = 2;
		protected static final int FIELD_TYPE_STRING = 3;
		protected static final int FIELD_TYPE_BLOB = 4;

		static int getType(Cursor cur,int column) throws Exception
		{
			SQLiteCursor c = (SQLiteCursor) cur;
			CursorWindow w = c.getWindow();
			int pos = cur.getPosition();
			// The column type is read from the cursor's window; -1 if none matches
			int type = -1;
			if (w.isNull(pos, column))
				type = FIELD_TYPE_NULL;
			else if (w.isLong(pos, column))
				type = FIELD_TYPE_INTEGER;
			else if (w.isFloat(pos, column))
				type = FIELD_TYPE_FLOAT;
			else if (w.isString(pos, column))
				type = FIELD_TYPE_STRING;
			else if (w.isBlob(pos, column))
				type = FIELD_TYPE_BLOB;
			return type;
		}
	}

	/**
	 * One column of a result row: its name and its value as text, which is null for SQL NULL.
	 */
	public static class SqlFieldDTO
	{
		public String FieldName;
		public String Value;    
	}
	/**
	 * One result row: its fields in the query's column order, with Field[0] being the first
	 * selected column.
	 */
	public class SqlRecordDTO
	{
		public SqlFieldDTO[] Field;

	}

	/**
	 * Pads to at least two digits: 5 gives "05", while 123 stays "123" and is not cut down.
	 */
	public static String Int2Digits(int n)
	{
		DecimalFormat formatter = new DecimalFormat("00");

		return formatter.format(n);
	}
	/**
	 * Pads to at least four digits: 42 gives "0042".
	 */
	public static String Int4Digits(int n)
	{
		DecimalFormat formatter = new DecimalFormat("0000");

		return formatter.format(n);
	}
	/**
	 * Turns a field name into a label. A leading z or Z is dropped, a space follows each
	 * capital-then-lowercase run, and the result is trimmed with underscores removed. "zFirstName"
	 * gives "First Name", "Due_Date" gives "Due Date" and "CustomerID" gives "Customer ID".
	 * Appending " " keeps substring(0,1) from throwing on an empty string.
	 */
	public static String CamelCase2CamelSpaceCase(String txt2convert)
	{
		String UncapsFirst = (txt2convert + " ").substring(0,1).equals("z") || (txt2convert + " ").substring(0,1).equals("Z")? (txt2convert + " ").substring(1) : txt2convert;

		return UncapsFirst.replaceAll("([A-Z][a-z]+)", "$1 ").trim().replace("_","");
	}
	/**
	 * Date part only. A null date makes format throw, and the method returns null.
	 */
	public static String Date2YYYY_MM_DD(java.util.Date date)
	{
		String formatted = null;

		try
		{

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

			formatted = formatter.format(date);   


		}
		catch(Exception e)
		{
		}

		return formatted;
	}
	/**
	 * MMM gives the month abbreviation in the device's default locale. A null date gives null.
	 */
	public static String Date2DD_MMM_YYYY(java.util.Date date)
	{
		String formatted = null;

		try
		{

			SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");

			formatted = formatter.format(date);   


		}
		catch(Exception e)
		{
		}

		return formatted;
	}
	/**
	 * The current instant, including the time of day, not midnight.
	 */
	public static java.util.Date Today()
	{
		return new java.util.Date();
	}
	/**
	 * Takes any Object and casts it to Date. A non-Date argument throws ClassCastException to the
	 * caller, while null passes through and gives null.
	 */
	public static String Date2YYYY_MM_DD_hh_mm_ss(Object d)
	{
		return Date2YYYY_MM_DD_hh_mm_ss((Date)d);
	}
		/**
		 * HH is the 24-hour clock. A null date gives null.
		 */
		public static String Date2YYYY_MM_DD_hh_mm_ss(java.util.Date date)
		{
			String formatted = null;

			try
			{

				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				formatted = formatter.format(date);   


			}
			catch(Exception e)
			{
			}

			return formatted;
		}
		public static String Now2YYYY_MM_DD_hh_mm_ss()
		{
			java.util.Date d = new java.util.Date(); 

			return Date2YYYY_MM_DD_hh_mm_ss(d);

		}
	/**
	 * Parses "yyyy-MM-dd HH:mm" into epoch milliseconds with seconds fixed at 0. If the time part
	 * is missing or unparsable, the date is parsed again at 00:00:00. A bad date part throws from
	 * inside the catch and reaches the caller.
	 */
	public static Long DateTime2Epoc(String YYYY_MM_DD_HH_MM)
	{
		String splitduedate[] = YYYY_MM_DD_HH_MM.split(" ");
		String dmy_duedate[] = splitduedate[0].split("-");

		Long epoc = null;
		try
		{
			// A value with only a date part has no second token, so this index throws and the
			// catch fallback runs.
			String hm_duedate[] = splitduedate[1]. split(":");

			int YYYY = Integer.parseInt(dmy_duedate[0]);
			int MM = Integer.parseInt(dmy_duedate[1]);
			int DD = Integer.parseInt(dmy_duedate[2]);
			int HH = Integer.parseInt(hm_duedate[0]);
			int mm = Integer.parseInt(hm_duedate[1]);
			int ss = 0;
			epoc = DateTime2Epoc(YYYY,MM,DD,HH, mm,ss );	
		}
		catch (Throwable e)
		{ 
			int YYYY = Integer.parseInt(dmy_duedate[0]);
			int MM = Integer.parseInt(dmy_duedate[1]);
			int DD = Integer.parseInt(dmy_duedate[2]);
			int HH = 0;
			int mm = 0;
			int ss = 0;
			epoc = DateTime2Epoc(YYYY,MM,DD,HH, mm,ss  );
		}
		return epoc; 
	}
	/**
	 * Rebuilds a padded "yyyy-MM-dd HH:mm:ss" string and parses it in the default time zone,
	 * returning milliseconds, not seconds. Lenient parsing rolls out-of-range parts over, so month
	 * 13 becomes January of the next year.
	 */
	public static Long DateTime2Epoc(int YYYY,int MM,int DD, int HH, int mm,int ss)
	{

		String DateInSimpleFormat = Int4Digits(YYYY) + "-" + Int2Digits(MM) + "-" + Int2Digits(DD) + " " + Int2Digits(HH) + ":" + Int2Digits(mm) + ":" + Int2Digits(ss);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		java.util.Date date = null;
		try {
			date = sdf.parse(DateInSimpleFormat);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date.getTime();
	}
	/**
	 * Keeps only the date part. A null epoc gives a null Date from Epoc2Date and so a null string.
	 */
	public static String Epoc2String(Long epoc)
	{
		java.util.Date date = Epoc2Date(epoc);

		return Date2YYYY_MM_DD(date);
	} 

	/**
	 * Unboxing a null Long throws NullPointerException, which is caught, so null comes back.
	 */
	public static Date Epoc2Date(Long epoc)
	{
		java.util.Date date = null;
		try
		{
			date = new Date(epoc);
		}
		catch(Exception e)
		{
		}

		return date;
	}
	/**
	 * Returns line x, counting from 1. CR is mapped to LF and "\n\n" collapsed, so CRLF counts as
	 * one break. StringTokenizer also skips empty tokens, so blank lines are not counted. For
	 * "a\r\nb", x=2 gives "b". x <= 0 or a null s gives "". An x past the end stops at the
	 * exception, leaving the last line, so x=5 on that text still gives "b".
	 */
	public static String LineSub(int x,String s)
	{
		String line = "";
		try 
		{
			s = s.replace("\r", "\n");
			s = s.replace("\n\n", "\n");
			StringTokenizer Lines = new StringTokenizer(s,"\n"); 
			for (int l = 0; l< x ; l++ )  
			{
				line = Lines.nextToken();
			}
		}
		catch (Throwable e)
		{
		}
		return line;
	}
	/**
	 * Shows a non-cancellable horizontal bar. It goes through ProgressBarSetMax and ProgressUpdate
	 * so that the static counters are seeded for ProgressIncrementAndAutoClose. Any failure is
	 * swallowed.
	 */
	public static void ProgressBarStart(ProgressDialog p,String title,int MaxVal, int StartVal) 
	{
		try
		{
			p.setCancelable(false);
			p.setCanceledOnTouchOutside(false);
			p.setMessage(title);
			p.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			p.setIndeterminate(false);
			ProgressBarSetMax(p,MaxVal);
			ProgressUpdate(p,StartVal);
			p.show();
		}
		catch(Throwable e)
		{
		}
	}
	public static void ProgressBarSetMax(ProgressDialog p,int MaxVal) 
	{
		try
		{
			p.setMax(MaxVal);
			progress_Max = MaxVal; 
		}
		catch(Throwable e)
		{
		}
	}
	public static void ProgressUpdate(ProgressDialog p,int value) 
	{
		try
		{
			p.setProgress(value);
			progress_Val = value; 
		}
		catch(Throwable e)
		{
		}
	}
	/**
	 * Steps the shared counter and dismisses the dialog once it reaches a non-zero maximum. With
	 * max 3 and start 0, the first two calls show 1 and 2, and the third dismisses without drawing
	 * 3. With max 0 the bar never closes itself.
	 */
	public static void ProgressIncrementAndAutoClose(ProgressDialog p) 
	{
		progress_Val++;
		if(progress_Val >= progress_Max && progress_Max != 0)
		{
			// Both counters are zeroed before stopping, so the next run starts clean.
			progress_Val = 0; 
			progress_Max = 0;
			ProgressBarStop(p);
		}
		else
		{
			ProgressUpdate(p,progress_Val);
		}
	}
	/**
	 * Zeroes the bar and dismisses the dialog, swallowing failures. It leaves the static counters
	 * as they are; ProgressBarStart reseeds them.
	 */
	public static void ProgressBarStop(ProgressDialog p) 
	{
		try
		{
			p.setMax(0); 
			p.setProgress(0);
			p.dismiss(); 
		}
		catch(Throwable e)
		{
		}
	}
	/**
	 * Indeterminate spinner that is not cancellable. It does not touch the static counters, so it
	 * is closed with ProgressBarStop rather than by incrementing.
	 */
	public static void ProcessingSpinnerStart(ProgressDialog p,String title,int MaxVal, int StartVal) 
	{
		try
		{
			p.setCancelable(false);
			p.setCanceledOnTouchOutside(false);
			p.setMessage(title);
			p.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			p.setIndeterminate(true);
			p.show();
		}
		catch(Throwable e)
		{
			Log.d("UDF",e.getMessage()  );
		}
	}
	/**
	 * The IDs are ints, so inlining them as text keeps the SQL well formed. It returns the first
	 * row's ValueOfField. A missing row, a NULL value and a failed query each end in an exception
	 * and return "", so those cases cannot be told apart.
	 */
	public static String GetCustomFieldValue(int IDAction,int CustomFieldUID)
	{
		String value = "";
		try
		{
			String sql = "SELECT ValueOfField FROM ASMActionOtherDetails WHERE IDAction=@IDAction AND CustomFieldUID=@CustomFieldUID";
			sql = sql.replace("@IDAction",IDAction + "");
			sql = sql.replace("@CustomFieldUID",CustomFieldUID + "");
			value = SqlSelect(sql)[0].Field[0].Value.toString();

		} 
		catch (Exception e) 
		{ 
			Log.d("UDF",e.toString());
			value = "";
		}
		return value;
	}
	/**
	 * Decides between UPDATE and INSERT for the two commit methods. An empty-string value still
	 * counts as present, because only a missing row, SQL NULL or a failed query makes the lookup
	 * throw.
	 */
	public static boolean AlreadyHasCustomFieldValue(int IDAction,int CustomFieldUID)
	{
		boolean result = false;
		try
		{
			String sql = "SELECT ValueOfField FROM ASMActionOtherDetails WHERE IDAction=@IDAction AND CustomFieldUID=@CustomFieldUID";
			sql = sql.replace("@IDAction",IDAction + "");
			sql = sql.replace("@CustomFieldUID",CustomFieldUID + "");
			// Throws when there is no row or no value
			SqlSelect(sql)[0].Field[0].Value.toString();
			result = true;

		} 
		catch (Exception e)
		{

			Log.d("UDF","AlreadyHasCustomFieldValue: " + e.toString());
		}

		return result; 
	}
	/**
	 * Boolean preference that defaults to false; any failure while reading preferences also
	 * returns false.
	 */
	public static boolean UseOtherDetails2(){

		boolean Use_Other_Details_2 = false;


		try
		{
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_global.GetContext());

			Use_Other_Details_2 = settings.getBoolean("Use_Other_Details_2",Use_Other_Details_2 );
		}
		catch (Throwable e)
		{
		}

		return Use_Other_Details_2;
	}
	/**
	 * Boolean preference that defaults to true. An exception is printed and the default is kept.
	 */
	public static boolean LocationBreadCrumbsOn()
	{

		boolean BreadCrumbsOn = true;

		try
		{
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_global.GetContext());

			BreadCrumbsOn = settings.getBoolean("LocationBreadCrumbsOn",BreadCrumbsOn );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return BreadCrumbsOn;
	}
	/**
	 * Stored as a string, so it is parsed. A non-numeric value or any failure falls back to 10.
	 */
	public static int LocationUpdateMinutes()
	{

		int LocationUpdateMinutes = 10;

		try
		{
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_global.GetContext());

			String s = settings.getString("LocationUpdateMinutes",LocationUpdateMinutes  + "");
			LocationUpdateMinutes = Integer.parseInt(s);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LocationUpdateMinutes = 10;
		}

		return LocationUpdateMinutes;
	}
	/**
	 * Parsed from a string preference, with 9999 as the default and the fallback on any failure.
	 */
	public static int GPSAcceptableAccuracy()
	{

		int GPSAcceptableAccuracy = 9999;

		try
		{
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_global.GetContext());

			String s = settings.getString("GPSAcceptableAccuracy",GPSAcceptableAccuracy  + "");
			GPSAcceptableAccuracy = Integer.parseInt(s);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			GPSAcceptableAccuracy = 9999;
		}

		return GPSAcceptableAccuracy;
	}
	/**
	 * Parsed from a string preference, with 100 as the default and the fallback on any failure.
	 */
	public static int LocationUpdateMeters()
	{

		int LocationUpdateMeters = 100;

		try
		{
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_global.GetContext());

			String s = settings.getString("LocationUpdateMeters",LocationUpdateMeters  + "");
			LocationUpdateMeters = Integer.parseInt(s);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LocationUpdateMeters = 100;
		}

		return LocationUpdateMeters;
	}
	public static void Beep(Context context)
	{
	}
	/**
	 * Upserts one custom-field value for an action. An update sets IsSynced to 0 and leaves
	 * IsFirstTime alone. A new row starts with IsSynced 0 and IsFirstTime 1.
	 */
	public static void CommitCustomFieldValue(int IDAction,int CustomFieldUID, String ValueOfField  )
	{
		try
		{
			String sql = "";
			if(AlreadyHasCustomFieldValue( IDAction,  CustomFieldUID) )
			{
				sql = "UPDATE ASMActionOtherDetails SET IsSynced=0, ValueOfField = '@ValueOfField' WHERE IDAction=@IDAction AND CustomFieldUID=@CustomFieldUID";
			}
			else
			{
				sql = "INSERT INTO ASMActionOtherDetails (ValueOfField, IDAction, CustomFieldUID, IsSynced, IsFirstTime) VALUES ('@ValueOfField', @IDAction, @CustomFieldUID, 0, 1)";
			}

			// The ID placeholders are filled first and the user's value last, so placeholder text
			// inside the value is never replaced.
			sql = sql.replace("@IDAction",IDAction + "");
			sql = sql.replace("@CustomFieldUID",CustomFieldUID + "");
			// Single quotes are doubled so the value stays inside its SQL literal. DB.Exec, unlike
			// SqlRun, throws on failure, and the failure reaches the caller, which then shows no
			// new value.
			DB.Exec( sql.replace("@ValueOfField",  ("" + ValueOfField).replace("'", "''") ));

		} catch (Exception e) { 
			Log.d("UDF",e.toString());
			// Rethrown after logging, so the caller sees the failure.
			throw e;
		} 

	}
	/**
	 * Upserts the text value, then stores the photo blob, then shows a toast. Any failure is
	 * logged and swallowed instead of thrown.
	 */
	public static void CommitCustomFieldValueAndPhoto(Context context, int IDAction,int CustomFieldUID, String ValueOfField, byte[] ValueOfPhoto  )
	{
		try
		{
			String sql = "";
			if(AlreadyHasCustomFieldValue( IDAction,  CustomFieldUID) )
			{
				sql = "UPDATE ASMActionOtherDetails SET IsSynced=0, ValueOfField = '@ValueOfField' WHERE IDAction=@IDAction AND CustomFieldUID=@CustomFieldUID";
			}
			else
			{
				sql = "INSERT INTO ASMActionOtherDetails (ValueOfField, IDAction, CustomFieldUID, IsSynced, IsFirstTime) VALUES ('@ValueOfField', @IDAction, @CustomFieldUID, 0, 1)" ;
			}


			sql = sql.replace("@IDAction",IDAction + "");
			sql = sql.replace("@CustomFieldUID",CustomFieldUID + "");
			// Single quotes are doubled so the value stays inside its SQL literal. DB.Exec, unlike
			// SqlRun, throws on failure, so neither the photo nor the saved message follows it.
			DB.Exec( sql.replace("@ValueOfField", ("" + ValueOfField).replace("'", "''") ));
			// CommitCustomPhoto only updates, so it has to run after the INSERT or UPDATE has made
			// sure the row exists.
			CommitCustomPhoto(context,IDAction, CustomFieldUID, ValueOfField, ValueOfPhoto);

			Toast.makeText(context, "S A V E D...", Toast.LENGTH_SHORT).show();

		} catch (Exception e) { 
			Log.d("UDF",e.toString());
		} 

	}
	/**
	 * The photo bytes cannot be inlined in SQL text, so they are bound as parameter 1 on a
	 * compiled statement, over a separate connection that is closed afterwards. bindBlob throws
	 * IllegalArgumentException for a null array.
	 */
	public static void CommitCustomPhoto(Context context, int IDAction,int CustomFieldUID, String ValueOfField, byte[] ValueOfPhoto  )
	{

		DBAdapter_DPSystems.DatabaseHelper DBHelper = new DBAdapter_DPSystems.DatabaseHelper(context);
		SQLiteDatabase db = DBHelper.getWritableDatabase();


		String sql = "UPDATE ASMActionOtherDetails SET ValueOfPhoto=? WHERE IDAction=@IDAction AND CustomFieldUID=@CustomFieldUID";
		sql = sql.replace("@IDAction",IDAction + "");
		sql = sql.replace("@CustomFieldUID",CustomFieldUID + "");


		SQLiteStatement insertStmt = db.compileStatement(sql);
		insertStmt.clearBindings();
		insertStmt.bindBlob(1, ValueOfPhoto);

		insertStmt.executeInsert();
		db.close();

	}
	/**
	 * Returns the ID of a group with no parent. Without ORDER BY, the row chosen among several
	 * root groups is whichever comes first. It returns null when there is none, when the query
	 * fails or when the ID is not numeric.
	 */
	public static Integer RootGrouopID()
	{
		boolean Empty = true;
		String sql="";
		sql = sql + " " + "SELECT ASMCustomFieldsGroups.ID " ;
		sql = sql + " " + "FROM ASMCustomFieldsGroups ";
		sql = sql + " " + "WHERE ParentGroupId IS NULL " ;
		try
		{
			SqlRecordDTO[] t = SqlSelect(sql);
			int SqlLength = 0; 
			
			
			boolean SqlIsNull = (t == null);
			
			if (!SqlIsNull) {
				SqlLength = t.length;
			}
			
			Empty = SqlLength == 0;
			if (!Empty) {
				return Integer.parseInt(t[0].Field[0].Value);
			}
		} 
		catch (Throwable e)
		{
			Log.d("UDF",e.toString());
		}
		return null;
	}
	/**
	 * Checks the root group and its direct children through RedArrow. With no root group, unboxing
	 * the null ID throws inside the try, which gives true.
	 */
	public boolean CompulsoryFieldsDone_OldCode( int IDAction) {
		Integer RootGroupID = RootGrouopID();

		boolean CompulsoryFieldsDone = true;
		try {
			if (RedArrow(RootGroupID,IDAction)) 
			{
				CompulsoryFieldsDone = false;
			} 
			else 
			{
				CompulsoryFieldsDone = true;
			}
		} 
		catch (Exception e)
		{
		}
		return CompulsoryFieldsDone;
	}
	/**
	 * Looks up the action's call type in ASMActions.Type. A missing action or a non-numeric type
	 * throws to the caller; a NULL type becomes the string "null", which parseInt rejects.
	 */
	public boolean CompulsoryFieldsDone(int IDAction) {
	
		String sqlString = "SELECT Type FROM ASMActions WHERE UniqueID=@UniqueID";
		SqlRecordDTO[] CallInfo = SqlSelect(sqlString.replace("@UniqueID", IDAction + ""));
	
		int CallTypeId = Integer.parseInt(CallInfo[0].Field[0].Value + "");
	
		return CompulsoryGroupsForThisCall_AllDone(IDAction, CallTypeId);
	}
	/**
	 * Returns false at the first compulsory group that has an empty field. It returns true when
	 * there are none, or when the group lookup returned null. Only the listed groups are checked,
	 * not their children.
	 */
	public boolean CompulsoryGroupsForThisCall_AllDone(int IDAction,int CallType)  
	{
		 
		boolean result = true;
		Integer[] groups = CompulsoryGroupsForThisCallType(CallType);
		if(groups != null)
		{
			for(int i=0;i < groups.length; i++)
			{
				int GroupID = groups[i];
				if(ActionIdGroupHasEmptys(GroupID,IDAction))
				{
					return false;
				}
			}
		}
		
		return result;
	}
	/**
	 * Compulsory groups are those whose name starts with '*'. It returns an empty array when none
	 * match, and null on any failure, such as a null query result or a non-numeric ID.
	 */
	public Integer[] CompulsoryGroupsForThisCallType(int CallType)  {
	
		Integer[] groupIds;
		String sql="";
		sql = sql + " " + "SELECT ASMCustomFieldsGroups.ID " ;
		sql = sql + " " + "FROM   ASMCustomFieldsGroups ";
		sql = sql + " " + "WHERE  SUBSTR(GroupName, 1, 1) = '*' ";
		sql = sql + " " + "AND    CallTypeId=@CallType  ";
		String query = sql.replace("@CallType",CallType + "");
		try
		{
			SqlRecordDTO[] t = SqlSelect(query);
			int SqlLength = t.length;
			 
			 groupIds = new Integer[SqlLength];
			
			for(int i=0;i < t.length ; i++) 
			{ 
				groupIds[i] = Integer.parseInt(t[i].Field[0].Value);
			}
			
			return groupIds;
		}
		catch (Throwable e)
		{
			Log.d("UDF",e.toString());
			groupIds = null;
		}
		return groupIds;
	}

	/**
	 * Checks the group itself and its direct children one level down, not the whole subtree.
	 */
	public boolean RedArrow( int GroupID,  int IDAction) {
		if (GroupID == 38) {
			int here = 1 + 1;
		}
		return ActionIdGroupHasEmptys(GroupID, IDAction) || ChildrenOfActionIdGroupHasEmptys(GroupID, IDAction);
	}
	/**
	 * Checks the group and every descendant through the recursive
	 * AllChildrenOfActionIdGroupHasEmptys; it expects the ParentGroupId links to form a tree.
	 */
	public boolean RedArrowTree( int GroupID,  int IDAction){
	boolean GroupHasEmptys = ActionIdGroupHasEmptys(GroupID,IDAction  );
	boolean GroupsChildrenHaveEmptys = AllChildrenOfActionIdGroupHasEmptys(GroupID, IDAction );

		return GroupHasEmptys || GroupsChildrenHaveEmptys;
	}

	/**
	 * Direct child group IDs of GroupID. It returns null, never an empty array, when there are no
	 * children or the query fails.
	 */
	public static SqlRecordDTO[] ChildrenOfActionId( int GroupID)
	{
		boolean Empty = true;
		String sql="";
		sql = sql + " " + "SELECT ASMCustomFieldsGroups.ID " ;
		sql = sql + " " + "FROM ASMCustomFieldsGroups " ;
		sql = sql + " " + "WHERE ParentGroupId = @GroupID ";
		String query = sql.replace("@GroupID", GroupID + "");

		try
		{
			SqlRecordDTO[] t = SqlSelect(query);
			int SqlLength = 0; 
			
			boolean SqlIsNull = (t == null);
			
			if (!SqlIsNull) {
				SqlLength = t.length;
			}
			
			Empty = SqlLength == 0;
			if (Empty) {
				t=null;
			} 
			
			return t;
		} 
		catch (Throwable e)
		{
			Log.d("UDF",e.toString());
		}
		return null;
	}
	/**
	 * Checks direct children only. Any exception, such as a non-numeric child ID, gives false.
	 */
	public boolean ChildrenOfActionIdGroupHasEmptys(int GroupID, int IDAction)
	{
		boolean result = false;
		try 
		{
			SqlRecordDTO[] Children_ActionId = ChildrenOfActionId(GroupID);
			if(Children_ActionId != null)
			{
				for(int i=0;i < Children_ActionId.length ; i++)
				{
					int ChildGroupID = Integer.parseInt(Children_ActionId[i].Field[0].Value);
	
					
					if(ActionIdGroupHasEmptys(ChildGroupID,IDAction)) return true;
				}
			}
			
			return result;
		}
		catch(Exception e)
		{
			return result;
		}
	}
	/**
	 * Depth-first over the subtree. It returns true as soon as one descendant group has an empty
	 * compulsory field, and false on no hit or on any exception.
	 */
	public boolean AllChildrenOfActionIdGroupHasEmptys(int GroupID, int IDAction)
	{
		try
		{ 
			SqlRecordDTO[] Children_ActionId = ChildrenOfActionId(GroupID);
			if(Children_ActionId != null)
			{
				for(int i=0;i < Children_ActionId.length; i++)
				{
					int ChildGroupID = Integer.parseInt(Children_ActionId[i].Field[ 0].Value);
					boolean hasempty = AllChildrenOfActionIdGroupHasEmptys(ChildGroupID,IDAction);
					boolean actionhasempty = ActionIdGroupHasEmptys(ChildGroupID,IDAction);
					if((hasempty || actionhasempty )) return true;
				}
			}
    	}
		catch(Exception e)
		{
		}
		return false;
	}
	/**
	 * Matches a '*' anywhere in the name, whereas the SQL checks above look only at the first
	 * character. A missing group gives false.
	 */
	public boolean GroupTitleHasStar(int GroupID)
	{
		boolean result = false;
		try
		{
			String sql="";
			sql = sql + " " + "SELECT \tGroupName FROM ASMCustomFieldsGroups ";
			sql = sql + " " + "WHERE \tID = @GroupId ";
			sql = sql + " " + "LIMIT \t1 ";
			sql = sql.replace("@GroupId", GroupID + "");
			String t = SqlSelect(sql)[0].Field[0].Value.toString();
			if(t.indexOf("*") != -1)
			{
			 result = true;
			}
		}
		catch (Throwable e)
		{
			Log.d("UDF",e.toString());
			System.out.println(e.getMessage());
		}

		return result;
	}
	/**
	 * Compares how many fields the group defines with how many detail rows the action has for that
	 * group. It returns false only when the two counts are equal, and true on any failure,
	 * including a null field list.
	 */
	public boolean AnyGroupFieldsDontExistForThisAction(int GroupID, int IDAction)
	{
		boolean result = true;
		try
		{
			String sql="";
			sql = sql + " " + "SELECT \tCustomFieldUID FROM ASMCUSTOMFIELDS ";
			sql = sql + " " + "WHERE \tCustomFieldGroupUID = @GroupId ";
			sql = sql.replace("@GroupId", GroupID + "");
	
			SqlRecordDTO[] groupRecords = SqlSelect(sql);
	
			sql  = "";
			sql = sql + " " + "SELECT \tAsmActionOtherDetails.CustomFieldUID FROM AsmActionOtherDetails ";
			// The WHERE clause tests an ASMCUSTOMFIELDS column, which drops unmatched detail rows,
			// so only details whose field belongs to the group are counted.
			sql = sql + " " + "LEFT OUTER JOIN ASMCUSTOMFIELDS ON ASMCUSTOMFIELDS.CustomFieldUID  = AsmActionOtherDetails.CustomFieldUID ";
			sql = sql + " " + "WHERE \tAsmActionOtherDetails.IdAction = @ActionID AND ASMCUSTOMFIELDS.CustomFieldGroupUID = @GroupId ";
			sql = sql.replace("@ActionID", IDAction + "");
			sql = sql.replace("@GroupId", GroupID + "");
			
			SqlRecordDTO[] actionRecords = SqlSelect(sql);
	
			if(actionRecords != null && groupRecords.length == actionRecords.length) 
			{
				result = false;
			}
		}
		catch (Throwable e)
		{
			Log.d("UDF",e.toString());
			System.out.println(e.getMessage());
		}
		
		return result;
	}
	/**
	 * Lists the fields of one group, each joined to the action's detail row. A field counts as
	 * empty when the group name starts with '*', it has neither text nor photo bytes, and it is
	 * not a Tick Box. A group ID that does not exist gives no rows and so false.
	 */
	public boolean ActionIdGroupHasEmptys(int GroupID, int IDAction)
	{
		boolean result = false;
		String sql="";
		sql = sql + " " + "SELECT\t CustomFieldUID FROM " ;
		sql = sql + " " + "( SELECT   ASMCUSTOMFIELDS.CustomFieldUID " ;
		sql = sql + " " + " \t \t   , CASE WHEN ASMACTIONOTHERDETAILS.ValueOfField IS NULL THEN 0 ELSE LENGTH(ASMACTIONOTHERDETAILS.ValueOfField) END AS FieldLen ";
		sql = sql + " " + "         , CASE WHEN ASMACTIONOTHERDETAILS.ValueOfPhoto IS NULL THEN 0 ELSE LENGTH(ASMACTIONOTHERDETAILS.ValueOfPhoto) END AS PhotoLen ";
		// A group with no fields still yields one joined row with a NULL type. NULL <> 'Tick Box'
		// is not true, so the CASE gives 1, and that row is filtered out; an empty compulsory
		// group is therefore not flagged.
		sql = sql + " " + "         , CASE WHEN TypeOfField <> 'Tick Box' THEN 0 ELSE 1 END AS TickBox ";
		sql = sql + " " + "         , CASE WHEN SUBSTR(GroupName, 1, 1) = '*' THEN 1 ELSE 0 END AS Compulsory ";
		sql = sql + " " + "  FROM ASMCustomFieldsGroups  ";
		
		sql = sql + " " + "  LEFT JOIN ASMCUSTOMFIELDS ON ASMCUSTOMFIELDS.CustomfieldGroupUID  = ASMCustomFieldsGroups.ID  ";
		sql = sql + " " + "  LEFT JOIN ASMACTIONOTHERDETAILS ON ASMACTIONOTHERDETAILS.CustomFieldUID = ASMCUSTOMFIELDS.CustomFieldUID AND ASMACTIONOTHERDETAILS.IdAction = @ActionID  ";
		sql = sql + " " + "  WHERE ASMCustomFieldsGroups.ID = @StartParentGroupId  ";
		sql = sql + " " + ") ";
		sql = sql + " " + "WHERE Compulsory = 1 AND FieldLen = 0 AND PhotoLen = 0 AND TickBox = 0 ";
		sql = sql.replace("@ActionID", IDAction  + "");
		
		SqlRecordDTO[] ActionIdGroupEmptys = SqlSelect(sql.replace("@StartParentGroupId", GroupID + ""));
		try
		{
			boolean NullOrNoRecords = SqlReplyIsNullOrNoRecords(ActionIdGroupEmptys);
	        if(!NullOrNoRecords) result = true; 
		}
		catch(Throwable e)
		{
			Log.d("UDF",e.toString());
			System.out.println(e.getMessage());
		}

        return result;
	}
	/**
	 * True for a null result or an empty array; false only when there is at least one record.
	 */
	public boolean SqlReplyIsNullOrNoRecords(SqlRecordDTO[] records) 
	{
		boolean result = false;
		boolean SqlIsNull = (records == null);
		try
		{
			boolean SqlIsEmpty = SqlIsEmpty(SqlIsNull, records);
			if(SqlIsNull || SqlIsEmpty ) result = true;
		}
		catch(Throwable e)
		{
			Log.d("UDF",e.toString());
			System.out.println(e.getMessage());
		}
		return result;
	
	}
	/**
	 * Takes the null test already computed by the caller. A null result counts as empty, and a
	 * non-zero length gives false.
	 */
	public boolean SqlIsEmpty(boolean SqlIsNull, SqlRecordDTO[] records) 
	{
		boolean result = true;

		if(!SqlIsNull)
		{
			try
			{
				if(records.length != 0) result = false;
			}
			catch(Throwable e)
			{
				Log.d("UDF",e.toString());
				System.out.println(e.getMessage());
				result = false;
			}
		}

		return result;
	}

	/**
	 * Opens a chooser for any image type. The pick reaches the activity's onActivityResult under
	 * AttachFileRequestCode, and failures are only logged.
	 */
	public static void ChooseFile(Context context, Activity a, int AttachFileRequestCode) {
	    try {
	        Intent intent = new Intent();
	        intent.setType("image/*");
	        intent.setAction(Intent.ACTION_GET_CONTENT);
	        a.startActivityForResult(Intent.createChooser(intent, "Select File"),AttachFileRequestCode);
	    } catch (Exception e) {
	        Log.d("WTF",e.getMessage());
	    } 
		
	}
	/**
	 * For content URIs it reads the "_data" column of the first row. For file URIs it returns the
	 * path. It returns null for other schemes, when there is no row, when the column is missing or
	 * when the query throws.
	 */
	public static String Uri2Path(Context context,Uri uri) throws URISyntaxException 
	{
	    if("content".equalsIgnoreCase(uri.getScheme()))
	    {
	        String[] projection = { "_data" };
	        Cursor cursor = null;

	        try {
	            cursor = context.getContentResolver().query(uri, projection, null, null, null);
	            int column_index = cursor.getColumnIndexOrThrow("_data");
	            if (cursor.moveToFirst()) {
	                return cursor.getString(column_index);
	            }
	        } catch (Exception e) {
	            // Eat it
	        }
	    }
	    else if("file".equalsIgnoreCase(uri.getScheme())) {
	        return uri.getPath();
	    }

	    return null;
	}
	/**
	 * Returns a new array holding one's bytes followed by two's. Either array being null throws
	 * NullPointerException.
	 */
	public static byte[] AddByteArrays(byte[] one ,byte[] two)
	{
		byte[] combined = new byte[one.length + two.length];

		System.arraycopy(one,0,combined,0         ,         one.length);
		System.arraycopy(two,0,combined,one.length,two.length);  

		return combined;
	} 
	/**
	 * The buffer is sized from File.length(), which is 0 for a missing file, so a missing path
	 * returns an empty array after the stack trace is printed.
	 */
	public static byte[] FileGet(String path)
	{
		File file = new File(path);
		int size = (int) file.length();
		byte[] bytes = new byte[size];
		try {
			BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
			buf.read(bytes, 0, bytes.length);
			buf.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 

		return bytes;

	}
	/**
	 * A random UUID in its 36-character hyphenated text form.
	 */
	public static String GUID() {

		return UUID.randomUUID().toString();


	}
	/**
	 * Each byte is masked with 0xFF so that negative bytes print as two hex digits: -1 gives "ff",
	 * and 0x0A gives "a", which is padded to "0a". The result is 32 characters, or "" if MD5 is
	 * unavailable.
	 */
	public static String MD5Hash_v2(byte[] bytesToHash) {

		try  {

			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(bytesToHash);
			byte messageDigest[] = digest.digest();

			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch(NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Returns null when MD5 is unavailable or the digest throws. BigInteger with signum 1 treats
	 * the bytes as unsigned, and %032x restores the leading zeros that BigInteger drops.
	 */
	public static String MD5Hash(byte[] bytesToHash) {

		MessageDigest md = null;
		String Hash = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		
		if(md != null)
		{
			try {
				byte[] thedigest = md.digest(bytesToHash);
				// The digest as 32 lower-case hex digits, the same form as MD5Hash_v2.
				Hash = String.format("%032x", new java.math.BigInteger(1, thedigest));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return Hash;
		
	}


}
