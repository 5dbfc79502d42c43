package com.ie.dpsystems.abmserviceforms;

import android.app.Activity;
import android.os.Bundle;

// The launcher: with no settings it opens ServerSettings (current_cls "CallsDueLoginPage"), with a
// logged-in user it goes on to the call groups, otherwise it logs the engineer in (extras uName, uType, idStaff).
public class CallsDueLoginPage extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("gap");
	}
}
