package com.ie.dpsystems.abmserviceforms;

import android.app.Activity;
import android.os.Bundle;

/**
 * The calls of one call type (extras listvalues, listtypeID); a row opens CallDetails.
 */
public class IndividualCallsList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("gap");
	}
}
