/*
 * Shows the attachments of the record named by the "UniqueID" extra, building all views in code.
 * onCreate builds a header with a back button and title over an empty scrolling panel and shows
 * it. It then fetches the attachment list on a background thread and, back on the UI thread, adds
 * one row per attachment with its comment, date and memo. create_ITEM_Click then makes each row
 * ask the server to show that attachment by its TranID. The UniqueID and AttachmentsReply fields
 * carry state between onCreate, the worker thread and the UI runnable.
 */
package com.ie.dpsystems.OtherDetails;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.customfields.dtos.ASMAttachmentsDTO;
import com.ie.dpsystems.customfields.dtos.ASMAttachmentsDTOsync;
import com.ie.dpsystems.dockets.DocketHistory;
import com.ie.dpsystems.dockets.DocketHistory.AccountType;
import com.ie.dpsystems.dockets.InputBox;

public class Attachments extends Activity {

	/**
	 * Key of the record whose attachments are listed; stays null when the intent has no extras or
	 * no "UniqueID" entry.
	 */
	String UniqueID  = null;
	/**
	 * Written by the worker thread and read by the UI runnable it posts afterwards, so it is set
	 * before any row is built.
	 */
	ASMAttachmentsDTO AttachmentsReply = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	// The current null is passed as the default, so a missing key leaves UniqueID null.
        	UniqueID  = extras.getString("UniqueID", UniqueID);
        }

        // onBackPressed does not return from onCreate; the form is still built and the fetch still
        // starts with the null key.
        if ( UniqueID == null )
        	this.onBackPressed();


        LinearLayout form = new LinearLayout (this);
        LinearLayout.LayoutParams formParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        form.setLayoutParams(formParams);
        form.setOrientation (LinearLayout.VERTICAL);

        Drawable backgroundDrawable = getResources().getDrawable( R.drawable.bg );
        form.setBackgroundDrawable(backgroundDrawable);

        // Header row: back icon, a title that takes the remaining width, and a done icon.
        LinearLayout layoutHeader = new LinearLayout( this );
        LinearLayout.LayoutParams layoutHeaderParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        Drawable headerDrawable = getResources().getDrawable( R.drawable.blacktab );

        layoutHeader.setOrientation(LinearLayout.HORIZONTAL);
        layoutHeader.setLayoutParams(layoutHeaderParams);
        form.addView(layoutHeader);
        layoutHeader.setBackgroundDrawable(headerDrawable);


        ImageView imgBack= new ImageView(this);
		Drawable backDrawable = getResources().getDrawable( R.drawable.back );
		imgBack.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		imgBack.setImageDrawable(backDrawable);
		imgBack.setPadding(5, 0, 0, 0);
		layoutHeader.addView(imgBack);

		TextView tvheader = new TextView(this);
		tvheader.setTypeface(null, Typeface.BOLD);
		// Weight 1.0, with both icons at wrap size, gives the title all leftover width, so its
		// centred text sits between them.
		tvheader.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.FILL_PARENT, 1.0f));
		tvheader.setGravity (Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		tvheader.setText(R.string.versionheadernew);
		tvheader.setTextColor( Color.WHITE );
		tvheader.setTextSize(20.0f);
		layoutHeader.addView(tvheader);

		ImageView imgDone= new ImageView(this);
		Drawable doneDrawable = getResources().getDrawable( R.drawable.done );
		imgDone.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		imgDone.setImageDrawable(doneDrawable);
		imgDone.setPadding(0, 0, 5, 0);
		// GONE, unlike INVISIBLE, takes no space, so the title also spans the done icon's slot;
		// nothing here makes it visible.
		imgDone.setVisibility(View.GONE);
		layoutHeader.addView(imgDone);

        LinearLayout formBody= new LinearLayout (this);
        LinearLayout.LayoutParams formBodyParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        formBody.setOrientation (LinearLayout.VERTICAL);
        formBody.setLayoutParams(formBodyParams);
        form.addView(formBody);



        // A ScrollView takes one direct child, so rows go into fieldsPanel inside
        // scrollViewControl rather than into the ScrollView itself.
        ScrollView ScrollViewWrapper = new ScrollView( this );

        ScrollViewWrapper.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT ));
        formBody.addView(ScrollViewWrapper);


        LinearLayout scrollViewControl = new LinearLayout (this);
        LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        scrollViewControl.setOrientation (LinearLayout.VERTICAL);
        scrollViewControl.setLayoutParams(scrollViewParams);
        ScrollViewWrapper.addView(scrollViewControl);


        LinearLayout fieldsPanel = new LinearLayout (this);
        LinearLayout.LayoutParams fieldsPanelParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        fieldsPanel.setOrientation (LinearLayout.VERTICAL);
        fieldsPanel.setLayoutParams(fieldsPanelParams);
        scrollViewControl.addView(fieldsPanel);



        // ****************************************************************************************
        // Start Loading data from web server
        // ****************************************************************************************
        final String serverName = DocketHistory.GetWebServerName();
        // Read here on the UI thread and captured as finals, so the worker uses these values even
        // if the statics change later.
        final AccountType AttachmentsType= DocketHistory.GV_AccountType;
		// Fetched on a background thread; the rows below are built on the UI thread once the
		// server answers, into the form already shown.
		new Thread(new Runnable() { public void run() {
		// Blocks the worker, not the UI, until the server answers.
		AttachmentsReply = ASMAttachmentsDTOsync.GetAttachmentsListforUniqueId ( serverName, Attachments.this, UniqueID,  AttachmentsType ) ;
		runOnUiThread(new Runnable() { public void run() {
        // ****************************************************************************************
		
		if ( AttachmentsReply == null )
		{
			Toast.makeText(Attachments.this, "No Attachments!", Toast.LENGTH_SHORT).show();

			// back to previous screen
			onBackPressed();

			// finish only schedules the close. Execution continues, and the null AttachmentsReply
			// is caught by the try below.
			finish();

		}
        



        int AttachmentsCount = 0;
        // A null AttachmentsReply or a null AttachmentList throws here and leaves the count at 0,
        // so no rows are built.
        try
        {
	        AttachmentsCount = AttachmentsReply.AttachmentList.length;
        }
        catch (Exception e1) {
				finish();
        }

        // Also reached with a null reply, so that case shows the toast and calls onBackPressed and
        // finish a second time; the loop below then runs zero times.
        if ( AttachmentsCount == 0 ) // no Attachments
        {
        	Toast.makeText(Attachments.this, "No Attachments!", Toast.LENGTH_SHORT).show();

        	// back to previous screen
        	onBackPressed();
					
			finish();

        }
        
        
        // Create the required arrays from AttachmentsReply
        LinearLayout[] fieldItemHlayout = new LinearLayout[AttachmentsCount];
        // For each row, the vertical fieldItemHlayout2 holds the horizontal fieldItemHlayout, with
        // comment and date side by side, and the memo beneath it.
        LinearLayout[] fieldItemHlayout2 = new LinearLayout[AttachmentsCount];

        TextView[] fieldItemComment = new TextView[AttachmentsCount];
        TextView[] fieldItemDate = new TextView[AttachmentsCount];
        TextView[] fieldItemMemo = new TextView[AttachmentsCount];

        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        // For example, 1080 px at density 3.0 gives 360, and the comment width below becomes 330.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;


        for ( int i=0; i < AttachmentsCount; i++ )
        {
        	
			// A row that throws, such as on a null Comment or a non-numeric epoch, is logged and
			// left part built; the loop goes on with the next row.
			try
			{
	
	        fieldItemHlayout2[i] = new LinearLayout (Attachments.this);
	        LinearLayout.LayoutParams fieldItemHlayoutParams2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	        fieldItemHlayout2[i].setOrientation (LinearLayout.VERTICAL);
	        fieldItemHlayout2[i].setBackgroundColor(Color.WHITE);
	        fieldItemHlayout2[i].setLayoutParams(fieldItemHlayoutParams2);
	        fieldItemHlayout2[i].setPadding(5, 5, 5, 5);

	        // The outer layout is attached first, so a row that fails later still shows whatever
	        // was added before the failure.
	        fieldsPanel.addView(fieldItemHlayout2[i]);

	        fieldItemHlayout[i] = new LinearLayout (Attachments.this);
	        LinearLayout.LayoutParams fieldItemHlayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	        fieldItemHlayout[i].setOrientation (LinearLayout.HORIZONTAL);
	        fieldItemHlayout[i].setBackgroundColor(Color.WHITE);
	        fieldItemHlayout[i].setLayoutParams(fieldItemHlayoutParams);
	        fieldItemHlayout[i].setPadding(5, 5, 5, 5);

	        fieldItemHlayout2[i].addView(fieldItemHlayout[i]);

        	String fieldtitle = "";
        	String fieldmemo = "";
        	String fielddate = "";
        	
        	// Load data from Attachments List[i]
            
        	fieldtitle = AttachmentsReply.AttachmentList[i].Comment.trim();

        	fieldmemo = AttachmentsReply.AttachmentList[i].Memo.trim();

        	// The epoch value is turned to text, trimmed and parsed as a long; a
        	// NumberFormatException goes to the row's catch.
        	String YYYY_MM_DD_hh_mm_ss = InputBox.Date2YYYY_MM_DD_hh_mm_ss( InputBox.Epoc2Date( Long.parseLong(AttachmentsReply.AttachmentList[i].DateAttachedEpoch.toString().trim()  )    )  );
        	// Keeps the first ten characters of the formatted text; the ten X's of padding mean
        	// substring never throws, and text shorter than ten shows X's in the gap.
        	fielddate = (YYYY_MM_DD_hh_mm_ss + "XXXXXXXXXX").substring(0, 10);
  

	        fieldItemComment[i] = new TextView(Attachments.this);
	        fieldItemComment[i].setText(fieldtitle);
	        fieldItemComment[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			fieldItemComment[i].setTextColor(Color.BLACK);
			fieldItemComment[i].setTypeface(null, Typeface.BOLD);
			// dpWidth less 30 is given to setWidth, which takes pixels.
			int UDF_titles_width = (int) (dpWidth) - 30 ;
	        fieldItemComment[i].setWidth(UDF_titles_width);
			fieldItemHlayout[i].addView(fieldItemComment[i]);

	        fieldItemDate[i] = new TextView(Attachments.this);
	        fieldItemDate[i].setText(fielddate);
	        fieldItemDate[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
	        fieldItemDate[i].setTextColor(Color.BLUE);
	        fieldItemDate[i].setTypeface(null, Typeface.BOLD);
		    // Fixed width of 200 pixels for the date, next to the comment in the same horizontal
		    // strip.
		    fieldItemDate[i].setWidth(200);
	        fieldItemHlayout[i].addView(fieldItemDate[i]);

	        fieldItemMemo[i] = new TextView(Attachments.this);
	        fieldItemMemo[i].setText(fieldmemo);
	        fieldItemMemo[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			fieldItemMemo[i].setTextColor(Color.rgb(100, 100, 100) );
			fieldItemMemo[i].setTypeface(null, Typeface.BOLD);
		    // Added to the outer vertical layout, so the memo lies under the comment and date
		    // line.
		    fieldItemHlayout2[i].addView(fieldItemMemo[i]);
			
			} catch (Exception e) {
				e.printStackTrace();
			}		
        }
        
		// Only the horizontal comment and date strips are made clickable; the memo line below each
		// is not.
		create_ITEM_Click(fieldItemHlayout, AttachmentsReply);
		}});
		}}).start();
		
		// Set on the UI thread right away, so back works while the fetch is still running.
		imgBack.setOnClickListener(new OnClickListener()
										{
			public void onClick(View v)
			{
				// A failed beep is only logged, so the result and finish still happen.
				try { InputBox.Beep(Attachments.this); } catch (Exception e) { e.printStackTrace(); }
				// Returns RESULT_OK to the caller with no data intent.
				setResult(RESULT_OK, null);
				finish();
			}
		});
		
        // The form is shown while the server is asked; the rows are added to it when it answers.
        setContentView(form);

    }



	/**
	 * Each row's tag carries its index into attachmentsReply.AttachmentList. The click handler
	 * reads the tag to find the TranID.
	 */
	public void create_ITEM_Click( LinearLayout[] rowLayout, ASMAttachmentsDTO attachmentsReply )
	{
		
		for( int i = 0; i < rowLayout.length; i ++ )
		{
			LinearLayout gui_control = rowLayout[i];  // the row widget

			// The loop counter changes, so the anonymous listener cannot capture it; the boxed
			// index rides on the tag instead and is unboxed in onClick.
			gui_control.setTag( i );
			
			gui_control.setOnClickListener( new OnClickListener() {
				public void onClick( View v ) {
					
				 
					try {
						  // Called with run() directly, not posted, so the toast and notification
						  // sound happen on the click's thread before the request below; any
						  // failure here is swallowed.
						  final Runnable r = new Runnable() {
						  public void run() {
								Toast.makeText(Attachments.this, "asking web server for document!", Toast.LENGTH_SHORT).show();

								Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

						        //give the notification sound of the device (current) 
						        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
						        r.play();
						    }
						};
						r.run();
					} catch (Exception e) {
					}					

				try
				{
					// Cast back from the tag set in the loop; this i is a new local, unrelated to
					// the loop counter.
					int i = (Integer) gui_control.getTag();
					
					// Indexes the same reply the rows were built from, so row i opens attachment
					// i.
					String TranID = attachmentsReply.AttachmentList[i].TranID; 
		        	
		            String serverName = DocketHistory.GetWebServerName();
					// The server name is read again at click time rather than reusing the one
					// captured in onCreate. Throwable is caught, so even errors from the request
					// are only logged.
					ASMAttachmentsDTOsync.ShowAttachmentForTranId( serverName, Attachments.this, Attachments.this, TranID );
					
				}
				catch (Throwable t) {
					t.printStackTrace();
				}					
				}
			});
		}
	}



	
	/**
	 * Left empty, so results from any activity started from here are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}


	

}
