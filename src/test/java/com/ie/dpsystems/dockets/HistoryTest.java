package com.ie.dpsystems.dockets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.LinearLayout;

import com.ie.dpsystems.AppTest;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.group_list.AlbumsActivity;
import com.ie.dpsystems.group_list.SingleTrackActivity;
import com.ie.dpsystems.group_list.TrackListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Customer history screens, fed online by the test server and offline by the copy that 'sync data'
 * downloads.
 */
public class HistoryTest extends AppTest
{
	// Customer C1's "Boiler Service" recorded on two visits; another customer's group
	static final String DATA = "{'History':["
			+ "{'Group':'Boiler Service','Field':'Result','Value':'Pass','Date':'2024-03-04','ActionId':1,'CustomerId':'C1','IdStaff':'ST1'},"
			+ "{'Group':'Boiler Service','Field':'Pressure','Value':'1.5','Date':'2024-03-04','ActionId':1,'CustomerId':'C1','IdStaff':'ST1'},"
			+ "{'Group':'Boiler Service','Field':'Result','Value':'Fail','Date':'2024-05-20','ActionId':2,'CustomerId':'C1','IdStaff':'ST1'},"
			+ "{'Group':'Site Survey','Field':'Access','Value':'Easy','Date':'2024-04-11','ActionId':3,'CustomerId':'C2','IdStaff':'ST1'}]}";

	@Before
	public void seedCustomer() throws Exception
	{
		// The server serves DATA, so only the history rows above exist.
		startServer(DATA);
		// C1 and ST1 are the CustomerId and IdStaff that the history rows in DATA carry.
		DB.Exec("insert into Customers(CustomerUniqueId, CustomerCode, CustomerTitle) values ('C1', 'ACME', 'Acme Ltd')");
		DB.Exec("insert into asmusers(UserName, InternalUser, IDStaff) values ('Ann', 0, 'ST1')");
	}

	@Test
	public void aCustomersHistoryOnlineShowsItsGroupsValuesAndPie() throws Exception
	{
		AlbumsActivity albums = start(AlbumsActivity.class, pressCustomerHistory());
		assertEquals("[Boiler Service]", items(albums.getListView()));

		TrackListActivity tracks = openGroup(albums);
		ListView lines = tracks.getListView();
		assertEquals(2, lines.getAdapter().getCount());
		// Lines are in visit order, so the second one is the later visit, 2024-05-20.
		assertEquals("2024-05-20", ((Map<?, ?>) lines.getAdapter().getItem(1)).get("track_no"));

		// Opening the second line shows only ActionId 2's field, the Fail result.
		lines.performItemClick(lines.getAdapter().getView(1, null, lines), 1, 1);
		SingleTrackActivity line = start(SingleTrackActivity.class, tracks);
		assertEquals("[Result: Fail]", items((ListView) line.findViewById(R.id.sgl_fields)));

		tracks.findViewById(R.id.cd_btn_hist4).performClick();
		PieChart pie = start(PieChart.class, tracks);
		View chart = ((LinearLayout) pie.findViewById(R.id.chart)).getChildAt(0);
		// A view that was never laid out has zero size and would draw nothing, so the chart is
		// laid out to the bitmap's 480 by 480 first.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
		chart.layout(0, 0, 480, 480);
		chart.draw(canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		// one slice per value: Pass, 1.5, Fail
		assertEquals(3, drawn.getArcPaintHistoryCount());
		// Text event 2 is the third label drawn, the slice for Fail.
		assertEquals("Fail", drawn.getDrawnTextEvent(2).text);
	}

	@Test
	public void offlineTheCustomersHistoryComesFromTheDownloadedCopy() throws Exception
	{
		// what the settings screen's 'sync data' runs in its first thread
		OffLineData.GetAllOffLineDataFromWebServiceToSqLite(DocketHistory.GetWebServerName(), app);
		// With the server gone, every request fails, so the lists can only come from the
		// downloaded copy.
		server.Stop();
		server = null;
		disconnect();

		AlbumsActivity albums = start(AlbumsActivity.class, pressCustomerHistory());
		assertEquals("Displaying this devices off-line data!", ShadowToast.getTextOfLatestToast());
		assertEquals("[Boiler Service]", items(albums.getListView()));
		assertEquals(2, openGroup(albums).getListView().getAdapter().getCount());
	}

	@Test
	public void noConnectionAndNoCopyGivesTheMessage() throws Exception
	{
		disconnect();
		// Null means no screen was started.
		assertNull(shadowOf(pressCustomerHistory()).getNextStartedActivity());
		assertEquals("Check WIFI/3G, problem connecting!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTrackListClosedWhileLoadingTakesItsDialogAlong()
	{
		// An executor that drops its tasks keeps the load unfinished, so its loading dialog stays
		// up.
		ShadowPausedAsyncTask.overrideExecutor(r -> {});  // the load is still running
		ActivityController<TrackListActivity> tracks = Robolectric.buildActivity(TrackListActivity.class).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		tracks.destroy();
		assertFalse(loading.isShowing());
	}

	private void disconnect()
	{
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	// Presses the info button of customer C1's page
	private List_Customer_Selected pressCustomerHistory()
	{
		InputBox.GV_returnRecords = InputBox.SqlSelect("select CustomerUniqueId, CustomerCode, CustomerTitle from Customers");
		List_Customer_Selected page = Robolectric.buildActivity(List_Customer_Selected.class).setup().get();
		page.findViewById(R.id.image_AdditionalDetailsIcon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	/**
	 * Opens the first group, then polls up to 100 times 50 ms (5 s) for the track adapter.
	 */
	static TrackListActivity openGroup(AlbumsActivity albums) throws Exception
	{
		ListView groups = albums.getListView();
		groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
		TrackListActivity tracks = start(TrackListActivity.class, albums);
		// LoadTracks runs in the background
		for (int i = 0; i < 100 && tracks.getListAdapter() == null; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return tracks;
	}

	/**
	 * Fails unless the last started intent targets the expected screen. If nothing was started,
	 * the call throws.
	 */
	static <T extends Activity> T start(Class<T> expected, Activity from)
	{
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/**
	 * Formats the list as List.toString does: "[a, b]", or "[]" when it is empty.
	 */
	static String items(ListView list)
	{
		ListAdapter a = list.getAdapter();
		StringBuilder s = new StringBuilder("[");
		for (int i = 0; i < a.getCount(); i++)
			s.append(i == 0 ? "" : ", ").append(a.getItem(i));
		return s.append("]").toString();
	}
}
