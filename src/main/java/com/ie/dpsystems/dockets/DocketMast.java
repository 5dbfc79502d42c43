/*
 * Builds the five header lines printed at the top of a docket. GetDocketMast splits the saved
 * "print_header" preference into lines. GetDocketMast_ver1 reads them from the Receipt table
 * instead. If that read throws, MakeMastTable creates the table and inserts a row taken from a
 * text file in the public Downloads folder, or fixed sample lines if that fails. The file helpers
 * read, overwrite or append text in that same folder. Each call returns a new DocketMast.
 */
package com.ie.dpsystems.dockets;

import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.ie.dpsystems.abmserviceforms._global;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;

public class DocketMast 
{
	public String ReceiptLine1; 
	public String ReceiptLine2; 
	public String ReceiptLine3; 
	public String ReceiptLine4; 
	public String ReceiptLine5;
	
	public static DocketMast GetDocketMast()
	{
		String MastFile = "";
		
		final DocketMast mast = new DocketMast();
		
		try
		{
			// The preference defaults to a single space when unset. Any exception is swallowed and
			// leaves MastFile empty, so the split below still runs.
			MastFile = PreferenceManager.getDefaultSharedPreferences(_global.GetContext()).getString("print_header", " ");
		}
		catch (Exception e){}
		
		try
		{
			// The padding guarantees at least five elements. For example, "ACME\nTEL" becomes
			// "ACME\nTEL \n \n \n \n \n", which splits to "ACME", "TEL ", " ", " ", " ", " ".
			// Missing lines therefore come out as single spaces.
			String [] MastfileLines = (MastFile + " \n \n \n \n \n").split("\n");		
			mast.ReceiptLine1 = MastfileLines[0];
			mast.ReceiptLine2 = MastfileLines[1];
			mast.ReceiptLine3 = MastfileLines[2];
			mast.ReceiptLine4 = MastfileLines[3];
			mast.ReceiptLine5 = MastfileLines[4];
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return mast;
	}
	
	public static DocketMast GetDocketMast_ver1()
	{
		final DocketMast mast = new DocketMast();
		
		try
		{
			String sqlCommand = "SELECT ReceiptLine1, ReceiptLine2, ReceiptLine3, ReceiptLine4, ReceiptLine5 FROM Receipt LIMIT 1";
			// The anonymous reader writes straight into the final local mast, which is why mast
			// must be final.
			DB.Read (sqlCommand, new DBReader()
			{
				@Override
				public void Read(Cursor cursor)
				{
					mast.ReceiptLine1 = cursor.getString(cursor.getColumnIndex("ReceiptLine1")); 
					mast.ReceiptLine2 = cursor.getString(cursor.getColumnIndex("ReceiptLine2")); 
					mast.ReceiptLine3 = cursor.getString(cursor.getColumnIndex("ReceiptLine3")); 
					mast.ReceiptLine4 = cursor.getString(cursor.getColumnIndex("ReceiptLine4")); 
					mast.ReceiptLine5 = cursor.getString(cursor.getColumnIndex("ReceiptLine5")); 
				}
			});
		}
		catch (Exception e)
		{
			// Any read failure, such as a missing table, creates and seeds the table. This call
			// still returns the fixed sample lines rather than re-reading.
			MakeMastTable();
			
			mast.ReceiptLine1 = "S A M P L E    L T D";
			mast.ReceiptLine2 = "UNIT 1 EXAMPLE PARK";
			mast.ReceiptLine3 = "TEL: (00)0000000";
			mast.ReceiptLine4 = "";
			mast.ReceiptLine5 = "Tax#: 0000000";
		}
		
		return mast;
	}

	
	
	/**
	 * Every line is re-terminated with '\n', so non-empty output ends with a newline. A missing or
	 * unreadable file gives whatever was read so far, possibly an empty string.
	 */
	public static String fileget(String filename) 
	{
	    File fldr = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	    File f = new File(fldr, filename);
	    
	    StringBuilder text = new StringBuilder();

	    try {
	        BufferedReader br = new BufferedReader(new FileReader(f));
	        try {
	            String line;

	            while ((line = br.readLine()) != null) {
	                text.append(line);
	                text.append('\n');
	            }
	        } finally {
	            br.close();
	        }
	    }
	    catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	    return text.toString();
	}
	
	
	/**
	 * Opens the file in append mode, so existing content is kept. Text is written in the platform
	 * default charset.
	 */
	public static void fileput_append(String filename, String txt2put) 
	{		
	    try {
	    	File fldr = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	    	File f = new File(fldr, filename);
	    	FileOutputStream fos = new FileOutputStream(f, true);
		    OutputStreamWriter osw = new OutputStreamWriter(fos);
		    try {
		        osw.write(txt2put);
		    } finally {
		        osw.close();
		    }
	    }
	    catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	
	/**
	 * Unlike fileput_append, this truncates any existing file before writing.
	 */
	public static void fileput(String filename, String txt2put) 
	{		
	    try {
	    	File fldr = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	    	File f = new File(fldr, filename);
	    	FileOutputStream fos = new FileOutputStream(f);
		    OutputStreamWriter osw = new OutputStreamWriter(fos);
		    try {
		        osw.write(txt2put);
		    } finally {
		        osw.close();
		    }
	    }
	    catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	
	public static void MakeMastTable()
	{
		// IF NOT EXISTS makes repeat calls harmless. A failure here is only logged, and the insert
		// below is still attempted.
		try 
		{
			// Lets make sure it exists
			DB.Exec("CREATE TABLE IF NOT EXISTS Receipt (" +
					" UniqueID integer primary key autoincrement," +
					" ReceiptLine1 char(60) null," +
					" ReceiptLine2 char(60) null," +
					" ReceiptLine3 char(60) null," +
					" ReceiptLine4 char(60) null," +
					" ReceiptLine5 char(60) null" +
					" );");
		} 
		catch (Exception e) 
		{ 
			e.printStackTrace();
		}

		try 
		{
			// fileget catches its own errors, so a missing file arrives here as an empty string
			// rather than an exception.
			String MastFile = fileget("abms.txt"); 
		
			String [] MastfileLines = (MastFile + "\n\n\n\n\n").split("\n");
			
			// Insert data into it
			DB.Exec("INSERT OR REPLACE INTO Receipt ("+
					" ReceiptLine1,"+
					" ReceiptLine2,"+
					" ReceiptLine3,"+
					" ReceiptLine4,"+
					" ReceiptLine5"+
					")" +
					"VALUES (" +
					" '" + MastfileLines[0].trim().replace("'", "''") + "',"+
					" '" + MastfileLines[1].trim().replace("'", "''") + "',"+
					" '" + MastfileLines[2].trim().replace("'", "''") + "',"+
					" '" + MastfileLines[3].trim().replace("'", "''") + "',"+
					" '" + MastfileLines[4].trim().replace("'", "''") + "'" +
					");");											
		}
		catch (Exception e) 
		{
			// Reached when the file-based insert throws for any reason, such as a DB error or too
			// few lines for the array indexes.
			try
			{
				// Insert data into it
				DB.Exec("INSERT OR REPLACE INTO Receipt ("+
						" ReceiptLine1,"+
						" ReceiptLine2,"+
						" ReceiptLine3,"+
						" ReceiptLine4,"+
						" ReceiptLine5"+
						")" +
						"VALUES (" +
						" 'S A M P L E    L T D',"+
						" 'UNIT 1 EXAMPLE PARK',"+
						" 'TEL: (00)0000000',"+
						" '',"+
						" 'Tax#: 0000000'" +
						");");
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
			}
					
		}
	}
}
