package com.ie.dpsystems.products.addedit;

import java.util.Locale;

/**
 * One product line of an action (a row of ASMCallsProducts with its product name). Gross is the
 * line total excluding tax, NET the total including tax.
 */
public class ProductEntryLine {
	private int _uniqueId;
	private String _name;
	private double _qty;
	private double _price;
	private double _grossPrice;
	private double _netPrice;
	private String _batchNo;

	public ProductEntryLine()
	{
	}

	public int GetUniqueId() { return _uniqueId; }
	public void set_uniqueId(int uniqueId) { _uniqueId = uniqueId; }

	public String get_name() { return _name; }
	public void set_name(String name) { _name = name; }

	public double get_qty() { return _qty; }
	public void set_qty(double qty) { _qty = qty; }

	public double get_price() { return _price; }
	public void set_price(double price) { _price = price; }

	public double get_grossPrice() { return _grossPrice; }
	public void set_grossPrice(double grossPrice) { _grossPrice = grossPrice; }

	public double get_netPrice() { return _netPrice; }
	public void set_netPrice(double netPrice) { _netPrice = netPrice; }

	public String get_BatchNo() { return _batchNo; }
	public void set_BatchNo(String batchNo) { _batchNo = batchNo; }

	public String getQtyText() { return FormatNumber(_qty); }
	public String getPriceText() { return FormatNumber(_price); }
	public String getGrossPriceText() { return FormatNumber(_grossPrice); }
	public String getNETPriceText() { return FormatNumber(_netPrice); }

	/**
	 * Two decimals with a dot, so the text parses back as a number.
	 */
	static String FormatNumber(double value)
	{
		return String.format(Locale.US, "%.2f", value);
	}
}
