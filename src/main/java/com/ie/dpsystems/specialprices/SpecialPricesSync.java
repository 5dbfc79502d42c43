/*
 * Refreshes the device's special prices. It shows the sync notification and fetches a
 * SpecialPricesDTO from the server's Service.asmx with the user's credentials. Then, inside one
 * DB.UseTX transaction, it empties PRICEHEADERS and PRICEDETAILS and refills them row by row, and
 * finally cancels the notification. Each FillContent turns one DTO into a ContentValues whose keys
 * are the table's column names.
 */
package com.ie.dpsystems.specialprices;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBInsertTyped;
import com.ie.dpsystems.common.DBTX;
import com.ie.dpsystems.dockets.Image;
import com.ie.dpsystems.webservice.common.SimpleNETWebServiceConnector;

/**
 * Downloads the special prices into PRICEHEADERS and PRICEDETAILS.
 */
public class SpecialPricesSync {

    public static void Sync(String webServerName, Context context) throws Throwable
    {
        SyncNotificationManager.ShowNotification(context);
        // The download finishes before the transaction starts, so a failed request throws out of
        // Sync with both tables still holding their earlier rows.
        final SpecialPricesDTO prices = SimpleNETWebServiceConnector.ExecuteJsonRetrying(context, webServerName + "/Service.asmx",
                "GetSpecialPricesAndroid", SpecialPricesDTO.class, Image.GetUserCredentialsDTO());
        // Both tables are replaced together, or left as they were when writing fails
        DB.UseTX(new DBTX() {
            @Override
            public void Execute(SQLiteDatabase db) {
                // Passing a null where-clause deletes every row. The deletes run inside the same
                // transaction as the inserts, so old and new rows are never seen mixed.
                db.delete("PRICEHEADERS", null, null);
                db.delete("PRICEDETAILS", null, null);
                // Headers are written first, then details, both through the same db handle, so a
                // failure in either rolls back the deletes as well.
                DB.WriteMultipleTX(db, "PRICEHEADERS", prices.PriceHeaders, new DBInsertTyped<SpecialPricesDTO.PriceHeaderDTO>() {
                    @Override
                    public void FillContent(ContentValues cv, SpecialPricesDTO.PriceHeaderDTO h) {
                        // When a boxed field is null, ContentValues stores SQL NULL for that
                        // column instead of skipping it.
                        cv.put("TableNumber", h.TableNumber);
                        cv.put("TableName", h.TableName);
                        cv.put("TableType", h.TableType);
                        cv.put("CustomerType", h.CustomerType);
                        cv.put("ProductType", h.ProductType);
                        cv.put("LocationType", h.LocationType);
                        cv.put("StartDate", h.StartDate);
                        cv.put("EndDate", h.EndDate);
                        cv.put("TaxIncluded", h.TaxIncluded);
                        cv.put("DiscountSpecials", h.DiscountSpecials);
                    }
                });
                // Every field of a detail row is copied under a column of the same name. Nothing
                // is computed or checked here.
                DB.WriteMultipleTX(db, "PRICEDETAILS", prices.PriceDetails, new DBInsertTyped<SpecialPricesDTO.PriceDetailDTO>() {
                    @Override
                    public void FillContent(ContentValues cv, SpecialPricesDTO.PriceDetailDTO d) {
                        cv.put("PriceID", d.PriceID);
                        cv.put("TableNumber", d.TableNumber);
                        cv.put("LineNumber", d.LineNumber);
                        cv.put("CustomerID", d.CustomerID);
                        cv.put("CustomerCategory", d.CustomerCategory);
                        cv.put("CustomerGroupNo", d.CustomerGroupNo);
                        cv.put("AllCustomers", d.AllCustomers);
                        cv.put("ProductID", d.ProductID);
                        cv.put("ProductCategory", d.ProductCategory);
                        cv.put("ProductGroupNo", d.ProductGroupNo);
                        cv.put("AllProducts", d.AllProducts);
                        cv.put("LocationNo", d.LocationNo);
                        cv.put("AllLocations", d.AllLocations);
                        cv.put("Quantity", d.Quantity);
                        cv.put("Price", d.Price);
                        cv.put("Discount", d.Discount);
                        cv.put("UnitNumber", d.UnitNumber);
                        cv.put("EquivalentsOK", d.EquivalentsOK);
                    }
                });
            }
        });
        // Reached only when the transaction returned without throwing.
        SyncNotificationManager.CancelNotification(context);
    }
}
