package com.ie.dpsystems.syncfromserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.ie.dpsystems.AppTest;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReaderGen;

import org.junit.Test;

public class FullSyncTest extends AppTest
{
	static String Read(String sql)
	{
		return DB.Read(sql, new DBReaderGen<String>()
		{
			@Override
			public String Read(Cursor c)
			{
				return c.getString(0);
			}
		});
	}

	@Test
	public void fullSyncFillsTheDeviceWithTheUsersDataOnly() throws Exception
	{
		startServer(SyncRun.DATA);
		SyncRun.LogIn(app, null, "STF1");
		assertNull(SyncRun.FullSync(app, false));
		assertEquals("1001,1002", Read("select group_concat(UniqueID) from (select UniqueID from ASMActions order by UniqueID)"));
		assertEquals("500,501", Read("select group_concat(ServerCallId) from (select ServerCallId from ASMCalls order by 1)"));
		assertEquals("1", Read("select count(*) from ASMCallTags t join ASMCalls c on c.UniqueID=t.DeviceCallId join ASMTags g on g.UniqueID=t.DeviceTagId where c.ServerCallId=500 and g.ServerUniqueId=300"));
		assertEquals("1", Read("select count(*) from ActionType where Icon is not null"));
		assertEquals("1", Read("select count(*) from ASMCustomFields"));
		assertEquals("2", Read("select count(*) from STAFF"));
		assertEquals("1", Read("select count(*) from CustomersLocations"));
	}
}
