/*
 * Lists the product lines of one action, with their price totals, and opens the add-product screen
 * to add or edit lines. ShowAddEditProductScreen sends the action id as the "actionId" extra, and
 * GetNewController reads it back to build the controller. Each onResume asks the controller to
 * load the products again. BindProductsActions then fills the header, the totals and the list from
 * the model. The price headings, totals and row price columns are hidden when
 * Image.CanUse_LoadPrices returns false.
 */
package com.ie.dpsystems.products.addedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.common.GenericActivity;
import com.ie.dpsystems.dockets.Image;
import com.ie.dpsystems.products.addproduct.AddProductActivityV2;

import java.util.List;

public class AddEditProductsV2 extends GenericActivity<AddEditProductsController> implements IAddEditProductsView { 

//	@1: COMPONENTS
	private TextView addEditProductsHeader, headingPrice, headingTotalExcTax, headingTotalIncTax;
	private ImageView addEditProductsBack, addEditProductsAdd;
	private ListView addEditProductsListView;
	private TextView totalPRICEValue;
	private TextView totalNETValue;
	private TextView mTotalGrossValue;

//	@2: METHODS
	public static void ShowAddEditProductScreen(Activity activity, int actionId)
	{
		Intent intent_addproducts = new Intent(activity, AddEditProductsV2.class);
		// The key "actionId" must match the key that GetNewController reads.
		intent_addproducts.putExtra("actionId", actionId);
		activity.startActivity(intent_addproducts);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		AddEditProductsController c = GetController();
				
		//using intent.extra actionID
		c.GetProductsByActionId();
		
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState)  
	{ 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addeditproducts);
		
//		1. FIND
		addEditProductsBack 		= (ImageView)findViewById(R.id.addeditproducts_back); 
		addEditProductsAdd 			= (ImageView)findViewById(R.id.addeditproducts_add); 
		addEditProductsHeader 		= (TextView)findViewById(R.id.addeditproducts_header);
		addEditProductsListView 	= (ListView)findViewById(R.id.addeditproducts_listview);
		
		totalPRICEValue 			= (TextView)findViewById(R.id.totalPRICEValue);
		totalNETValue 				= (TextView)findViewById(R.id.totalNETValue);
		mTotalGrossValue 			= (TextView)findViewById(R.id.totalGrossValue);
		
//		2. HIDE THE TOTALS IF PRICES CANNOT BE USED
		try{
			if(!Image.CanUse_LoadPrices()){   
				
				totalPRICEValue.setVisibility(View.GONE);
				totalNETValue.setVisibility(View.GONE);
				mTotalGrossValue.setVisibility(View.GONE);
				// The heading views are looked up only inside this branch, so these fields stay
				// null when prices can be used.
				headingPrice				= (TextView)findViewById(R.id.headingPrice);
				headingTotalExcTax			= (TextView)findViewById(R.id.headingTotalExcTax);
				headingTotalIncTax			= (TextView)findViewById(R.id.headingTotalIncTax);
				headingPrice.setVisibility(View.GONE);
				headingTotalExcTax.setVisibility(View.GONE);
				headingTotalIncTax.setVisibility(View.GONE);				
				}
		}
		catch (Exception E_){ 
			Log.d("WTF", E_.toString()); 
		}
			
//		3. ON CLICKS
		//a. ADD (to product line)
		addEditProductsAdd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{				
				AddEditProductsController c = GetController();
				
				String customerId = c.GetCustomerId();
				
				// A new line gets the customer id and the action id. Request code 2000 is used,
				// but the list itself is refreshed by onResume.
				Intent intentProductLine = new Intent(AddEditProductsV2.this, AddProductActivityV2.class);
				intentProductLine.putExtra("customerId", customerId);
				intentProductLine.putExtra("actionId", c.GetActionId());
				startActivityForResult(intentProductLine, 2000);
			}
		});
		
		//b. BACK
		addEditProductsBack.setOnClickListener(new View.OnClickListener()
		{ 
			@Override
			public void onClick(View v)
			{ 
				finish();
			}
		});
		
		//c. MAKE THE LIST CLICKABLE
		addEditProductsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)  
			{
				// Editing passes only the unique id of the line, so the add-product screen must
				// find the line from that id alone.
				ProductEntryLine line = (ProductEntryLine)(addEditProductsListView.getAdapter().getItem(position));
				
				Intent intentProductLine = new Intent(AddEditProductsV2.this, AddProductActivityV2.class);
				intentProductLine.putExtra("uniqueId", line.GetUniqueId());
				startActivity(intentProductLine);
			}
		});
	}
	
