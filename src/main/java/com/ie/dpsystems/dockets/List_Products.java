/*
 * Shows a searchable list of products from the local database and opens a detail screen for the
 * chosen one. onCreate reads the list name and type id from the launching intent and saves them to
 * the loginPrefences file, or reads them back from that file when the intent has no extras. It
 * then loads either the rows matching a saved search term or all products into parallel lists, and
 * each adapter reads the name and code lists directly. Typing in the search box reloads those
 * lists from a search query. Tapping a row runs a full Products select for its unique id, stores
 * the result in InputBox.GV_returnRecords and starts List_Product_Selected.
 */
package com.ie.dpsystems.dockets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ie.dpsystems.abmserviceforms.ClassVariables;
import com.ie.dpsystems.abmserviceforms.DBAdapter_DPSystems;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.abmserviceforms._global;

import java.util.ArrayList;

public class List_Products extends Activity {
	private ImageView mList_ProductsBack;
	private AutoCompleteTextView mList_ProductsBox;
	private ImageView mList_ProductsCancel;
	private ListView mList_ProductsListView;
	private String mSearchtext;
	private String TAG = "List_Products";
	private Bundle bundle_List_Products;
	private String listvalue_List_Products;
	private int listtype_List_Products;
	private static final String PREFENCES_FILE = "loginPrefences";
	public static boolean isFromList_ProductsWithoutQty = false;
	/**
	 * These four lists are filled row by row from the same cursor, so index i in each one refers
	 * to the same product. The adapters hold these same list objects, so clearing and refilling
	 * them changes what the list view shows once a new adapter is set.
	 */
	private ArrayList<String> list_productName = new ArrayList<String>();
	private ArrayList<String> list_productCode = new ArrayList<String>();
	private ArrayList<String> list_uniqueId = new ArrayList<String>();
	private ArrayList<String> list_barcode = new ArrayList<String>();
	private ArrayList<String> list_productThumbs = new ArrayList<String>();
	/**
	 * All setup runs inside one try. An exception at any step is printed, and any listeners after
	 * that step are not attached.
	 */
	public void onCreate(Bundle savedInstanceState) {
		try{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_products);
		mList_ProductsBack=findViewById(R.id.List_Products_back);
		mList_ProductsBox = findViewById(R.id.List_Products_search);
		mList_ProductsListView=findViewById(R.id.List_Products_listview);
		mList_ProductsCancel=findViewById(R.id.List_Products_cancel);
		// Keeps the soft keyboard hidden on entry, so the full list stays visible until the user
		// taps the search box.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		bundle_List_Products=getIntent().getExtras();
		// Extras mean the screen was launched with a list: its name and type id are stored so that
		// a later launch without extras can restore them from the same file.
		if(bundle_List_Products!=null){
			listvalue_List_Products = bundle_List_Products.getString("listvalues");
			listtype_List_Products = bundle_List_Products.getInt("listtypeID");
			SharedPreferences loginPrefrences = getSharedPreferences(PREFENCES_FILE,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = loginPrefrences.edit();
			editor.putString("classname",TAG);
			editor.putString("typename",listvalue_List_Products);
			editor.putInt("typeid", listtype_List_Products);
			editor.commit(); 
			// A saved search term decides below whether the screen opens filtered or with all
			// products. The default empty string means all products.
			ClassVariables.addProductSearchProductName = loginPrefrences.getString("ClassVariables.addProductSearchProductName","");
		}else{
			// With no extras, the values come from an earlier launch, defaulting to an empty
			// string and 0 when nothing was stored.
			SharedPreferences getpreferences=getSharedPreferences(PREFENCES_FILE, MODE_PRIVATE);
			getpreferences.getString("classname","");
			listvalue_List_Products=getpreferences.getString("typename","");
			listtype_List_Products=getpreferences.getInt("typeid",0);
			ClassVariables.addProductSearchProductName = getpreferences.getString("ClassVariables.addProductSearchProductName","");
		}
		
		/** To Create and Open Data base */
		new DBAdapter_DPSystems(List_Products.this);
		DBAdapter_DPSystems.open();
		
		if(!ClassVariables.addProductSearchProductName.equals("")){
			// This setText runs before the TextWatcher is added further down, so it does not
			// trigger a second search.
			mList_ProductsBox.setText(ClassVariables.addProductSearchProductName);
			if (!list_productName.equals("") || list_productCode != null) {
				list_productName.clear();
				list_productCode.clear();
				list_uniqueId.clear();
				list_barcode.clear();
			
			}
			// Rows are appended in cursor order. getColumnIndexOrThrow throws if any of the four
			// columns is missing, and the outer catch then prints the error.
			Cursor c_getproductdetails1 = DBAdapter_DPSystems.getSearchProductDetails(ClassVariables.addProductSearchProductName);
			if(c_getproductdetails1.getCount()!=0){
				if (c_getproductdetails1.moveToFirst()) {
					do {
						list_productCode.add(c_getproductdetails1.getString(c_getproductdetails1.getColumnIndexOrThrow("ProductCode")));
						list_productName.add(c_getproductdetails1.getString(c_getproductdetails1.getColumnIndexOrThrow("ProductTitle")));
						list_uniqueId.add(c_getproductdetails1.getString(c_getproductdetails1.getColumnIndexOrThrow("UniqueID")));
						list_barcode.add(c_getproductdetails1.getString(c_getproductdetails1.getColumnIndexOrThrow("Barcode")));
					} while (c_getproductdetails1.moveToNext());
				}
			}
			c_getproductdetails1.close();
			// SearchEfficientAdapter takes the code list first and then the names, the reverse of
			// MyAdapter's argument order.
			mList_ProductsListView.setAdapter(new SearchEfficientAdapter(getApplicationContext(),list_productCode,list_productName));
		}
		
		mList_ProductsBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// With no saved term, every product row is loaded and shown through MyAdapter.
		if(ClassVariables.addProductSearchProductName.equals("")){
			// Empties the lists first so the rows loaded here start at index 0 and stay aligned
			// across all four lists.
			arraylistclear();
			Cursor c_getproductdetails = DBAdapter_DPSystems.getProductDetails();
			if(c_getproductdetails.getCount()!=0){
				if (c_getproductdetails.moveToFirst()) {
					do {
						list_productName.add(c_getproductdetails.getString(c_getproductdetails.getColumnIndexOrThrow("ProductTitle")));
						list_productCode.add(c_getproductdetails.getString(c_getproductdetails.getColumnIndexOrThrow("ProductCode")));
						list_uniqueId.add(c_getproductdetails.getString(c_getproductdetails.getColumnIndexOrThrow("UniqueID")));
						list_barcode.add(c_getproductdetails.getString(c_getproductdetails.getColumnIndexOrThrow("Barcode")));
					} while (c_getproductdetails.moveToNext());
				}
			}
			c_getproductdetails.close();
			mList_ProductsListView.setAdapter(new MyAdapter(getApplicationContext(), list_productName, list_productCode,list_productThumbs));
		}
		// position indexes list_uniqueId directly. This matches the clicked row because the
		// adapter's rows come from the same lists in the same order.
		mList_ProductsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) { 
				
				// quotes are doubled so the id stays inside the SQL string literal
				String productId=list_uniqueId.get(position).toString().trim().replace("'", "''");
				// The query result is stored in the static InputBox.GV_returnRecords before the
				// next screen starts; no extras are put on the intent.
				InputBox.GV_returnRecords=InputBox.SqlSelect("SELECT UniqueID,ProductCode,ProductTitle,Barcode,Status,Price11,Price12,Price13,Price14,"+
						"Price15,Price16,Price17,Price18,TaxName,SalesUnit1,RatioUnit1,TaxRate,PriceScaleNames,LocalPriceScale1ExcTax,LocalPriceScale2ExcTax,"+
						"LocalPriceScale3ExcTax,LocalPriceScale4ExcTax,LocalPriceScale5ExcTax,LocalPriceScale6ExcTax,LocalPriceScale7ExcTax,LocalPriceScale8ExcTax,"+
						"GroupNo,Category,Notes,Thumbnail,FullSizeImage FROM Products WHERE UniqueID = '@'".replace("@",productId));
				try{
					// The intent is built from _global.GetContext() rather than this activity, and
					// a failure to start is only logged.
					Intent intent_list_filterstaffdata = new Intent(
							_global.GetContext(),
							List_Product_Selected.class);
					startActivity(intent_list_filterstaffdata);
				} catch(Exception e) {
					Log.d("WTF",e.toString());
				}
			}
		});
		mList_ProductsBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				// Every text change runs a fresh search on the trimmed text; for example, typing
				// "ab " searches for "ab".
				mSearchtext = mList_ProductsBox.getText().toString().trim();
				if (!list_productName.equals("") || list_productCode != null) {
					list_productName.clear();
					list_productCode.clear();
					list_uniqueId.clear();
					list_barcode.clear();
				}
				// The lists are refilled in the same column order as the initial load, so indexes
				// stay aligned with list_uniqueId for item clicks.
				Cursor c_getproductdetails1 = DBAdapter_DPSystems.getSearchProductDetails(mSearchtext.trim().toString());
				if(c_getproductdetails1.getCount()!=0){
					if (c_getproductdetails1.moveToFirst()) {
						do {
							list_productCode.add(c_getproductdetails1.getString(c_getproductdetails1.getColumnIndexOrThrow("ProductCode")));
							list_productName.add(c_getproductdetails1.getString(c_getproductdetails1.getColumnIndexOrThrow("ProductTitle")));
							list_uniqueId.add(c_getproductdetails1.getString(c_getproductdetails1.getColumnIndexOrThrow("UniqueID")));
							list_barcode.add(c_getproductdetails1.getString(c_getproductdetails1.getColumnIndexOrThrow("Barcode")));
						} while (c_getproductdetails1.moveToNext());
					}
				}
				c_getproductdetails1.close();
				// A new adapter is set on each change, rather than the existing one being
				// notified.
				mList_ProductsListView.setAdapter(new SearchEfficientAdapter(getApplicationContext(),list_productCode,list_productName));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (mList_ProductsBox.getText().equals("")) {
					Intent pageReload = new Intent(List_Products.this, List_Products.class);
					startActivity(pageReload);
				}
			}
			public void afterTextChanged(Editable s) {
			}
		});
		// Clearing the box fires onTextChanged, which searches for an empty string and rebuilds
		// the list from that result.
		mList_ProductsCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click);
				v.startAnimation(animation);
				mList_ProductsBox.setText("");
			}
		});
		} catch (Exception e){ e.printStackTrace(); }
	}

	public void onStart() {
		super.onStart();
	}

	public void onResume() {
		super.onResume();
	}

	public void onRestart() {
		super.onRestart();
	}

	public void onPause() {
		super.onPause();
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Clears the four parallel lists together so their indexes stay aligned; the thumbnail list is
	 * left as it is.
	 */
	private void arraylistclear() {
		list_productName.clear();
		list_productCode.clear();
		list_uniqueId.clear();
		list_barcode.clear();
	}
	/**
	 * Binds rows from the activity's own code and name lists. These are held by reference, so the
	 * row count always equals the current size of the name list.
	 */
	class SearchEfficientAdapter extends BaseAdapter {
		private LayoutInflater List_ProductsInflater;
		private ArrayList<String> mSearchProductNameList = new ArrayList<String>();
		private ArrayList<String> mSearchProductCodeList = new ArrayList<String>();
		public SearchEfficientAdapter(Context context,ArrayList<String> productcodelist,ArrayList<String> productnameList) {
			List_ProductsInflater = LayoutInflater.from(context);
			mSearchProductCodeList = productcodelist;
			mSearchProductNameList=productnameList;
		}
		public int getCount() {
			return mSearchProductNameList.size();
		}

		/**
		 * getItem and getItemId return the position itself; callers map it to product data through
		 * the activity's lists.
		 */
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only a new row is inflated. A recycled row reuses the ViewHolder stored in its tag,
			// which saves repeated findViewById calls.
			if (convertView == null) {
				convertView = List_ProductsInflater.inflate(R.layout.addproduct_listitem, null);
				holder = new ViewHolder();
				holder.listProductName = convertView.findViewById(R.id.addproduct_listitem_productname);
				holder.listProductCode = convertView.findViewById(R.id.addproduct_listitem_productcode);
				holder.listThumbFile=convertView.findViewById(R.id.addproduct_listitem_productthumb);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			// If the code list is shorter than the name list that sets getCount, an
			// IndexOutOfBoundsException occurs. It is printed, and the row is returned partly
			// filled.
			try{
				holder.listProductName.setText(mSearchProductNameList.get(position));
				holder.listProductCode.setText(mSearchProductCodeList.get(position));
				Image.SetImageViewToThumbnailFromProductCode(holder.listThumbFile, mSearchProductCodeList.get(position));
			}
			catch(IndexOutOfBoundsException e){
				e.printStackTrace();
			}
			return convertView;
		}
	}
	/**
	 * Binds rows the same way as SearchEfficientAdapter, but its constructor takes names before
	 * codes, and a Throwable while inflating a new row is caught and logged.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater addProductInflater;
		private ArrayList<String> mProductNameList = new ArrayList<String>();
		private ArrayList<String> mProductCodeList = new ArrayList<String>();
		private ArrayList<String> mProductThumbList = new ArrayList<String>();
		public MyAdapter(Context context,ArrayList<String> productnamelist, ArrayList<String> productcodelist,ArrayList<String> productthumblist) {
			addProductInflater = LayoutInflater.from(context);
			mProductNameList = productnamelist;
			mProductCodeList = productcodelist;
			mProductThumbList = productthumblist;
		}
		public int getCount() {
			return mProductNameList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				try {
					convertView = addProductInflater.inflate(R.layout.addproduct_listitem, null);
					holder = new ViewHolder();
					holder.listProductName = convertView.findViewById(R.id.addproduct_listitem_productname);
					holder.listProductCode=convertView.findViewById(R.id.addproduct_listitem_productcode);
					holder.listThumbFile=convertView.findViewById(R.id.addproduct_listitem_productthumb);
					convertView.setTag(holder);
				} catch (Throwable e) {
					Log.d("WTF",e.toString());
				}
			} else
				holder = (ViewHolder) convertView.getTag();
			try {
				holder.listProductName.setText(mProductNameList.get(position));
				
				holder.listProductCode.setText(mProductCodeList.get(position));
				Image.SetImageViewToThumbnailFromProductCode(holder.listThumbFile, mProductCodeList.get(position));
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Caches the three child views of one row layout and is stored as that row view's tag.
	 */
	static class ViewHolder {
		private TextView listProductName, listProductCode;
		private ImageView listThumbFile;
	}

}
