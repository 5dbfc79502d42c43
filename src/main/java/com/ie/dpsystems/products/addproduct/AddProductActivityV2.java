/*
 * Edits one product line of an action and writes it to ASMCallsProducts. A product chosen through
 * the search screen sets the title, tax rate and a default price, which is either the first
 * special price or the customer's scale price. The price can then be changed in PricesDialog,
 * which lists the product's eight scale prices followed by the special prices. Changes to the
 * price or the quantity refresh the totals, and Save validates the input, inserts or updates the
 * row, and closes the screen.
 */
package com.ie.dpsystems.products.addproduct;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ie.dpsystems.abmserviceforms.AddProductSearchWithoutQty;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.dockets.DocketHistory;
import com.ie.dpsystems.specialprices.PricesDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adds a product line to an action (extras "customerId", "actionId") or edits one (extra
 * "uniqueId"): product, quantity, batch number and price.
 */
public class AddProductActivityV2 extends Activity {
	/**
	 * Request code that onActivityResult checks to tell a product search result from other
	 * results.
	 */
	private static final int PRODUCT_SEARCH = 1000;

	private TextView mProductView, mPriceView, mTotalsView;
	private EditText mQtyView, mBatchView;

	// 0 for a new line
	private int _uniqueId;
	private int _actionId;
	private String _customerId;
	/**
	 * Stays null until a product is chosen; the price click and Save both test it.
	 */
	private String _productId;
	private String _productTitle;
	/**
	 * A percentage, for example 10 for 10%.
	 */
	private double _taxRate;
	/**
	 * Unit price; the line's gross is the quantity times this price.
	 */
	private double _price;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addproductv2);
		mProductView = (TextView) findViewById(R.id.addproductv2_product);
		mQtyView = (EditText) findViewById(R.id.addproductv2_qty);
		mBatchView = (EditText) findViewById(R.id.addproductv2_batch);
		mPriceView = (TextView) findViewById(R.id.addproductv2_price);
		mTotalsView = (TextView) findViewById(R.id.addproductv2_totals);

		Bundle extras = getIntent().getExtras();
		// When the extra is absent it defaults to 0, which means a new line.
		_uniqueId = extras.getInt("uniqueId", 0);
		if (_uniqueId != 0) {
			// For an existing line, the action and the customer come from the stored row, not from
			// the extras.
			LoadLine();
		} else {
			_actionId = extras.getInt("actionId");
			_customerId = extras.getString("customerId", "");
		}

		findViewById(R.id.addproductv2_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mProductView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(AddProductActivityV2.this, AddProductSearchWithoutQty.class), PRODUCT_SEARCH);
			}
		});
		mPriceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a product there are no prices to offer.
				if (_productId == null)
					return;
				new PricesDialog(AddProductActivityV2.this, GetPrices(), _price, _productTitle) {
					@Override
					public void OnPriceSelected(PriceEntryLine priceEntry) {
						_price = priceEntry.get_price();
						ShowPriceAndTotals();
					}
				}.Init();
			}
		});
		mQtyView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Recomputed on every keystroke; text that does not parse counts as quantity 0.
				ShowPriceAndTotals();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		findViewById(R.id.addproductv2_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Save();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PRODUCT_SEARCH && resultCode == RESULT_OK) {
			SetProduct(data.getStringExtra("resultProductId"));
			// Choosing a product replaces any price picked before with the new product's default.
			_price = DefaultPrice();
			ShowPriceAndTotals();
		}
	}

	// The line being edited, with its action's customer
	private void LoadLine()
	{
		Cursor c = DB.Open().rawQuery("select IdAction, ProductID, coalesce(DecimalQty, Quantity, 0) Qty, coalesce(Price, 0) Price, BatchNo"
				+ " from ASMCallsProducts where UniqueID = ?", new String[] { String.valueOf(_uniqueId) });
		try {
			// If the row is not found, the screen keeps its empty state and _customerId stays
			// unset.
			if (!c.moveToFirst())
				return;
			_actionId = c.getInt(0);
			SetProduct(c.getString(1));
			// Shown with two decimals, so 3 appears as "3.00".
			mQtyView.setText(Text(c.getDouble(2)));
			_price = c.getDouble(3);
			mBatchView.setText(c.getString(4));
		} finally {
			c.close();
		}
		_customerId = DocketHistory.GetCustomerIdByActionId(_actionId);
		ShowPriceAndTotals();
	}

	private void SetProduct(String productId)
	{
		_productId = productId;
		_productTitle = DocketHistory.SqlGetString("select ProductTitle from Products where UniqueID = ?", "ProductTitle", productId);
		String taxRate = DocketHistory.SqlGetString("select TaxRate from Products where UniqueID = ?", "TaxRate", productId);
		// A product without a tax rate is taxed at 0.
		_taxRate = taxRate == null ? 0 : Double.parseDouble(taxRate);
		// A product missing from Products is shown by its id.
		mProductView.setText(_productTitle == null ? productId : _productTitle);
	}

	/**
	 * The eight price scales of the product, named by its PriceScaleNames, then the special prices
	 * that apply to this customer today.
	 */
	private List<PriceEntryLine> GetPrices()
	{
		List<PriceEntryLine> prices = new ArrayList<PriceEntryLine>();
		Cursor c = DB.Open().rawQuery("select PriceScaleNames, Price11, Price12, Price13, Price14, Price15, Price16, Price17, Price18"
				+ " from Products where UniqueID = ?", new String[] { _productId });
		try {
			if (c.moveToFirst()) {
				// With "Retail,Trade", scales 1 and 2 are named Retail and Trade and scales 3 to 8
				// "Price 3" to "Price 8"; a null or blank value names all eight this way.
				String[] names = (c.isNull(0) ? "" : c.getString(0)).split(",");
				for (int i = 1; i <= 8; i++) {
					PriceEntryLine line = new PriceEntryLine();
					line.set_description(i <= names.length && names[i - 1].trim().length() > 0 ? names[i - 1].trim() : "Price " + i);
					// Column i is the i-th scale, Price11 to Price18.
					line.set_price(c.getDouble(i));
					prices.add(line);
				}
			}
		} finally {
			c.close();
		}
		// The specials are appended after the eight scales, so index 8 is the first special;
		// DefaultPrice relies on this order.
		prices.addAll(GetSpecialPrices(prices));
		return prices;
	}

	/**
	 * PRICEDETAILS lines of the headers valid today (StartDate/EndDate as yyyyMMdd) for this product
	 * (itself, its category or group, or all products) and this customer (itself, its category or
	 * group, or all customers): a line's Price, or else its Discount (percent) off the customer's
	 * scale price.
	 */
	private List<PriceEntryLine> GetSpecialPrices(List<PriceEntryLine> scalePrices)
	{
		List<PriceEntryLine> specials = new ArrayList<PriceEntryLine>();
		// yyyyMMdd strings compare in date order, so the StartDate and EndDate checks can compare
		// text.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		Cursor c = DB.Open().rawQuery("select h.TableName, d.Price, d.Discount from PRICEDETAILS d"
				+ " join PRICEHEADERS h on h.TableNumber = d.TableNumber"
				+ " left join Products p on p.UniqueID = ?"
				+ " left join Customers cu on cu.CustomerUniqueId = ?"
				+ " where (d.AllProducts = 1 or d.ProductID = p.UniqueID or d.ProductCategory = p.Category or d.ProductGroupNo = p.GroupNo)"
				+ " and (d.AllCustomers = 1 or d.CustomerID = cu.CustomerUniqueId or d.CustomerCategory = cu.Category or d.CustomerGroupNo = cu.GroupNo)"
				+ " and (h.StartDate is null or h.StartDate <= ?) and (h.EndDate is null or h.EndDate >= ?)"
				+ " order by h.TableNumber, d.LineNumber", new String[] { _productId, _customerId, today, today });
		try {
			// The list is empty when the product row was not found, and then discounts apply to 0.
			double scalePrice = scalePrices.isEmpty() ? 0 : scalePrices.get(CustomerPriceScale() - 1).get_price();
			while (c.moveToNext()) {
				PriceEntryLine line = new PriceEntryLine();
				line.set_description(c.getString(0));
				// A Price above 0 wins; otherwise a Discount of 10 on a scale price of 50.00 gives
				// 45.00.
				line.set_price(c.getDouble(1) > 0 ? c.getDouble(1) : scalePrice * (100 - c.getDouble(2)) / 100);
				specials.add(line);
			}
		} finally {
			c.close();
		}
		return specials;
	}

	// The customer's price scale, 1 to 8 (1 when it has none)
	private int CustomerPriceScale()
	{
		String scale = DocketHistory.SqlGetString("select DefaultPriceScaleNo from Customers where CustomerUniqueId = ?",
				"DefaultPriceScaleNo", _customerId);
		int scaleNo = scale == null ? 1 : Integer.parseInt(scale);
		// Out-of-range scales such as 0 or 9 fall back to 1.
		return scaleNo < 1 || scaleNo > 8 ? 1 : scaleNo;
	}

	// A special price when one applies, else the price of the customer's scale
	private double DefaultPrice()
	{
		List<PriceEntryLine> prices = GetPrices();
		// More than eight entries means at least one special applies, and the first one in table
		// and line order is used.
		if (prices.size() > 8)
			return prices.get(8).get_price();
		return prices.isEmpty() ? 0 : prices.get(CustomerPriceScale() - 1).get_price();
	}

	private double Quantity()
	{
		try {
			// An empty or non-numeric entry counts as 0.
			return Double.parseDouble(mQtyView.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void ShowPriceAndTotals()
	{
		// With quantity 2, price 12.50 and tax 10, the totals show Excl. Tax 25.00 and Inc. Tax
		// 27.50.
		double gross = Quantity() * _price;
		mPriceView.setText(_productId == null ? "" : Text(_price));
		mTotalsView.setText("Excl. Tax " + Text(gross) + "   Inc. Tax " + Text(gross + gross * _taxRate / 100));
	}

	private static String Text(double value)
	{
		return String.format(Locale.US, "%.2f", value);
	}

	// Writes the line as not synced; the next sync sends it with its action
	private void Save()
	{
		double qty = Quantity();
		if (_productId == null) {
			Toast.makeText(this, "Choose a product!", Toast.LENGTH_SHORT).show();
			return;
		}
		// This also rejects text that did not parse, since it reads as 0.
		if (qty <= 0) {
			Toast.makeText(this, "Enter a quantity!", Toast.LENGTH_SHORT).show();
			return;
		}
		double gross = qty * _price;
		ContentValues cv = new ContentValues();
		cv.put("IdAction", _actionId);
		cv.put("ProductID", _productId);
		// The whole-number Quantity is rounded from the exact DecimalQty, so 2.5 is stored as 3.
		cv.put("Quantity", (int) Math.round(qty));
		cv.put("DecimalQty", qty);
		cv.put("Price", _price);
		cv.put("Discount", 0);
		cv.put("TaxRate", _taxRate);
		cv.put("LocalGross", gross);
		// GetProductLines adds LocalGross and LocalTax to get the NET total it shows.
		cv.put("LocalTax", gross * _taxRate / 100);
		cv.put("UnitNumber", 1);
		String exchangeRate = DocketHistory.SqlGetString("select CustomerExchangeRate from Customers where CustomerUniqueId = ?",
				"CustomerExchangeRate", _customerId);
		// A customer without an exchange rate gets 1.
		cv.put("ExchangeRate", exchangeRate == null ? 1 : Double.parseDouble(exchangeRate));
		cv.put("BatchNo", mBatchView.getText().toString().trim());
		cv.put("IsSynced", 0);
		// The row is inserted for a new line and updated by UniqueID for an existing one.
		if (_uniqueId == 0)
			DB.Open().insertOrThrow("ASMCallsProducts", null, cv);
		else
			DB.Open().update("ASMCallsProducts", cv, "UniqueID = ?", new String[] { String.valueOf(_uniqueId) });
		// The caller gets RESULT_OK only after a successful save; back closes the screen without
		// setting a result.
		setResult(RESULT_OK);
		finish();
	}
}
