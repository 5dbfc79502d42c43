/*
 * Shows one photo, picked by index from the shared list PhotoListClass.mPhotoList of encoded image
 * bytes, as the background of a layout, and lets the user go back, retake it or delete it. The
 * index and the list context arrive as intent extras and are copied to the loginPrefences shared
 * preferences, so a launch without extras can restore them. Retake starts the camera with the
 * index as request code. onActivityResult turns the result into PNG bytes, writes them into that
 * slot and into OtherDetailsClassVariables, then opens OtherDetails or OtherDetails2 as
 * InputBox.UseOtherDetails2() decides. Delete takes the same path with null bytes.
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

public class ImagePreview extends Activity {
	private String TAG="ImagePreview";
	private LinearLayout mImageView;
	private byte[] mGetImageView;
	private Bundle mBundleImagePreview;
	private ImageView mIPBack, mIPTakePhoto;
	private String listvalue_imagepreview;
	/**
	 * mPhotoTag is both the position of the shown photo in photoList and the request code of the
	 * camera call, so onActivityResult can match the result to the slot it replaces.
	 */
	private int listtype_imagepreview, mPhotoTag;
	private static final String PREFENCES_FILE="loginPrefences";
	/**
	 * Replaced in onCreate by the shared list itself, not a copy, so every set on it also changes
	 * PhotoListClass.mPhotoList.
	 */
	public ArrayList<byte[]> photoList = new ArrayList<byte[]>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagepreview);
		mImageView=(LinearLayout) findViewById(R.id.ip_imageview);
		mIPBack=(ImageView) findViewById(R.id.ip_back);
		mIPTakePhoto=(ImageView) findViewById(R.id.ip_takephoto);
		// Extras mean a fresh launch from the list screen. Without them, the values saved below on
		// an earlier launch are read back, with defaults of empty text and index 0.
		mBundleImagePreview = getIntent().getExtras();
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
			// commit writes synchronously, so the values are stored before onCreate goes on.
			editor.commit();
		}else{
			SharedPreferences getpreferences=getSharedPreferences(PREFENCES_FILE, Context.MODE_PRIVATE);
			@SuppressWarnings("unused")
			String classname=getpreferences.getString("classname", "");
			// The photos are still those of the shared list, which the retake and delete paths
			// change by index.
			photoList=PhotoListClass.mPhotoList;
			listvalue_imagepreview=getpreferences.getString("typename", "");
			listtype_imagepreview=getpreferences.getInt("typeid", 0);
			mGetImageView=null;
			mPhotoTag=getpreferences.getInt("mPhotoTag", 0);
		}
		try {
			// Only the element at mPhotoTag is decoded: with three photos and a tag of 1, element
			// 1 becomes the background. A tag at or past the list size shows nothing, and a
			// deleted (null) slot throws on its length and is caught, leaving the layout without a
			// photo.
			for(int i=0; i<photoList.size(); i++) {

				if(mPhotoTag==i) {
					mGetImageView	=photoList.get(i);
					Bitmap mIPBitmap=BitmapFactory.decodeByteArray(mGetImageView, 0, mGetImageView.length);
					BitmapDrawable background=new BitmapDrawable(mIPBitmap);
					mImageView.setBackgroundDrawable(background);
				}

			}
		}catch(Exception e) { e.printStackTrace(); }

		mIPBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
				// Hands the list back through the shared field that onCreate read it from.
				PhotoListClass.mPhotoList = photoList;
				
				// Both branches send the same extras and differ only in the screen they open;
				// ClassName marks ImagePreview as the caller.
				if(InputBox.UseOtherDetails2()) {
					Intent mIPIntentBack = new Intent(ImagePreview.this, OtherDetails2.class);
					mIPIntentBack.putExtra("listvalues", listvalue_imagepreview);
					mIPIntentBack.putExtra("listtypeID", listtype_imagepreview);
					mIPIntentBack.putExtra("ClassName", "ImagePreview");
					startActivity(mIPIntentBack);
				}	

				else {
					Intent mIPIntentBack = new Intent(ImagePreview.this, OtherDetails.class);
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
				v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
				Intent mTakePhoto= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// In full-size mode the camera is asked to write into a file at this URI, and
				// onActivityResult later reads that file and passes it to Image.killFile.
				// Otherwise only the small bitmap in the result's data extra is used, and a null
				// URI also leaves the camera in that mode.
				if(Image.TakeFullSizePhotos()) {
					UserTakenPhotoFileUri = Image.getOutputMediaFileUri();
					if(UserTakenPhotoFileUri != null)
						mTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, UserTakenPhotoFileUri);
				}

				// The request code is the photo index, checked against mPhotoTag when the result
				// comes back.
				startActivityForResult(mTakePhoto, mPhotoTag);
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
		super.onSaveInstanceState(savedInstanceState);
		// Always call the superclass so it can save the view hierarchy state
		// The file the camera is writing to, for onActivityResult after a recreation
		savedInstanceState.putParcelable("UserTakenPhotoFileUri", UserTakenPhotoFileUri);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Always call the superclass so it can restore the view hierarchy
		UserTakenPhotoFileUri = savedInstanceState.getParcelable("UserTakenPhotoFileUri");
	}

	private Uri UserTakenPhotoFileUri;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than cancel is handled; other request codes are ignored.
		if(resultCode != Activity.RESULT_CANCELED) {
			

			if(requestCode == mPhotoTag) {
				Bitmap			image		=null;

				try {
					// Thumbnail path: when the camera wrote to EXTRA_OUTPUT, data or its extras
					// can be null and this chain throws, which sends control to the file path
					// below.
					image=(Bitmap)data.getExtras().get("data");
				}catch(Throwable e) {

					try {

						{
							// Loads the full-size file, scales it to fit 800 by 480 keeping its
							// aspect ratio, then hands the file to Image.killFile once its bitmap
							// is in memory.
							getContentResolver().notifyChange(UserTakenPhotoFileUri, null);
							ContentResolver cr = getContentResolver();
							image = MediaStore.Images.Media.getBitmap(cr, UserTakenPhotoFileUri);

							image = Image.scaleBitmapKeepAspectRatio(image, 800, 480);
							Image.killFile(getApplicationContext(), UserTakenPhotoFileUri);
						}

					}catch(Exception exc) {
						Log.d("WTF", "Failed to load photo!");
					}

				}

				// If both paths failed, nothing in the list changes and no screen is opened.
				if(image == null)
					return;

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				image.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, stream);

				byte[] mPhotoImage =stream.toByteArray();
				// Records the changed slot and its new bytes in OtherDetailsClassVariables, then
				// replaces the slot in place; set throws for an index outside the list.
				OtherDetailsClassVariables.mPhotoListTag		=mPhotoTag;
				OtherDetailsClassVariables.mReplacePhotoValue	=mPhotoImage;
				photoList.set(mPhotoTag, mPhotoImage);
				PhotoListClass.mPhotoList=photoList;
				Intent mIPIntentPhotoTaken; 
				if(InputBox.UseOtherDetails2())
					mIPIntentPhotoTaken = new Intent(this, OtherDetails2.class);
				else
					mIPIntentPhotoTaken = new Intent(this, OtherDetails.class);
				mIPIntentPhotoTaken.putExtra("listvalues", listvalue_imagepreview);
				mIPIntentPhotoTaken.putExtra("listtypeID", listtype_imagepreview);
				mIPIntentPhotoTaken.putExtra("ClassName", "ImagePreview");
				startActivity(mIPIntentPhotoTaken);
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
	 * Asks for confirmation before deleting; the dialog acts on mPhotoTag.
	 */
	protected void removePhotoAlert(final int photoTag) {

		AlertDialog.Builder deletephoto_alert = new AlertDialog.Builder(this);
		deletephoto_alert.setTitle("Information");
		deletephoto_alert.setMessage("Delete Photo?");
		deletephoto_alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				OtherDetailsClassVariables.mPhotoListTag		=mPhotoTag;
				OtherDetailsClassVariables.mReplacePhotoValue	=null;
				// The slot is set to null instead of removed so later photos keep their indices:
				// deleting index 1 of [a, b, c] leaves [a, null, c].
				photoList.set(mPhotoTag, null);
				PhotoListClass.mPhotoList=photoList;

				Intent mIPIntentPhotoRemove;
				
				if(InputBox.UseOtherDetails2())
					mIPIntentPhotoRemove = new Intent(ImagePreview.this, OtherDetails2.class);
				else
					mIPIntentPhotoRemove = new Intent(ImagePreview.this, OtherDetails.class);
				
				mIPIntentPhotoRemove.putExtra("listvalues", listvalue_imagepreview);
				mIPIntentPhotoRemove.putExtra("listtypeID", listtype_imagepreview);
				mIPIntentPhotoRemove.putExtra("ClassName", "ImagePreview");
				dialog.dismiss();
				startActivity(mIPIntentPhotoRemove);
			}});


		deletephoto_alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only closes the dialog; the list and this screen stay as they are.
				dialog.dismiss();
			}

		});

		deletephoto_alert.show();
	}

	
	
}
