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

	ConnectionsLogInTransaction(String s, CompanyDTO dto, UserCredentialsDTO dto1, long l)
	{
		super();
		this.url = s;
		this.company = dto;
		this.userCredentials = dto1;
		this.timestamp = l;
	}

	@Override
	public void Execute(SQLiteDatabase db)
	{
		DB.WriteTX(db, "Connections", new ConnectionsLogInInsert(this, url, company, userCredentials, timestamp));
	}
}
