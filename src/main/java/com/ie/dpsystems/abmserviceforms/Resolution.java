package com.ie.dpsystems.abmserviceforms;

import android.app.Activity;
import android.os.Bundle;

/**
 * Times and comments of the current action (UniqueIDClass.UniqueID_): travel, start and end
 * times and the resolution text.
 */
public class Resolution extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("gap");
	}
}
