/*
 * Builds the Connections row that records a log-out. Unlike the log-in row, the company fields
 * come from the locally stored CompanyInfo rather than the server. Each FillContent call generates
 * a new random UUID as UniqueId, which DeleteEntries later matches once the service acknowledges
 * the row.
 */
package com.ie.dpsystems.connections;

import android.content.ContentValues;

import com.ie.dpsystems.common.DBInsert;
import com.ie.dpsystems.company.CompanyInfo;
import com.ie.dpsystems.syncfromserver.UserCredentialsDTO;

import java.util.UUID;

class ConnectionsLogOutInsert extends DBInsert
{
	final ConnectionsLogOutTransaction transaction;
	private final String url;
	private final CompanyInfo company;
	private final UserCredentialsDTO userCredentials;
	private final long timestamp;

	ConnectionsLogOutInsert(ConnectionsLogOutTransaction transaction, String url, CompanyInfo company, UserCredentialsDTO userCredentials, long timestamp)
	{
		super();
		this.transaction = transaction;
		this.url = url;
		this.company = company;
		this.userCredentials = userCredentials;
		this.timestamp = timestamp;
	}

	@Override
	public void FillContent(ContentValues cv)
	{
		cv.put("WebService", url);

		cv.put("CompanyName", company.CompanyName);
		cv.put("CompanyId", company.CompanyId);
		cv.put("SerialNo", company.SerialNo);

		cv.put("UserId", userCredentials.UserName);
		cv.put("UserType", userCredentials.UserType);

		cv.put("UniqueId", UUID.randomUUID().toString());

		// The seconds value fills both LogOutDate and Timestamp, and LogInDate is not put.
		cv.put("LogOutDate", timestamp);
		cv.put("Timestamp", timestamp);
	}
}
