/*
 * Robolectric tests of a call's other-details screens: seedCall stores one call (UniqueID CALL,
 * action type 3) and a group "*Checks" (id 10), and field adds custom fields to that group. Small
 * helpers open screens, find rows by their title text, click them, fill and confirm the dialogs
 * that open, and read saved values and photos back from ASMActionOtherDetails. Most helpers idle
 * the main looper after acting, so posted work and dialogs exist before anything is asserted. The
 * tests cover every field type, a failed write, compulsory fields blocking a call's finish, photos
 * with captions and previews on both screen versions, and signatures.
 */
package com.ie.dpsystems.OtherDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ie.dpsystems.AppTest;
import com.ie.dpsystems.abmserviceforms.CallDetails;
import com.ie.dpsystems.abmserviceforms.DBAdapter_DPSystems;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.abmserviceforms.UniqueIDClass;
import com.ie.dpsystems.attachments.AttachmentsTest;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.dockets.GlobalBank;
import com.ie.dpsystems.dockets.InputBox;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherDetailsTest extends AppTest
{
	/**
	 * CALL is the action's UniqueID in seedCall, the "uniqueid" extra in fromCallDetails and the
	 * IdAction that saved and photo query.
	 */
	static final int CALL = 5;

	@Before
	public void seedCall()
	{
		// A settings row is stored before any screen opens; these tests start no server.
		DBAdapter_DPSystems.insertsettings("http://127.0.0.1:1", "unit1");
		DB.Exec("INSERT INTO ActionType(ID, Name) VALUES(3, 'Service')");
		DB.Exec("INSERT INTO ASMActions(UniqueID, IdActionType, CallUID, IDNumber, Status, StatusTitle, Type, TypeTitle, Details1, Details2, CustomerCode, ContactName, CustomerTitle, "
				+ "CustomerMailingAddress, MailingState, MailingCountry, Postcode, ContactPhoNumber, PONumber, Reference, ContactEmail, DueDate, StartDateTime, EndDateTime, TravelDateTime) "
				+ "VALUES(" + CALL + ", 3, 9, 'C9', 8, 'Accepted', 3, 'Service', 'd1', '', 'CUS', 'Ann', 'Acme', '', '', '', '', '', '', '', '', '2024-03-01 09:00', '2024-03-01 09:00', '2024-03-01 10:00', '2024-03-01 08:30')");
		DB.Exec("INSERT INTO ASMCustomFieldsGroups(ID, GroupName, CallTypeID, GroupOrderIndex, ParentGroupId) VALUES(10, '*Checks', 3, 1, NULL)");
		// The current action is written both to the login preferences and to the static UniqueID_,
		// so either source gives the seeded call.
		app.getSharedPreferences("loginPrefences", 0).edit().putInt("UniqueIDClass.UniqueID_", CALL).commit();
		UniqueIDClass.UniqueID_ = CALL;
		GlobalBank.Reset();
	}

	/**
	 * Adds a field of call type 3 to group 10. The uid also sets OrderBy, so fields are listed in
	 * uid order; for example field(103, "Combo", "Colour", "red|green|blue|") gives a combo named
	 * f103 whose details hold the options separated by '|'.
	 */
	static void field(int uid, String type, String title, String details)
	{
		DB.Exec("INSERT INTO ASMCustomFields(CustomFieldUID, CallTypeID, TypeOfField, SizeOfField, NameOfField, DescriptionOfField, DetailsOfField, OrderBy, CustomFieldGroupUID) "
				+ "VALUES(" + uid + ", 3, '" + type + "', 50, 'f" + uid + "', '" + title + "', '" + details + "', " + uid + ", 10)");
	}

	/**
	 * IFNULL turns a stored NULL into ''. With no row at all, stringForQuery throws instead of
	 * returning.
	 */
	static String saved(int uid)
	{
		return DatabaseUtils.stringForQuery(DB.Open(), "SELECT IFNULL(ValueOfField,'') FROM ASMActionOtherDetails WHERE IdAction=" + CALL + " AND CustomFieldUID=" + uid, null);
	}

	/** The extras CallDetails opens the other details with. */
	static Intent fromCallDetails()
	{
		return new Intent().putExtra("listvalues", "Open").putExtra("listtypeID", 1).putExtra("uniqueid", CALL).putExtra("ClassName", "CallDetails");
	}

	/**
	 * setup runs create, start and resume, and idling then runs anything those steps posted.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent intent)
	{
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Opens the screen a click started. */
	@SuppressWarnings("unchecked")
	static Activity next(Activity from) throws Exception
	{
		// The class to open comes from the intent the screen started, so the test follows the
		// screen's own navigation.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** The row (title and value) whose title is the given text. */
	static ViewGroup row(View v, String title)
	{
		// Depth-first search for a TextView whose trimmed text equals the title; its parent is
		// returned as the row, or null when no view matches.
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(title))
			return (ViewGroup) v.getParent();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				ViewGroup r = row(((ViewGroup) v).getChildAt(i), title);
				if (r != null)
					return r;
			}
		return null;
	}

	static String value(Activity a, String title)
	{
		// Assumes the title is the row's first child and the value its second.
		return ((TextView) row(a.getWindow().getDecorView(), title).getChildAt(1)).getText().toString().trim();
	}

	static int colour(Activity a, String title)
	{
		// The row's background must be a ColorDrawable, or the cast fails.
		return ((ColorDrawable) row(a.getWindow().getDecorView(), title).getBackground()).getColor();
	}

	static int arrow(Activity top)
	{
		// Gives the resource id the "*Checks" row's arrow was loaded from, which tells the red
		// arrow from the green one.
		return shadowOf(row(top.getWindow().getDecorView(), "*Checks").getChildAt(0).getBackground()).getCreatedFromResId();
	}

	static AlertDialog click(Activity a, String title)
	{
		// Returns the latest dialog, which is the one this click opened if it opened any.
		row(a.getWindow().getDecorView(), title).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void ok(AlertDialog d)
	{
		// Confirms with the positive button and idles so the save it triggers has run.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the group "*Checks" from the top screen as its row click does. */
	static Activity openGroup(Activity top) throws Exception
	{
		row(top.getWindow().getDecorView(), "*Checks").performClick();
		Activity group = next(top);
		// A group opens in the same screen class as the top level.
		assertEquals(top.getClass(), group.getClass());
		return group;
	}

	@Test
	public void eachFieldTypeIsSavedAndShownAgain() throws Exception
	{
		field(101, "Text", "Serial", "");
		field(102, "Memo", "Notes", "");
		field(103, "Combo", "Colour", "red|green|blue|");
		field(104, "Tick Box", "Safe", "");
		field(105, "DateAndTime", "Fitted", "");
		field(106, "Date", "Due", "");
		field(107, "Time", "At", "");
		field(108, "Number", "Count", "");
		field(109, "Decimal", "Weight", "");
		OtherDetails2 top = open(OtherDetails2.class, fromCallDetails());

		// Each field is edited through a freshly opened group screen.
		ok(text(click(openGroup(top), "Serial"), "SN-1"));
		ok(text(click(openGroup(top), "Notes"), "two\nlines"));
		// Item 1 of "red|green|blue|" is "green".
		shadowOf(click(openGroup(top), "Colour")).clickOnItem(1);
		// Item 0 of the tick box is saved as "1" and shown as "Y E S".
		shadowOf(click(openGroup(top), "Safe")).clickOnItem(0);
		AlertDialog d = click(openGroup(top), "Fitted");
		((DatePicker) shadowOf(d).getView()).updateDate(2024, 2, 15);
		ok(d);
		d = click(openGroup(top), "Due");
		((DatePicker) shadowOf(d).getView()).updateDate(2025, 11, 1);
		ok(d);
		d = click(openGroup(top), "At");
		((TimePicker) shadowOf(d).getView()).setHour(7);
		((TimePicker) shadowOf(d).getView()).setMinute(5);
		ok(d);
		ok(text(click(openGroup(top), "Count"), "42"));
		ok(text(click(openGroup(top), "Weight"), "3.5"));

		// expected[i] belongs to field 101+i, the uids added above.
		String[] expected = { "SN-1", "two\nlines", "green", "1", "2024-03-15", "2025-12-01", "07:05", "42", "3.5" };
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], saved(101 + i));
		Activity again = openGroup(top);
		assertEquals("SN-1", value(again, "Serial"));
		assertEquals("green", value(again, "Colour"));
		assertEquals("Y E S", value(again, "Safe"));
		assertEquals("07:05", value(again, "At"));
	}

	@Test
	public void savingATopLevelFieldRebuildsTheScreenInsteadOfLeavingIt() throws Exception
	{
		field(101, "Text", "Serial", "");
		// With no group, Serial is listed on the top screen itself.
		DB.Exec("UPDATE ASMCustomFields SET CustomFieldGroupUID=NULL");
		ActivityController<OtherDetails2> top = Robolectric.buildActivity(OtherDetails2.class, fromCallDetails()).setup();
		ok(text(click(top.get(), "Serial"), "SN-1"));
		assertFalse(top.get().isFinishing());
		assertEquals("SN-1", value(top.get(), "Serial"));
		// A newly opened top screen starts no other screen.
		assertNull(shadowOf(open(OtherDetails2.class, fromCallDetails())).getNextStartedActivity());
	}

	@Test
	public void aValueWhoseWriteFailsIsNotShownAsSaved() throws Exception
	{
		field(101, "Text", "Serial", "");
		Activity group = openGroup(open(OtherDetails2.class, fromCallDetails()));
		// the table refuses the write, as a locked one would
		DB.Exec("CREATE TRIGGER refuse BEFORE INSERT ON ASMActionOtherDetails BEGIN SELECT RAISE(ABORT, 'locked'); END");
		ok(text(click(group, "Serial"), "SN-1"));
		// The row still shows empty, and no "S A V E D..." toast appears.
		assertEquals("", value(group, "Serial"));
		assertFalse(group.isFinishing());
		assertFalse(ShadowToast.showedToast("S A V E D..."));
	}

	static AlertDialog text(AlertDialog d, String s)
	{
		((EditText) shadowOf(d).getView()).setText(s);
		return d;
	}

	@Test
	public void anEmptyCompulsoryFieldBlocksTheFinishUntilFilled() throws Exception
	{
		field(101, "Text", "Serial", "");
		field(104, "Tick Box", "Safe", "");
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// This intent carries no "uniqueid" extra, unlike fromCallDetails.
		CallDetails cd = open(CallDetails.class, new Intent().putExtra("listvalues", "Open").putExtra("listtypeID", 1).putExtra("current_cls", "IndividualCallsList"));
		cd.findViewById(R.id.lnr_finishcall).performClick();
		// Finishing is refused while the compulsory fields are empty.
		assertEquals("You must fill ALL COMPULSORY ''other details''!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		cd.findViewById(R.id.lnr_otherdetails).performClick();
		Activity top = next(cd);
		assertEquals(OtherDetails.class, top.getClass());
		// The group arrow is red and the empty Serial row is pink (0xFFFFB9B9) until the field is
		// filled; after that the row is white and the arrow green.
		assertEquals(R.drawable.group_red_right_arrow, arrow(top));
		Activity group = openGroup(top);
		assertEquals(0xFFFFB9B9, colour(group, "Serial"));
		ok(text(click(group, "Serial"), "SN-1"));

		group = openGroup(top);
		assertEquals(0xFFFFFFFF, colour(group, "Serial"));
		cd.findViewById(R.id.lnr_otherdetails).performClick();
		assertEquals(R.drawable.group_green_right_arrow, arrow(next(cd)));
		cd.findViewById(R.id.lnr_finishcall).performClick();
		// With the field filled, the finish goes on to its confirmation question.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("finish call?"));
	}

	static Bitmap photo(int uid)
	{
		// Returns null when the field has no photo bytes.
		byte[] b = InputBox.getASMActionOtherDetails_ValueofPhoto(RuntimeEnvironment.getApplication(), CALL, uid);
		return b == null ? null : BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	static void takePhoto(Activity a, int width)
	{
		// The next result-expecting launch must be a camera capture. It is answered with a bitmap
		// width pixels wide and 3 high in the "data" extra.
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(width, 3, Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aPhotoIsStoredWithItsCaptionAndRetakenInItsPreview() throws Exception
	{
		field(111, "Photo", "Front", "");
		// The flag is stored before OtherDetails2 opens.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Use_Other_Details_2", true).commit();
		Activity top = open(OtherDetails2.class, fromCallDetails());
		Activity group = openGroup(top);
		row(group.getWindow().getDecorView(), "Front").performClick();
		takePhoto(group, 4);
		// The caption dialog follows the capture: the caption is saved as the field's value and
		// the image as its photo.
		ok(text(ShadowAlertDialog.getLatestAlertDialog(), "front door"));
		assertEquals("front door", saved(111));
		assertEquals(4, photo(111).getWidth());

		group = openGroup(top);
		row(group.getWindow().getDecorView(), "Front").performClick();
		// Once a photo exists, the row opens ImagePreview2 instead of the camera.
		Activity preview = next(group);
		assertEquals(ImagePreview2.class, preview.getClass());
		preview.findViewById(R.id.ip_takephoto).performClick();
		takePhoto(preview, 8);
		// Retaking from the preview finishes it and replaces the 4-wide photo with the 8-wide one,
		// while the caption stays.
		assertTrue(preview.isFinishing());
		assertEquals(8, photo(111).getWidth());
		assertEquals("front door", saved(111));
	}

	@Test
	public void aPhotoArrivingAfterTheScreenWasRecreatedIsStoredForItsField() throws Exception
	{
		field(111, "Photo", "Front", "");
		Activity top = open(OtherDetails2.class, fromCallDetails());
		row(top.getWindow().getDecorView(), "*Checks").performClick();
		// The group is built through a controller so it can be recreated below.
		ActivityController<OtherDetails2> group = Robolectric.buildActivity(OtherDetails2.class, shadowOf(top).getNextStartedActivity()).setup();
		row(group.get().getWindow().getDecorView(), "Front").performClick();
		group.recreate();
		// The result reaches the new instance with request code 1, and the photo is still stored
		// for field 111.
		shadowOf(group.get()).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
		ok(text(ShadowAlertDialog.getLatestAlertDialog(), "van"));
		assertEquals("van", saved(111));
		assertEquals(4, photo(111).getWidth());
	}

	/** Field 111 with a stored photo 4 wide, previewed from the older screen as its row opens it. */
	static ActivityController<ImagePreview> olderPreview() throws Exception
	{
		field(111, "Photo", "Front", "");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, png);
		// The photo and caption are inserted directly, marked synced, as if they had come from an
		// earlier session.
		DB.Open().execSQL("INSERT INTO ASMActionOtherDetails(IdAction, CustomFieldUID, ValueOfField, ValueOfPhoto, IsSynced, IsFirstTime) VALUES(?, 111, 'front door', ?, 1, 0)", new Object[] { CALL, png.toByteArray() });
		Activity group = openGroup(open(OtherDetails.class, fromCallDetails()));
		row(group.getWindow().getDecorView(), "Front").performClick();
		Intent intent = shadowOf(group).getNextStartedActivity();
		assertEquals(ImagePreview.class.getName(), intent.getComponent().getClassName());
		// The row of the older OtherDetails screen opens ImagePreview.
		return Robolectric.buildActivity(ImagePreview.class, intent).setup();
	}

	@Test
	public void thePreviewsRelaunchedWithoutExtrasRetakeThePhotoOfTheSharedList() throws Exception
	{
		olderPreview();
		// Opened with an empty intent, the preview still acts on field 111, chosen by the earlier
		// olderPreview run.
		Activity preview = open(ImagePreview.class, new Intent());
		preview.findViewById(R.id.ip_takephoto).performClick();
		takePhoto(preview, 8);
		// Opens the screen the preview started after the retake.
		next(preview);
		assertEquals(8, photo(111).getWidth());
		preview = open(ImagePreview2.class, new Intent());
		preview.findViewById(R.id.ip_takephoto).performClick();
		takePhoto(preview, 6);
		next(preview);
		assertEquals(6, photo(111).getWidth());
	}

	/** The media store's scan of the camera's output file (asked for by the capture intent): it keeps the file's address. */
	public static class MediaScan extends AttachmentsTest.MediaStoreStandIn
	{
		@Override public Bundle call(String method, String arg, Bundle extras)
		{
			// arg is taken as a file path and returned as a file Uri under EXTRA_STREAM.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY) // its stand-in of the loaded photo file is made from the file's address
	public void theOlderPreviewRecreatedDuringAFullSizeCaptureStillLoadsThePhotoFile() throws Exception
	{
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("TakeFullSizePhotos", true).commit();
		// MediaScan answers calls to the "media" authority while this test runs.
		Robolectric.setupContentProvider(MediaScan.class, "media");
		ActivityController<ImagePreview> preview = olderPreview();
		preview.get().findViewById(R.id.ip_takephoto).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(preview.get()).getNextStartedActivity().getAction());
		preview.recreate();
		// The full-size capture's reply carries no data intent and comes back to the recreated
		// preview with request code 0.
		shadowOf(preview.get()).callOnActivityResult(0, Activity.RESULT_OK, null);
		// The preview then starts OtherDetails.
		assertEquals(OtherDetails.class.getName(), shadowOf(preview.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theOlderScreenPreviewsRetakesAndDeletesAPhotoThroughTheSharedList() throws Exception
	{
		Activity preview = olderPreview().get();
		// Idling lets the preview finish setting up before its action bar is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(preview.getActionBar());

		preview.findViewById(R.id.ip_back).performClick();
		// Back starts a screen whose "ClassName" extra is "ImagePreview", and the photo is left as
		// it was.
		assertEquals("ImagePreview", next(preview).getIntent().getStringExtra("ClassName"));
		assertEquals(4, photo(111).getWidth());

		preview.findViewById(R.id.ip_takephoto).performClick();
		takePhoto(preview, 8);
		assertEquals(OtherDetails.class, next(preview).getClass());
		assertEquals(8, photo(111).getWidth());
		assertEquals("front door", saved(111));

		// Delete, once confirmed, removes the photo and clears the caption.
		shadowOf(preview).clickMenuItem(R.id.Delete);
		ok(ShadowAlertDialog.getLatestAlertDialog());
		next(preview);
		assertNull(photo(111));
		assertEquals("", saved(111));
	}

	@Test
	public void aSignatureIsDrawnNamedSavedChangedAndCleared() throws Exception
	{
		field(112, "Signature", "Signed", "");
		Activity top = open(OtherDetails2.class, fromCallDetails());
		Activity group = openGroup(top);
		row(group.getWindow().getDecorView(), "Signed").performClick();
		Activity sign = next(group);
		draw(sign);
		sign.findViewById(R.id.OtherDetailsSignature_Btn_Save).performClick();
		// Saving without a name only shows the prompt and stores no image.
		assertEquals("Enter Signature Name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(photo(112));

		((EditText) sign.findViewById(R.id.OtherDetailsSignature_Edt_Name)).setText("Ann");
		sign.findViewById(R.id.OtherDetailsSignature_Btn_Save).performClick();
		assertEquals("Ann", saved(112));
		assertTrue(inked(photo(112)));
		// A saved signature finishes the group screen it came from.
		assertTrue(group.isFinishing());

		group = openGroup(top);
		row(group.getWindow().getDecorView(), "Signed").performClick();
		sign = next(group);
		// A stored signature opens on its saved view with the drawing pad hidden; Change brings
		// the pad back.
		assertEquals(View.VISIBLE, sign.findViewById(R.id.OtherDetailsSignature_Linear_View).getVisibility());
		assertEquals(View.GONE, sign.findViewById(R.id.OtherDetailsSignature_Frame_View).getVisibility());
		sign.findViewById(R.id.OtherDetailsSignature_Btn_Change).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		draw(sign);
		sign.findViewById(R.id.OtherDetailsSignature_Btn_Clear).performClick();
		// Clearing and saving keeps the name "Ann" but stores an image with no ink.
		sign.findViewById(R.id.OtherDetailsSignature_Btn_Save).performClick();
		assertEquals("Ann", saved(112));
		assertFalse(inked(photo(112)));
	}

	@Test
	public void aSignatureScreenRelaunchedWithoutExtrasSavesToTheFieldInUse() throws Exception
	{
		field(112, "Signature", "Signed", "");
		Activity group = openGroup(open(OtherDetails2.class, fromCallDetails()));
		row(group.getWindow().getDecorView(), "Signed").performClick();
		next(group);
		// Opened with an empty intent, the signature screen saves to field 112, the one whose row
		// was clicked last.
		Activity sign = open(OtherDetailsSignature2.class, new Intent());
		draw(sign);
		((EditText) sign.findViewById(R.id.OtherDetailsSignature_Edt_Name)).setText("Ann");
		sign.findViewById(R.id.OtherDetailsSignature_Btn_Save).performClick();
		assertEquals("Ann", saved(112));
		assertTrue(inked(photo(112)));
	}

	static void draw(Activity sign)
	{
		View pad = ((ViewGroup) sign.findViewById(R.id.OtherDetailsSignature_Frame_View)).getChildAt(0);
		// One stroke through (20,20), (40,30), (60,40) and (80,50), sent to the pad as down, move,
		// move, up.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++)
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 20 + 20 * i, 20 + 10 * i, 0));
	}

	static boolean inked(Bitmap b)
	{
		// A pixel counts as ink when it is dark (red below 100) and nearly opaque (alpha above
		// 200). A blank or cleared pad has no such pixel.
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (Color.red(b.getPixel(x, y)) < 100 && Color.alpha(b.getPixel(x, y)) > 200)
					return true;
		return false;
	}
}
