package com.ie.dpsystems.OtherDetails;

import android.content.Intent;
import android.os.Bundle;

import com.ie.dpsystems.abmserviceforms.UniqueIDClass;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.dockets.InputBox;

import java.util.ArrayList;

/**
 * The call's other details (custom fields by group): OtherDetails2's screen, opened by CallDetails
 * (pref Use_Other_Details_2 off) and by ImagePreview with extras listvalues, listtypeID and ClassName.
 * A saved photo is previewed in ImagePreview through slot 0 of the shared PhotoListClass.mPhotoList;
 * ImagePreview's retake or delete comes back here (ClassName "ImagePreview") and is stored for that field.
 */
public class OtherDetails extends OtherDetails2 {
	// the action and custom field whose photo is in the shared list
	private static int ListPhotoIDAction, ListPhotoFieldUID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only ImagePreview's return applies a change, and only for slot 0, the one slot this
		// screen fills.
		if ("ImagePreview".equals(getIntent().getStringExtra("ClassName")) && OtherDetailsClassVariables.mPhotoListTag == 0) {
			// A null replacement means the photo was deleted, so the field's value and photo are
			// cleared and marked unsynced.
			if (OtherDetailsClassVariables.mReplacePhotoValue != null)
				InputBox.CommitCustomFieldValueAndPhoto(this, ListPhotoIDAction, ListPhotoFieldUID,
						InputBox.GetCustomFieldValue(ListPhotoIDAction, ListPhotoFieldUID), OtherDetailsClassVariables.mReplacePhotoValue);
			else
				DB.Open().execSQL("UPDATE ASMActionOtherDetails SET IsSynced=0, ValueOfField='', ValueOfPhoto=NULL WHERE IdAction=? AND CustomFieldUID=?",
						new Object[] { ListPhotoIDAction, ListPhotoFieldUID });
			// Reset so that creating the screen again does not apply the same change twice.
			OtherDetailsClassVariables.mPhotoListTag = -1;
		}
		// The change is stored before super.onCreate, so what OtherDetails2 reads already includes
		// it.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void udf_PhotoViewBox(int CustomFieldUID) {
		// Falls back to the current UniqueIDClass.UniqueID_ when the IDAction extra is absent.
		ListPhotoIDAction = getIntent().getIntExtra("IDAction", UniqueIDClass.UniqueID_);
		ListPhotoFieldUID = CustomFieldUID;
		// A fresh list holding only this field's photo, at index 0 to match photoTag 0.
		PhotoListClass.mPhotoList = new ArrayList<byte[]>();
		PhotoListClass.mPhotoList.add(InputBox.getASMActionOtherDetails_ValueofPhoto(this, ListPhotoIDAction, CustomFieldUID));
		// Cleared so that only a change ImagePreview makes marks slot 0.
		OtherDetailsClassVariables.mPhotoListTag = -1;

		Intent intent_imageView = new Intent(this, ImagePreview.class);
		intent_imageView.putExtra("listvalues", getIntent().getStringExtra("listvalues"));
		intent_imageView.putExtra("listtypeID", getIntent().getIntExtra("listtypeID", 0));
		intent_imageView.putExtra("photoTag", 0);
		startActivity(intent_imageView);
	}
}
