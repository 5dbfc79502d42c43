package com.ie.dpsystems.location;

import android.database.Cursor;
import android.net.Uri;

import com.ie.dpsystems.common.DB;

import java.util.Locale;

/**
 * Where a customer is: its stored location or its address, as a query for a maps app.
 */
public class CustomerLocationInfo
{
	// null when the customer has no stored location
	public Double Latitude;
	public Double Longitude;
	public String Address = "";

	/**
	 * Never null.
	 */
	public static CustomerLocationInfo GetLocationInfoByCustomerId(String customerUniqueId)
	{
		CustomerLocationInfo info = new CustomerLocationInfo();
		// The newest row, by highest UniqueID, is used when a customer has several locations.
		Cursor c = DB.Open().rawQuery("select Latitude, Longitude from CustomersLocations where ServerCustomerUniqueId = ? order by UniqueID desc",
				new String[] { customerUniqueId });
		try
		{
			if (c.moveToFirst())
			{
				info.Latitude = c.getDouble(0);
				// Longitude is set only together with Latitude, so checking Latitude for null is
				// enough.
				info.Longitude = c.getDouble(1);
			}
		}
		finally
		{
			c.close();
		}
		c = DB.Open().rawQuery("select MailingAddress, MailingState, Postcode, MailingCountry from Customers where CustomerUniqueId = ?",
				new String[] { customerUniqueId });
		try
		{
			if (c.moveToFirst())
			{
				// Blank or null parts are skipped. For example, "1 Main St", null, "2000", "AU"
				// gives "1 Main St, 2000, AU".
				for (int i = 0; i < 4; i++)
				{
					String part = c.isNull(i) ? "" : c.getString(i).trim();
					if (part.length() > 0)
						info.Address += (info.Address.length() == 0 ? "" : ", ") + part;
				}
			}
		}
		finally
		{
			c.close();
		}
		return info;
	}

	/**
	 * A URI for ACTION_VIEW that a maps app opens at the customer.
	 */
	public String CalculateGoogleLocationQuery()
	{
		if (Latitude != null)
			return String.format(Locale.US, "geo:%1$.6f,%2$.6f?q=%1$.6f,%2$.6f", Latitude, Longitude);
		// An empty address gives "geo:0,0?q=".
		return "geo:0,0?q=" + Uri.encode(Address);
	}
}
