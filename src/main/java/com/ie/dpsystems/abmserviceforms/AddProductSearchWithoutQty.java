package com.ie.dpsystems.abmserviceforms;

import android.app.Activity;
import android.os.Bundle;

/**
 * Product search without a quantity step: returns the chosen product's UniqueID in the result
 * extra "resultProductId".
 */
public class AddProductSearchWithoutQty extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		throw new UnsupportedOperationException("gap");
	}
}
