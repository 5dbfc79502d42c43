package com.ie.dpsystems.calls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ie.dpsystems.AppTest;
import com.ie.dpsystems.abmserviceforms.CallDetails;
import com.ie.dpsystems.abmserviceforms.DBAdapter_DPSystems;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * A logged-in engineer (staff S1) and one open call, action 501 of type 3 "Service" on call 900, seeded as the full sync
 * leaves them; the stand-in holds the same action, staff S1 and S2 and internal user 7.
 */
public abstract class CallTest extends AppTest
{
	protected static final int ID = 501;
	protected SQLiteDatabase db;

	@Before
	public void seedCall() throws Exception
	{
		// The server data and the local rows describe the same records. The local rows are
		// inserted directly instead of through a sync.
		startServer("{'Staff':[{'ServerStaffUniqueId':'S1','StaffName':'eng'},{'ServerStaffUniqueId':'S2','StaffName':'Carol'}],"
				+ "'InternalUsers':[{'ServerUserNo':7,'UserName':'Alice'}],'Calls':[{'CallUID':900,'ChargeTypeId':2}],"
				+ "'Actions':[{'ServerUniqueId':501,'CallUID':900,'Status':1,'StatusTitle':'Open','IdStaff':'S1','StaffName':'eng'}]}");
		db = DBAdapter_DPSystems.GetDatabase();
		db.execSQL("insert into asmusers(UserName, InternalUser, IDStaff) values ('eng', 0, 'S1')");
		db.execSQL("insert into STAFF(ServerStaffUniqueId, StaffNo, StaffName) values ('S1', 'E1', 'eng'), ('S2', 'E2', 'Carol')");
		db.execSQL("insert into INTERNALUSERS(ServerUserNo, UserName) values (7, 'Alice')");
		db.execSQL("insert into ActionType(ID, Name, HHStaffSignatureRequired, HHCustomerSignatureRequired, IsVisible_CallTags) values (3, 'Service', 1, 1, 0)");
		db.execSQL("insert into ASMCalls(UniqueID, ServerCallId, ChargeTypeId, IsSynced) values (1, 900, 2, 1)");
		// Status 1 "Open" is the OldStatusId that the status-log checks expect. IsSynced 1 means
		// nothing is pending at the start.
		db.execSQL("insert into ASMActions(UniqueID, IdActionType, CallUID, IDNumber, Status, StatusTitle, Type, TypeTitle, Details1, Details2,"
				+ " CustomerID, CustomerCode, ContactName, CustomerTitle, ContactEmail, ContactPhoNumber, CustomerMailingAddress, Postcode,"
				+ " IdStaff, StaffName, DueDate, IsSynced, DeviceCallId, DocUID) values (501, 3, 900, 'C-77', 1, 'Open', 3, 'Service', 'Boiler leaks',"
				+ " 'Check valve', 'CU1', 'ACME', 'Ann', 'Acme Ltd', 'ann@acme.test', '555 0101', '1 Main St', 'Z1', 'S1', 'eng', '2024-03-05 09:30:00', 1, 1, 'PDA-9')");
		// These login preferences make S1 the user and point CallDetails at action ID.
		app.getSharedPreferences("loginPrefences", 0).edit().putInt("UniqueIDClass.UniqueID_", ID)
				.putString("GV_LoginUserID", "S1").putInt("GV_LoginUserType", 2).commit();
	}

	protected void offline()
	{
		// A null active network makes the app see no connectivity.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Opens the call as IndividualCallsList does (or a child screen coming back, by currentCls). */
	protected CallDetails open(String currentCls)
	{
		// The same extras the list sends; currentCls stands for the screen the call is entered
		// from.
		Intent intent = new Intent(app, CallDetails.class).putExtra("listvalues", "Service").putExtra("listtypeID", 3).putExtra("current_cls", currentCls);
		CallDetails cd = Robolectric.buildActivity(CallDetails.class, intent).setup().get();
		idle();
		return cd;
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent)
	{
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Runs the main looper until the condition holds (work of the app's own threads arrives there), at most 30 s. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// 300 rounds of 100 ms give at most 30 s. Work posted by background threads runs only when
		// the main looper is idled.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(100);
			idle();
		}
		// Checks once more after the loop, so a condition that became true in the last round still
		// passes.
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}

	/** Waits until a sync of the call screen has ended: its result is back and the pending uploads after it are done. */
	protected static void waitForSyncEnd() throws InterruptedException
	{
		waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// A sync has ended once the latest alert, titled "Attachments", has been dismissed.
			// While that dialog shows, uploads are still running.
			return dialog != null && "Attachments".equals(String.valueOf(shadowOf(dialog).getTitle())) && !dialog.isShowing();
		});
	}

	/** The stand-in's copy of action 501. */
	protected JsonObject serverAction()
	{
		return server.store.Find("Actions", "ServerUniqueId", "501");
	}

	protected static void idle()
	{
		// Robolectric's main looper runs posted work only when told to idle.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity activity, int id)
	{
		activity.findViewById(id).performClick();
		idle();
	}

	protected static String dialogMessage()
	{
		// Throws if no alert has been shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	protected static void ok()
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The first column of the query's first row, null when there is none. */
	protected String sql(String query)
	{
		Cursor c = db.rawQuery(query, null);
		try
		{
			// getString gives null for a NULL column too, so null means either no row or a null
			// value.
			return c.moveToFirst() ? c.getString(0) : null;
		}
		finally
		{
			// Closes the cursor even when reading fails.
			c.close();
		}
	}
}
