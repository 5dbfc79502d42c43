package com.ie.dpsystems.dockets;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the image file at Image.GV_FullImagePathFileName full screen.
 */
public class Full_Image_Display extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("gap");
	}
}
