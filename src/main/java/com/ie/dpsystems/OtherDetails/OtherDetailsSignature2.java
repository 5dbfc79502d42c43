/*
 * Shows a signature screen that either displays a stored signature image or offers a drawing pad,
 * then saves the pad as a PNG together with a typed name. onCreate takes its action and field IDs
 * and list values from the launch extras, or from shared preferences when there are none, and
 * stores the extras' values in those preferences for later launches. It picks the view mode from
 * an entry of SignatureListClass.mSignaturePhoto and then from the photo InputBox returns for the
 * action and field. MyView draws touch strokes into an offscreen bitmap. The save listener
 * converts the second child of llview to PNG bytes and commits them through InputBox.
 */
package com.ie.dpsystems.OtherDetails;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ie.dpsystems.abmserviceforms.DBAdapter_DPSystems;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.dockets.InputBox;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**								******  Signature  ******
 * 
 * Signature screen: the user draws a signature, enters a name and saves it.
 * On save, the drawn signature is converted to a PNG image and committed together with the name.
 * 
 */

public class OtherDetailsSignature2 extends Activity 
{
	/**
	 * Container whose child at index 1 is captured as the signature image when Save is pressed.
	 */
	private LinearLayout llview; 

	private EditText edt_name;
	private Button clear_btn, save_btn;
	private Context context;
	private Button mChange;

	private View signature;
	private String signature_name;

	/**
	 * Set to this activity's class in the constructor; its simple name becomes cur_cls, which
	 * signaturealertmsg passes as "ClassName".
	 */
	Class current_cls;
	private String cur_cls;

	/*Paint Color Pick*/
	private Paint mPaint;
	private Paint paint;

	private Bitmap bmp_signature;

	/*Stored signature images*/
	public ArrayList<byte[]> signatureList = new ArrayList<byte[]>();
	/**
	 * Index into signatureList; only the entry at this index is shown as a stored signature, and
	 * it defaults to 0 when read back from preferences.
	 */
	private int mSignatureTag;

	private FrameLayout frameview;

	private LinearLayout mSignatureView;

	private LinearLayout mSignatureButtons, mSignatureViewButton;

	/**
	 * Preferences file that onCreate writes the extras into and that the save listener reads the
	 * IDs back from.
	 */
	private static final String PREFENCES_FILE = "loginPrefences"; 

	private ImageView back_btn;

	/*Use For Save the OtherDetails*/
	private Bundle mBundleOtherDetailsSignature;

	private String listvalue_signature;
	private int listtype_signature; 

	private String TAG = "OtherDetailsSignature2";

	/*Check Signature Image View is available or not*/
	private byte[] mGetImageView;
	/**
	 * Becomes true once any stored image has been decoded into mSignatureView; if it is still
	 * false after both sources are checked, the drawing pad is shown.
	 */
	private boolean imageFlag = false;

	public OtherDetailsSignature2() 
	{
		current_cls = this.getClass();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		try 
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.otherdetails_signature);

			llview=(LinearLayout)findViewById(R.id.OtherDetailsSignature_lnr_Signature);

			/*Signature FrameView*/
			frameview = (FrameLayout) findViewById(R.id.OtherDetailsSignature_Frame_View);

			/*set the signature image*/
			mSignatureView = (LinearLayout) findViewById(R.id.OtherDetailsSignature_Linear_View);

			/*Signature button view*/
			mSignatureButtons = (LinearLayout) findViewById(R.id.OtherDetailsSignature_signature_buttons);

			/*Signature Button Change Value*/
			mSignatureViewButton = (LinearLayout) findViewById(R.id.OtherDetailsSignature_signatureview_button);

			clear_btn=(Button)findViewById(R.id.OtherDetailsSignature_Btn_Clear);

			save_btn=(Button)findViewById(R.id.OtherDetailsSignature_Btn_Save);

			mChange  = (Button) findViewById(R.id.OtherDetailsSignature_Btn_Change);

			back_btn = (ImageView) findViewById(R.id.OtherDetailsSignature_Back);

			edt_name = (EditText) findViewById(R.id.OtherDetailsSignature_Edt_Name);

			/*Get the OtherDetails Bundle Value*/
			mBundleOtherDetailsSignature = getIntent().getExtras();

