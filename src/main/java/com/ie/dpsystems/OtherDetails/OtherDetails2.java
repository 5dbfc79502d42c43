/*
 * Shows and edits the custom fields of one action record, one group level per screen. onCreate
 * resolves the action and its call type and loads group and field definitions, caching them in
 * GlobalBank by call type. It then builds one row per group and per field, hides the rows that do
 * not belong to IDGroup and wires the click handlers. Tapping a group starts another instance of
 * this activity for that group with request 22. Tapping a field goes through EditItem to a
 * type-specific editor whose OK callback commits the value and calls ReDoItemColorNow to rebuild
 * the screen. Camera results arrive as request 1 and use PhotoCustomFieldUID and
 * PhotoFfieldItemValue, set before capture; the static GV fields carry state between instances.
 */
package com.ie.dpsystems.OtherDetails;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ie.dpsystems.abmserviceforms.DBAdapter_DPSystems;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.abmserviceforms.UniqueIDClass;
import com.ie.dpsystems.dockets.GlobalBank;
import com.ie.dpsystems.dockets.Image;
import com.ie.dpsystems.dockets.InputBox;
import com.ie.dpsystems.dockets.InputBox.SqlRecordDTO;
import com.ie.dpsystems.dockets.PersistantData;

import java.io.ByteArrayOutputStream;
import java.util.Date;

/**
 * Each instance shows one level: IDGroup 0 is the top level, and any other IDGroup shows that
 * group's direct child groups and its own fields.
 */
public class OtherDetails2 extends Activity {
	/**
	 * Assigned in onCreate and read by ScrollToLastEditfield, which also runs from the Runnable
	 * posted in onResume; onCreate always runs before onResume, so it is set by then.
	 */
	private ScrollView formScrollView = null;
	/**
	 * Replaced in onCreate only when the launching Intent carries extras; otherwise this default
	 * is used for every value lookup and commit.
	 */
	private int IDAction = 217;
	/**
	 * 0 means top level. It is compared with each group's ParentGroupId and each field's
	 * CustomFieldGroupUID to decide which rows are visible.
	 */
	private int IDGroup = 0;
	/**
	 * -1 means no photo is pending. It is set when the camera starts and restored from saved
	 * state; onCreate matches it against each field's CustomFieldUID to find the row again.
	 */
	private int PhotoCustomFieldUID = -1;
	/**
	 * Selects which group and field definitions load; it stays 1 when no extras were passed.
	 */
	private int CallTypeId = 1;
	/**
	 * Value view of the field that receives the photo caption in onActivityResult; bound by the
	 * photo editors or rebound in onCreate.
	 */
	private TextView PhotoFfieldItemValue;
	/**
	 * Kept from onCreate so onActivityResult can recolour the arrows after a child group screen
	 * returns.
	 */
	private LinearLayout GV_groupItemHlayout[];
	private ImageView GV_groupItemRightArrowIcon[];
	/**
	 * Rows and flags of the most recent edit, written by ReDoItemColorNow_Save and returned by
	 * ReDoItemColorNow_Load; null until the first edit.
	 */
	private RedoItemColorNowObj lastEditedRows;

	/**
	 * Static members, so their values outlive a single activity instance and are shared by every
	 * instance of this screen.
	 */
	public static class GV {
		static private int LastSelectedGroupID = -1;
		/**
		 * -1 means nothing is pending. ReDoItemColorNow sets it to the group being left, and
		 * onResume consumes it once.
		 */
		static private int ForceSelectGroupID = -1;
		/**
		 * Public and static, so code outside this class can reach it; udf_EditSignature assigns it
		 * before the signature screen opens.
		 */
		static public Runnable DoMeOnOkClicked;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A child screen that finished after a save has left its group here, so this parent
		// reopens that group with fresh values. For example, saving in group 12 finishes that
		// screen, the parent resumes, and a new group 12 screen starts. The flag is reset to -1
		// before starting so the reopen happens only once.
		if (GV.ForceSelectGroupID != -1) {
			Intent i = new Intent(getApplicationContext(), getClass());
			i.putExtra("IDAction", IDAction);
			i.putExtra("IDGroup", GV.ForceSelectGroupID);
			GV.ForceSelectGroupID = -1;
			// Request 22 makes this instance refresh its group arrows when the reopened screen
			// returns with RESULT_OK.
			startActivityForResult(i, 22);
		}

		// Posting defers the scroll until the hierarchy has been laid out and row positions are
		// known.
		formScrollView.post(new Runnable() {
			@Override
			public void run() {
				ScrollToLastEditfield();
			}
		});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// kept for a photo that arrives after the screen is recreated
		outState.putInt("PhotoCustomFieldUID", PhotoCustomFieldUID);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Need to hide softInputMethod explicitly
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The current call's UniqueID is the default IDAction.
		Cursor c_getcalldetails = DBAdapter_DPSystems
				.getcalldetails(UniqueIDClass.UniqueID_);
		// getInt is read without moving the cursor, so getcalldetails must return a cursor already
		// positioned on the call's row.
		int c_uniqueid = c_getcalldetails.getInt(c_getcalldetails
				.getColumnIndexOrThrow("UniqueID"));
		c_getcalldetails.close();

		// Get input data if exists
		Bundle extras = getIntent().getExtras();
		// Without extras, IDAction stays 217, IDGroup stays 0 and CallTypeId stays 1. c_uniqueid
		// only becomes the IDAction when extras exist but lack that key.
		if (extras != null) {
			IDAction = extras.getInt("IDAction", c_uniqueid);
			IDGroup = extras.getInt("IDGroup", 0);

			// Call types are cached per action in GlobalBank, and null means not cached yet. On a
			// miss, ASMActions is queried and the first column of the first row is parsed as an
			// int; a missing row or a non-numeric Type throws here.
			Integer CallTypeReply = GlobalBank.GetTypeID(IDAction);
			if (CallTypeReply == null) {
				String sqlString = "SELECT Type FROM ASMActions WHERE UniqueID=@UniqueID";
				InputBox.SqlRecordDTO[] CallInfo = InputBox
						.SqlSelect(sqlString.replace("@UniqueID", "" + IDAction));
				CallTypeReply = Integer.parseInt(CallInfo[0].Field[0].Value
						+ "");
				GlobalBank.SetTypeID(IDAction, CallTypeReply); // cache
			}
			CallTypeId = CallTypeReply;
		}
		// The field whose photo the camera was taking when this screen was recreated; its row is
		// found below.
		if (savedInstanceState != null)
			PhotoCustomFieldUID = savedInstanceState.getInt("PhotoCustomFieldUID", -1);
		// An IDAction of -1 sends the user straight back.
		if (IDAction == -1)
			onBackPressed();

		GV.LastSelectedGroupID = IDGroup;

		// Layout built in code: form holds the header and formBody, and formBody holds the
		// ScrollView whose single child stacks groupsPanel, a thick separator and fieldsPanel.
		LinearLayout form = new LinearLayout(this);
		LinearLayout.LayoutParams formParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		form.setLayoutParams(formParams);
		form.setOrientation(LinearLayout.VERTICAL);
		Drawable backgroundDrawable = getResources().getDrawable(
				R.drawable.bg);
		form.setBackgroundDrawable(backgroundDrawable);

		// CREATE BLACK HEADER
		LinearLayout layoutHeader = new LinearLayout(this);
		LinearLayout.LayoutParams layoutHeaderParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Drawable headerDrawable = getResources().getDrawable(
				R.drawable.blacktab);
		layoutHeader.setOrientation(LinearLayout.HORIZONTAL);
		layoutHeader.setLayoutParams(layoutHeaderParams);
		form.addView(layoutHeader);
		layoutHeader.setBackgroundDrawable(headerDrawable);

		// < back Button
		ImageView imgBack = new ImageView(this);
		Drawable backDrawable = getResources().getDrawable(
				R.drawable.back);
		imgBack.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		imgBack.setImageDrawable(backDrawable);
		imgBack.setPadding(5, 0, 0, 0);
		layoutHeader.addView(imgBack);

