package com.ie.dpsystems.customfields.dtos;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * JSON product sync: replaces the Products table with the server's list, showing progress.
 */
public class ProductDTOsync {

	public boolean DeviceSync_Products_ShowProgress(Context context, ProgressDialog progressdialog)
	{
		throw new UnsupportedOperationException("gap");
	}
}
