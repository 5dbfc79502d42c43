/*
 * Runs the attachment flows end to end under Robolectric against the local server that
 * AppTest.startServer starts. The flows covered are syncing a call's list and opening a row, a
 * camera photo and its upload, an eForm that is picked, edited and discarded, the add button under
 * a read-only permission, pending uploads off-line and on-line, and product attachments through
 * the file chooser and through the legacy Attachments screen. seed writes the logged-in user, the
 * company's permissions and call 77; openCallsList opens that call's list and waits for its
 * adapter; stored reads an upload back from the server store under its lock. waitFor idles the
 * main looper between polls, so both background work and its posted UI updates advance.
 */
package com.ie.dpsystems.attachments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ie.dpsystems.AppTest;
import com.ie.dpsystems.OtherDetails.Attachments;
import com.ie.dpsystems.abmserviceforms.CallDetails;
import com.ie.dpsystems.abmserviceforms.DBAdapter_DPSystems;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.attachments.sync.PendingUploadsSync;
import com.ie.dpsystems.attachments.sync.PendingUploadsSyncListener;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.dockets.InputBox;
import com.ie.dpsystems.dockets.List_Product_Selected;
import com.ie.dpsystems.documents.DocumentListActivity;
import com.ie.dpsystems.webservice.common.DisconnectOnResponseReadException;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public class AttachmentsTest extends AppTest
{
	// FileProvider keeps each authority's roots in a static cache, but each test has its own files dir
	@Before
	public void freshFileProviderRoots() throws Exception
	{
		// Clearing sCache by reflection makes the next URI request rebuild the roots from this
		// test's files directory instead of reusing roots from a directory an earlier test left.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	static String b64(String text)
	{
		// Uses the platform default charset; the server contents and the comparisons of uploaded
		// Content both go through it, so they agree.
		return Base64.getEncoder().encodeToString(text.getBytes());
	}

	// A logged-in internal user, the company's attachment permissions and call 77 (action 500, call type 3)
	void seed(String callsPermission, boolean eForms)
	{
		SQLiteDatabase db = DB.Open();
		// User id 7 here is the same value that is written as GV_LoginUserID below.
		db.execSQL("INSERT INTO asmusers(UserName, InternalUser) VALUES('eng', 7)");
		// Only the calls permission varies; every other attachment type gets ReadWrite, and the
		// flag sets eFormsEnabled to 1 or 0.
		db.execSQL("INSERT INTO CompanyV2(CompanyName, eFormsEnabled, ABMMobileConfiguration) VALUES('Acme', ?, ?)",
				new Object[] { eForms ? 1 : 0, "{'CallsAttachmentsPermission':'" + callsPermission + "','ActionsAttachmentsPermission':'ReadWrite','ProductsAttachmentsPermission':'ReadWrite','CustomersAttachmentsPermission':'ReadWrite','CallTagsAttachmentsPermission':'ReadWrite'}" });
		// Action 500 carries call 77 with call type 3, matching the eForms_callTypeId_3 key that
		// openCallsList passes.
		db.execSQL("INSERT INTO ASMActions(UniqueID, IdActionType, CallUID, IDNumber, Status, StatusTitle, Type, TypeTitle, Details1, Details2, Reference, CustomerID, CustomerCode, ContactName, CustomerTitle, ContactEmail, ContactPhoNumber, PONumber,"
				+ " CustomerMailingAddress, MailingState, Postcode, MailingCountry, DueDate, StartDateTime, EndDateTime, TravelDateTime, Resolution, DeviceCallId)"
				+ " VALUES(500, 1, 77, 'C77', 1, 'Open', 3, 'Service', 'Boiler', '', '', 'CUST1', 'CUST1', 'Ann', 'Acme', '', '', '', '', '', '', '', '2024-01-02 09:00', '', '', '', '', 1)");
		// Local call row 1 for server call 77, which is the ASMCalls table and row id that
		// openCallsList passes.
		db.execSQL("INSERT INTO ASMCalls(UniqueID, ServerCallId) VALUES(1, 77)");
		// commit writes synchronously, so the login values are in place before any activity reads
		// them; UniqueIDClass.UniqueID_ is set to 500, the action id above.
		app.getSharedPreferences("loginPrefences", 0).edit().putString("GV_LoginUserID", "7").putInt("GV_LoginUserType", 1).putInt("UniqueIDClass.UniqueID_", 500).commit();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		// Gives up after 30 seconds. The condition is checked before each idle, so one that is
		// already true returns at once, and the 20 ms sleep lets other threads run between rounds.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	// The server's attachment of that owner, or null
	JsonObject stored(String type, String uniqueId)
	{
		// Returns the first entry whose Type and UniqueID both match, holding the store's lock for
		// the whole scan.
		synchronized (server.store)
		{
			for (Object e : server.store.List("Attachments"))
			{
				JsonObject a = (JsonObject) e;
				if (a.get("Type").getAsString().equals(type) && a.get("UniqueID").getAsString().equals(uniqueId))
					return a;
			}
			return null;
		}
	}

	// Call 77's list as CallDetails opens it, once its sync has bound the rows
	AttachmentListActivity openCallsList() throws Exception
	{
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// Opened from a plain activity with the started intent captured, so the list gets exactly
		// the extras OpenAttachmentsActivity builds for call 77 and its ASMCalls row 1.
		AttachmentListActivity.OpenAttachmentsActivity(from, "Calls", "77", "eForms_callTypeId_3", true, "ASMCalls", 1);
		AttachmentListActivity list = Robolectric.buildActivity(AttachmentListActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		ListView rows = list.findViewById(R.id.attachment_listview);
		// The dead-server test also returns from here, so an adapter is set even when the sync
		// fails.
		waitFor(() -> rows.getAdapter() != null);
		return list;
	}

	static View row(Activity activity, int position)
	{
		ListView rows = activity.findViewById(R.id.attachment_listview);
		// A fresh view built with no convertView and not attached to the list, so a click on it
		// reaches only the listeners the adapter set on the row itself.
		return rows.getAdapter().getView(position, null, rows);
	}

	static int rowCount(Activity activity)
	{
		return ((ListView) activity.findViewById(R.id.attachment_listview)).getAdapter().getCount();
	}

	@Test
	public void aCallsListSyncsFromTheServerAndARowDownloadsAndOpens() throws Exception
	{
		startServer("{'Attachments':[{'Type':'Calls','UniqueID':'77','TranID':'5','Comment':'Gas cert','Memo':'2023','DateAttachedEpoch':1700000000,'LastEditEpoch':1700000000,'CategoryID':0,'FileName':'cert.txt','Content':'" + b64("hello") + "'}]}");
		seed("ReadWrite", false);
		// a row the server no longer has goes at the sync
		DB.Open().execSQL("INSERT INTO ElementsAttachmentsV2(Type, UniqueID, TranId, Comment, CanBeSynced) VALUES('Calls', '77', 4, 'Old', 1)");
		// Opens the list through CallDetails' own attachments button; openCallsList imitates this
		// path in the other tests.
		CallDetails call = Robolectric.buildActivity(CallDetails.class, new Intent().putExtra("listvalues", "x").putExtra("current_cls", "CallDetails")).setup().get();
		call.findViewById(R.id.lnr_addCallsAttachments).performClick();
		AttachmentListActivity list = Robolectric.buildActivity(AttachmentListActivity.class, shadowOf(call).getNextStartedActivity()).setup().get();
		ListView rows = list.findViewById(R.id.attachment_listview);
		waitFor(() -> rows.getAdapter() != null);
		// One row, not two, confirms that only the server's TranID 5 remained after the sync.
		assertEquals(1, rowCount(list));
		row(list, 0).performClick();
		// The first tap downloads the file before viewing it, hence the wait; peek leaves the
		// intent for the next line to take.
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The view URI is read back through the content resolver and must hold the server's
		// decoded Content.
		try (InputStream in = app.getContentResolver().openInputStream(view.getData()))
		{
			assertEquals("hello", new String(in.readAllBytes()));
		}
	}

	@Test
	public void aFileNoInstalledAppViewsIsReportedInsteadOfCrashing() throws Exception
	{
		// The .log1 name maps to no MIME type, and checkActivities(true) makes startActivity throw
		// when no activity resolves the intent, which the list has to report rather than crash on.
		startServer("{'Attachments':[{'Type':'Calls','UniqueID':'77','TranID':'5','Comment':'Log','Memo':'','DateAttachedEpoch':1700000000,'LastEditEpoch':1700000000,'CategoryID':0,'FileName':'unit.log1','Content':'" + b64("x") + "'}]}");
		seed("ReadWrite", false);
		AttachmentListActivity list = openCallsList();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		row(list, 0).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// downloaded now: a second tap opens it straight away
		row(list, 0).performClick();
		// Two toasts, one per tap, and the latest one names the problem.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("No application found to open this file", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aListSyncThatLosesTheServersReplySaysSo() throws Exception
	{
		HttpServer dead = deadServer();
		try
		{
			seed("ReadWrite", false);
			// Points the web server setting at the dead server's port after seed has run.
			DBAdapter_DPSystems.insertsettings("http://127.0.0.1:" + dead.getAddress().getPort(), "unit1");
			openCallsList();
			assertEquals(DisconnectOnResponseReadException.class.getName(), ShadowToast.getTextOfLatestToast());
		}
		finally
		{
			dead.stop(0);
		}
	}

	@Test
	public void aPhotoTakenIsAddedAndUploadsToTheServer() throws Exception
	{
		startServer("{}");
		seed("ReadWrite", false);
		AttachmentListActivity list = openCallsList();
		list.findViewById(R.id.addButton).performClick();
		// Item 1 of the add dialog is the camera choice, as the ACTION_IMAGE_CAPTURE check shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(list).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera, another program, writes the photo through the URI it is given
		try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)))
		{
			out.write("JPEG".getBytes());
		}
		// The result data is null, so the list takes the photo only from the file behind the
		// output URI.
		shadowOf(list).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(1, rowCount(list));
		// The row's own sync button uploads it; the server then holds the written bytes.
		row(list, 0).findViewById(R.id.sync_button).performClick();
		waitFor(() -> stored("Calls", "77") != null);
		assertEquals(b64("JPEG"), stored("Calls", "77").get("Content").getAsString());
		String tranId = stored("Calls", "77").get("TranID").getAsString();
		// Polled until a local row holds the TranID the server assigned; that row must then no
		// longer be marked for upload.
		waitFor(() -> AttachmentsManager.GetAttachmentDeviceIdByTranId(tranId) != 0);
		assertFalse(AttachmentsManager.AttachmentNeedsToBeuploadded(AttachmentsManager.GetAttachmentDeviceIdByTranId(tranId)));
	}

	@Test
	public void anEFormPickedFromTheSyncedListIsAttachedAndEditedInTheEditor() throws Exception
	{
		// The shared middle of each document's JSON, spliced in after its TranID.
		String form = "','DateAttachedEpoch':1700000000,'LastEditEpoch':1700000000,'CategoryID':0,'Memo':'','Comment':'";
		// Documents for call type 3, call type 4 and the bare eForms_ key; the type 4 document
		// must not be listed for this call.
		startServer("{'GlobalDocuments':[{'UniqueID':'eForms_callTypeId_3','TranID':'11" + form + "Boiler','FileName':'boiler.pdf','Content':'" + b64("%PDF boiler") + "'},"
				+ "{'UniqueID':'eForms_callTypeId_4','TranID':'12" + form + "Lift','FileName':'lift.pdf','Content':'" + b64("%PDF lift") + "'},"
				+ "{'UniqueID':'eForms_','TranID':'13" + form + "General','FileName':'general.pdf','Content':'" + b64("%PDF general") + "'}]}");
		seed("ReadWrite", true);
		// Robolectric's MimeTypeMap has no mappings until one is added, and the forms are PDFs.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
		AttachmentListActivity list = openCallsList();
		list.findViewById(R.id.addButton).performClick();
		// Item 0 of the add dialog starts the document picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(list).getNextStartedActivity();
		DocumentListActivity forms = Robolectric.buildActivity(DocumentListActivity.class, pick).setup().get();
		forms.findViewById(R.id.sync).performClick();
		// this call type's form first, then the one for all types
		waitFor(() -> rowCount(forms) == 2);
		row(forms, 0).performClick();
		Intent picked = shadowOf(forms).getResultIntent();
		// The picker returns the chosen form's TranID under the result extra.
		assertEquals("11", picked.getStringExtra("result"));

		// the editor, another program, fills the copy in through its URI and returns
		shadowOf(list).receiveResult(pick, Activity.RESULT_OK, picked);
		IntentForResult editor = shadowOf(list).getNextStartedActivityForResult();
		// receiveResult below matches the editor intent back to this request code.
		assertEquals(987, editor.requestCode);
		try (OutputStream out = app.getContentResolver().openOutputStream(editor.intent.getClipData().getItemAt(0).getUri()))
		{
			out.write("%PDF filled".getBytes());
		}
		// The result carries the editor intent's extras back, including attachDeviceId, which the
		// next check reads.
		shadowOf(list).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtras(editor.intent));
		assertEquals(1, rowCount(list));
		// The filled copy changed, so its row is marked for upload.
		assertTrue(AttachmentsManager.AttachmentNeedsToBeuploadded(editor.intent.getIntExtra("attachDeviceId", 0)));

		// picked again and left untouched: the copy goes
		shadowOf(list).receiveResult(pick, Activity.RESULT_OK, picked);
		editor = shadowOf(list).getNextStartedActivityForResult();
		shadowOf(list).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtras(editor.intent));
		// Still one row after the second pick.
		assertEquals(1, rowCount(list));
	}

	@Test
	public void withoutTheReadWritePermissionTheListOffersNoAdd() throws Exception
	{
		startServer("{}");
		seed("ReadOnly", false);
		// ReadOnly on calls hides the add button as INVISIBLE rather than leaving it shown.
		assertEquals(View.INVISIBLE, openCallsList().findViewById(R.id.addButton).getVisibility());
	}
	@Test
	public void pendingUploadsSendTheMarkedRowsOnlineAndCompleteOnce() throws Exception
	{
		startServer("{}");
		seed("ReadWrite", false);
		// A photo already under files/attachments/new_media, with a row marked NeedsToBeUploaded
		// and CanBeSynced but no TranId; its FileLink is relative to the files directory.
		File photo = new File(app.getFilesDir(), "attachments/new_media/p.jpg");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), "JPEG".getBytes());
		DB.Open().execSQL("INSERT INTO ElementsAttachmentsV2(Type, UniqueID, Comment, FileLink, FileName, NeedsToBeUploaded, CanBeSynced) VALUES('Calls', '77', 'Photo', ?, 'p.jpg', 1, 1)",
				new Object[] { "attachments/new_media/p.jpg" });
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array, so the anonymous listener can count the OnComplete calls.
		final int[] completed = { 0 };
		PendingUploadsSyncListener listener = new PendingUploadsSyncListener()
		{
			@Override public void OnComplete() { completed[0]++; }
			@Override public void OnProgress(int percent) { }
			@Override public void OnException(Exception ex) { }
		};

		// off-line: nothing is sent and the batch completes once
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		PendingUploadsSync.SyncDisplayingProgress(host, listener);
		// A fixed wait followed by one idle lets the batch post its completion; then exactly one
		// OnComplete and nothing stored on the server.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, completed[0]);
		assertNull(stored("Calls", "77"));

		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		PendingUploadsSync.SyncDisplayingProgress(host, listener);
		// Once connected again, the same listener must reach a second completion, and this time
		// the photo's bytes are on the server.
		waitFor(() -> completed[0] == 2);
		assertEquals(b64("JPEG"), stored("Calls", "77").get("Content").getAsString());
	}

	// Product P1 shown by its page, as List_Products opens it
	List_Product_Selected openProduct()
	{
		DB.Open().execSQL("INSERT INTO Products(UniqueID, ProductCode, ProductTitle, PriceScaleNames) VALUES('P1', 'PC1', 'Pump', 'a,b,c,d,e,f,g,h')");
		// A static selection that is read when the product page is built, so it is set before
		// setup.
		InputBox.GV_returnRecords = InputBox.SqlSelect("SELECT UniqueID, ProductCode, ProductTitle, PriceScaleNames FROM Products WHERE UniqueID='P1'");
		return Robolectric.buildActivity(List_Product_Selected.class).setup().get();
	}

	// The media store of the device: image 12 is the file
	public static class MediaStoreStandIn extends ContentProvider
	{
		/**
		 * Static because Robolectric creates the provider instance itself; it is set before the
		 * provider is registered.
		 */
		static File image;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
		{
			MatrixCursor c = new MatrixCursor(projection);
			// Only id 12 as the first selection argument yields a row, whose single value is the
			// file's path; any other id gives an empty cursor with the requested columns.
			if ("12".equals(args[0]))
				c.addRow(new Object[] { image.getAbsolutePath() });
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void aProductAttachmentChosenFromAFileReachesTheServer() throws Exception
	{
		startServer("{}");
		seed("ReadWrite", false);
		MediaStoreStandIn.image = new File(app.getFilesDir(), "pump.jpg");
		Files.write(MediaStoreStandIn.image.toPath(), "PUMP".getBytes());
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		List_Product_Selected product = openProduct();
		// A long click starts the file chooser for a result.
		product.findViewById(R.id.image_Attachments).performLongClick();
		IntentForResult chooser = shadowOf(product).getNextStartedActivityForResult();
		// The chosen document id, image:12 with its colon encoded, is resolved through the
		// provider above, which gives pump.jpg's path.
		shadowOf(product).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A12")));
		waitFor(() -> stored("Product", "P1") != null);
		assertEquals(b64("PUMP"), stored("Product", "P1").get("Content").getAsString());
		assertEquals("pump.jpg", stored("Product", "P1").get("FileName").getAsString());
		// in seconds, to the minute (the app's date drops the seconds), taken a while before this check
		assertEquals(new java.util.Date().getTime() / 1000, stored("Product", "P1").get("DateAttachedEpoch").getAsLong(), 3600);
		// the server took it: the local row goes
		waitFor(() -> DatabaseUtils.queryNumEntries(DB.Open(), "ElementsAttachments") == 0);
	}

	@Test
	public void theLegacyListShowsTheProductsServerAttachmentsAndFetchesOne() throws Exception
	{
		startServer("{'Attachments':[{'Type':'Products','UniqueID':'P1','TranID':'8','Comment':'Manual','Memo':'v2','DateAttachedEpoch':1700000000,'LastEditEpoch':1700000000,'CategoryID':0,'FileName':'manual.txt','Content':'" + b64("read me") + "'}]}");
		seed("ReadWrite", false);
		List_Product_Selected product = openProduct();
		product.findViewById(R.id.text_Attachments).performClick();
		// the stand-in is kept busy until the screen is up: the list is not fetched on the UI thread
		CountDownLatch busy = new CountDownLatch(1), shown = new CountDownLatch(1);
		boolean[] late = { false };
		// Holds the store's lock until the screen is up or 10 seconds pass, and marks late if the
		// wait ran out.
		new Thread(() -> { synchronized (server.store) { busy.countDown(); try { late[0] = !shown.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { } } }).start();
		// Waits until the lock is held before the screen is built.
		busy.await();
		// Built while the server cannot answer; a fetch on the UI thread would block setup until
		// the 10 seconds ran out, and late would be set.
		Attachments legacy = Robolectric.buildActivity(Attachments.class, shadowOf(product).getNextStartedActivity()).setup().get();
		shown.countDown();
		ArrayList<View> found = new ArrayList<>();
		waitFor(() -> { legacy.getWindow().getDecorView().findViewsWithText(found, "Manual", View.FIND_VIEWS_WITH_TEXT); return !found.isEmpty(); });
		assertFalse(late[0]);
		assertEquals(1, found.size());
		((View) found.get(0).getParent()).performClick();
		waitFor(() -> shadowOf(legacy).peekNextStartedActivity() != null);
		Intent view = shadowOf(legacy).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		try (InputStream in = app.getContentResolver().openInputStream(view.getData()))
		{
			// The fetched file is read back through the content resolver and must hold the decoded
			// Content.
			assertEquals("read me", new String(in.readAllBytes()));
		}
	}
}