		// Title
		TextView tvheader = new TextView(this);
		tvheader.setTypeface(null, Typeface.BOLD);
		tvheader.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1));
		tvheader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tvheader.setText(R.string.versionheadernew);
		tvheader.setTextColor(Color.WHITE);
		tvheader.setTextSize(20);
		layoutHeader.addView(tvheader);

		// Done Button (not added to the header)
		ImageView imgDone = new ImageView(this);
		Drawable doneDrawable = getResources().getDrawable(
				R.drawable.done);
		imgDone.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		imgDone.setImageDrawable(doneDrawable);
		imgDone.setPadding(0, 0, 5, 0);
		imgDone.setVisibility(View.GONE);

		LinearLayout formBody = new LinearLayout(this);
		LinearLayout.LayoutParams formBodyParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		formBody.setOrientation(LinearLayout.VERTICAL);
		formBody.setLayoutParams(formBodyParams);
		form.addView(formBody);

		// scroll view
		ScrollView ScrollViewWrapper = new ScrollView(this);
		ScrollViewWrapper.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		formBody.addView(ScrollViewWrapper);
		formScrollView = ScrollViewWrapper;

		// only 1 children allowed
		LinearLayout scrollViewControl = new LinearLayout(this);
		LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		scrollViewControl.setOrientation(LinearLayout.VERTICAL);
		scrollViewControl.setLayoutParams(scrollViewParams);
		ScrollViewWrapper.addView(scrollViewControl);

		LinearLayout groupsPanel = new LinearLayout(this);
		LinearLayout.LayoutParams groupsPanelParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		groupsPanel.setOrientation(LinearLayout.VERTICAL);
		groupsPanel.setLayoutParams(groupsPanelParams);
		scrollViewControl.addView(groupsPanel);

		// Column positions matter: 0 is ID, 1 is GroupName and 4 is ParentGroupId. Later code
		// reads Field[] by these indexes, so reordering the SELECT changes what every loop reads.
		SqlRecordDTO[] UD_Group = GlobalBank.GetGroupData(CallTypeId);
		if (UD_Group == null) {
			String sqlString = "SELECT ID, GroupName, CallTypeID, GroupOrderIndex, ParentGroupId FROM ASMCustomFieldsGroups WHERE CallTypeId=@CallTypeId ORDER BY ID";
			UD_Group = InputBox.SqlSelect(sqlString.replace("@CallTypeId", "" + CallTypeId));
			GlobalBank.SetGroupData(CallTypeId, UD_Group); // cache
		}
		// A null result leaves the count at 0, so no group rows are built and
		// hide_GROUPS_NoApplingtothisGroup later returns 0, which hides the whole groups panel.
		int UD_Group_Count = 0;
		try {
			UD_Group_Count = UD_Group.length;
		} catch (Exception e1) {
		}

		// Parallel arrays; index i in each matches UD_Group[i].
		LinearLayout[] groupItemHlayout = new LinearLayout[UD_Group_Count];
		TextView[] groupItemTitle = new TextView[UD_Group_Count];
		ImageView[] groupItemRightArrowIcon = new ImageView[UD_Group_Count];
		TextView[] groupItemLineGreen = new TextView[UD_Group_Count];

		for (int i = 0; i < UD_Group_Count; i++) {
			try {
				groupItemHlayout[i] = new LinearLayout(this);
				LinearLayout.LayoutParams groupItemHlayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				groupItemHlayout[i].setOrientation(LinearLayout.HORIZONTAL);
				groupItemHlayout[i].setBackgroundColor(Color.WHITE);
				groupItemHlayout[i].setLayoutParams(groupItemHlayoutParams);
				groupItemHlayout[i].setPadding(15, 15, 15, 15);
				groupsPanel.addView(groupItemHlayout[i]);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.RIGHT;

				// icon
				groupItemRightArrowIcon[i] = new ImageView(this);
				groupItemRightArrowIcon[i]
						.setBackgroundResource(R.drawable.group_red_right_arrow);
				groupItemRightArrowIcon[i].setPadding(0, 0, 0, 0);
				groupItemRightArrowIcon[i].setLayoutParams(params);
				groupItemHlayout[i].addView(groupItemRightArrowIcon[i]);

				// title
				String grouptitle = "" + UD_Group[i].Field[1].Value + "  ";
				groupItemTitle[i] = new TextView(this);
				groupItemTitle[i].setText("  " + grouptitle);
				groupItemTitle[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				groupItemTitle[i].setTextColor(Color.BLACK);
				groupItemTitle[i].setTypeface(null, Typeface.BOLD);
				groupItemHlayout[i].addView(groupItemTitle[i]);

				// green line
				groupItemLineGreen[i] = new TextView(this);
				groupItemLineGreen[i].setText("");
				groupItemLineGreen[i].setHeight(1);
				groupItemLineGreen[i].setTextColor(Color.GREEN);
				groupsPanel.addView(groupItemLineGreen[i]);

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		// green line - bold
		TextView panelsLineGreen = new TextView(this);
		panelsLineGreen.setText("");
		panelsLineGreen.setHeight(5);
		panelsLineGreen.setTextColor(Color.GREEN);
		scrollViewControl.addView(panelsLineGreen);

		// fields
		LinearLayout fieldsPanel = new LinearLayout(this);
		LinearLayout.LayoutParams fieldsPanelParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		fieldsPanel.setOrientation(LinearLayout.VERTICAL);
		fieldsPanel.setLayoutParams(fieldsPanelParams);
		scrollViewControl.addView(fieldsPanel);
		// Column positions used below: 0 CustomFieldUID, 2 TypeOfField, 5 DescriptionOfField
		// (shown as the title), 6 DetailsOfField (the Combo list) and 8 CustomFieldGroupUID. ORDER
		// BY OrderBy fixes the display order, and so the row stripes.
		SqlRecordDTO[] UD_Field = GlobalBank.GetFieldData(CallTypeId);
		if (UD_Field == null) {
			String sqlString2 = "SELECT CustomFieldUID, CallTypeID, TypeOfField, SizeOfField, NameOfField, DescriptionOfField, DetailsOfField, OrderBy, CustomFieldGroupUID, CustomFieldUID FROM ASMCustomFields WHERE CallTypeId=@CallTypeId ORDER BY OrderBy";
			UD_Field = InputBox.SqlSelect(sqlString2.replace("@CallTypeId", "" + CallTypeId));
			GlobalBank.SetFieldData(CallTypeId, UD_Field); // cache
		}

		// A null definition array throws on length. The toast is shown and finish() only schedules
		// closing, so onCreate carries on with zero fields.
		int UD_Field_Count = 0;
		try {
			UD_Field_Count = UD_Field.length;
		} catch (Exception e1) {
			Toast
					.makeText(this,
							"Nothing here defined for call type "
									+ CallTypeId, Toast.LENGTH_SHORT)
					.show();
			finish();
		}

		// Parallel arrays; index i in each matches UD_Field[i].
		LinearLayout[] fieldItemHlayout = new LinearLayout[UD_Field_Count];
		TextView[] fieldItemTitle = new TextView[UD_Field_Count];
		TextView[] fieldItemValue = new TextView[UD_Field_Count];

		for (int i = 0; i < UD_Field_Count; i++) {
			try {
				fieldItemHlayout[i] = new LinearLayout(this);
				LinearLayout.LayoutParams fieldItemHlayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				fieldItemHlayout[i].setOrientation(LinearLayout.HORIZONTAL);
				fieldItemHlayout[i].setBackgroundColor(Color.WHITE);
				fieldItemHlayout[i].setLayoutParams(fieldItemHlayoutParams);
				fieldItemHlayout[i].setPadding(15, 15, 15, 15);
				fieldsPanel.addView(fieldItemHlayout[i]);

				// fieldvalue holds the field's type, not its stored value; it only selects the
				// display branch below.
				String CustomFieldUID = UD_Field[i].Field[0].Value;
				String fieldtitle = UD_Field[i].Field[5].Value;
				String fieldtype = UD_Field[i].Field[2].Value;
				String fieldvalue = fieldtype;

				fieldItemTitle[i] = new TextView(this);
				fieldItemTitle[i].setText(fieldtitle + "  ");
				fieldItemTitle[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				fieldItemTitle[i].setTextColor(Color.BLACK);
				fieldItemTitle[i].setTypeface(null, Typeface.BOLD);
				// The title column width comes from the persisted setting UDF_titles_width, 250
				// when unset. A non-numeric setting throws, and the catch below logs it, leaving
				// the row with only what was already added.
				int UDF_titles_width = Integer.parseInt(PersistantData.Get(
						"UDF_titles_width", "250"));
				fieldItemTitle[i].setWidth(UDF_titles_width);
				fieldItemHlayout[i].addView(fieldItemTitle[i]);

				// value
				fieldItemValue[i] = new TextView(this);
				fieldItemValue[i]
						.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				fieldItemValue[i].setTextColor(Color.BLACK);
				fieldItemValue[i].setTypeface(null, Typeface.BOLD);
				fieldItemValue[i].setBackgroundResource(R.layout.textview_border);
				fieldItemValue[i].setFocusable(true);
				fieldItemValue[i].setFocusableInTouchMode(true);

				// A stored 1 or True (any case) shows YES; anything else, including empty or 0,
				// shows NO.
				if (fieldvalue.equals("Tick Box")) {
					fieldItemValue[i].setWidth(100);
					String FieldValue4thisAction = InputBox.GetCustomFieldValue(
							IDAction, Integer.parseInt(CustomFieldUID));
					if (FieldValue4thisAction.equalsIgnoreCase("1")
							|| FieldValue4thisAction.equalsIgnoreCase("True"))
						fieldItemValue[i].setText(" Y E S ");
					else
						fieldItemValue[i].setText(" N O ");
				} else {
					fieldItemValue[i].setWidth(250);
					String FieldValue4thisAction = InputBox.GetCustomFieldValue(
							IDAction, Integer.parseInt(CustomFieldUID));
					// The padding matters for the compulsory check: an empty stored value shows as
					// two spaces, which trims to empty.
					fieldItemValue[i].setText(" " + FieldValue4thisAction + " ");
				}
				fieldItemHlayout[i].addView(fieldItemValue[i]);
				// After the screen is recreated while the camera is open, PhotoCustomFieldUID
				// comes from saved state. This line rebinds PhotoFfieldItemValue to the new row's
				// view, so onActivityResult writes into a live view; -1 matches no field.
				if (CustomFieldUID.equals("" + PhotoCustomFieldUID))
					PhotoFfieldItemValue = fieldItemValue[i];

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		// show only the groups and fields that belong to the current group
		if (hide_GROUPS_NoApplingtothisGroup(groupItemHlayout, UD_Group, groupItemLineGreen) == 0) {
			groupsPanel.setVisibility(View.GONE);
			panelsLineGreen.setVisibility(View.GONE);
		}

		boolean CompulsoryGroup = false; // a group whose title starts with '*' is compulsory
		// Only the group whose ID equals IDGroup decides; if none matches, for example on the
		// top-level screen, CompulsoryGroup stays false.
		for (int i = 0; i < UD_Group_Count; i++) {
			int CheckGroupID =  Integer.parseInt(UD_Group[i].Field[0].Value);
			if (CheckGroupID == IDGroup) {
				String CheckGroupTitle = UD_Group[i].Field[1].Value;
				// The added space keeps substring(0,1) valid for an empty title: an empty title
				// becomes one space and yields a space, not a star, while a title such as *Checks
				// yields a star.
				CompulsoryGroup = (CheckGroupTitle + " ").substring(0, 1)
						.equalsIgnoreCase("*");
				break;
			}
		}
		hide_ITEMS_NoApplingtothisGroup(fieldItemHlayout, UD_Field,
				CompulsoryGroup, fieldItemValue);

		GV_groupItemHlayout = groupItemHlayout;
		GV_groupItemRightArrowIcon = groupItemRightArrowIcon;

		// create_GROUP_Click stores each group row's index in its tag, and
		// GroupArrowsColourIconSet reads that tag. It must therefore run first, or unboxing a null
		// tag throws.
		create_GROUP_Click(groupItemHlayout, UD_Group);
		// fieldItemHlayout is passed both as the rows to wire and as f_rowLayout, and
		// groupItemHlayout as f_rowLayout_2; EditItem receives them in that order.
		create_ITEM_Click(fieldItemHlayout, UD_Field, fieldItemValue,
				fieldItemHlayout, groupItemHlayout, CompulsoryGroup,
				fieldItemValue);

		GroupArrowsColourIconSet(UD_Group, groupItemHlayout,
				groupItemRightArrowIcon);

		imgDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScrollToLastEditfield();
			}
		});

		// Beep failures are swallowed so the screen still closes. RESULT_OK lets a parent instance
		// refresh its group arrows through request 22.
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					InputBox.Beep(OtherDetails2.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				OtherDetails2.this.setResult(RESULT_OK, null);
				OtherDetails2.this.finish();
			}
		});

		// The content view is set only after every row is built, hidden and wired.
		setContentView(form);
	}

	/**
	 * Scrolls the form so the row holding the last edited value view sits at the top. The view
	 * comes from the static Image.GV_LastUsedFfieldItemValue, which the udf editors set before
	 * rebuilding. getTop gives the row's offset within its own parent panel. A null field, or a
	 * parent that is not a LinearLayout, throws, and the exception is only logged.
	 */
	public void ScrollToLastEditfield() {
		try {
			LinearLayout p = (LinearLayout) Image.GV_LastUsedFfieldItemValue
					.getParent();
			int y = p.getTop();
			formScrollView.scrollTo(0, y);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each group row, reads the UD_Group index from the row's tag and parses that group's ID,
	 * falling back to 0 when unparsable. It then asks InputBox.RedArrowTree about that ID and
	 * IDAction: true paints the red arrow, false the green. It needs the tags set by
	 * create_GROUP_Click.
	 */
	public void GroupArrowsColourIconSet(final SqlRecordDTO[] UD_Group,
			final LinearLayout[] rowLayout,
			final ImageView[] groupItemRightArrowIcon) {

		InputBox IB = new InputBox();
		for (int i = 0; i < groupItemRightArrowIcon.length; i++) {
			LinearLayout gui_control = rowLayout[i];
			int index = (Integer) gui_control.getTag();

			int GroupID = 0;
			try {
				GroupID = Integer.parseInt(UD_Group[index].Field[0].Value);
			} catch (Exception e1) {
			}
			if (IB.RedArrowTree(GroupID, IDAction)) {
				groupItemRightArrowIcon[i]
						.setBackgroundResource(R.drawable.group_red_right_arrow);
			} else {
				groupItemRightArrowIcon[i]
						.setBackgroundResource(R.drawable.group_green_right_arrow);
			}
		}

	}

	/**
	 * Each listener gets its own row through init before it is registered. A click beeps, reads
	 * the index back from the row's tag and opens that group through newView.
	 */
	public void create_GROUP_Click(LinearLayout[] rowLayout,
			final SqlRecordDTO[] UD_Group) {
		// hook up click events to each row
		for (int i = 0; i < rowLayout.length; i++) {
			LinearLayout gui_control = rowLayout[i];
			gui_control.setTag(i);
			gui_control.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					InputBox.Beep(OtherDetails2.this);
					int i = (Integer) gui_control.getTag();
					OtherDetails2.this.newView(i, UD_Group);

				}

				private LinearLayout gui_control;

				public View.OnClickListener init(LinearLayout c) {
					this.gui_control = c;
					return (this);
				}
			}.init(gui_control));

		}
	}

	// for group items only
	public void newView(int index, SqlRecordDTO[] UD_Group) {
		// Starts a new instance of this same activity for the chosen group, keeping IDAction; an
		// unparsable ID gives 0, the top level. Request 22 makes onActivityResult refresh the
		// arrows when it returns.
		Intent i = new Intent(getApplicationContext(), getClass());
		int group2Use = 0;
		try {
			group2Use = Integer.parseInt(UD_Group[index].Field[0].Value);
		} catch (Exception e) {
		}
		i.putExtra("IDAction", IDAction);
		i.putExtra("IDGroup", group2Use);
		startActivityForResult(i, 22);
	}

	/**
	 * A group row shows only when its ParentGroupId equals IDGroup, and a missing or non-numeric
	 * parent counts as 0. For example, on the screen for group 7, groups with parents 0, 0 and 7
	 * show only the third, and the return value 1 keeps the panel visible.
	 */
	public int hide_GROUPS_NoApplingtothisGroup(final LinearLayout[] rowLayout,
			final SqlRecordDTO[] UD_Group, final TextView[] groupItemLineGreen) {
		int NumberOfGroupItemsVisible = 0;
		for (int i = 0; i < rowLayout.length; i++) {
			LinearLayout gui_control = rowLayout[i];
			TextView gui_control2 = groupItemLineGreen[i];

			int ParentGroup = 0;
			try {
				ParentGroup = Integer
						.parseInt(UD_Group[i].Field[4].Value);
			} catch (Exception e) {
			}
			boolean matching = (ParentGroup == IDGroup);
			if (matching) {
				gui_control.setVisibility(View.VISIBLE);
				gui_control2.setVisibility(View.VISIBLE);
				NumberOfGroupItemsVisible++;
			} else {
				gui_control.setVisibility(View.GONE);
				gui_control2.setVisibility(View.GONE);
			}

		}
		return NumberOfGroupItemsVisible;
	}

	/**
	 * Shows field rows whose CustomFieldGroupUID equals IDGroup, treating negative or unparsable
	 * values as 0, and stripes the visible rows. Odd visible rows are white, or (255,185,185) when
	 * compulsory and empty. Even visible rows are pale yellow (255,255,230), or (255,155,155) when
	 * compulsory and empty.
	 */
	public void hide_ITEMS_NoApplingtothisGroup(
			final LinearLayout[] rowLayout, final SqlRecordDTO[] UD_Field,
			boolean CompulsoryGroup, TextView[] fieldItemValue) {
		boolean LineTypeA = false;
		for (int i = 0; i < rowLayout.length; i++) {
			LinearLayout gui_control = rowLayout[i];

			int ParentGroup = 0;
			try {
				ParentGroup = Integer.parseInt(UD_Field[i].Field[8].Value);
			} catch (Exception e) {
			}
			if (ParentGroup<0) // negative group ids are shown at the top level
				ParentGroup = 0;
			boolean matching = (ParentGroup == IDGroup);
			if (matching) {
				// check if mandatory and if any data in this cell view.
				String fVal = fieldItemValue[i].getText().toString();
				// Tick boxes always show YES or NO padding and never count as empty; other fields
				// count as empty when their padded text trims to nothing.
				boolean CompulsoryItemEmpty = (fVal == null)
						|| (fVal.trim().length() == 0);

				// The stripe flips only on visible rows, so the first visible row is always type
				// A, whatever its index.
				if (LineTypeA) LineTypeA = false; else LineTypeA = true;
				if (LineTypeA) {
					if ((CompulsoryGroup) && (CompulsoryItemEmpty)) {
						gui_control.setBackgroundColor(Color.rgb(255, 185, 185));
					} else {
						gui_control.setBackgroundColor(Color.rgb(255, 255, 255));
					}
				} else {
					if ((CompulsoryGroup) && (CompulsoryItemEmpty)) {
						gui_control.setBackgroundColor(Color.rgb(255, 155, 155));
					} else {
						gui_control.setBackgroundColor(Color.rgb(255, 255, 230));
					}

				}
				gui_control.setVisibility(View.VISIBLE);
			} else {
				gui_control.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Each row gets its own listener through init, and each captured FfieldItemValue is that row's
	 * value view. A click reads the row index from the tag and hands everything to EditItem.
	 */
	public void create_ITEM_Click(LinearLayout[] rowLayout,
			final SqlRecordDTO[] UD_Field, final TextView[] fieldItemValue,
			final LinearLayout[] f_rowLayout,
			final LinearLayout[] f_rowLayout_2, final boolean f_CompulsoryGroup,
			final TextView[] f_fieldItemValue) {
		// hook up click events to each row
		for (int i = 0; i < rowLayout.length; i++) {
			LinearLayout gui_control = rowLayout[i];
			gui_control.setTag(i);

			final TextView FfieldItemValue = fieldItemValue[i];
			gui_control.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int i = (Integer) gui_control.getTag();
					OtherDetails2.this.EditItem(UD_Field, i, FfieldItemValue,
							f_rowLayout, f_rowLayout_2, f_CompulsoryGroup,
							f_fieldItemValue);
				}

				private LinearLayout gui_control;

				public View.OnClickListener init(LinearLayout c) {
					this.gui_control = c;
					return (this);
				}
			}.init(gui_control));

		}
	}

	public void EditItem(SqlRecordDTO[] UD_Field, int i, TextView FfieldItemValue,
			LinearLayout[] fieldItemHlayout, LinearLayout[] rowLayout,
			boolean CompulsoryGroup, TextView[] fieldItemValue) {
		// The type is compared without case. A type matching none of the names below opens no
		// editor, although the rows are still saved.
		String TypeOfField = UD_Field[i].Field[2].Value;
		int CustomFieldUID = Integer.parseInt(UD_Field[i].Field[0].Value);

		// The current rows and flags are kept in lastEditedRows before the editor opens, so they
		// can be reached later through ReDoItemColorNow_Load.
		ReDoItemColorNow_Save(rowLayout, UD_Field, CompulsoryGroup,
				fieldItemValue);

			if (TypeOfField.equalsIgnoreCase("Text"))
				udf_EditText(CustomFieldUID, i, UD_Field, FfieldItemValue);
			else if (TypeOfField.equalsIgnoreCase("Memo"))
				udf_EditMemo(CustomFieldUID, i, UD_Field, FfieldItemValue);
			else if (TypeOfField.equalsIgnoreCase("Combo"))
				udf_EditCombo(CustomFieldUID, i, UD_Field, FfieldItemValue);
			else if (TypeOfField.equalsIgnoreCase("Tick Box"))
				udf_EditTickBox(CustomFieldUID, i, UD_Field, FfieldItemValue);
			else if (TypeOfField.equalsIgnoreCase("DateAndTime"))
				udf_EditDateAndTime(CustomFieldUID, i, UD_Field, FfieldItemValue);
			else if (TypeOfField.equalsIgnoreCase("Number"))
				udf_EditNumber(CustomFieldUID, i, UD_Field, FfieldItemValue);
			else if (TypeOfField.equalsIgnoreCase("Decimal"))
				udf_EditDecimal(CustomFieldUID, i, UD_Field, FfieldItemValue);
			else if (TypeOfField.equalsIgnoreCase("Photo"))
				udf_EditPhoto(CustomFieldUID, i, UD_Field, FfieldItemValue);
			else if (TypeOfField.equalsIgnoreCase("Signature"))
				udf_EditSignature(CustomFieldUID, i, UD_Field, FfieldItemValue);
			else if (TypeOfField.equalsIgnoreCase("Date"))
				udf_EditDate(CustomFieldUID, i, UD_Field, FfieldItemValue);
			else if (TypeOfField.equalsIgnoreCase("Time"))
				udf_EditTime(CustomFieldUID, i, UD_Field, FfieldItemValue);

	}

	public void ReDoItemColorNow() {
		// Finishing with RESULT_OK while ForceSelectGroupID holds the current group makes the
		// parent instance reopen this same group in its onResume. The screen is then rebuilt from
		// fresh values, so row colours and compulsory highlighting reflect the edit just saved.
		// The parent's onActivityResult (request 22) also runs, which refreshes its own group
		// arrows. The top-level screen (group 0), whose parent is not a copy of this screen, is
		// rebuilt in place instead.
		if (IDGroup == 0) {
			recreate();
			return;
		}
		GV.ForceSelectGroupID = IDGroup;
		setResult(RESULT_OK, null);
		finish();
	}

	/**
	 * Overwrites the previous record on every edit, so only the most recent edit's rows are kept.
	 */
	public void ReDoItemColorNow_Save(LinearLayout[] rowLayout,
			SqlRecordDTO[] UD_Field, boolean CompulsoryGroup, TextView[] fieldItemValue) {
		lastEditedRows = new RedoItemColorNowObj(rowLayout, UD_Field, CompulsoryGroup,
				fieldItemValue);
	}

	/**
	 * Stores references to the arrays, not copies, so the views reached through it are this
	 * instance's live rows.
	 */
	public final class RedoItemColorNowObj {
		public LinearLayout[] rowLayout = null;
		public SqlRecordDTO[] UD_Field = null;
		public boolean CompulsoryGroup = false;
		public TextView[] fieldItemValue = null;

		public RedoItemColorNowObj(LinearLayout[] s_rowLayout,
				SqlRecordDTO[] s_UD_Field, boolean s_CompulsoryGroup,
				TextView[] s_fieldItemValue) {
			this.rowLayout = s_rowLayout;
			UD_Field = s_UD_Field;
			CompulsoryGroup = s_CompulsoryGroup;
			fieldItemValue = s_fieldItemValue;
		}
	}

	/**
	 * Returns null until the first edit has run ReDoItemColorNow_Save.
	 */
	public RedoItemColorNowObj ReDoItemColorNow_Load() {
		return (lastEditedRows);

	}

	/**
	 * Same visibility and striping rules as hide_ITEMS_NoApplingtothisGroup, but in darker
	 * colours. For example, a compulsory empty field in the first visible slot becomes
	 * (230,130,130), and a filled one becomes (230,230,130); second-slot rows use (200,100,100)
	 * and (200,200,100).
	 */
	public void ReDoItemColor(LinearLayout[] rowLayout,
			SqlRecordDTO[] UD_Field, boolean CompulsoryGroup,
			TextView[] fieldItemValue) {

		boolean LineTypeA = false;

		for (int i = 0; i < rowLayout.length; i++) {

			LinearLayout gui_control = rowLayout[i];
			int ParentGroup = 0;
			try {
				ParentGroup = Integer.parseInt(UD_Field[i].Field[8].Value);
			} catch (Exception e) {
			}
			if (ParentGroup<0) // negative group ids are shown at the top level
				ParentGroup = 0;
			boolean matching = (ParentGroup == IDGroup);
			if (matching) {
				// check if mandatory and if any data in this cell view.
				String fVal = fieldItemValue[i].getText().toString();
				boolean CompulsoryItemEmpty = (fVal == null)
						|| (fVal.trim().length() == 0);

				if (LineTypeA) LineTypeA = false; else LineTypeA = true;
				if (LineTypeA) {
					if ((CompulsoryGroup) && (CompulsoryItemEmpty)) {
						gui_control.setBackgroundColor(Color.rgb(230, 130, 130));
					} else {
						gui_control.setBackgroundColor(Color.rgb(230, 230, 130));
					}
				} else {
					if ((CompulsoryGroup) && (CompulsoryItemEmpty)) {
						gui_control.setBackgroundColor(Color.rgb(200, 100, 100));
					} else {
						gui_control.setBackgroundColor(Color.rgb(200, 200, 100));
					}
				}
				gui_control.setVisibility(View.VISIBLE);
			} else {
				gui_control.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Its callback reads the entered text from the static InputBox.GV_Text. Unlike udf_EditText,
	 * it shows no saved toast, does not record the last edited view and does not call
	 * ReDoItemColorNow, so row colours do not refresh.
	 */
	public void EditText(int CustomFieldUID, int i,
			SqlRecordDTO[] UD_Field, TextView FfieldItemValue, Thread t) {

		String StartingValue = InputBox.GetCustomFieldValue(IDAction, CustomFieldUID);
		String title2Use = UD_Field[i].Field[5].Value;

		final Runnable DoMeOnOkClicked = new Runnable() {
			public void run() {
				try {
					InputBox.Beep(OtherDetails2.this);
					InputBox.CommitCustomFieldValue(IDAction, CustomFieldUID,
							InputBox.GV_Text);
					FfieldItemValue.setText(InputBox.GV_Text);
				} catch (Throwable e) {
					Log.d("UDF", e.toString());
				}
			}
		};
		InputBox.TextBox(this, title2Use, StartingValue, DoMeOnOkClicked);
	}

	/**
	 * Same flow as EditText, using InputBox.MemoBox.
	 */
	public void EditMemo(final int CustomFieldUID, int i,
			SqlRecordDTO[] UD_Field, final TextView FfieldItemValue, Thread t) {
		String StartingValue = InputBox.GetCustomFieldValue(IDAction, CustomFieldUID);
		String title2Use = UD_Field[i].Field[5].Value;

		final Runnable DoMeOnOkClicked = new Runnable() {
			public void run() {
				try {
					InputBox.Beep(OtherDetails2.this);
					InputBox.CommitCustomFieldValue(IDAction, CustomFieldUID,
							InputBox.GV_Text);
					FfieldItemValue.setText(InputBox.GV_Text);
				} catch (Throwable e) {
					Log.d("UDF", e.toString());
				}
			}
		};
		InputBox.MemoBox(this, title2Use, StartingValue, DoMeOnOkClicked);

	}

	public void EditCombo(final int CustomFieldUID, int i,
			SqlRecordDTO[] UD_Field, final TextView FfieldItemValue, Thread t) {
		// The field's DetailsOfField column is passed unchanged to ListBox as its choices.
		String pipedList = UD_Field[i].Field[6].Value;

		String StartingValue = InputBox.GetCustomFieldValue(IDAction, CustomFieldUID);
		String title2Use = UD_Field[i].Field[5].Value;

		final Runnable DoMeOnOkClicked = new Runnable() {
			public void run() {
				try {
					InputBox.Beep(OtherDetails2.this);
					InputBox.CommitCustomFieldValue(IDAction, CustomFieldUID,
							InputBox.GV_Text);
					FfieldItemValue.setText(InputBox.GV_Text);
				} catch (Throwable e) {
					Log.d("UDF", e.toString());
				}
			}
		};
		InputBox.ListBox(this, title2Use, StartingValue, pipedList,
				DoMeOnOkClicked);

	}

	/**
	 * The answer is normalised: 1 or Y E S in any case commits 1 and shows YES, and anything else
	 * commits 0 and shows NO.
	 */
	public void EditTickBox(final int CustomFieldUID, int i,
			SqlRecordDTO[] UD_Field, final TextView FfieldItemValue, Thread t) {
		String StartingValue = InputBox.GetCustomFieldValue(IDAction, CustomFieldUID);
		String title2Use = UD_Field[i].Field[5].Value;

		final Runnable DoMeOnOkClicked = new Runnable() {
			public void run() {
				try {
					InputBox.Beep(OtherDetails2.this);
					if ((InputBox.GV_Text.equalsIgnoreCase("1"))
							|| (InputBox.GV_Text.equalsIgnoreCase("Y E S"))) {
						InputBox.CommitCustomFieldValue(IDAction, CustomFieldUID, "1");
						FfieldItemValue.setText(" Y E S ");
					} else {
						InputBox.CommitCustomFieldValue(IDAction, CustomFieldUID, "0");
						FfieldItemValue.setText(" N O ");
					}
				} catch (Throwable e) {
					Log.d("UDF", e.toString());
				}
			}
		};
		InputBox.BooleanBox(this, title2Use, StartingValue, DoMeOnOkClicked);

	}

	public void EditDateAndTime(int CustomFieldUID, int i,
			SqlRecordDTO[] UD_Field, final TextView FfieldItemValue, Thread t) {
		String StartingValue = InputBox.GetCustomFieldValue(IDAction, CustomFieldUID);
		String title2Use = UD_Field[i].Field[5].Value;

		final Runnable DoMeOnOkClicked = new Runnable() {
			public void run() {
				try {
					InputBox.Beep(OtherDetails2.this);
					InputBox.CommitCustomFieldValue(IDAction, CustomFieldUID,
							InputBox.GV_Text);
					FfieldItemValue.setText(InputBox.GV_Text);
				} catch (Throwable e) {
					Log.d("UDF", e.toString());
				}
			}
		};
		// A null or empty stored value starts the picker at today's date, from Date2YYYY_MM_DD.
		if ((StartingValue == null) || (StartingValue.length() == 0)) {
			Date d = new Date();
			StartingValue = InputBox.Date2YYYY_MM_DD(d);
		}

		InputBox.DateBox_GoogleFuckology_Patched(this, title2Use, StartingValue,
				DoMeOnOkClicked);

	}

	/**
	 * Same flow as EditText, using InputBox.NumberBox.
	 */
	public void EditNumber(int CustomFieldUID, int i, SqlRecordDTO[] UD_Field,
			final TextView FfieldItemValue, Thread t) {
		String StartingValue = InputBox.GetCustomFieldValue(IDAction, CustomFieldUID);
		String title2Use = UD_Field[i].Field[5].Value;

		final Runnable DoMeOnOkClicked = new Runnable() {
			public void run() {
				try {
					InputBox.Beep(OtherDetails2.this);
					InputBox.CommitCustomFieldValue(IDAction, CustomFieldUID,
							InputBox.GV_Text);
					FfieldItemValue.setText(InputBox.GV_Text);
				} catch (Throwable e) {
					Log.d("UDF", e.toString());
				}
			}
		};
		InputBox.NumberBox(this, title2Use, StartingValue, DoMeOnOkClicked);

	}

	/**
	 * Same flow as EditText, using InputBox.DecimalBox.
	 */
	public void EditDecimal(int CustomFieldUID, int i,
			SqlRecordDTO[] UD_Field, final TextView FfieldItemValue, Thread t) {
		String StartingValue = InputBox.GetCustomFieldValue(IDAction, CustomFieldUID);
		String title2Use = UD_Field[i].Field[5].Value;

		final Runnable DoMeOnOkClicked = new Runnable() {
			public void run() {
				try {
					InputBox.Beep(OtherDetails2.this);
					InputBox.CommitCustomFieldValue(IDAction, CustomFieldUID,
							InputBox.GV_Text);
					FfieldItemValue.setText(InputBox.GV_Text);
				} catch (Throwable e) {
					Log.d("UDF", e.toString());
				}
			}
		};
		InputBox.DecimalBox(this, title2Use, StartingValue, DoMeOnOkClicked);

	}

	/**
	 * If a photo is already stored for this field, it is shown in ImagePreview2. Otherwise the
	 * field ID and its view are recorded before PhotoBox starts capture, because the result only
	 * arrives later in onActivityResult.
	 */
	public void EditPhoto(int CustomFieldUID, int i,
			SqlRecordDTO[] UD_Field, final TextView FfieldItemValue, Thread t) {

		if (InputBox.PhotoAlreadySaved(this, IDAction,
				CustomFieldUID))
			PhotoViewBox(CustomFieldUID, t);
		else {
			PhotoCustomFieldUID = CustomFieldUID;
			PhotoFfieldItemValue = FfieldItemValue;

			InputBox.PhotoBox(this, this);
		}

	}

	/**
	 * Started with startActivity, so no result comes back and the rows are not refreshed after the
	 * preview.
	 */
	public void PhotoViewBox(int CustomFieldUID, Thread t) {
		Intent intent_imageView = new Intent(this, ImagePreview2.class);
		intent_imageView.putExtra("IDAction", IDAction);
		intent_imageView.putExtra("CustomFieldUID", CustomFieldUID);
		startActivity(intent_imageView);

	}

	/**
	 * Opens OtherDetailsSignature2 with the action and field IDs; this method neither reads nor
	 * updates any value view.
	 */
	public void EditSignature(int CustomFieldUID, int i,
			SqlRecordDTO[] UD_Field, final TextView FfieldItemValue, Thread t) {
		Intent intent_signature = new Intent(this,
				OtherDetailsSignature2.class);
		intent_signature.putExtra("IDAction", IDAction);
		intent_signature.putExtra("CustomFieldUID", CustomFieldUID);
		startActivity(intent_signature);

	}

	public void EditDate(int CustomFieldUID, int i, SqlRecordDTO[] UD_Field,
			final TextView FfieldItemValue, Thread t) {
		String StartingValue = InputBox.GetCustomFieldValue(IDAction, CustomFieldUID);
		String title2Use = UD_Field[i].Field[5].Value;

		final Runnable DoMeOnOkClicked = new Runnable() {
			public void run() {
				try {
					InputBox.Beep(OtherDetails2.this);
					InputBox.CommitCustomFieldValue(IDAction, CustomFieldUID,
							InputBox.GV_Text);
					FfieldItemValue.setText(InputBox.GV_Text);
				} catch (Throwable e) {
					Log.d("UDF", e.toString());
				}
			}
		};
		if ((StartingValue == null) || (StartingValue.length() == 0)) {
			Date d = new Date();
			StartingValue = InputBox.Date2YYYY_MM_DD(d);
		}

		InputBox.DateBox_GoogleFuckology_Patched(this, title2Use, StartingValue,
				DoMeOnOkClicked);

	}

	public void EditTime(int CustomFieldUID, int i, SqlRecordDTO[] UD_Field,
			final TextView FfieldItemValue, Thread t) {
		String StartingValue = InputBox.GetCustomFieldValue(IDAction, CustomFieldUID);
		String title2Use = UD_Field[i].Field[5].Value;

		final Runnable DoMeOnOkClicked = new Runnable() {
			public void run() {
				try {
					InputBox.Beep(OtherDetails2.this);
					InputBox.CommitCustomFieldValue(IDAction, CustomFieldUID,
							InputBox.GV_Text);
					FfieldItemValue.setText(InputBox.GV_Text);
				} catch (Throwable e) {
					Log.d("UDF", e.toString());
				}
			}
		};
		// A null or empty stored time starts the picker at 00:00.
		if ((StartingValue == null) || (StartingValue.length() == 0)) {
			StartingValue = "00:00";
		}

		InputBox.TimeBox(this, title2Use, StartingValue, DoMeOnOkClicked);

	}

	/**
	 * Used by EditItem for Text fields. The OK callback commits GV_Text, records the view in
	 * Image.GV_LastUsedFfieldItemValue, then calls ReDoItemColorNow. Recording first matters: the
	 * rebuilt screen scrolls back to that row from onResume. Any failure is logged under UDF, so
	 * no toast appears and no rebuild happens.
	 */
	public void udf_EditText(final int CustomFieldUID, int i,
			SqlRecordDTO[] UD_Field, final TextView FfieldItemValue) {
		String StartingValue = InputBox.GetCustomFieldValue(IDAction, CustomFieldUID);
		String title2Use = UD_Field[i].Field[5].Value;

		final Runnable DoMeOnOkClicked = new Runnable() {
			public void run() {
				try {
					InputBox.Beep(OtherDetails2.this);
					InputBox.CommitCustomFieldValue(IDAction, CustomFieldUID,
							InputBox.GV_Text);
					FfieldItemValue.setText(InputBox.GV_Text);
					Toast.makeText(OtherDetails2.this, "S A V E D...", Toast.LENGTH_SHORT).show();
					Image.GV_LastUsedFfieldItemValue = FfieldItemValue;
					ReDoItemColorNow();
				} catch (Throwable e) {
					Log.d("UDF", e.toString());
				}
			}
		};
		InputBox.TextBox(this, title2Use, StartingValue, DoMeOnOkClicked);
	}

	/**
	 * Memo counterpart of udf_EditText, with the same commit, toast, scroll-target and rebuild
	 * steps.
	 */
	public void udf_EditMemo(final int CustomFieldUID, int i,
			SqlRecordDTO[] UD_Field, final TextView FfieldItemValue) {
		String StartingValue = InputBox.GetCustomFieldValue(IDAction, CustomFieldUID);
		String title2Use = UD_Field[i].Field[5].Value;

		final Runnable DoMeOnOkClicked = new Runnable() {
			public void run() {
				try {
					InputBox.Beep(OtherDetails2.this);
					InputBox.CommitCustomFieldValue(IDAction, CustomFieldUID,
							InputBox.GV_Text);
					FfieldItemValue.setText(InputBox.GV_Text);
					Toast.makeText(OtherDetails2.this, "S A V E D...", Toast.LENGTH_SHORT).show();
					Image.GV_LastUsedFfieldItemValue = FfieldItemValue;
					ReDoItemColorNow();
				} catch (Throwable e) {
					Log.d("UDF", e.toString());
				}
			}
		};
		InputBox.MemoBox(this, title2Use, StartingValue, DoMeOnOkClicked);

	}

	/**
	 * Combo counterpart of udf_EditText. The choices come from the field's DetailsOfField column.
	 */
	public void udf_EditCombo(final int CustomFieldUID, int i,
			SqlRecordDTO[] UD_Field, final TextView FfieldItemValue) {
		String pipedList = UD_Field[i].Field[6].Value;

		String StartingValue = InputBox.GetCustomFieldValue(IDAction, CustomFieldUID);
		String title2Use = UD_Field[i].Field[5].Value;

		final Runnable DoMeOnOkClicked = new Runnable() {
			public void run() {
				try {
					InputBox.Beep(OtherDetails2.this);
					InputBox.CommitCustomFieldValue(IDAction, CustomFieldUID,
							InputBox.GV_Text);
					FfieldItemValue.setText(InputBox.GV_Text);
					Toast.makeText(OtherDetails2.this, "S A V E D...", Toast.LENGTH_SHORT).show();
					Image.GV_LastUsedFfieldItemValue = FfieldItemValue;
					ReDoItemColorNow();
				} catch (Throwable e) {
					Log.d("UDF", e.toString());
				}
			}
		};
		InputBox.ListBox(this, title2Use, StartingValue, pipedList,
				DoMeOnOkClicked);

	}

	/**
	 * Stores only 1 or 0, whatever text the dialog returns; for example an answer of yes in any
	 * case with its spaces stored as Y E S commits 1, and any other answer commits 0.
	 */
	public void udf_EditTickBox(final int CustomFieldUID, int i,
			SqlRecordDTO[] UD_Field, final TextView FfieldItemValue) {
		String StartingValue = InputBox.GetCustomFieldValue(IDAction, CustomFieldUID);
		String title2Use = UD_Field[i].Field[5].Value;

		final Runnable DoMeOnOkClicked = new Runnable() {
			public void run() {
				try {
					InputBox.Beep(OtherDetails2.this);
					if ((InputBox.GV_Text.equalsIgnoreCase("1"))
							|| (InputBox.GV_Text.equalsIgnoreCase("Y E S"))) {
						InputBox.CommitCustomFieldValue(IDAction, CustomFieldUID, "1");
						FfieldItemValue.setText(" Y E S ");
					} else {
						InputBox.CommitCustomFieldValue(IDAction, CustomFieldUID, "0");
						FfieldItemValue.setText(" N O ");
					}

					Toast.makeText(OtherDetails2.this, "S A V E D...", Toast.LENGTH_SHORT).show();
					Image.GV_LastUsedFfieldItemValue = FfieldItemValue;
					ReDoItemColorNow();
				} catch (Throwable e) {
					Log.d("UDF", e.toString());
				}
			}
		};
		InputBox.BooleanBox(this, title2Use, StartingValue, DoMeOnOkClicked);

	}

	/**
	 * DateAndTime fields use the same date picker as Date fields, starting at today's date when
	 * nothing is stored.
	 */
	public void udf_EditDateAndTime(final int CustomFieldUID, int i,
			SqlRecordDTO[] UD_Field, final TextView FfieldItemValue) {
		String StartingValue = InputBox.GetCustomFieldValue(IDAction, CustomFieldUID);
		String title2Use = UD_Field[i].Field[5].Value;

		final Runnable DoMeOnOkClicked = new Runnable() {
			public void run() {
				try {
					InputBox.Beep(OtherDetails2.this);
					InputBox.CommitCustomFieldValue(IDAction, CustomFieldUID,
							InputBox.GV_Text);
					FfieldItemValue.setText(InputBox.GV_Text);
					Toast.makeText(OtherDetails2.this, "S A V E D...", Toast.LENGTH_SHORT).show();
					Image.GV_LastUsedFfieldItemValue = FfieldItemValue;
					ReDoItemColorNow();
				} catch (Throwable e) {
					Log.d("UDF", e.toString());
				}
			}
		};
		if ((StartingValue == null) || (StartingValue.length() == 0)) {
			Date d = new Date();
			StartingValue = InputBox.Date2YYYY_MM_DD(d);
		}

		InputBox.DateBox_GoogleFuckology_Patched(this, title2Use, StartingValue,
				DoMeOnOkClicked);

	}

	/**
	 * Number counterpart of udf_EditText, using InputBox.NumberBox.
	 */
	public void udf_EditNumber(final int CustomFieldUID, int i,
			SqlRecordDTO[] UD_Field, final TextView FfieldItemValue) {
		String StartingValue = InputBox.GetCustomFieldValue(IDAction, CustomFieldUID);
		String title2Use = UD_Field[i].Field[5].Value;

		final Runnable DoMeOnOkClicked = new Runnable() {
			public void run() {
				try {
					InputBox.Beep(OtherDetails2.this);
					InputBox.CommitCustomFieldValue(IDAction, CustomFieldUID,
							InputBox.GV_Text);
					FfieldItemValue.setText(InputBox.GV_Text);
					Toast.makeText(OtherDetails2.this, "S A V E D...", Toast.LENGTH_SHORT).show();
					Image.GV_LastUsedFfieldItemValue = FfieldItemValue;
					ReDoItemColorNow();
				} catch (Throwable e) {
					Log.d("UDF", e.toString());
				}
			}
		};
		InputBox.NumberBox(this, title2Use, StartingValue, DoMeOnOkClicked);

	}

	/**
	 * Decimal counterpart of udf_EditText, using InputBox.DecimalBox.
	 */
	public void udf_EditDecimal(final int CustomFieldUID, int i,
			SqlRecordDTO[] UD_Field, final TextView FfieldItemValue) {
		String StartingValue = InputBox.GetCustomFieldValue(IDAction, CustomFieldUID);
		String title2Use = UD_Field[i].Field[5].Value;

		final Runnable DoMeOnOkClicked = new Runnable() {
			public void run() {
				try {
					InputBox.Beep(OtherDetails2.this);
					InputBox.CommitCustomFieldValue(IDAction, CustomFieldUID,
							InputBox.GV_Text);
					FfieldItemValue.setText(InputBox.GV_Text);
					Toast.makeText(OtherDetails2.this, "S A V E D...", Toast.LENGTH_SHORT).show();
					Image.GV_LastUsedFfieldItemValue = FfieldItemValue;
					ReDoItemColorNow();
				} catch (Throwable e) {
					Log.d("UDF", e.toString());
				}
			}
		};
		InputBox.DecimalBox(this, title2Use, StartingValue, DoMeOnOkClicked);

	}

	/**
	 * Used by EditItem for Photo fields. When nothing is stored yet, PhotoCustomFieldUID is set
	 * before capture; onSaveInstanceState keeps it, so the result can still find its row if the
	 * screen is recreated meanwhile.
	 */
	public void udf_EditPhoto(final int CustomFieldUID, int i,
			SqlRecordDTO[] UD_Field, final TextView FfieldItemValue) {

		if (InputBox.PhotoAlreadySaved(this, IDAction,
				CustomFieldUID))
			udf_PhotoViewBox(CustomFieldUID);
		else {
			PhotoCustomFieldUID = CustomFieldUID;
			PhotoFfieldItemValue = FfieldItemValue;

			InputBox.PhotoBox(this, this);
		}

	}

	/**
	 * Preview only. The new activity gets IDAction and the field ID, and nothing is refreshed when
	 * it closes.
	 */
	public void udf_PhotoViewBox(int CustomFieldUID) {

		Intent intent_imageView = new Intent(this, ImagePreview2.class);
		intent_imageView.putExtra("IDAction", IDAction);
		intent_imageView.putExtra("CustomFieldUID", CustomFieldUID);
		startActivity(intent_imageView);
	}

	/**
	 * The signature is handled by OtherDetailsSignature2. GV.DoMeOnOkClicked is set before that
	 * screen starts, holding a Runnable bound to this instance that calls ReDoItemColorNow; errors
	 * are only logged.
	 */
	public void udf_EditSignature(final int CustomFieldUID, int i,
			SqlRecordDTO[] UD_Field, final TextView FfieldItemValue) {
		Intent intent_signature = new Intent(this,
				OtherDetailsSignature2.class);
		intent_signature.putExtra("IDAction", IDAction);
		intent_signature.putExtra("CustomFieldUID", CustomFieldUID);

		GV.DoMeOnOkClicked = new Runnable() {
			public void run() {
				try {
					ReDoItemColorNow();
				} catch (Throwable e) {
					Log.d("UDF", e.toString());
				}
			}
		};
		startActivity(intent_signature);

	}

	/**
	 * Date counterpart of udf_EditText; a null or empty stored value opens at today's date.
	 */
	public void udf_EditDate(final int CustomFieldUID, int i,
			SqlRecordDTO[] UD_Field, final TextView FfieldItemValue) {
		String StartingValue = InputBox.GetCustomFieldValue(IDAction, CustomFieldUID);
		String title2Use = UD_Field[i].Field[5].Value;

		final Runnable DoMeOnOkClicked = new Runnable() {
			public void run() {
				try {
					InputBox.Beep(OtherDetails2.this);
					InputBox.CommitCustomFieldValue(IDAction, CustomFieldUID,
							InputBox.GV_Text);
					FfieldItemValue.setText(InputBox.GV_Text);
					Toast.makeText(OtherDetails2.this, "S A V E D...", Toast.LENGTH_SHORT).show();
					Image.GV_LastUsedFfieldItemValue = FfieldItemValue;
					ReDoItemColorNow();
				} catch (Throwable e) {
					Log.d("UDF", e.toString());
				}
			}
		};
		if ((StartingValue == null) || (StartingValue.length() == 0)) {
			Date d = new Date();
			StartingValue = InputBox.Date2YYYY_MM_DD(d);
		}

		InputBox.DateBox_GoogleFuckology_Patched(this, title2Use, StartingValue,
				DoMeOnOkClicked);

	}

	/**
	 * Time counterpart of udf_EditText; a null or empty stored value opens at 00:00.
	 */
	public void udf_EditTime(final int CustomFieldUID, int i,
			SqlRecordDTO[] UD_Field, final TextView FfieldItemValue) {
		String StartingValue = InputBox.GetCustomFieldValue(IDAction, CustomFieldUID);
		String title2Use = UD_Field[i].Field[5].Value;

		final Runnable DoMeOnOkClicked = new Runnable() {
			public void run() {
				try {
					InputBox.Beep(OtherDetails2.this);
					InputBox.CommitCustomFieldValue(IDAction, CustomFieldUID,
							InputBox.GV_Text);
					FfieldItemValue.setText(InputBox.GV_Text);
					Toast.makeText(OtherDetails2.this, "S A V E D...", Toast.LENGTH_SHORT).show();
					Image.GV_LastUsedFfieldItemValue = FfieldItemValue;
					ReDoItemColorNow();
				} catch (Throwable e) {
					Log.d("UDF", e.toString());
				}
			}
		};
		if ((StartingValue == null) || (StartingValue.length() == 0)) {
			StartingValue = "00:00";
		}

		InputBox.TimeBox(this, title2Use, StartingValue, DoMeOnOkClicked);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles two requests. Request 22, a child group screen closing with RESULT_OK, refreshes
		// the arrows; request 1 delivers a camera photo. A cancelled request 1 shows a toast, and
		// other results are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == 22) {
				// refresh the group arrow colours
				SqlRecordDTO[] UD_Group = GlobalBank.GetGroupData(CallTypeId);
				if (UD_Group == null) {
					String sqlString = "SELECT ID, GroupName, CallTypeID, GroupOrderIndex, ParentGroupId FROM ASMCustomFieldsGroups WHERE CallTypeId=@CallTypeId ORDER BY ID";
					UD_Group = InputBox.SqlSelect(sqlString.replace("@CallTypeId", "" + CallTypeId));
					GlobalBank.SetGroupData(CallTypeId, UD_Group); // cache
				}

				// Uses the row and icon arrays saved in onCreate, whose tags create_GROUP_Click
				// has already set.
				GroupArrowsColourIconSet(UD_Group, GV_groupItemHlayout, GV_groupItemRightArrowIcon);
			} else if (requestCode == 1) {
				// process captured image
				Bitmap image = null;
				try {
					// If data or its extras are null, this throws and the file-based path below is
					// tried. If the extras exist but hold no bitmap, image stays null and the
					// method returns at the null check.
					image = (Bitmap) data.getExtras().get("data"); // thumbnail image -
																	// low quality
				} catch (Throwable e1) {
					try {
						// no thumbnail: load the taken photo from its file
						Uri UserTakenPhotoFileUri = Image.GV_LastPhotoTakenFileName;
						// notify the media content provider
						ContentResolver cr = getContentResolver();
						// notifyChange tells observers of that Uri that its content changed before
						// the bitmap is read back through the same resolver.
						cr.notifyChange(UserTakenPhotoFileUri, null);
						// generate a bitmap of the taken photo
						cr = getContentResolver();
						image = MediaStore.Images.Media.getBitmap(cr,
								UserTakenPhotoFileUri);
						// resize to fixed size
						image = Image.scaleBitmapKeepAspectRatio(image, 800, 480);
						Image.killFile(getApplicationContext(), UserTakenPhotoFileUri);
					} catch (Exception e2) {
						// unable to generate thumbnail nor image
						Log.d("WTF", "Failed to load photo!");
					}
				}
				// With no bitmap from either path, nothing is committed and no caption dialog
				// opens.
				if (image == null)
					return;

				// convert image to byte array for storage.
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument 0 is ignored and the bytes keep the
				// full bitmap.
				image.compress(Bitmap.CompressFormat.PNG, 0, stream);
				byte[] mPhotoImage = stream.toByteArray();

				// store image
				final TextView FfieldItemValue = PhotoFfieldItemValue;

				// begin validation dialog that updates entity field item on
				// validate.
				int CustomFieldUID = PhotoCustomFieldUID;

				// The photo bytes are committed first with an empty text value; the caption dialog
				// then commits its text to the same field through CommitCustomFieldValue.
				String ValueOfField = "";
				byte[] ValueOfPhoto = mPhotoImage;
				String title2Use = "photo details:";
				// The caption box opens with the text currently displayed, space padding included.
				String StartingValue = FfieldItemValue.getText().toString();

				try {
					InputBox.CommitCustomFieldValueAndPhoto(this, IDAction,
							CustomFieldUID, ValueOfField, ValueOfPhoto);

					// The callback reads the PhotoFfieldItemValue field when OK runs, not the
					// local copy, then rebuilds the screen through ReDoItemColorNow so the row
					// colours reflect the caption.
					final Runnable DoMeOnOkClicked = new Runnable() {
						public void run() {
							try {
								InputBox.CommitCustomFieldValue(IDAction, CustomFieldUID,
										InputBox.GV_Text);
								PhotoFfieldItemValue.setText(InputBox.GV_Text);
								ReDoItemColorNow();
							} catch (Throwable e) {
								Log.d("UDF", e.toString());
							}
						}
					};
					InputBox.TextBox(this, title2Use, StartingValue, DoMeOnOkClicked);

				} catch (Exception x) {
					x.printStackTrace();
				}
			}
		} else if (requestCode == 1 && resultCode == RESULT_CANCELED) {
			Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT).show();
		}
	}
}