//	@2: CONTROLLER
	@Override
	public AddEditProductsController GetNewController(Bundle savedInstanceState,Bundle extras)
    {
        // Bundle.getInt returns 0 when the extra is missing, so a launch without
        // ShowAddEditProductScreen gives the controller action id 0.
        int actionId = extras.getInt("actionId");
        return new AddEditProductsController(this, actionId);   
    }

//	@@2.1: Bind
	@Override
	public void BindProductsActions(ActionProductsModel model)
	{
		// totalPRICEValue is not set here. Only the gross and net totals are filled from the
		// model.
		addEditProductsHeader.setText("Products ("+model.GetProductsCount()+")");
		mTotalGrossValue.setText(model.get_totalGrossText());
		totalNETValue.setText(model.get_totalPriceNETText());		
		// A new adapter is made on each bind, so every reload replaces the whole list rather than
		// updating rows in place.
		addEditProductsListView.setAdapter(new MyAdapter(GetContext(), model.get_lines()));
	}

//	@C: LIST ADAPTER
	class MyAdapter extends ArrayAdapter<ProductEntryLine> 
	{
		private final Context context;
		private final List<ProductEntryLine> values;
		/**
		 * Rows take these two colours in turn, picked by position modulo 2.
		 */
		private final int[] bgColors = new int[] {R.color.white_Clr, R.color.litegrey_clr};
		
		public MyAdapter(Context context, List<ProductEntryLine> values)
		{
			super(context, R.layout.addeditproducts_listitem, values);
			this.context = context;
			this.values = values;
		}
		
		@Override
		public int getCount()
		{
			// The count comes from the same list that was given to super, so the base adapter and
			// this override agree.
			return values.size();
		}
		
		@Override
		public long getItemId(int position)
		{
			// The id is just the position, so an id does not stay with its line when the list
			// changes.
			return position;
		}
		
		class ViewHolder 
		{
			public TextView   viewProductName;
			public ImageView   deleteImage;			
			public TextView   viewQty;
			public TextView   viewPrice;
			public TextView   viewGross;
			public TextView   viewNET;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View rowView = convertView;
			// A recycled row already has its ViewHolder as its tag, so views are looked up only
			// when a row is first inflated.
			if (rowView == null) 
			{
				LayoutInflater inflater 		= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
				rowView 						= inflater.inflate(R.layout.addeditproducts_listitem, parent, false);
				ViewHolder viewHolder 			= new ViewHolder();
				viewHolder.viewProductName 		= (TextView)rowView.findViewById(R.id.addeditproducts_productname);
				viewHolder.deleteImage 			= (ImageView)rowView.findViewById(R.id.addeditproductsdelete_deleteiamge);
				viewHolder.viewQty 				= (TextView)rowView.findViewById(R.id.addeditproducts_productquantity);
				viewHolder.viewPrice 			= (TextView)rowView.findViewById(R.id.addeditproducts_productprice);
				viewHolder.viewGross 			= (TextView)rowView.findViewById(R.id.addeditproducts_productgross);
				viewHolder.viewNET 				= (TextView)rowView.findViewById(R.id.addeditproducts_productNet);
				rowView.setTag(viewHolder);
			}
			ViewHolder holder = (ViewHolder)rowView.getTag();
			ProductEntryLine model = values.get(position);
			holder.viewProductName.setText(model.get_name());
			holder.viewQty.setText(model.getQtyText());
			holder.viewPrice.setText(model.getPriceText());			
			holder.viewGross.setText(model.getGrossPriceText());
			holder.viewNET.setText(model.getNETPriceText());
			
			// The delete icon is hidden on every row, so lines cannot be deleted from this list.
			holder.deleteImage.setVisibility(View.GONE);
			// For example, position 3 gives 3 % 2 = 1, which is litegrey_clr. Position 4 gives 0,
			// which is white_Clr.
			int colorPosition = position % bgColors.length;
			rowView.setBackgroundResource(bgColors[colorPosition]);
			
			try{
				// The check runs again for each row. Price columns are only ever set to GONE here,
				// never back to visible, so a recycled row keeps whatever state the flag gave it
				// before.
				if(!Image.CanUse_LoadPrices()){
					holder.viewPrice.setVisibility(View.GONE);
					holder.viewGross.setVisibility(View.GONE);
					holder.viewNET.setVisibility(View.GONE);				
				}				
			}
			catch (Exception E_){ 	Log.d("WTF", E_.toString()); }

			return rowView;
		}
	}
}
