package com.ie.dpsystems.dockets;

import static com.ie.dpsystems.dockets.HistoryTest.items;
import static com.ie.dpsystems.dockets.HistoryTest.openGroup;
import static com.ie.dpsystems.dockets.HistoryTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import com.ie.dpsystems.AppTest;
import com.ie.dpsystems.abmserviceforms.CallDetails;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.group_list.AlbumsActivity;
import com.ie.dpsystems.group_list.SingleTrackActivity;
import com.ie.dpsystems.group_list.TrackListActivity;
import com.ie.dpsystems.opencalls.groups.OpenCallsGroupsActivity;
import com.ie.dpsystems.syncfromserver.SyncRun;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HistoryButtonsTest extends AppTest
{
	// A group recorded by staff STF1 and one by internal user 7
	static final String DATA = "{'History':[{'Group':'Boiler Service','Field':'Result','Value':'Pass','Date':'2024-03-04','ActionId':1,'IdStaff':'STF1'},"
			+ "{'Group':'Site Survey','Field':'Access','Value':'Easy','Date':'2024-04-11','ActionId':2,'InternalUser':7}]}";

	// Presses the history button; returns the history screen it opens
	static AlbumsActivity press(Activity screen, int button) throws Exception
	{
		screen.findViewById(button).performClick();
		return opened(screen);
	}

	// Waits for the history screen, which a button may open after its lookup thread
	static AlbumsActivity opened(Activity screen) throws Exception
	{
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 200 && shadowOf(screen).peekNextStartedActivity() == null; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return start(AlbumsActivity.class, screen);
	}

	static String names(AlbumsActivity albums)
	{
		return items(albums.getListView());
	}

	// Logs in as the login page does; the user button reads the login preferences as after a restart
	void logIn(Integer internalUser, String idStaff)
	{
		SyncRun.LogIn(app, internalUser, idStaff);
		DocketHistory.GV_LoginUserID = null;
	}

	@Test
	public void aValueSavedOnTheCallAndSyncedShowsInItsCustomersAndProductsHistory() throws Exception
	{
		startServer(SyncRun.DATA);
		SyncRun.LogIn(app, null, "STF1");
		assertNull(SyncRun.FullSync(app, false));
		InputBox.CommitCustomFieldValue(1001, 11, "1234");
		DB.Exec("insert into ASMCallsProducts(IdAction,ProductID,Quantity,IsSynced) values(1001,'P1',1,0)");
		assertNull(SyncRun.FullSync(app, false));

		app.getSharedPreferences("loginPrefences", 0).edit().putInt("UniqueIDClass.UniqueID_", 1001).commit();
		Intent call = new Intent(app, CallDetails.class).putExtra("listvalues", "Service").putExtra("listtypeID", 1).putExtra("current_cls", "CallDetails");
		CallDetails details = Robolectric.buildActivity(CallDetails.class, call).setup().get();
		// the field has no group: its values are grouped under the call's type
		AlbumsActivity albums = press(details, R.id.cd_btn_hist);
		assertEquals("[T1]", names(albums));
		TrackListActivity tracks = openGroup(albums);
		ListView lines = tracks.getListView();
		lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
		assertEquals("[Meter: 1234]", items((ListView) start(SingleTrackActivity.class, tracks).findViewById(R.id.sgl_fields)));

		DB.Exec("insert into Products(UniqueID, ProductCode, ProductTitle) values('P1', 'PC1', 'Pump')");
		InputBox.GV_returnRecords = InputBox.SqlSelect("select UniqueID, ProductCode, ProductTitle from Products");
		assertEquals("[T1]", names(press(Robolectric.buildActivity(List_Product_Selected.class).setup().get(), R.id.list_product_selected_info)));
	}

	@Test
	public void theCompanyAndUserButtonsShowTheirHistories() throws Exception
	{
		startServer(DATA);
		logIn(null, "STF1");
		OpenCallsGroupsActivity groups = Robolectric.buildActivity(OpenCallsGroupsActivity.class).setup().get();
		AlbumsActivity company = press(groups, R.id.cd_btn_hist2);
		assertEquals("[Boiler Service, Site Survey]", names(company));
		// the company's reply holds the groups' lines
		assertEquals(1, openGroup(company).getListView().getAdapter().getCount());
		assertEquals("[Boiler Service]", names(press(groups, R.id.cd_btn_hist_user)));
		logIn(7, null);
		assertEquals("[Site Survey]", names(press(groups, R.id.cd_btn_hist_user)));
	}

	@Test
	public void theCompanyAndUserButtonsReturnBeforeTheServerReplies() throws Exception
	{
		startServer(DATA);
		logIn(null, "STF1");
		OpenCallsGroupsActivity groups = Robolectric.buildActivity(OpenCallsGroupsActivity.class).setup().get();
		for (int button : new int[] { R.id.cd_btn_hist2, R.id.cd_btn_hist_user })
		{
			groups.findViewById(button).performClick();
			assertNull(shadowOf(groups).peekNextStartedActivity());
			opened(groups);
		}
	}

	@Test
	public void offlineTheCompanyAndUserButtonsShowTheDownloadedCopies() throws Exception
	{
		startServer(DATA);
		logIn(null, "STF1");
		OffLineData.GetAllOffLineDataFromWebServiceToSqLite(DocketHistory.GetWebServerName(), app);
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		OpenCallsGroupsActivity groups = Robolectric.buildActivity(OpenCallsGroupsActivity.class).setup().get();
		assertEquals("[Boiler Service, Site Survey]", names(press(groups, R.id.cd_btn_hist2)));
		assertEquals("Displaying this devices off-line data!", ShadowToast.getTextOfLatestToast());
		assertEquals("[Boiler Service]", names(press(groups, R.id.cd_btn_hist_user)));
	}
}
