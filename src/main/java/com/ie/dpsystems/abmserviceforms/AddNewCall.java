package com.ie.dpsystems.abmserviceforms;

import android.app.Activity;
import android.os.Bundle;

/**
 * Creates a new call (ASMActions row) on the device for the customer in
 * ClassVariables.addnewcallAccountNumber; extras "spinnervalue" (call type) and "spinnervalue1"
 * (status) when coming back from the customer list.
 */
public class AddNewCall extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		throw new UnsupportedOperationException("gap");
	}
}
