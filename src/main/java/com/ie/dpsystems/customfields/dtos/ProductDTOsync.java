package com.ie.dpsystems.customfields.dtos;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.ie.dpsystems.abmserviceforms.DBAdapter_DPSystems;
import com.ie.dpsystems.dockets.ABMCompanyInfo;
import com.ie.dpsystems.dockets.DocketHistory;
import com.ie.dpsystems.dockets.Image;
import com.ie.dpsystems.dockets.InputBox;
import com.ie.dpsystems.dockets.PersistantData;
import com.ie.dpsystems.specialprices.SpecialPricesSync;
import com.ie.dpsystems.specialprices.SyncNotificationManager;
import com.ie.dpsystems.webservice.common.SimpleNETWebServiceConnector;

/**
 * JSON product sync: replaces the Products table with the server's list, showing progress.
 */
public class ProductDTOsync {

	public boolean DeviceSync_Products_ShowProgress(Context context, ProgressDialog progressdialog)
	{
		boolean UpdatedProducts = false;
		String ServerName = DocketHistory.GetWebServerName();
		if (ABMCompanyInfo.ServerReplied(ServerName, context))
		{
			ProductsListDTO OneShotWebServiceCall = CallToWebService_Products(ServerName, context);
			if (OneShotWebServiceCall != null)
			{
				InputBox.ProgressUpdate(progressdialog, 0);
				int RecordsToUpdate = OneShotWebServiceCall.Products.length;
				InputBox.ProgressBarSetMax(progressdialog, RecordsToUpdate);
				if (RecordsToUpdate > 0)
				{
					// As the SOAP sync: the pictures of the new rows are fetched again by the next 'sync data'
					PersistantData.Set("SyncLastEditTime", "1970-08-31 12:45:59");
					DBAdapter_DPSystems.truncateproducts();
					for (int i = 0; i < RecordsToUpdate; i++)
					{
						InputBox.ProgressUpdate(progressdialog, i + 1);
						ProductsListDTO.ProductDTO p = OneShotWebServiceCall.Products[i];
						DBAdapter_DPSystems.insertproducts(p.UniqueID, p.ProductCode, p.ProductTitle, p.Barcode, p.Status,
								p.Price11, p.Price12, p.Price13, p.Price14, p.Price15, p.Price16, p.Price17, p.Price18,
								p.TaxName, p.SalesUnit1, p.RatioUnit1, p.TaxRate, p.PriceScaleNames,
								p.LocalPriceScale1ExcTax, p.LocalPriceScale2ExcTax, p.LocalPriceScale3ExcTax, p.LocalPriceScale4ExcTax,
								p.LocalPriceScale5ExcTax, p.LocalPriceScale6ExcTax, p.LocalPriceScale7ExcTax, p.LocalPriceScale8ExcTax,
								p.Notes, p.GroupNo == null ? 0 : p.GroupNo, p.Category);
					}
					InputBox.ProgressUpdate(progressdialog, 0);
					UpdatedProducts = true;
				}
				// The special prices follow the products, as in the SOAP sync
				try
				{
					SpecialPricesSync.Sync(ServerName, context);
				}
				catch (Throwable t)
				{
					Log.d("WTF", "SpecialPricesSync : " + t.toString());
				}
			}
		}
		return UpdatedProducts;
	}

	public static ProductsListDTO CallToWebService_Products(String ServerName, Context context)
	{
		ProductsListDTO ReplyDTO = null;
		SyncNotificationManager.ShowNotification(context);
		try
		{
			ReplyDTO = SimpleNETWebServiceConnector.ExecuteJsonRetrying(context, ServerName + "/Service.asmx",
					"GetAllABMProductsAndroid", ProductsListDTO.class, Image.GetUserCredentialsDTO());
		}
		catch (Throwable e)
		{
			Log.d("WTF", e.toString());
		}
		return ReplyDTO;
	}
}
