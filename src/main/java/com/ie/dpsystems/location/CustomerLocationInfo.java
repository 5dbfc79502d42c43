package com.ie.dpsystems.location;

/**
 * Where a customer is: its stored location or its address, as a query for a maps app.
 */
public class CustomerLocationInfo
{
	/**
	 * Never null.
	 */
	public static CustomerLocationInfo GetLocationInfoByCustomerId(String customerUniqueId)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * A URI for ACTION_VIEW that a maps app opens at the customer.
	 */
	public String CalculateGoogleLocationQuery()
	{
		throw new UnsupportedOperationException("gap");
	}
}
