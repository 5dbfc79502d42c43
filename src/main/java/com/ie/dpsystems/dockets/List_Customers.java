package com.ie.dpsystems.dockets;

import android.app.Activity;
import android.os.Bundle;

/**
 * Customer list: a row loads the customer into InputBox.GV_returnRecords and opens
 * List_Customer_Selected.
 */
public class List_Customers extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("gap");
	}
}
