package com.ie.dpsystems.abmserviceforms;

import android.database.sqlite.SQLiteDatabase;

// One step of SQLLiteVersionController: brings the schema from the version before its key up to its key
public interface SQLVersionUpdateExecutor {
    /**
     * Gets the database being upgraded and changes it in place.
     */
    void OnVersionUpgrade(SQLiteDatabase db);
}
