/*
 * Records log-ins and log-outs in the local Connections table and pushes pending rows to the
 * connection-log service. Each Register method writes one row in a transaction, then starts a
 * background thread. That thread sends every Connections row and deletes the ids the service
 * returns. Rows that were not acknowledged stay in the table and are sent again on the next sync.
 */
package com.ie.dpsystems.connections;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBTX;
import com.ie.dpsystems.company.CompanyDTO;
import com.ie.dpsystems.company.CompanyInfo;
import com.ie.dpsystems.company.Sync;
import com.ie.dpsystems.syncfromserver.SyncManager;
import com.ie.dpsystems.syncfromserver.UserCredentialsDTO;
import com.ie.dpsystems.webservice.common.RestAPI2;

public class ConnectionsManager
{
	public static void RegisterLogIn(Context appContext)
	{
		CompanyDTO company;

		// A log-in needs fresh company data from the server; if that call throws, nothing is
		// recorded and no sync starts.
		try
		{
			company = Sync.GetCompany(appContext);
		}
		catch (Throwable throwable)
		{
			return;
		}

		UserCredentialsDTO userCredentials = UserCredentialsDTO.GetCredentials();
		String url = SyncManager.GetURL();
		// Seconds rather than milliseconds; for example, 5,432 ms becomes 5 after the integer
		// division.
		long timestamp = System.currentTimeMillis() / 1000;

		ConnectionsLogInTransaction logInTransaction =
				new ConnectionsLogInTransaction(url, company, userCredentials, timestamp);

		DB.UseTX(logInTransaction);

		AsyncStartProcess(appContext);
	}

	public static void RegisterLogOut(Context appContext)
	{
		// A log-out reads the stored company row, so no network call is needed before the row is
		// written.
		CompanyInfo company = CompanyInfo.GetCompanyInfo();
		UserCredentialsDTO userCredentials = UserCredentialsDTO.GetCredentials();
		String url = SyncManager.GetURL();
		long timestamp = System.currentTimeMillis() / 1000;

		ConnectionsLogOutTransaction logOutTransaction =
				new ConnectionsLogOutTransaction(url, company, userCredentials, timestamp);

		DB.UseTX(logOutTransaction);

		AsyncStartProcess(appContext);
	}

	private static void AsyncStartProcess(final Context appContext)
	{
		Thread syncThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Sync(appContext);
				}
				catch (Throwable e)
				{
					// Failures are only printed, and the unsent rows stay in Connections for a
					// later sync.
					e.printStackTrace();
				}

			}
		});

		syncThread.start();
	}

	private static void Sync(Context context) throws Throwable
	{
		// The class lock runs one sync at a time, so a second thread reads the table only after
		// the first has deleted the rows the service acknowledged.
		synchronized (ConnectionsManager.class)
		{
			PendingConnectionsList list = PendingConnectionsList.GetPendingList();

			// An empty table skips the network call entirely.
			if(list.Lines.length != 0)
			{
				String[] result = RestAPI2.ExecuteJsonRetrying(context, "https://connection-logs.example/api",
						"Sync", String[].class, list);

				DeleteEntries(result);
			}
		}
	}


	public static void DeleteEntries(final String[] ids)
	{
		DB.UseTX(new DBTX()
		{
			@Override
			public void Execute(SQLiteDatabase db)
			{
				// Each returned id is bound as a parameter, and all the deletes run inside the one
				// transaction.
				for(String id : ids)
				{
					String sqlCommand = "delete from Connections where uniqueId=?";
					db.execSQL(sqlCommand, new Object[] { id });
				}
			}
		});
	}
}
