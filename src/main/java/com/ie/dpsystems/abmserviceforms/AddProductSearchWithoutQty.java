/*
 * Lets the user pick a product from a list that is filtered as they type, and hands the product's
 * UniqueID back to the caller with RESULT_OK. Each text change reloads mProducts from the Products
 * table and replaces the adapter, and a clicked position indexes that same list. Back finishes
 * without a result; cancel clears the search box, which reloads the full list.
 */
package com.ie.dpsystems.abmserviceforms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Product search without a quantity step: returns the chosen product's UniqueID in the result
 * extra "resultProductId".
 */
public class AddProductSearchWithoutQty extends Activity {

	private AutoCompleteTextView mSearchBox;
	private ListView mListView;
	private final ArrayList<HashMap<String, String>> mProducts = new ArrayList<HashMap<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_products);
		mSearchBox = (AutoCompleteTextView) findViewById(R.id.List_Products_search);
		mListView = (ListView) findViewById(R.id.List_Products_listview);
		// Makes sure the shared database is open before the first query; the instance itself is
		// not kept.
		new DBAdapter_DPSystems(this);

		findViewById(R.id.List_Products_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.List_Products_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchBox.setText("");
			}
		});
		mSearchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke runs a new LIKE query; trimming means leading or trailing spaces
				// do not narrow the results.
				LoadProducts(s.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent result = new Intent();
				// position indexes mProducts, which backs the adapter built by the last
				// LoadProducts, so the two always match.
				result.putExtra("resultProductId", mProducts.get(position).get("UniqueID"));
				setResult(RESULT_OK, result);
				finish();
			}
		});
		LoadProducts("");
	}

	// The products whose title, code or barcode contain the text (all of them for "")
	private void LoadProducts(String text)
	{
		mProducts.clear();
		Cursor c = DBAdapter_DPSystems.getSearchProductDetails(text);
		// getSearchProductDetails leaves the cursor on its first row, so the do-while reads that
		// row before moving; the count check skips the loop for an empty result.
		if (c.getCount() != 0) {
			do {
				HashMap<String, String> product = new HashMap<String, String>();
				product.put("UniqueID", c.getString(c.getColumnIndexOrThrow("UniqueID")));
				product.put("ProductTitle", c.getString(c.getColumnIndexOrThrow("ProductTitle")));
				product.put("ProductCode", c.getString(c.getColumnIndexOrThrow("ProductCode")));
				mProducts.add(product);
			} while (c.moveToNext());
		}
		c.close();
		// A new adapter replaces the old list each time; the from keys must match the map keys put
		// above.
		mListView.setAdapter(new SimpleAdapter(this, mProducts, R.layout.addproduct_listitem,
				new String[] { "ProductTitle", "ProductCode" },
				new int[] { R.id.addproduct_listitem_productname, R.id.addproduct_listitem_productcode }));
	}
}