			// With extras, the values are stored in preferences so that a later launch without
			// extras can restore the list type, tag and IDs; missing integer keys become 0.
			if(mBundleOtherDetailsSignature != null)
			{
				/*Get the List details*/
				listvalue_signature = mBundleOtherDetailsSignature.getString("listvalues");						// Selected Type of Type 

				listtype_signature  = mBundleOtherDetailsSignature.getInt("listtypeID");						// Selected TypeID of Type

				/*Get the Signature Image Tag*/
				mSignatureTag = mBundleOtherDetailsSignature.getInt("signatureTag");

				/*get the list of Signature*/
				signatureList = SignatureListClass.mSignaturePhoto;

				/*SharedPrefrence*/
				SharedPreferences loginPrefrences = getSharedPreferences(PREFENCES_FILE, Context.MODE_PRIVATE);

				SharedPreferences.Editor editor = loginPrefrences.edit();

				editor.putString("classname", TAG);
				editor.putString("typename",listvalue_signature);
				editor.putInt("typeid",listtype_signature);
				/*Shared Prefrence for Signature tag*/
				editor.putInt("mSignatureTag", mSignatureTag);
				/*the action and field the signature is saved to*/
				editor.putInt("IDAction", mBundleOtherDetailsSignature.getInt("IDAction",0));
				editor.putInt("CustomFieldUID", mBundleOtherDetailsSignature.getInt("CustomFieldUID",0));

				// commit writes synchronously, so the values are already stored when the save
				// listener reads them.
				editor.commit();
			}
			else
			{
				// Without extras, the values come from the last launch that had extras; the
				// "classname" value is read and discarded.
				SharedPreferences getpreferences = getSharedPreferences(PREFENCES_FILE, Context.MODE_PRIVATE);

				/*retrieve the OtherDetails List*/
				getpreferences.getString("classname", "");
				listvalue_signature =  getpreferences.getString("typename", "");
				listtype_signature = getpreferences.getInt("typeid",0);

				/*Get the Signature Image Tag*/
				mSignatureTag = getpreferences.getInt("mSignatureTag", 0);
			}
			
			cur_cls = current_cls.getSimpleName();

			new DBAdapter_DPSystems(this);
			DBAdapter_DPSystems.open();

			// A fresh drawing pad is added before the code decides whether the pad or the stored
			// image is visible.
			frameview.addView(new MyView(this));

			context=this.getApplicationContext();

			// mPaint draws the strokes; paint draws the small dots marked at each touch-down.
			mPaint = new Paint();
			paint = new Paint();

