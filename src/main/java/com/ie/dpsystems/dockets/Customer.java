/*
 * Looks up the CustomerID of an asmactions row by its UniqueID. GetDocketBalance reads that ID and
 * the print_header preference, whose default is a single space, and returns an empty string.
 */
package com.ie.dpsystems.dockets;

import android.database.Cursor;
import android.preference.PreferenceManager;

import com.ie.dpsystems.abmserviceforms._global;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReaderGen;

public class Customer {


    static public String GetDocketBalance(int actionId){
        String customerId = GetCustomerIdByActionId(actionId);
        String  printHeader = PreferenceManager.getDefaultSharedPreferences(_global.GetContext()).getString("print_header", " ");
         return "";
    }

    private static String GetCustomerIdByActionId(int actionId) {
        // The int actionId is formatted straight into the SQL text.
        String sqlCommand = String.format("select CustomerID from asmactions where UniqueID=%1$s", actionId);
        return  DB.Read(sqlCommand, new DBReaderGen<String>() {
            @Override
            public String Read(Cursor cursor) {
              // The reader returns the CustomerID column of the row at the cursor's current
              // position.
              return cursor.getString(cursor.getColumnIndex( "CustomerID"));

            }
        });
    }
}
