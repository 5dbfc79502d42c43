package com.ie.dpsystems.OtherDetails;

import android.app.Activity;
import android.os.Bundle;

/**
 * The call's other details (custom fields by group); the older screen beside OtherDetails2.
 * Opened by CallDetails and ImagePreview with extras listvalues, listtypeID and ClassName.
 */
public class OtherDetails extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("gap");
	}
}
