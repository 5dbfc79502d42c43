package com.ie.dpsystems.abmserviceforms;

import android.app.Activity;
import android.os.Bundle;

// The upload sync that ServerSettings opens before a server change (pref syncflag 1) or a logout (2);
// extras current_cls, listvalues, listtypeID. It returns to ServerSettings with current_cls "Synchronize".
public class Synchronize extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("gap");
	}
}
