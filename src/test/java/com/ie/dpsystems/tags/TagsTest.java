/*
 * Tests the tag screens of a call end to end against a web service seeded with DATA. Before each
 * test the device logs in as STF1 and runs a full sync. Tests open the group, list, details,
 * picker and custom field screens from intents, click rows and dialogs, and return activity
 * results by hand. They then sync through the groups screen's button or SyncRun.FullSync and
 * compare the server store with the local tables. Helpers read list rows as text, fill the text
 * dialogs the screens open, and poll the main looper while longer work finishes.
 */
package com.ie.dpsystems.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ie.dpsystems.AppTest;
import com.ie.dpsystems.abmserviceforms.AddProductSearchWithoutQty;
import com.ie.dpsystems.abmserviceforms.CallDetails;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.abmserviceforms.ServerSettings;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBReaderGen;
import com.ie.dpsystems.customfields.activity.CustomFieldsActivity;
import com.ie.dpsystems.group_list.AlbumsActivity;
import com.ie.dpsystems.syncfromserver.SyncRun;
import com.ie.dpsystems.tags.Groups.TagsGroupsActivity;
import com.ie.dpsystems.tags.details.TagDetailsActivity;
import com.ie.dpsystems.tags.details.TagDetailsModel;
import com.ie.dpsystems.tags.list.TagsListActivity;
import com.ie.dpsystems.webservice.common.DisconnectOnResponseReadException;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TagsTest extends AppTest
{
	// Staff STF1's action 1001 on call 500 of customer CUS1 has tag T300 (group Heating) and T301 (no group);
	// CUS1 has customer tags T400 (group Fire) and T401, CUS2 has T402; tags have one custom field
	static final String DATA = "{'Company':{'CompanyId':'C1','CompanyName':'Acme Services','SerialNo':'SN1'},"
			+ "'Staff':[{'ServerStaffUniqueId':'STF1','StaffNo':'E1','StaffName':'Bob'}],'ActionTypes':[{'Id':1,'Name':'Service'}],"
			+ "'Calls':[{'CallUID':500}],'Actions':[" + SyncRun.Action(1001, 500, 1, "STF1", "09:00") + "],"
			+ "'Tags':[{'ServerUniqueId':300,'TagNo':'T300','Description':'Boiler','SerialNo':'SN-1','TagGroupName':'Heating'},"
			+ "{'ServerUniqueId':301,'TagNo':'T301','Description':'Meter'}],"
			+ "'CallTags':[{'CallUID':500,'ServerTagId':300,'Checked':true},{'CallUID':500,'ServerTagId':301,'Checked':true}],"
			+ "'DBTags':[{'ServerUniqueId':400,'CustomerId':'CUS1','TagNo':'T400','Description':'Hose','TagGroupName':'Fire'},"
			+ "{'ServerUniqueId':401,'CustomerId':'CUS1','TagNo':'T401','Description':'Tank'},{'ServerUniqueId':402,'CustomerId':'CUS2','TagNo':'T402'}],"
			+ "'GenericCustomFields':[{'UniqueID':21,'TableId':4,'ServerListOrderId':1,'DynamicFieldTypeId':1,'Description':'Condition'}],"
			+ "'History':[{'Group':'Boiler Service','Field':'Result','Value':'Pass','Date':'2024-03-04','ActionId':1001,'TagId':300,'IdStaff':'STF1'}]}";

	@Before
	public void fillDevice() throws Exception
	{
		// Every test starts from this state: STF1 logged in and a successful full sync (null) of
		// DATA.
		startServer(DATA);
		SyncRun.LogIn(app, null, "STF1");
		assertNull(SyncRun.FullSync(app, false));
	}

	@Test
	public void aCallsTagsAreListedByGroup()
	{
		// the call's screen, as its list opens it
		app.getSharedPreferences("loginPrefences", 0).edit().putInt("UniqueIDClass.UniqueID_", 1001).commit();
		Intent call = new Intent(app, CallDetails.class).putExtra("listvalues", "Service").putExtra("listtypeID", 1).putExtra("current_cls", "CallDetails");
		CallDetails details = Robolectric.buildActivity(CallDetails.class, call).setup().get();
		details.findViewById(R.id.lnr_tags).performClick();
		TagsGroupsActivity groups = (TagsGroupsActivity) next(details).get();
		// T301 has no group name, so it falls under Not Assigned, and one tag reads "1 tag". Fire,
		// the customer tags' group, is absent because ASMDBTags is only filled by the tags sync in
		// anExistingCustomerTagAttachedShowsInTheList.
		assertEquals("[Heating 1 tag, Not Assigned 1 tag]", rows(groups, R.id.call_tags_groups_listview, R.id.tags_group_name, R.id.tags_count));

		row(groups, R.id.call_tags_groups_listview, 0).performClick();
		TagsListActivity heating = (TagsListActivity) next(groups).get();
		// Each row joins the number, serial, description and check state.
		assertEquals("[T300 SN-1 Boiler true]", rows(heating, R.id.call_tags_listview, R.id.tag_tagnumber, R.id.tag_tagserialno, R.id.tag_tagdescription, R.id.tag_checked));
	}

	@Test
	public void aTagUncheckedAndEditedReachesTheServerOnSync()
	{
		// With no groupData the list shows the call's tags, and row 0 is T300.
		TagsListActivity list = start(TagsListActivity.class, 1001, null);
		// The check box click unchecks T300. Row 0 is fetched again for the row click because
		// row() builds a new view on each call.
		row(list, R.id.call_tags_listview, 0).findViewById(R.id.tag_checked).performClick();
		row(list, R.id.call_tags_listview, 0).performClick();
		TagDetailsActivity details = (TagDetailsActivity) next(list).get();
		enter(details, R.id.tags_details_DescriptionLayout, "Old boiler");
		enter(details, R.id.tags_details_QtyLayout, "3");
		// A comma decimal, which the server receives as 12.5.
		enter(details, R.id.tags_details_LocalCostLayout, "12,5");
		details.findViewById(R.id.tags_details_PurchaseDateLayout).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months start at zero, so month 0 appears as 01 in the text view.
		date.updateDate(2024, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("15/01/2024", ((TextView) details.findViewById(R.id.tags_details_PurchaseDateTextView)).getText().toString());
		// The product must exist before the search screen opens, so that its list has a row to
		// pick.
		DB.Exec("insert into Products(UniqueID, ProductCode, ProductTitle) values ('P1', 'W1', 'Widget')");
		details.findViewById(R.id.tags_details_ProductLayout).performClick();
		Intent search = shadowOf(details).getNextStartedActivity();
		AddProductSearchWithoutQty products = Robolectric.buildActivity(AddProductSearchWithoutQty.class, search).setup().get();
		ListView found = products.findViewById(R.id.List_Products_listview);
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		// Built activities do not pass results to each other, so the search's result code and
		// intent are handed to the details screen by hand.
		shadowOf(details).receiveResult(search, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
		assertEquals("Widget", ((TextView) details.findViewById(R.id.tags_details_ProductTextView)).getText().toString());

		syncFromGroups();
		JsonObject tag = server.store.Find("Tags", "ServerUniqueId", "300");
		assertEquals("Old boiler", tag.get("Description").getAsString());
		assertEquals(3, tag.get("Quantity").getAsInt());
		assertEquals(12.5, tag.get("LocalCost").getAsDouble(), 0);
		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(2024, 0, 15);
		// PurchaseDate is sent as epoch milliseconds of local midnight on the chosen day; clear()
		// drops the time fields so that the expected value matches.
		assertEquals(day.getTimeInMillis(), tag.get("PurchaseDate").getAsLong());
		// ProductId is the product's UniqueID P1, not its code W1.
		assertEquals("P1", tag.get("ProductId").getAsString());
		assertEquals("SN-1", tag.get("SerialNo").getAsString());
		// Server CallTags in store order: T300 unchecked and T301 still checked.
		assertEquals("false,true", checks());
		// No tag is left unsynced or flagged as changed after the sync.
		assertEquals("0", read("select count(*) from ASMTags where IsSynced=0 or DescriptionChanged=1"));
	}

	@Test
	public void aTextFieldClearedWithNullIsStoredAsNull()
	{
		// A null value clears the field: the column becomes SQL NULL and LocationChanged is set to
		// 1.
		TagDetailsModel.UpdateTagStringProperty("Location", "LocationChanged", Integer.parseInt(read("select UniqueID from ASMTags where TagNo='T300'")), null);
		assertEquals("1", read("select count(*) from ASMTags where TagNo='T300' and Location is null and LocationChanged=1"));
	}

	@Test
	public void aNewTagInAGroupGetsItsServerNumber()
	{
		// groupData limits the list to the Heating group; start turns the single quotes into JSON
		// double quotes.
		TagsListActivity heating = start(TagsListActivity.class, 1001, "{'GroupName':'Heating'}");
		heating.findViewById(R.id.addButton).performClick();
		// Item 0 of the add menu creates a new tag in the group.
		choose(0);
		TagDetailsActivity details = (TagDetailsActivity) next(heating).get();
		enter(details, R.id.tags_details_SerialNumberLayout, "SN-9");

		syncFromGroups();
		JsonObject tag = server.store.Find("Tags", "SerialNo", "SN-9");
		// The test never types a tag number, so T302 comes from the server, and the group name
		// comes from groupData.
		assertEquals("T302", tag.get("TagNo").getAsString());
		assertEquals("Heating", tag.get("TagGroupName").getAsString());
		// The new tag joins call 500 checked, after T300 and T301.
		assertEquals("true,true,true", checks());
		ActivityController<TagsListActivity> again = Robolectric.buildActivity(TagsListActivity.class, heating.getIntent()).setup();
		// Rebuilt from the same intent, the Heating list holds T300 and the new T302; T301 stays
		// out because it has no group.
		assertEquals("[T300, T302]", rows(again.get(), R.id.call_tags_listview, R.id.tag_tagnumber));
	}

	@Test
	public void anExistingCustomerTagAttachedShowsInTheList()
	{
		// Built without extras, and only its tag sync button is used. The tags sync finishes
		// later, so waitFor polls until all three customer tags are stored.
		ServerSettings settings = Robolectric.buildActivity(ServerSettings.class).setup().get();
		settings.findViewById(R.id.ss_btn_synctags).performClick();
		waitFor("select count(*) from ASMDBTags", "3");

		TagsGroupsActivity groups = start(TagsGroupsActivity.class, 1001, null);
		// Fire now shows with 0 tags, because T400 is a customer tag not yet on the call.
		assertEquals("[Fire 0 tags, Heating 1 tag, Not Assigned 1 tag]", rows(groups, R.id.call_tags_groups_listview, R.id.tags_group_name, R.id.tags_count));
		row(groups, R.id.call_tags_groups_listview, 0).performClick();
		ActivityController<TagsListActivity> fire = next(groups);
		fire.get().findViewById(R.id.addButton).performClick();
		// Item 1 picks an existing tag instead of creating one.
		choose(1);
		Intent pick = shadowOf(fire.get()).getNextStartedActivity();
		com.ie.dpsystems.tags.tagselectionlist.TagsListActivity picker = Robolectric.buildActivity(com.ie.dpsystems.tags.tagselectionlist.TagsListActivity.class, pick).setup().get();
		// Only T400 is offered: T401 has no group and T402 belongs to CUS2.
		assertEquals("[T400]", rows(picker, R.id.tagslistview, R.id.tag_tagnumber));
		row(picker, R.id.tagslistview, 0).performClick();

		// Mirrors a real return from the picker: the list is paused while the picker is on top and
		// resumes after the result.
		fire.pause();
		shadowOf(fire.get()).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		fire.resume();
		assertEquals("[T400 true]", rows(fire.get(), R.id.call_tags_listview, R.id.tag_tagnumber, R.id.tag_checked));

		row(fire.get(), R.id.call_tags_listview, 0).findViewById(R.id.tag_checked).performClick();
		syncFromGroups();
		// T300 and T301 stay checked, and T400 is attached but unchecked.
		assertEquals("true,true,false", checks());
		// The customer tag now reaches the server's Tags with its description.
		assertEquals("Hose", server.store.Find("Tags", "ServerUniqueId", "400").get("Description").getAsString());
	}

	@Test
	public void aTagsCustomFieldIsSavedAndComesBackFromTheServer()
	{
		TagsListActivity list = start(TagsListActivity.class, 1001, null);
		row(list, R.id.call_tags_listview, 0).performClick();
		TagDetailsActivity details = (TagDetailsActivity) next(list).get();
		details.findViewById(R.id.tags_details_MoreDataLayout).performClick();
		CustomFieldsActivity fields = (CustomFieldsActivity) next(details).get();
		assertEquals("T300", ((TextView) fields.findViewById(R.id.custom_fields_title)).getText().toString());
		ListView lv = fields.findViewById(R.id.custom_fields_listview);
		// performItemClick runs the list's item listener, which opens the value dialog that type
		// fills.
		lv.performItemClick(row(fields, R.id.custom_fields_listview, 0), 0, 0);
		type("Worn");
		assertEquals("[Condition Worn]", rows(fields, R.id.custom_fields_listview, R.id.custom_field_description, R.id.custom_field_value));

		// The custom field value is sent by a full sync rather than by the groups button.
		assertNull(SyncRun.FullSync(app, false));
		JsonObject value = server.store.Find("GenericCustomFieldValues", "ElementUniqueId", "300");
		assertEquals("Worn", value.get("SerializedValue").getAsString());
		// The local value is matched to T300 through the device id and is marked synced.
		assertEquals("Worn", read("select e.SerializedValue from ElementsCustomFields e join ASMTags t on t.UniqueID=e.DeviceUniqueId where t.ServerUniqueId=300 and e.IsSynced=1"));
	}

	@Test
	public void aGroupsSyncThatLosesTheServersReplySaysSo() throws Exception
	{
		HttpServer dead = deadServer();
		try
		{
			// Points the device at deadServer's port so that the groups sync talks to it instead
			// of the seeded service.
			DB.Exec("update ASMSettings set WebServerName='http://127.0.0.1:" + dead.getAddress().getPort() + "'");
			syncFromGroups();
			// The toast text is the exception's class name.
			assertTrue(ShadowToast.showedToast(DisconnectOnResponseReadException.class.getName()));
		}
		finally
		{
			// Stopped with no delay, even when an assert fails.
			dead.stop(0);
		}
	}

	@Test
	public void aTagsHistoryIsFoundByItsNumber()
	{
		TagsListActivity list = start(TagsListActivity.class, 1001, null);
		row(list, R.id.call_tags_listview, 0).performClick();
		TagDetailsActivity details = (TagDetailsActivity) next(list).get();
		details.findViewById(R.id.cd_btn_taginfo).performClick();
		AlbumsActivity albums = (AlbumsActivity) next(details).get();
		// The first album comes from DATA's History entry for tag 300 on action 1001.
		assertEquals("Boiler Service", albums.getListView().getAdapter().getItem(0).toString());
	}

	// The stand-in's checks of call 500's tags, by tag
	private String checks()
	{
		List<String> checks = new ArrayList<>();
		// getAsString on the boolean Checked gives "true" or "false"; the order is that of the
		// server store.
		for (JsonElement e : server.store.List("CallTags"))
			checks.add(e.getAsJsonObject().get("Checked").getAsString());
		return String.join(",", checks);
	}

	private <A extends Activity> A start(Class<A> screen, int actionId, String group)
	{
		Intent intent = new Intent(app, screen).putExtra("actionId", actionId);
		if (group != null)
			intent.putExtra("groupData", group.replace('\'', '"'));
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	// The screen the activity started last, set up
	@SuppressWarnings("unchecked")
	private <A extends Activity> ActivityController<A> next(Activity from)
	{
		// getNextStartedActivity consumes the intent, so each call moves on to the next screen
		// started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try
		{
			// The cast is unchecked: the caller names the type it expects.
			return Robolectric.buildActivity((Class<A>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		}
		catch (ClassNotFoundException e)
		{
			// Wrapped unchecked so that tests need not declare the exception.
			throw new RuntimeException(e);
		}
	}

	private static View row(Activity activity, int list, int position)
	{
		ListView lv = activity.findViewById(list);
		// No view is passed for reuse, so each call asks the adapter for a new row. Clicks on it
		// reach the screen through the listeners the adapter sets.
		return lv.getAdapter().getView(position, null, lv);
	}

	// Each row's texts (a check box as its state), space-separated
	private static String rows(Activity activity, int list, int... views)
	{
		ListView lv = activity.findViewById(list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
		{
			View row = row(activity, list, i);
			StringBuilder text = new StringBuilder();
			for (int id : views)
			{
				TextView view = row.findViewById(id);
				// CheckBox extends TextView, so it fits the variable and is shown as true or
				// false. The result uses List.toString's format, for example "[T300 true]".
				text.append(text.length() > 0 ? " " : "").append(view instanceof android.widget.CheckBox ? String.valueOf(((android.widget.CheckBox) view).isChecked()) : view.getText());
			}
			rows.add(text.toString());
		}
		return rows.toString();
	}

	// Clicks a field's row and types the value into its dialog
	private static void enter(Activity details, int layout, String value)
	{
		details.findViewById(layout).performClick();
		type(value);
	}

	private static void type(String value)
	{
		// Idling first lets a dialog opened by a posted task show before getLatestDialog reads it.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(android.R.id.edit)).setText(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void choose(int item)
	{
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// No row view is passed, and the position and the id are both the item index.
		dialog.getListView().performItemClick(null, item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The groups screen's sync button: waits for the sync thread, which opens the uploads dialog when it ends
	private void syncFromGroups()
	{
		TagsGroupsActivity groups = start(TagsGroupsActivity.class, 1001, null);
		// Here the button with id sortButton starts the sync; the spinner it shows is kept so that
		// the next dialog can be spotted.
		groups.findViewById(R.id.sortButton).performClick();
		Dialog spinner = ShadowDialog.getLatestDialog();
		long end = System.currentTimeMillis() + 20000;
		// Polls every 20 ms for up to 20 seconds, idling the main looper so that the sync thread's
		// posted work runs.
		while (ShadowDialog.getLatestDialog() == spinner && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
		// Fails if the spinner was still the latest dialog when the time ran out.
		assertTrue(ShadowDialog.getLatestDialog() != spinner);
	}

	private void waitFor(String sql, String value)
	{
		long end = System.currentTimeMillis() + 20000;
		while (!value.equals(read(sql)) && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
		// Asserts again so that a timeout reports the last value read.
		assertEquals(value, read(sql));
	}

	private static String read(String sql)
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

	private static void sleep()
	{
		try
		{
			// A short pause between polls; an interruption is rethrown unchecked.
			Thread.sleep(20);
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}
}
