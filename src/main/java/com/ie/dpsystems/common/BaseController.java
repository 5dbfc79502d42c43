package com.ie.dpsystems.common;

// Holds the view a controller works for
public abstract class BaseController<V>
{
	private V _view;

	/**
	 * The view is fixed when the controller is made; there is no setter.
	 */
	public BaseController(V view)
	{
		_view = view;
	}

	public V GetControllerView()
	{
		return _view;
	}
}
