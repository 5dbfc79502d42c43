/*
 * Drives the ServerSettings sync button end to end against the local server that
 * AppTest.startServer runs, checking each sync's effect on the database, the files and the server
 * store. openSettings seeds that server with a company, one staff member, a configuration, an
 * engineer code and a product picture, logs in as STF1 and builds the screen. green tells whether
 * a status label has turned the dark holo green, which the first test polls for alongside the
 * data. The second test drops the active network and expects a toast instead.
 */
package com.ie.dpsystems.abmserviceforms;

import static com.ie.dpsystems.location.LocationTest.count;
import static com.ie.dpsystems.location.LocationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.ie.dpsystems.AppTest;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.dockets.Image;
import com.ie.dpsystems.dockets.List_Customers;
import com.ie.dpsystems.dockets.PersistantData;
import com.ie.dpsystems.opencalls.groups.OpenCallsGroupsActivity;
import com.ie.dpsystems.syncfromserver.SyncRun;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SyncDataTest extends AppTest
{
	ServerSettings settings;

	@Before
	public void openSettings() throws Exception
	{
		// LoadProducts is false here; after the sync, the first test relies on this to find the
		// products screen refused.
		startServer("{'Company':{'CompanyId':'C1','OtherDetailsTitle':'Site checks'},'Staff':[{'ServerStaffUniqueId':'STF1','StaffNo':'E1','StaffName':'Bob'}],"
				+ "'Configuration':{'LoadProducts':false,'LoadCustomers':true,'DownloadProductsPictures':true},'EngineerCodes':[{'customerid':'CUS2','FourDigitCode':'4271','bool_engineer_id_needs_setting_onsite':true}],"
				+ "'ProductPictures':[{'ProductId':'P2','FileName':'P2.png','LastEditTime':1700000000000,'Picture':'iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEklEQVR42mMwTjvzHx9mGBkKAJBamQFnNtdYAAAAAElFTkSuQmCC'}]}");
		SyncRun.LogIn(app, null, "STF1");
		// Granted before the screen is set up, so the screen starts with the permission already
		// held.
		shadowOf((Application) app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		settings = Robolectric.buildActivity(ServerSettings.class, new Intent().putExtra("current_cls", "OpenCalls")).setup().get();
	}

	boolean green(int label)
	{
		// False for any background that is not a ColorDrawable, including none, since instanceof
		// fails on null; only the exact holo_green_dark colour counts.
		return ((TextView) settings.findViewById(label)).getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) ((TextView) settings.findViewById(label)).getBackground()).getColor() == app.getColor(android.R.color.holo_green_dark);
	}

	@Test
	public void syncDataRunsEachSyncAgainstTheStandInAndItsConfigurationHidesProducts() throws Exception
	{
		// A queued stamp that the sync uploads: the local table must empty and the server must
		// receive its StampNote.
		DB.Exec("INSERT INTO GpsStamp(EngineerType, EngineerId, nUniqueId, sUniqueId, DateTime, verb, StampNote, Latitude, Longitude) VALUES(2, 'STF1', 1001, '1001', '2024-05-10 09:00:00', 'call status', 'On Site', 53.3, -6.2)");
		// P2 matches the ProductPictures entry's ProductId, so its picture can be stored as the
		// thumbnail that is looked up below by the code FILTER2.
		DB.Exec("INSERT INTO Products(UniqueID, ProductCode, ProductTitle) VALUES('P2', 'FILTER2', 'Air filter')");
		// Allowed before the sync; the downloaded configuration is what refuses it afterwards.
		assertTrue(Image.UserCan_LoadProducts());
		settings.findViewById(R.id.ss_btn_syncimages).performClick();
		// Polls until all four labels are green and every data effect listed is present, so the
		// syncs may finish in any order.
		waitFor(() -> green(R.id.ss_cb_offlinedata) && green(R.id.ss_cb_images) && green(R.id.ss_cb_thumbnails) && green(R.id.ss_cb_other)
				&& count("SELECT COUNT(*) FROM GpsStamp") == 0 && count("SELECT COUNT(*) FROM AsmEngCodeAuto WHERE BoxPIN='4271'") == 1
				&& count("SELECT COUNT(*) FROM Company WHERE AbmMobileConfiguration IS NOT NULL") == 1 && count("SELECT COUNT(*) FROM OffLineData") > 0
				&& "Site checks".equals(PersistantData.Get("OtherDetailsTitle", "")));
		assertTrue(new File(Image.GetProductThumbnailFromSqlLiteByCode("FILTER2")).exists());
		// Read under the store's monitor so the list is not read while the server changes it.
		synchronized (server.store)
		{
			assertEquals("On Site", server.store.List("GpsStamps").get(0).getAsJsonObject().get("StampNote").getAsString());
		}
		// the configuration now refuses the products button's screen and still allows the customers'
		OpenCallsGroupsActivity groups = Robolectric.buildActivity(OpenCallsGroupsActivity.class).setup().get();
		groups.findViewById(R.id.opencalls_go_products).performClick();
		assertEquals("Not authorized to view!", ShadowToast.getTextOfLatestToast());
		// The refusal starts no activity, while the customers button still starts List_Customers.
		assertNull(shadowOf(groups).getNextStartedActivity());
		groups.findViewById(R.id.opencalls_go_customers).performClick();
		assertEquals(List_Customers.class.getName(), shadowOf(groups).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutNetworkSyncDataSaysSo()
	{
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		settings.findViewById(R.id.ss_btn_syncimages).performClick();
		// Runs the tasks posted to the main looper so the toast exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("no data", ShadowToast.getTextOfLatestToast());
	}
}
