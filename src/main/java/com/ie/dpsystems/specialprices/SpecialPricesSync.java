package com.ie.dpsystems.specialprices;

import android.content.Context;

/**
 * Downloads the special prices into PRICEHEADERS and PRICEDETAILS.
 */
public class SpecialPricesSync {

    public static void Sync(String webServerName, Context context) throws Throwable
    {
        throw new UnsupportedOperationException("gap");
    }
}
