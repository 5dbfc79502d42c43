/*
 * Wraps the log-in insert in a DBTX so that DB.UseTX writes one row to Connections.
 * ConnectionsManager.RegisterLogIn builds it with the values captured at log-in, and the
 * transaction passes itself to the insert.
 */
package com.ie.dpsystems.connections;

import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBTX;
import com.ie.dpsystems.company.CompanyDTO;
import com.ie.dpsystems.syncfromserver.UserCredentialsDTO;

class ConnectionsLogInTransaction extends DBTX
{
	private final String url;
	private final CompanyDTO company;
	private final UserCredentialsDTO userCredentials;
	private final long timestamp;

	ConnectionsLogInTransaction(String url, CompanyDTO company, UserCredentialsDTO userCredentials, long timestamp)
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
		DB.WriteTX(db, "Connections", new ConnectionsLogInInsert(this, url, company, userCredentials, timestamp));
	}
}
