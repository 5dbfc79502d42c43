package com.ie.dpsystems.products.addedit;

import com.ie.dpsystems.common.BaseController;

/**
 * Loads the product lines (ASMCallsProducts) of one action for AddEditProductsV2.
 */
public class AddEditProductsController extends BaseController<IAddEditProductsView> {

	private int _actionId;

	public AddEditProductsController(IAddEditProductsView view, int actionId)
	{
		super(view);
		_actionId = actionId;
	}

	public int GetActionId()
	{
		return _actionId;
	}

	/**
	 * The customer of the action (ASMActions.CustomerID).
	 */
	public String GetCustomerId()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Reads the action's lines and hands them to the view through BindProductsActions.
	 */
	public void GetProductsByActionId()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * null or "" when the product screen may open for the action; otherwise the text to show.
	 */
	public static String GetCustomerProductExistenceValidation(int actionId)
	{
		throw new UnsupportedOperationException("gap");
	}
}
