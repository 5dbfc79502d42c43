/*
 * Previews a photo and replaces or deletes it as ImagePreview does, but with two sources and two
 * save paths. onCreate first shows the slot mPhotoTag of the shared PhotoListClass.mPhotoList.
 * Then, when extras are present, it loads the photo stored for the IDAction and CustomFieldUID
 * extras through InputBox and shows that instead. A new photo comes from InputBox.PhotoBox and is
 * handled in onActivityResult as request code 1: with OtherDetails2 in use it is committed to the
 * custom field and this screen finishes, otherwise it goes into the shared list and OtherDetails
 * opens. Back simply finishes, and delete nulls the list slot as ImagePreview does.
 */
package com.ie.dpsystems.OtherDetails;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.dockets.Image;
import com.ie.dpsystems.dockets.InputBox;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ImagePreview2 extends Activity {
	/**
	 * Saved under classname, so this screen records the same name as ImagePreview.
	 */
	private String TAG="ImagePreview";
	private LinearLayout mImageView;
	private byte[] mGetImageView;
	private Bundle mBundleImagePreview;
	private ImageView mIPBack, mIPTakePhoto;
	private String listvalue_imagepreview;
	private int listtype_imagepreview, mPhotoTag;
	private static final String PREFENCES_FILE="loginPrefences";
	public ArrayList<byte[]> photoList = new ArrayList<byte[]>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagepreview);
		mImageView=(LinearLayout) findViewById(R.id.ip_imageview);
		mIPBack=(ImageView) findViewById(R.id.ip_back);
		mIPTakePhoto=(ImageView) findViewById(R.id.ip_takephoto);
		mBundleImagePreview = getIntent().getExtras();
		// With extras, the list context and index are taken from them and saved to preferences;
		// without extras, they are read back from there.
		if(mBundleImagePreview!=null){
			listvalue_imagepreview	= mBundleImagePreview.getString("listvalues");
			listtype_imagepreview = mBundleImagePreview.getInt("listtypeID");
			mPhotoTag				=mBundleImagePreview.getInt("photoTag");
			photoList				=PhotoListClass.mPhotoList;
			SharedPreferences loginPrefrences=getSharedPreferences(PREFENCES_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=loginPrefrences.edit();
			editor.putString("classname", TAG);
			editor.putString("typename", listvalue_imagepreview);
			editor.putInt("typeid", listtype_imagepreview);
			editor.putInt("mPhotoTag", mPhotoTag);
			editor.commit();
		}else{
			SharedPreferences getpreferences=getSharedPreferences(PREFENCES_FILE, Context.MODE_PRIVATE);
			@SuppressWarnings("unused")
			String classname=getpreferences.getString("classname", "");
			photoList=PhotoListClass.mPhotoList;
			listvalue_imagepreview=getpreferences.getString("typename", "");
			listtype_imagepreview=getpreferences.getInt("typeid", 0);
			mGetImageView=null;
			mPhotoTag=getpreferences.getInt("mPhotoTag", 0);
		}
		try {
			// Shows the list slot at mPhotoTag; a missing or null slot leaves the layout empty,
			// and the exception is caught.
			for(int i=0; i<photoList.size(); i++) {

				if(mPhotoTag==i) {
					mGetImageView	=photoList.get(i);
					Bitmap mIPBitmap=BitmapFactory.decodeByteArray(mGetImageView, 0, mGetImageView.length);
					BitmapDrawable background=new BitmapDrawable(mIPBitmap);
					mImageView.setBackgroundDrawable(background);
				}

			}
		}catch(Exception e) { e.printStackTrace(); }

		// Runs after the list lookup, so a photo loaded here replaces that background. Absent keys
		// default to 0, and any failure to load or decode is shown to the user in a message box
		// with the exception text.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			int IDAction=bundle.getInt("IDAction", 0);
			int CustomFieldUID=bundle.getInt("CustomFieldUID", 0);
			try {
				byte[] image = InputBox.getASMActionOtherDetails_ValueofPhoto(this, IDAction, CustomFieldUID);
				Bitmap mIPBitmap=BitmapFactory.decodeByteArray(image, 0, image.length);
				BitmapDrawable background=new BitmapDrawable(mIPBitmap);
				mImageView.setBackgroundDrawable(background);
			} catch (Exception e) {
				e.printStackTrace();
				InputBox.MsgBox(this, e.getMessage(), e.getMessage());
			}
		}

		mIPBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Finishing returns to the screen below in the back stack; the explicit navigation
				// in the catch runs only if finish throws.
				try { finish(); } //<-- Back out for OtherDetails...
				catch(Exception e) {

					v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
					PhotoListClass.mPhotoList = photoList;
					Intent mIPIntentBack;
					if(InputBox.UseOtherDetails2())
						mIPIntentBack = new Intent(ImagePreview2.this, OtherDetails2.class);
					else
						mIPIntentBack = new Intent(ImagePreview2.this, OtherDetails.class);
					mIPIntentBack.putExtra("listvalues", listvalue_imagepreview);
					mIPIntentBack.putExtra("listtypeID", listtype_imagepreview);
					mIPIntentBack.putExtra("ClassName", "ImagePreview");
					startActivity(mIPIntentBack);

				}
			}

		});

		mIPTakePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// PhotoBox is given this activity twice. The file URI copied right after is read
				// again from Image.GV_LastPhotoTakenFileName in onActivityResult before use.
				InputBox.PhotoBox(ImagePreview2.this, ImagePreview2.this);
				UserTakenPhotoFileUri=Image.GV_LastPhotoTakenFileName;
			}

		});

	}

	@Override
	public void onStart() {
		super.onStart();
		// The activity is about to become visible.
	}

	@Override
	public void onResume() {
		super.onResume();
		// The activity has become visible (it is now "resumed").
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Another activity is taking focus (this activity is about to be "paused").
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The activity is no longer visible (it is now "stopped")
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The activity is about to be destroyed.
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Unlike ImagePreview, no URI is saved here; the result path takes it from
		// Image.GV_LastPhotoTakenFileName instead.
		super.onSaveInstanceState(savedInstanceState);
		// Always call the superclass so it can save the view hierarchy state
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Always call the superclass so it can restore the view hierarchy
	}

	private Uri UserTakenPhotoFileUri;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode != Activity.RESULT_CANCELED) {
			

			// Only request code 1 is handled here, whatever mPhotoTag is.
			if(requestCode == 1) {
				Bitmap			image		=null;

				try {
					// Uses the thumbnail from the data extra if there is one; when it is missing,
					// the exception leads to loading the full-size file named by
					// Image.GV_LastPhotoTakenFileName.
					image=(Bitmap)data.getExtras().get("data");
				}catch(Throwable e) {

					try {

						{
							UserTakenPhotoFileUri=Image.GV_LastPhotoTakenFileName;
							getContentResolver().notifyChange(UserTakenPhotoFileUri, null);
							ContentResolver cr = getContentResolver();
							image = MediaStore.Images.Media.getBitmap(cr, UserTakenPhotoFileUri);

							// Scaled to fit 800 by 480 with its aspect ratio kept, then the file
							// is passed to Image.killFile.
							image = Image.scaleBitmapKeepAspectRatio(image, 800, 480);
							Image.killFile(getApplicationContext(), UserTakenPhotoFileUri);
						}

					}catch(Exception exc) {
						Log.d("WTF", "Failed to load photo!");
					}

				}

				// Nothing is saved when neither source gave a bitmap.
				if(image == null)
					return;

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				image.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, stream);

				byte[] mPhotoImage =stream.toByteArray();

				// With OtherDetails2 in use, the photo is stored against the custom field instead
				// of the shared list.
				if(InputBox.UseOtherDetails2()) {
					
					
					Bundle bundle = getIntent().getExtras();
					if(bundle != null) {
						int IDAction=bundle.getInt("IDAction", 0);
						int CustomFieldUID=bundle.getInt("CustomFieldUID", 0);

						try {
							String ValueOfField = InputBox.GetCustomFieldValue(IDAction, CustomFieldUID);
							// A null or empty field value is replaced by the text photo, so the
							// field is committed with a value alongside the image bytes.
							if(ValueOfField == null || ValueOfField.length() == 0)
								ValueOfField = "photo";
							InputBox.CommitCustomFieldValueAndPhoto(this, IDAction, CustomFieldUID, ValueOfField, mPhotoImage);
						} catch (Exception e) {
							e.printStackTrace();
							InputBox.MsgBox(this, e.getMessage(), e.getMessage());
						}
					}
					
					// finish runs even when no extras were present or the commit failed, returning
					// to the screen below.
					finish();
				}
				else {
					// The OtherDetails path matches ImagePreview: record the slot and bytes,
					// replace the slot in place and open OtherDetails.
					OtherDetailsClassVariables.mPhotoListTag		=mPhotoTag;
					OtherDetailsClassVariables.mReplacePhotoValue	=mPhotoImage;
					photoList.set(mPhotoTag, mPhotoImage);
					PhotoListClass.mPhotoList=photoList;
					Intent mIPIntentPhotoTaken; 
					mIPIntentPhotoTaken = new Intent(this, OtherDetails.class);
					mIPIntentPhotoTaken.putExtra("listvalues", listvalue_imagepreview);
					mIPIntentPhotoTaken.putExtra("listtypeID", listtype_imagepreview);
					mIPIntentPhotoTaken.putExtra("ClassName", "ImagePreview");
					startActivity(mIPIntentPhotoTaken);
				}
			}


		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the options menu from XML

		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle menu item selection
		if (item.getItemId() == R.id.Delete) {
			removePhotoAlert(mPhotoTag);

		}
		return true;
	}
	/**
	 * Same confirmation as in ImagePreview: OK nulls the mPhotoTag slot, keeping later indices,
	 * and opens the list screen picked by InputBox.UseOtherDetails2(); Cancel only closes the
	 * dialog.
	 */
	protected void removePhotoAlert(final int photoTag) {

		AlertDialog.Builder deletephoto_alert = new AlertDialog.Builder(this);
		deletephoto_alert.setTitle("Information");
		deletephoto_alert.setMessage("Delete Photo?");
		deletephoto_alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				OtherDetailsClassVariables.mPhotoListTag		=mPhotoTag;
				OtherDetailsClassVariables.mReplacePhotoValue	=null;
				photoList.set(mPhotoTag, null);
				PhotoListClass.mPhotoList=photoList;

				Intent mIPIntentPhotoRemove;
				
				if(InputBox.UseOtherDetails2())
					mIPIntentPhotoRemove = new Intent(ImagePreview2.this, OtherDetails2.class);
				else
					mIPIntentPhotoRemove = new Intent(ImagePreview2.this, OtherDetails.class);
				
				mIPIntentPhotoRemove.putExtra("listvalues", listvalue_imagepreview);
				mIPIntentPhotoRemove.putExtra("listtypeID", listtype_imagepreview);
				mIPIntentPhotoRemove.putExtra("ClassName", "ImagePreview");
				dialog.dismiss();
				startActivity(mIPIntentPhotoRemove);
			}});


		deletephoto_alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});

		deletephoto_alert.show();
	}

	
	
}
