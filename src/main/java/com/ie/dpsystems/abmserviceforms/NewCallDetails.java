package com.ie.dpsystems.abmserviceforms;

import android.app.Activity;
import android.os.Bundle;

/**
 * The details of the current action (UniqueIDClass.UniqueID_).
 */
public class NewCallDetails extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("gap");
	}
}
