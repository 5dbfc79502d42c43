/*
 * Wraps the log-out insert in a DBTX so that DB.UseTX writes one row to Connections.
 * ConnectionsManager.RegisterLogOut builds it from the stored company, the current credentials and
 * the log-out time, and the transaction passes itself to the insert.
 */
package com.ie.dpsystems.connections;

import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBTX;
import com.ie.dpsystems.company.CompanyInfo;
import com.ie.dpsystems.syncfromserver.UserCredentialsDTO;

class ConnectionsLogOutTransaction extends DBTX
{
	private final String url;
	private final CompanyInfo company;
	private final UserCredentialsDTO userCredentials;
	private final long timestamp;

	ConnectionsLogOutTransaction(String url, CompanyInfo company, UserCredentialsDTO userCredentials, long timestamp)
	{
		super();
		this.url = url;
		this.company = company;
		this.userCredentials = userCredentials;
		this.timestamp = timestamp;
	}

	@Override
	public void Execute(SQLiteDatabase db)
	{
		DB.WriteTX(db, "Connections", new ConnectionsLogOutInsert(this, url, company, userCredentials, timestamp));
	}
}
