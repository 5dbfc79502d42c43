package com.ie.dpsystems.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

// A screen with a controller: onCreate makes it from the intent's extras (an empty Bundle when there are none)
public abstract class GenericActivity<C> extends Activity implements ICommonView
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

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras == null)
			extras = new Bundle();
		// Runs on every onCreate, including after a rotation. savedInstanceState is null on the
		// first creation.
		_controller = GetNewController(savedInstanceState, extras);
	}

	@Override
	protected void onDestroy()
	{
		// Set before super.onDestroy, so IsDisposed is already true for the rest of the teardown.
		_disposed = true;
		super.onDestroy();
	}
}
