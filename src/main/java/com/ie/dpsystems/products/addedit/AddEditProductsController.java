package com.ie.dpsystems.products.addedit;

import android.database.Cursor;

import com.ie.dpsystems.abmserviceforms._global;
import com.ie.dpsystems.common.BaseController;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.dockets.DocketHistory;

import java.util.ArrayList;
import java.util.List;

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
		return DocketHistory.GetCustomerIdByActionId(_actionId);
	}

	/**
	 * Reads the action's lines and hands them to the view through BindProductsActions.
	 */
	public void GetProductsByActionId()
	{
		// A line whose product is not on the device shows its product id; lines without local
		// totals (from the server) are totalled from quantity and price
		Cursor c = DB.Open().rawQuery("select cp.UniqueID, coalesce(p.ProductTitle, cp.ProductID) Name,"
				+ " coalesce(cp.DecimalQty, cp.Quantity, 0) Qty, coalesce(cp.Price, 0) Price,"
				+ " coalesce(cp.LocalGross, coalesce(cp.DecimalQty, cp.Quantity, 0) * coalesce(cp.Price, 0)) Gross,"
				+ " coalesce(cp.LocalTax, 0) Tax, cp.BatchNo"
				+ " from ASMCallsProducts cp left join Products p on p.UniqueID = cp.ProductID"
				+ " where cp.IdAction = ? order by cp.UniqueID", new String[] { String.valueOf(_actionId) });
		List<ProductEntryLine> lines = new ArrayList<ProductEntryLine>();
		try {
			while (c.moveToNext()) {
				ProductEntryLine line = new ProductEntryLine();
				line.set_uniqueId(c.getInt(0));
				line.set_name(c.getString(1));
				line.set_qty(c.getDouble(2));
				line.set_price(c.getDouble(3));
				line.set_grossPrice(c.getDouble(4));
				line.set_netPrice(c.getDouble(4) + c.getDouble(5));
				line.set_BatchNo(c.getString(6));
				lines.add(line);
			}
		} finally {
			c.close();
		}
		// CallDetails shows this count on its products tab
		_global.productRowCount = lines.size();
		GetControllerView().BindProductsActions(new ActionProductsModel(lines));
	}

	/**
	 * null or "" when the product screen may open for the action; otherwise the text to show.
	 */
	public static String GetCustomerProductExistenceValidation(int actionId)
	{
		// Prices come from the products and the customer's price scale, so both must be synced
		String customerId = DocketHistory.GetCustomerIdByActionId(actionId);
		if (DocketHistory.SqlGetString("select CustomerUniqueId from Customers where CustomerUniqueId = ?", "CustomerUniqueId", customerId) == null)
			return "The customer of this call is not on this device. Sync the customers first.";
		if (DocketHistory.SqlGetInt("select count(*) n from Products", "n") == 0)
			return "There are no products on this device. Sync the products first.";
		return null;
	}
}
