package com.ie.dpsystems.abmserviceforms;

import android.app.Activity;
import android.os.Bundle;

/**
 * The staff signature and name for the current action (UniqueIDClass.UniqueID_).
 */
public class EngineerSignature extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("gap");
	}
}
