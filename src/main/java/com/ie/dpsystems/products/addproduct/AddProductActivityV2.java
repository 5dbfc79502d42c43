package com.ie.dpsystems.products.addproduct;

import android.app.Activity;
import android.os.Bundle;

/**
 * Adds a product line to an action (extras "customerId", "actionId") or edits one (extra
 * "uniqueId"): product, quantity, batch number and price.
 */
public class AddProductActivityV2 extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		throw new UnsupportedOperationException("gap");
	}
}
