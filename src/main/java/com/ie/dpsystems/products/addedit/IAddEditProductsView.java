package com.ie.dpsystems.products.addedit;

import com.ie.dpsystems.common.ICommonView;

public interface IAddEditProductsView extends ICommonView {
	/**
	 * Receives the product lines of the action with their totals.
	 */
	void BindProductsActions(ActionProductsModel model);
}
