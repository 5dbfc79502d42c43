/*
 * Runs one full round trip of a call's other details against the stub web service. The stub is
 * seeded with a company, a staff member, one call with action 1001 and two custom fields: a text
 * field "Meter" (11) and a photo field "Front" (12). After logging in and syncing, the test fills
 * both fields on the screens, syncs, and checks the rows the stub received. It then changes the
 * stub's value and syncs again to check that the change comes back. The helpers from
 * OtherDetailsTest open screens, click rows and answer dialogs.
 */
package com.ie.dpsystems.OtherDetails;

import static com.ie.dpsystems.OtherDetails.OtherDetailsTest.click;
import static com.ie.dpsystems.OtherDetails.OtherDetailsTest.ok;
import static com.ie.dpsystems.OtherDetails.OtherDetailsTest.open;
import static com.ie.dpsystems.OtherDetails.OtherDetailsTest.row;
import static com.ie.dpsystems.OtherDetails.OtherDetailsTest.takePhoto;
import static com.ie.dpsystems.OtherDetails.OtherDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.ie.dpsystems.AppTest;
import com.ie.dpsystems.abmserviceforms.UniqueIDClass;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.dockets.GlobalBank;
import com.ie.dpsystems.dockets.InputBox;
import com.ie.dpsystems.syncfromserver.SyncRun;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Native graphics let the photo bytes decode to a real bitmap whose width can be checked.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherDetailsSyncTest extends AppTest
{
	@Test
	public void theValuesReachTheStandInOnSyncAndComeBackFromIt() throws Exception
	{
		startServer("{'Company':{'CompanyId':'C1'},'Staff':[{'ServerStaffUniqueId':'STF1','StaffNo':'E1','StaffName':'Bob'}],'ActionTypes':[{'Id':1,'Name':'Service'}],"
				+ "'Calls':[{'CallUID':500}],'Actions':[" + SyncRun.Action(1001, 500, 1, "STF1", "09:00") + "],"
				+ "'CustomFields':[{'CustomFieldUID':11,'CallTypeID':1,'TypeOfField':'Text','DescriptionOfField':'Meter'},{'CustomFieldUID':12,'CallTypeID':1,'TypeOfField':'Photo','DescriptionOfField':'Front'}]}");
		// Log in as STF1 before syncing; a null result from FullSync means the sync reported no
		// error.
		SyncRun.LogIn(app, null, "STF1");
		assertNull(SyncRun.FullSync(app, false));
		// The screens work on action 1001, the one the first sync brought down.
		UniqueIDClass.UniqueID_ = 1001;
		GlobalBank.Reset();
		Intent fromCallDetails = new Intent().putExtra("listvalues", "Open").putExtra("listtypeID", 1).putExtra("uniqueid", 1001).putExtra("ClassName", "CallDetails");
		// Enter "1234" in Meter and confirm.
		ok(text(click(open(OtherDetails.class, fromCallDetails), "Meter"), "1234"));
		// A second screen is opened for the photo field.
		Activity screen = open(OtherDetails.class, fromCallDetails);
		row(screen.getWindow().getDecorView(), "Front").performClick();
		// A 4-pixel-wide capture, followed by the caption dialog answered with "van".
		takePhoto(screen, 4);
		ok(text(ShadowAlertDialog.getLatestAlertDialog(), "van"));

		assertNull(SyncRun.FullSync(app, false));
		// The stub's table holds the uploaded rows: the text value under ValueOfField and the
		// photo as Base64 in ValueOfPhoto, which is decoded to check its width of 4.
		JsonObject meter = server.store.Find("ActionsOtherDetails", "CustomFieldUID", "11");
		assertEquals(1001, meter.get("IdAction").getAsInt());
		assertEquals("1234", meter.get("ValueOfField").getAsString());
		byte[] photo = Base64.decode(server.store.Find("ActionsOtherDetails", "CustomFieldUID", "12").get("ValueOfPhoto").getAsString(), Base64.DEFAULT);
		assertEquals(4, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());

		// The value is changed on the server side so the next sync has to bring it down.
		meter.addProperty("ValueOfField", "5678");
		assertNull(SyncRun.FullSync(app, false));
		assertEquals("5678", InputBox.GetCustomFieldValue(1001, 11));
		assertEquals("van", InputBox.GetCustomFieldValue(1001, 12));
		assertEquals(4, BitmapFactory.decodeByteArray(InputBox.getASMActionOtherDetails_ValueofPhoto(app, 1001, 12), 0, photo.length).getWidth());
		// Once the last sync is done, no other-details row is left flagged as unsynced.
		assertEquals(0, DatabaseUtils.longForQuery(DB.Open(), "SELECT COUNT(*) FROM ASMActionOtherDetails WHERE IsSynced=0", null));
	}
}
