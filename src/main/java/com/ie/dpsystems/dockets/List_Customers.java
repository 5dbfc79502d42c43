/*
 * Lists customers whose title or code contains the search text, reloading on each change of the
 * search box. mCustomers feeds the adapter and is also read by the row click, so a clicked
 * position maps back to the rowid of the row shown. The click runs a second query by that rowid
 * for the full customer record, stores it in InputBox.GV_returnRecords, then starts
 * List_Customer_Selected.
 */
package com.ie.dpsystems.dockets;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.common.DB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Customer list: a row loads the customer into InputBox.GV_returnRecords and opens
 * List_Customer_Selected.
 */
public class List_Customers extends Activity {

	private ListView mListView;
	/**
	 * Rebuilt in place by LoadCustomers together with a new adapter, so positions in the list and
	 * in the view always match.
	 */
	private final ArrayList<HashMap<String, String>> mCustomers = new ArrayList<HashMap<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_customers);
		mListView = findViewById(R.id.List_Customers_listview);

		findViewById(R.id.List_Customers_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((EditText) findViewById(R.id.List_Customers_search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Trimmed, so typing "  smith " searches "smith", and clearing the box lists
				// everyone again.
				LoadCustomers(s.toString().trim());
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
				// The page matches these column names: "Code" gives its account, "Unique" its key, and
				// the fields without a view of their own make up the address
				InputBox.GV_returnRecords = InputBox.SqlSelect("SELECT CustomerUniqueId, CustomerCode, CustomerTitle, MailingAddress, MailingState,"
						+ " Postcode, MailingCountry, CompanyPhone, AccountsEmail, BalanceCurrent, BalanceAge1, BalanceAge2, BalanceAge3,"
						+ " BalanceAge4, TotalDue FROM Customers WHERE rowid = ?", new String[] { mCustomers.get(position).get("rowid") });
				// GV_returnRecords is set before the next screen is started, so it is in place
				// when that screen opens.
				startActivity(new Intent(List_Customers.this, List_Customer_Selected.class));
			}
		});
		// An empty text gives the pattern "%%", which matches every customer whose title or code
		// is not null.
		LoadCustomers("");
	}

	// The customers whose title or code contain the text (all of them for "")
	private void LoadCustomers(String text) {
		mCustomers.clear();
		// For "ab" the pattern is "%ab%"; a % or _ typed by the user also acts as a wildcard.
		String like = "%" + text + "%";
		Cursor c = DB.Open().rawQuery("SELECT rowid, CustomerTitle, CustomerCode FROM Customers"
				+ " WHERE CustomerTitle LIKE ? OR CustomerCode LIKE ? ORDER BY CustomerTitle", new String[] { like, like });
		try {
			while (c.moveToNext()) {
				HashMap<String, String> customer = new HashMap<String, String>();
				customer.put("rowid", c.getString(0));
				customer.put("CustomerTitle", c.getString(1));
				customer.put("CustomerCode", c.getString(2));
				mCustomers.add(customer);
			}
		} finally {
			c.close();
		}
		// Each row shows the title on the first line and the code on the second.
		mListView.setAdapter(new SimpleAdapter(this, mCustomers, android.R.layout.simple_list_item_2,
				new String[] { "CustomerTitle", "CustomerCode" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
