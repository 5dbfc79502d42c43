/*
 * Checks the full sync against a web service seeded with SyncRun.DATA. After logging in as staff
 * STF1, the first sync must fill the device with that user's actions and calls, plus the shared
 * lookup tables. A second test makes local changes and syncs again, then checks both sides. The
 * server store must receive the status change and the new action with its product, and the device
 * must replace its temporary ids with the server's. Read returns the first column of a query as
 * text for these checks.
 */
package com.ie.dpsystems.syncfromserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.ie.dpsystems.AppTest;
import com.ie.dpsystems.abmserviceforms.DBAdapter_DPSystems;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReaderGen;

import org.junit.Test;

public class FullSyncTest extends AppTest
{
	public static String Read(String sql)
	{
		// The reader takes column 0 as a string; every query here returns one row with one value.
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
		// null is SyncRun.FullSync's success value; an error would come back as FullSyncError JSON
		// text.
		assertNull(SyncRun.FullSync(app, false));
		// Only STF1's actions 1001 and 1002 arrive, and STF2's 1003 is left out. The inner order
		// by fixes group_concat's order.
		assertEquals("1001,1002", Read("select group_concat(UniqueID) from (select UniqueID from ASMActions order by UniqueID)"));
		assertEquals("500,501", Read("select group_concat(ServerCallId) from (select ServerCallId from ASMCalls order by 1)"));
		// The tag link is stored by device ids, so the join maps call 500 and tag 300 back through
		// ASMCalls and ASMTags.
		assertEquals("1", Read("select count(*) from ASMCallTags t join ASMCalls c on c.UniqueID=t.DeviceCallId join ASMTags g on g.UniqueID=t.DeviceTagId where c.ServerCallId=500 and g.ServerUniqueId=300"));
		assertEquals("1", Read("select count(*) from ActionType where Icon is not null"));
		assertEquals("1", Read("select count(*) from ASMCustomFields"));
		// Both staff rows arrive, although only STF1 is logged in.
		assertEquals("2", Read("select count(*) from STAFF"));
		assertEquals("1", Read("select count(*) from CustomersLocations"));
	}

	@Test
	public void deviceChangesReachTheStandInAndTheDeviceTakesTheServersIds() throws Exception
	{
		startServer(SyncRun.DATA);
		SyncRun.LogIn(app, null, "STF1");
		assertNull(SyncRun.FullSync(app, false));
		// A status change as the call screen makes it, and a call created on the device with a product line
		DBAdapter_DPSystems.insertstatuslog(1001, 1, 8, "2024-05-10 09:05", 0, null);
		DBAdapter_DPSystems.updatecalldetailsstatus(1001, 8, "On Site");
		// The negative UniqueID -5 marks an action made on the device, which the sync must replace
		// with the server's id.
		DB.Exec("insert into ASMActions(UniqueID,IdActionType,CallUID,IDNumber,Status,StatusTitle,Type,TypeTitle,Details1,CustomerCode,ContactName,CustomerTitle,DueDate,IdStaff,IsSynced)"
				+ " values(-5,1,0,'NEW',1,'Open',1,'Service','New job','ACME','Dan','Acme Ltd','2024-05-12 10:00','STF1',0)");
		// The call row points at the new action by its DeviceUniqueId, not by its UniqueID.
		DB.Exec("insert into ASMCalls(DeviceNewActionId,IsSynced) select DeviceUniqueId,0 from ASMActions where UniqueID=-5");
		DB.Exec("insert into ASMCallsProducts(IdAction,ProductID,Quantity,IsSynced) values(-5,'P1',2,0)");
		// Call-tag attachments of the new action and of another new action whose id starts with the same digits
		DB.Exec("insert into ElementsAttachmentsV2(Type,UniqueID,CanBeSynced) values('NewCallTags','cn-5_t300',0),('NewCallTags','cn-51_t300',0)");

		assertNull(SyncRun.FullSync(app, false));
		JsonObject action = server.store.Find("Actions", "ServerUniqueId", "1001");
		assertEquals(8, action.get("Status").getAsInt());
		assertEquals("On Site", action.get("StatusTitle").getAsString());
		assertEquals(1, server.store.List("StatusLog").size());
		JsonObject created = server.store.Find("Actions", "Details1", "New job");
		// The server numbers the new action 1004, above DATA's 1001 to 1003, and the product line
		// it received carries IdAction 1004.
		assertEquals(1004, created.get("ServerUniqueId").getAsInt());
		assertEquals("1004", server.store.Find("ActionsProducts", "ProductID", "P1").get("IdAction").getAsString());

		assertEquals("8", Read("select Status from ASMActions where UniqueID=1001"));
		// The device row now carries the server's id 1004 and call number, and is marked synced.
		assertEquals(created.get("CallNumber").getAsString() + ",1", Read("select IDNumber||','||IsSynced from ASMActions where UniqueID=1004"));
		assertEquals("0", Read("select count(*) from ASMActions where UniqueID=-5"));
		assertEquals("P1", Read("select ProductID from ASMCallsProducts where IdAction=1004"));
		// The sent status row is removed from the device.
		assertEquals("0", Read("select count(*) from ASMStatusLog"));
		// Only cn-5_t300 is renamed to the new call's id. cn-51_t300 shares the leading cn-5 and
		// must stay as it was, so the rename has to match the whole id.
		assertEquals("c" + created.get("CallUID").getAsString() + "_t300,cn-51_t300", Read("select group_concat(UniqueID) from (select UniqueID from ElementsAttachmentsV2 order by id)"));
	}
}