			mPaint.setAntiAlias(true);
			mPaint.setDither(true);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE); 
			mPaint.setStrokeJoin(Paint.Join.ROUND);    // STROKE
			mPaint.setStrokeCap(Paint.Cap.ROUND);    // STROKE
			mPaint.setStrokeWidth(2);

			paint.setStrokeWidth(1.50f);
			paint.setColor(Color.BLACK);

			try 
			{
				Log.i(TAG, "Signature TAG : "+ mSignatureTag);

				Log.i(TAG, "Signature Name : "+ SignatureNameClass.signatureName);

				Log.i(TAG, "Signature List Size : "+ signatureList.size());

				// Matches only when mSignatureTag is between 0 and size-1; for example, a tag of 2
				// with a two-entry list shows nothing from the list.
				for(int i =0 ; i<signatureList.size() ; i++)
				{
					if(mSignatureTag == i)
					{
						frameview.setVisibility(View.GONE);
						mSignatureButtons.setVisibility(View.GONE);
						mSignatureView.setVisibility(View.VISIBLE);
						mSignatureViewButton.setVisibility(View.VISIBLE);

						mGetImageView = signatureList.get(i);

						/*signature Name*/
						edt_name.setText(SignatureNameClass.signatureName);
						
						/*Signature View Image*/
						if(mGetImageView != null && mGetImageView.length > 0)
						{
							Bitmap mIPBitmap = BitmapFactory.decodeByteArray(mGetImageView, 0, mGetImageView.length);
							BitmapDrawable background = new BitmapDrawable(mIPBitmap);
							mSignatureView.setBackgroundDrawable(background);

							imageFlag = true;
						}
					}
				}
				
			/*set Signature to ImageView and show value of all to EditText*/	
			Bundle extras = getIntent().getExtras();
    	
    		// Second source: the stored field value replaces the name set from SignatureNameClass,
    		// and a stored photo replaces any background set from the list.
    		if(extras != null)
    		{
    			int IDAction = extras.getInt("IDAction",0);
    			int CustomFieldUID = extras.getInt("CustomFieldUID",0);
        	
    			String title =  InputBox.GetCustomFieldValue(IDAction, CustomFieldUID);
        	
    			edt_name.setText(title);
        	
    			try
    			{
    				byte[] image =  InputBox.getASMActionOtherDetails_ValueofPhoto(OtherDetailsSignature2.this, IDAction, CustomFieldUID);
    				
    				if(image != null && image.length != 0)
    				{
    				/*Signature View Image*/
					Bitmap mIPBitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
					BitmapDrawable background = new BitmapDrawable(mIPBitmap);
					mSignatureView.setBackgroundDrawable(background);
					
					imageFlag = true;
    				}
    				else
    				{
    					// Without a stored photo this branch shows the pad even if the list loop
    					// had already displayed an image and set imageFlag.
    					Log.i(TAG, "No Signature");
    	    			
    	    			
    	    			frameview.setVisibility(View.VISIBLE);
   				    	mSignatureButtons.setVisibility(View.VISIBLE);
   				    	mSignatureView.setVisibility(View.GONE);
   				    	mSignatureViewButton.setVisibility(View.GONE);
    				}
    			}
    			catch(Exception e)
    			{
    				e.printStackTrace();
    			}
    		}
			
			/*No stored signature: show the drawing pad*/
				if(!imageFlag)
				 {
					 Log.i(TAG, "No Signature");
			    	    			
			    	frameview.setVisibility(View.VISIBLE);
			    	mSignatureButtons.setVisibility(View.VISIBLE);
					mSignatureView.setVisibility(View.GONE);
					mSignatureViewButton.setVisibility(View.GONE);
				 }
		    
			} 
			catch (Exception e) {e.printStackTrace();}

			/*Back Button*/
			back_btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// Leaves without committing anything.
					finish();
				}
			});

			/*Clear Button On Click*/
			clear_btn.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Log.i(TAG, "No Signature");
			    	    			
			    	frameview.setVisibility(View.VISIBLE);
			    	mSignatureButtons.setVisibility(View.VISIBLE);
					mSignatureView.setVisibility(View.GONE);
					mSignatureViewButton.setVisibility(View.GONE);
					
					v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
					// Strokes live in MyView's bitmap and point list, so replacing the view is
					// what erases the drawing.
					frameview.removeAllViews();
					frameview.addView(new MyView(context));
					
				}
			});

			/*save Button On Click*/
			save_btn.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
					
					// Without extras, the action and field of the last launch with extras are used
					// (saved to preferences in onCreate); with extras present, missing keys fall
					// back to 0 instead.
					SharedPreferences getpreferences = getSharedPreferences(PREFENCES_FILE, Context.MODE_PRIVATE);
					// These preference values are used only when the activity has no extras; for
					// example, a launch with no extras after one with IDAction 5 saves to action
					// 5.
					int IDAction = getpreferences.getInt("IDAction", 0);
					int CustomFieldUID = getpreferences.getInt("CustomFieldUID", 0);
					
					String ValueOfField;
					byte[] ValueOfPhoto;
					
					ValueOfField=edt_name.getText().toString().trim();
					
					Bundle extras=getIntent().getExtras();
					
					if(extras!=null)
					{
						IDAction=extras.getInt("IDAction",0);
						CustomFieldUID=extras.getInt("CustomFieldUID",0);
					}
					
					try 
					{
						// getDrawingCache renders the child's current content into a bitmap; if
						// this throws, the previously stored photo for the same IDs is committed
						// instead.
						signature=llview.getChildAt(1);
						signature.setDrawingCacheEnabled(true);
	
						bmp_signature = signature.getDrawingCache(true);
						ByteArrayOutputStream out_es = new ByteArrayOutputStream();
						// PNG is lossless, so the quality argument of 100 does not change the
						// output.
						bmp_signature.compress(Bitmap.CompressFormat.PNG,100,out_es);
						ValueOfPhoto = out_es.toByteArray();
					}
					catch(Exception x)
					{
						x.printStackTrace();
						ValueOfPhoto=InputBox.getASMActionOtherDetails_ValueofPhoto(OtherDetailsSignature2.this, IDAction, CustomFieldUID);
					}
					
					signature_name=edt_name.getText().toString().trim();
					// An empty name only shows the alert; nothing is committed and the screen
					// stays open.
					if(signature_name.equals(""))
					{
						alertname();
					}
					else
					{
						try 
						{
							InputBox.CommitCustomFieldValueAndPhoto(OtherDetailsSignature2.this, IDAction, CustomFieldUID, ValueOfField, ValueOfPhoto);
						}
						catch (Exception x)
						{
							x.printStackTrace();
						}
						
						// Runs even when the commit above threw, because that exception is only
						// logged.
						OtherDetails2.GV.DoMeOnOkClicked.run();
						finish();
					}
				}
			});

			/*Show the drawing pad again*/
			mChange.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));

					//set signature Image false , Signature Button View VIsible
					mSignatureView.setVisibility(View.GONE);
					mSignatureViewButton.setVisibility(View.GONE);
					frameview.setVisibility(View.VISIBLE);
					mSignatureButtons.setVisibility(View.VISIBLE);
				}
			});
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onRestart() 
	{
		super.onRestart();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
	}

	/**
	 * Affects only strokes drawn afterwards; strokes already committed to the offscreen bitmap
	 * keep their colour.
	 */
	public void colorChanged(int color) 
	{
		mPaint.setColor(color);
	}

	/**
	 * Clears the name, closes this screen and reopens OtherDetails2 with the list values, clearing
	 * the activities above it.
	 */
	protected void signaturealertmsg()
	{
		edt_name.setText("");

		Intent intent_signature = new Intent(this , OtherDetails2.class);
		intent_signature.putExtra("listvalues", listvalue_signature);
		intent_signature.putExtra("listtypeID", listtype_signature);
		intent_signature.putExtra("ClassName", cur_cls);
		intent_signature.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(intent_signature);
	}

	/**
	 * Shown by the save listener when the name field is empty after trimming.
	 */
	protected void alertname()
	{
		AlertDialog.Builder signature_alert = new AlertDialog.Builder(this);
		signature_alert.setTitle("Information");
		signature_alert.setMessage("Enter Signature Name");
		signature_alert.setNeutralButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
		signature_alert.show();
	}

	/**
	 * Drawing pad: finished strokes are painted into mBitmap, the stroke in progress is held in
	 * mPath, and each touch-down point is kept for drawing as a dot.
	 */
	public class MyView extends View 
	{

		private static final float MINP = 0.25f;
		private static final float MAXP = 0.75f;

		private Bitmap  mBitmap;
		private Canvas  mCanvas; 
		private Path    mPath;
		private Paint   mBitmapPaint;
		private Path.Direction dir;

		List<Point> points = new ArrayList<Point>();

		public MyView(Context c) 
		{
			super(c);

			// The bitmap is sized to the whole display rather than to the view, and onSizeChanged
			// does not resize it.
			Display display = getWindowManager().getDefaultDisplay(); 
			int width = display.getWidth();
			int height = display.getHeight();

			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);   

			mCanvas = new Canvas(mBitmap);
			mPath = new Path();

			mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) 
		{
			super.onSizeChanged(w, h, oldw, oldh);
		}

		@Override
		protected void onDraw(Canvas canvas) 
		{
			// Draw order: committed strokes first, then the live path, then the touch-down dots on
			// top.
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
			canvas.drawPath(mPath, mPaint);

			for(Point point : points) 
			{
				canvas.drawCircle(point.x, point.y, 1, paint);
			}
		}

		/**
		 * Minimum movement in pixels on either axis before a move extends the path.
		 */
		private static final float TOUCH_TOLERANCE = 4;
		private float mX, mY;

		private void touch_start(float x, float y, Point point) 
		{
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
		}

		private void touch_move(float x, float y) 
		{
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);

			// From (10,10), a move to (12,13) gives dx 2 and dy 3 and is ignored; a move to
			// (14,10) gives dx 4 and adds a curve ending at (12,10).
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) 
			{

				// Curves through the previous point to the midpoint, which smooths the stroke
				// between samples.
				mPath.quadTo(mX, mY, (x +mX)/2, (y+ mY)/2);
				mX = x;
				mY = y;
			}
		}

		private void touch_up() 
		{
			// Ends at the last accepted point, not at the lift-off position, so movement under the
			// tolerance is dropped.
			mPath.lineTo(mX, mY);

			// commit the path to our offscreen
			mCanvas.drawPath(mPath, mPaint);

			// kill this so we don't double draw
			mPath.reset();
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouchEvent(MotionEvent event) 
		{
			Point point = new Point();
			float x = event.getX();
			float y = event.getY();

			// Coordinates are truncated to whole pixels for the dot markers.
			point.x = (int)x;
			point.y = (int)y;

			switch (event.getAction()) 
			{
			case MotionEvent.ACTION_DOWN:
				touch_start(x, y, point);
				points.add(point);
				invalidate();
				break;

			case MotionEvent.ACTION_MOVE:
				touch_move(x, y);
				invalidate();
				break;

			case MotionEvent.ACTION_UP:
				touch_up();
				invalidate();
				break;
			}

			// Returning true for every event, including ACTION_DOWN, keeps the following move and
			// up events coming to this view.
			return true;
		}

	}

}
