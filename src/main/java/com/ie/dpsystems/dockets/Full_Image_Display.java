/*
 * Shows one image file full screen, decoding the file named by Image.GV_FullImagePathFileName into
 * the view; a tap on the image closes the screen.
 */
package com.ie.dpsystems.dockets;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ie.dpsystems.abmserviceforms.R;

/**
 * Shows the image file at Image.GV_FullImagePathFileName full screen.
 */
public class Full_Image_Display extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_image_display);
		ImageView image = findViewById(R.id.full_image_display_image);
		// decodeFile returns null when the file is missing or cannot be decoded, which leaves the
		// view blank.
		image.setImageBitmap(BitmapFactory.decodeFile(Image.GV_FullImagePathFileName));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole image is the close button; there is no other control on this screen.
				finish();
			}
		});
	}
}
