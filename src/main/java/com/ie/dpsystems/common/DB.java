package com.ie.dpsystems.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.ie.dpsystems.abmserviceforms.DBAdapter_DPSystems;

// The app's one SQLite database (the one DBAdapter_DPSystems opens), shared by every caller and never closed here
public final class DB
{
	private DB()
	{
	}

	public static SQLiteDatabase Open()
	{
		return DBAdapter_DPSystems.GetDatabase();
	}

	// Calls the reader once per row
	public static void Read(String sql, DBReader r)
	{
		Read(sql, null, r);
	}

	// The same, with the values of the query's ? parameters
	public static void Read(String sql, String[] args, DBReader r)
	{
		// The cursor is closed even when the reader throws, so a reader must not keep it.
		Cursor c = Open().rawQuery(sql, args);
		try
		{
			while (c.moveToNext())
				r.Read(c);
		}
		finally
		{
			c.close();
		}
	}

	// The reader's value for the first row; null when there is none
	public static <T> T Read(String sql, DBReaderGen<T> r)
	{
		return ReadTX(Open(), sql, r);
	}

	public static <T> T ReadTX(SQLiteDatabase db, String sql, DBReaderGen<T> r)
	{
		// No arguments are passed, so any values must be part of the SQL text.
		Cursor c = db.rawQuery(sql, null);
		try
		{
			// A null from the reader looks the same as an empty result.
			return c.moveToFirst() ? r.Read(c) : null;
		}
		finally
		{
			c.close();
		}
	}

	public static void Exec(String sql)
	{
		ExecTX(Open(), sql);
	}

	public static void ExecTX(SQLiteDatabase db, String sql)
	{
		db.execSQL(sql);
	}

	public static long Write(String table, DBInsert i)
	{
		return WriteTX(Open(), table, i);
	}

	public static long WriteTX(SQLiteDatabase db, String table, DBInsert i)
	{
		ContentValues cv = new ContentValues();
		i.FillContent(cv);
		// insertOrThrow throws on a constraint failure instead of returning -1 as insert does.
		return db.insertOrThrow(table, null, cv);
	}

	public static <T> void WriteMultipleTX(SQLiteDatabase db, String table, T[] lines, DBInsertTyped<T> i)
	{
		WriteMultipleTX(db, table, lines, null, i);
	}

	// Inserts a row per line; map, when given, receives each line's GetIntValue paired with its new row id
	public static <T> void WriteMultipleTX(SQLiteDatabase db, String table, T[] lines, SparseArray<Long> map, DBInsertTyped<T> i)
	{
		// A null or empty array inserts nothing.
		if (lines == null)
			return;
		for (T line : lines)
		{
			ContentValues cv = new ContentValues();
			i.FillContent(cv, line);
			long rowId = db.insertOrThrow(table, null, cv);
			if (map != null)
				map.put(i.GetIntValue(line), rowId);
		}
	}

	// Runs the body in one transaction: all of it is written, or, when it throws, nothing and the error goes on
	public static void UseTX(DBTX tx)
	{
		SQLiteDatabase db = Open();
		db.beginTransaction();
		try
		{
			// If Execute throws, setTransactionSuccessful is skipped and endTransaction rolls
			// everything back.
			tx.Execute(db);
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	// An immediate transaction on db (nested when db is already in one)
	public static void InmediateTX(SQLiteDatabase db, DBTX tx)
	{
		// Starts in IMMEDIATE mode, so the write lock is taken at the start rather than at the
		// first write.
		db.beginTransactionNonExclusive();
		try
		{
			tx.Execute(db);
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}
}
