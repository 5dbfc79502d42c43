package com.ie.dpsystems.common;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

// GenericActivity for screens that show dialog fragments; getSupportFragmentManager hands out the platform's
// FragmentManager (the support library's FragmentActivity needs the lifecycle libraries, which are not here)
public abstract class GenericFragmentActivity<C> extends Activity implements ICommonView
{
	private C _controller;
	private boolean _disposed = false;

	public abstract C GetNewController(Bundle savedInstanceState, Bundle extras);

	public C GetController()
	{
		return _controller;
	}

	public Context GetContext()
	{
		return this;
	}

	// True once the screen has been destroyed
	public boolean IsDisposed()
	{
		return _disposed;
	}

	public FragmentManager getSupportFragmentManager()
	{
		return getFragmentManager();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras == null)
			extras = new Bundle();
		_controller = GetNewController(savedInstanceState, extras);
	}

	@Override
	protected void onDestroy()
	{
		_disposed = true;
		super.onDestroy();
	}
}
