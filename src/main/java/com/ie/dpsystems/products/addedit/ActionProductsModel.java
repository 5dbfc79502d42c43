/*
 * Holds one action's product lines and their gross and NET totals, which are summed once in the
 * constructor; lines added to or changed in the list afterwards do not change the totals.
 */
package com.ie.dpsystems.products.addedit;

import java.util.List;

/**
 * The product lines of one action and their totals.
 */
public class ActionProductsModel {
	private List<ProductEntryLine> _lines;
	private double _totalGross;
	private double _totalPriceNET;

	public ActionProductsModel(List<ProductEntryLine> lines)
	{
		_lines = lines;
		// Two lines with gross 10.00 and 5.50 and NET 11.00 and 6.05 give totals of 15.50 and
		// 17.05.
		for (ProductEntryLine line : lines) {
			_totalGross += line.get_grossPrice();
			_totalPriceNET += line.get_netPrice();
		}
	}

	public int GetProductsCount() { return _lines.size(); }

	public List<ProductEntryLine> get_lines() { return _lines; }

	public String get_totalGrossText() { return ProductEntryLine.FormatNumber(_totalGross); }

	public String get_totalPriceNETText() { return ProductEntryLine.FormatNumber(_totalPriceNET); }
}
