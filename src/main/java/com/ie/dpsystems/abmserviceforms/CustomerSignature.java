package com.ie.dpsystems.abmserviceforms;

import android.app.Activity;
import android.os.Bundle;

/**
 * The customer's signature and name for the current action (UniqueIDClass.UniqueID_).
 */
public class CustomerSignature extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("gap");
	}
}
