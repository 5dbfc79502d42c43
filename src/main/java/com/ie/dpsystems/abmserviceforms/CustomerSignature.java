/*
 * Captures a signature drawn on a white Pad together with the signer's name, and stores the
 * drawing as a PNG in asmattachments for the current action before returning to CallDetails.
 * Kind() and Title() are protected so that a subclass can reuse the screen with another attachment
 * type and heading. Save deletes before it inserts, so each action keeps one row per kind.
 */
package com.ie.dpsystems.abmserviceforms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.dockets.InputBox;

import java.io.ByteArrayOutputStream;

/**
 * The customer's signature and name for the current action (UniqueIDClass.UniqueID_).
 */
public class CustomerSignature extends Activity {
	private EditText name;
	private Pad pad;

	// The asmattachments Type of this signature; CallDetails shows its Memo, the signer's name
	protected String Kind() {
		return "customer";
	}

	protected String Title() {
		return "Customer Signature";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature);
		((TextView) findViewById(R.id.sig_title)).setText(Title());
		name = (EditText) findViewById(R.id.sig_name);
		pad = new Pad(this);
		((FrameLayout) findViewById(R.id.sig_pad)).addView(pad);

		findViewById(R.id.sig_clear).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// All strokes share one path, so resetting it erases the whole signature;
				// invalidate redraws the empty pad.
				pad.path.reset();
				pad.invalidate();
			}
		});

		findViewById(R.id.sig_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Save();
			}
		});
	}

	// Replaces the action's signature of this kind (name and PNG) and goes back to the call
	private void Save() {
		String signer = name.getText().toString().trim();
		if (signer.equals("")) {
			InputBox.MsgBox(this, "Information", "Enter Signature Name");
			return;
		}
		// The bitmap has the pad's on-screen size, and draw paints the white background as well as
		// the path, so the PNG is opaque; createBitmap throws if the pad has zero width or height.
		Bitmap bmp = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
		pad.draw(new Canvas(bmp));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);

		SQLiteDatabase db = DB.Open();
		// Any earlier signature of this kind for the action is removed first, so signing again
		// replaces it rather than adding a second row.
		db.delete("asmattachments", "IdAction=? AND Type=?", new String[] { Integer.toString(UniqueIDClass.UniqueID_), Kind() });
		ContentValues cv = new ContentValues();
		cv.put("IdAction", UniqueIDClass.UniqueID_);
		cv.put("Type", Kind());
		cv.put("Memo", signer);
		cv.put("Attachment", png.toByteArray());
		cv.put("DateTime", InputBox.Now2YYYY_MM_DD_hh_mm_ss());
		// IsSynced 0 queues the row for getUpdateAttachments.
		cv.put("IsSynced", 0);
		db.insert("asmattachments", null, cv);

		// CallDetails shows the names only when it is created, so it is started afresh
		Intent intent_cd = new Intent(this, CallDetails.class);
		intent_cd.putExtra("listvalues", getIntent().getStringExtra("listvalues"));
		intent_cd.putExtra("listtypeID", getIntent().getIntExtra("listtypeID", 0));
		intent_cd.putExtra("current_cls", getClass().getSimpleName());
		// CLEAR_TOP removes the activities above an existing CallDetails; the list extras this
		// screen received are passed on unchanged.
		intent_cd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(intent_cd);
	}

	// The signing pad: every stroke goes into one path
	static class Pad extends View {
		final Path path = new Path();
		private final Paint paint = new Paint();

		Pad(Context context) {
			super(context);
			setBackgroundColor(Color.WHITE);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// ACTION_DOWN starts a new subpath; every other action, including move, up and cancel,
			// extends it with a straight line.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				path.moveTo(event.getX(), event.getY());
			else
				path.lineTo(event.getX(), event.getY());
			invalidate();
			// Returning true claims the gesture, so the move and up events that follow reach this
			// view.
			return true;
		}
	}
}
