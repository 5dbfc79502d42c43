package com.ie.dpsystems.synctoserver;

import android.database.Cursor;
import android.util.Base64;

/**
 * Reads one column of the current row for the upload DTOs; a null column gives null.
 */
final class CursorValues {

	private CursorValues() {
	}

	static Integer GetInteger(Cursor cursor, String column) {
		// getColumnIndex gives -1 when the query has no column of this name, so every column read
		// here must be selected.
		int index = cursor.getColumnIndex(column);
		// isNull is checked first so a null column comes back as null rather than as a number.
		return cursor.isNull(index) ? null : cursor.getInt(index);
	}

	static Long GetLong(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return cursor.isNull(index) ? null : cursor.getLong(index);
	}

	static Double GetDouble(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return cursor.isNull(index) ? null : cursor.getDouble(index);
	}

	static String GetString(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndex(column));
	}

	/**
	 * Only the stored value 1 counts as set; null or any other number reads as false.
	 */
	static boolean GetFlag(Cursor cursor, String column) {
		return cursor.getInt(cursor.getColumnIndex(column)) == 1;
	}

	/**
	 * A blob column (photo, signature) as Base64 text.
	 */
	static String GetBase64(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		// NO_WRAP keeps the Base64 text on one line, with no line breaks.
		return cursor.isNull(index) ? null : Base64.encodeToString(cursor.getBlob(index), Base64.NO_WRAP);
	}
}
