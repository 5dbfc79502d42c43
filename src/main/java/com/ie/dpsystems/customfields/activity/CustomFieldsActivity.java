package com.ie.dpsystems.customfields.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Edits the custom fields of one element (tableId 4: a tag).
 */
public class CustomFieldsActivity extends Activity {

	public static void StartCustomFieldActivity(Activity activity, int tableId, String title, int deviceUniqueId)
	{
		throw new UnsupportedOperationException("gap");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("gap");
	}
}
