package com.ie.dpsystems.abmserviceforms;

import android.os.Bundle;
import android.preference.PreferenceActivity;

// The app's settings (printing, location, syncs, other details) in the default shared preferences
public class Preferences extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen's entries come from the preferences XML resource.
		addPreferencesFromResource(R.xml.preferences);
	}
}
