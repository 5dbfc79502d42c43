package com.ie.dpsystems.products.addproduct;

import java.util.Locale;

/**
 * One price offered in PricesDialog: a price scale or special price with its name, or a typed
 * price (no description).
 */
public class PriceEntryLine {
	private String _description;
	private double _price;

	public PriceEntryLine()
	{
	}

	public String get_description() { return _description; }
	public void set_description(String description) { _description = description; }

	public double get_price() { return _price; }
	public void set_price(double price) { _price = price; }

	/**
	 * The text of the row in the price list.
	 */
	@Override
	public String toString()
	{
		// Locale.US keeps the decimal point a dot whatever the device language; 3.5 shows as
		// "3.50".
		String price = String.format(Locale.US, "%.2f", _price);
		// Without a description the row is just the price, "3.50"; with one, two spaces separate
		// the two, "Trade  3.50".
		return _description == null ? price : _description + "  " + price;
	}
}
