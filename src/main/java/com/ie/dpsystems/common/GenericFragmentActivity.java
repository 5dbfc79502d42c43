package com.ie.dpsystems.common;

import android.app.FragmentManager;

// GenericActivity for screens that show dialog fragments; getSupportFragmentManager hands out the platform's
// FragmentManager (the support library's FragmentActivity needs the lifecycle libraries, which are not here)
public abstract class GenericFragmentActivity<C> extends GenericActivity<C>
{
	public FragmentManager getSupportFragmentManager()
	{
		// Returns the platform FragmentManager, the kind the app's dialogs take.
		return getFragmentManager();
	}
}
