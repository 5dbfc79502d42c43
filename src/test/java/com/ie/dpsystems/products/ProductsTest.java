/*
 * Tests the product catalogue under Robolectric: JSON and SOAP product syncs started from
 * ServerSettings' products button, including paging and a failing page, catalogue search and the
 * detail page, fetching a product's full image, call product lines with special and scale prices
 * synced to the server, and thumbnails from a picture sync. DATA seeds the test server with two
 * products priced on eight scales, one special-price table, and one product picture. The syncs run
 * on background threads and post dialogs to the main looper. The helpers therefore poll the
 * database or the latest dialog and idle the looper before any assertion.
 */
package com.ie.dpsystems.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ie.dpsystems.AppTest;
import com.ie.dpsystems.abmserviceforms.AddProductSearchWithoutQty;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.abmserviceforms.ServerSettings;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.customfields.dtos.ProductDTOsync;
import com.ie.dpsystems.dockets.DocketHistory;
import com.ie.dpsystems.dockets.Full_Image_Display;
import com.ie.dpsystems.dockets.Image;
import com.ie.dpsystems.dockets.InputBox;
import com.ie.dpsystems.dockets.List_Product_Selected;
import com.ie.dpsystems.dockets.List_Products;

import com.ie.dpsystems.products.addedit.AddEditProductsController;
import com.ie.dpsystems.products.addedit.AddEditProductsV2;
import com.ie.dpsystems.products.addproduct.AddProductActivityV2;
import com.ie.dpsystems.syncfromserver.SyncRun;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ProductsTest extends AppTest
{
	// Two products priced on eight scales, a special price for the filter, and the filter's picture
	static final String DATA = "{'PriceScales':['Retail','Trade','Wholesale','Contract','S5','S6','S7','S8'],"
			+ "'Products':[{'UniqueID':'P1','ProductCode':'BOLT10','ProductTitle':'Bolt 10mm','Barcode':'930001','Status':'Active',"
			+ "'Prices':[1.5,1.2,1,1.1,1.5,1.5,1.5,1.5],'TaxName':'GST','SalesUnit1':'EA','TaxRate':10,'GroupNo':1,'Category':'HARDWARE'},"
			+ "{'UniqueID':'P2','ProductCode':'FILTER2','ProductTitle':'Air filter','Barcode':'930002','Status':'Active',"
			+ "'Prices':[24,20,18,19,24,24,24,24],'TaxName':'GST','SalesUnit1':'EA','TaxRate':10,'GroupNo':2,'Category':'PARTS'}],"
			+ "'PriceHeaders':[{'TableNumber':1,'TableName':'Filter special','StartDate':20200101,'EndDate':20991231}],"
			+ "'PriceDetails':[{'PriceID':1,'TableNumber':1,'LineNumber':1,'AllCustomers':1,'ProductID':'P2','AllProducts':0,'Price':16.5}],"
			+ "'ProductPictures':[{'ProductId':'P2','FileName':'P2.png','LastEditTime':1700000000000,"
			+ "'Picture':'iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEklEQVR42mMwTjvzHx9mGBkKAJBamQFnNtdYAAAAAElFTkSuQmCC'}]}";

	/**
	 * SqlGetInt reads the column named "n", so every query passed here aliases its count as n.
	 */
	static int Count(String sql)
	{
		return DocketHistory.SqlGetInt(sql, "n");
	}

	// Waits for a sync thread's rows, then runs what it posted
	static void WaitFor(String countSql, int rows) throws InterruptedException
	{
		for (int i = 0; i < 200 && Count(countSql) != rows; i++)
			Thread.sleep(50);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(rows, Count(countSql));
	}

	@Test
	public void jsonProductSyncFillsTheCatalogueThenTheSpecialPrices() throws Exception
	{
		startServer(DATA);
		SyncRun.LogIn(app, 7, null);
		// The JSON-path test turns on Use_Customer_Sync_2, and the SOAP tests leave it off.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Use_Customer_Sync_2", true).commit();
		// The permission is granted before ServerSettings is built, for the products sync to
		// proceed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ServerSettings settings = Robolectric.buildActivity(ServerSettings.class).setup().get();

		settings.findViewById(R.id.ss_btn_products).performClick();

		// The single special-price row is waited for, because the special prices follow the
		// catalogue.
		WaitFor("select count(*) n from PRICEDETAILS", 1);
		assertEquals(2, Count("select count(*) n from Products"));
		// PriceScaleNames holds the scale names as a comma list. Index 1 is the second scale,
		// "Trade".
		assertEquals("Trade", DocketHistory.SqlGetString("select PriceScaleNames from Products where UniqueID='P1'", "PriceScaleNames").split(",")[1]);
		// The special price is read through its header table, so the header and the detail row
		// both arrived.
		assertEquals("16.5", DocketHistory.SqlGetString("select Price from PRICEDETAILS d join PRICEHEADERS h on h.TableNumber=d.TableNumber", "Price"));
	}

	@Test
	public void soapProductSyncReadsEveryPageThenTheSpecialPrices() throws Exception
	{
		// 51 more products: two pages of 50, then an empty page ends the sync
		StringBuilder products = new StringBuilder();
		for (int i = 1; i <= 51; i++)
			products.append("{'UniqueID':'Q" + i + "','ProductCode':'Q" + i + "','ProductTitle':'Part " + i + "','Prices':[1,2,3,4,5,6,7,8]},");
		// 51 parts put ahead of the 2 DATA products give 53 rows, all of which must arrive across
		// the pages.
		startServer(DATA.replace("'Products':[", "'Products':[" + products));
		SyncRun.LogIn(app, 7, null);
		DB.Exec("update ASMSettings set UnitID='debug'");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ServerSettings settings = Robolectric.buildActivity(ServerSettings.class).setup().get();

		settings.findViewById(R.id.ss_btn_products).performClick();
		// The SOAP path announces itself in a dialog before its pages are read.
		assertEquals("GetProducts Web Service is Invoked", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		WaitForDialog("Product Sync Completed");
		assertEquals(53, Count("select count(*) n from Products"));
		assertEquals("Part 51", DocketHistory.SqlGetString("select ProductTitle from Products where UniqueID='Q51'", "ProductTitle"));
		// no notes on the server: none on the device either
		assertEquals("", DocketHistory.SqlGetString("select Notes from Products where UniqueID='P1'", "Notes"));
		// The special prices still follow the paged catalogue.
		assertEquals(1, Count("select count(*) n from PRICEDETAILS"));
	}

	@Test
	public void aFailingProductPageEndsTheSoapSync() throws Exception
	{
		// a full first page, then a product that the server cannot serve (it has no prices) fails the second
		StringBuilder products = new StringBuilder();
		for (int i = 1; i <= 50; i++)
			products.append("{'UniqueID':'Q" + i + "','Prices':[1,2,3,4,5,6,7,8]},");
		// Q51, listed without Prices, comes after the 50 full products, so it sits on the second
		// page, ahead of P1 and P2.
		startServer(DATA.replace("'Products':[", "'Products':[" + products + "{'UniqueID':'Q51'},"));
		SyncRun.LogIn(app, 7, null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Robolectric.buildActivity(ServerSettings.class).setup().get().findViewById(R.id.ss_btn_products).performClick();

		WaitForDialog("Product Sync Completed");
		// Only the first page, Q1 to Q50, is stored. The failed second page ends the sync, so Q51,
		// P1 and P2 never arrive.
		assertEquals(50, Count("select count(*) n from Products"));
	}

	// Runs the main looper until the sync's result dialog shows that message
	static void WaitForDialog(String message) throws InterruptedException
	{
		for (int i = 0; i < 300; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()))
				return;
			Thread.sleep(50);
		}
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theCatalogueListsSearchesAndOpensAProductWithItsPrices() throws Exception
	{
		startServer(DATA);
		SyncRun.LogIn(app, 7, null);
		// Syncs the products directly, without the settings screen or a dialog, so the tests below
		// start with both DATA products stored.
		new ProductDTOsync().DeviceSync_Products_ShowProgress(app, null);
		List_Products list = Robolectric.buildActivity(List_Products.class).setup().get();
		ListView rows = list.findViewById(R.id.List_Products_listview);
		TextView search = list.findViewById(R.id.List_Products_search);
		assertEquals(2, rows.getAdapter().getCount());

		// "filt" leaves only the air filter. Text matching nothing empties the list, and cancel
		// clears the filter back to both rows.
		search.setText("filt");
		assertEquals(1, rows.getAdapter().getCount());
		search.setText("no such thing");
		assertEquals(0, rows.getAdapter().getCount());
		list.findViewById(R.id.List_Products_cancel).performClick();
		assertEquals(2, rows.getAdapter().getCount());

		// Position 1 is FILTER2. Its detail page shows the second scale's name, Trade, and its
		// value, 20.
		rows.performItemClick(null, 1, 1);
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(List_Product_Selected.class.getName(), opened.getComponent().getClassName());
		List_Product_Selected page = Robolectric.buildActivity(List_Product_Selected.class, opened).setup().get();
		assertEquals("FILTER2", ((TextView) page.findViewById(R.id.text_ProductCode)).getText().toString());
		assertEquals("Air filter", ((TextView) page.findViewById(R.id.text_ProductTitle)).getText().toString());
		assertEquals("Trade", ((TextView) page.findViewById(R.id.text_Prices02Details)).getText().toString());
		assertEquals(20.0, Double.parseDouble(((TextView) page.findViewById(R.id.text_Prices02Value)).getText().toString()), 0.001);
	}

	@Test
	public void aProductsFullImageIsFetchedFromTheServerAndShown() throws Exception
	{
		startServer(DATA);
		SyncRun.LogIn(app, 7, null);
		new ProductDTOsync().DeviceSync_Products_ShowProgress(app, null);
		List_Products list = Robolectric.buildActivity(List_Products.class).setup().get();
		((ListView) list.findViewById(R.id.List_Products_listview)).performItemClick(null, 1, 1);
		List_Product_Selected page = Robolectric.buildActivity(List_Product_Selected.class, shadowOf(list).getNextStartedActivity()).setup().get();

		// The thumbnail click fetches P2's picture, writes it to GV_FullImagePathFileName, records
		// that path for P2, and starts Full_Image_Display from the application.
		page.findViewById(R.id.thumbnail_on_list).performClick();

		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Full_Image_Display.class.getName(), shown.getComponent().getClassName());
		File image = new File(Image.GV_FullImagePathFileName);
		assertTrue(image.exists());
		assertEquals(image.getPath(), Image.GetProductFullImageFileNameFromSqlLite("P2"));
		Robolectric.buildActivity(Full_Image_Display.class, shown).setup();

		// A product the server has no picture of
		list.findViewById(R.id.List_Products_cancel).performClick();
		((ListView) list.findViewById(R.id.List_Products_listview)).performItemClick(null, 0, 0);
		// BOLT10, at position 0, has no picture on the server, so the thumbnail click only shows a
		// toast.
		page = Robolectric.buildActivity(List_Product_Selected.class, shadowOf(list).getNextStartedActivity()).setup().get();
		page.findViewById(R.id.thumbnail_on_list).performClick();
		assertEquals("No image from server!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLineAddedToACallTakesTheSpecialPriceAndTotalsThenAnEditTakesAScalePriceAndTheSyncSendsIt() throws Exception
	{
		// Staff STF1's call 500 (action 1001, customer CUS1) and the catalogue
		startServer(SyncRun.DATA.substring(0, SyncRun.DATA.length() - 1) + "," + DATA.substring(1));
		SyncRun.LogIn(app, null, "STF1");
		assertNull(SyncRun.FullSync(app, false));
		new ProductDTOsync().DeviceSync_Products_ShowProgress(app, null);
		// The call's customer (price scale 2, Trade) must be on the device first
		assertTrue(AddEditProductsController.GetCustomerProductExistenceValidation(1001).contains("Sync the customers"));
		// CUS1 is inserted on price scale 2, Trade, with an exchange rate of 1.
		DB.Exec("insert into Customers(CustomerUniqueId, CustomerCode, CustomerTitle, DefaultPriceScaleNo, CustomerExchangeRate) values('CUS1', 'ACME', 'Acme Ltd', 2, 1)");
		assertNull(AddEditProductsController.GetCustomerProductExistenceValidation(1001));

		ActivityController<AddEditProductsV2> lines = Robolectric.buildActivity(AddEditProductsV2.class,
				new Intent(app, AddEditProductsV2.class).putExtra("actionId", 1001)).setup();
		lines.get().findViewById(R.id.addeditproducts_add).performClick();
		AddProductActivityV2 line = Robolectric.buildActivity(AddProductActivityV2.class,
				shadowOf(lines.get()).getNextStartedActivityForResult().intent).setup().get();
		line.findViewById(R.id.addproductv2_product).performClick();
		Intent search = shadowOf(line).getNextStartedActivity();
		AddProductSearchWithoutQty products = Robolectric.buildActivity(AddProductSearchWithoutQty.class, search).setup().get();
		((TextView) products.findViewById(R.id.List_Products_search)).setText("filter");
		((ListView) products.findViewById(R.id.List_Products_listview)).performItemClick(null, 0, 0);
		// Robolectric does not deliver the search screen's result, so the test passes the search's
		// result code and intent back to the line editor itself.
		shadowOf(line).receiveResult(search, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
		// The special price of 16.50 applies instead of the Trade price of 20.
		assertEquals("16.50", ((TextView) line.findViewById(R.id.addproductv2_price)).getText().toString());
		((TextView) line.findViewById(R.id.addproductv2_qty)).setText("2");
		line.findViewById(R.id.addproductv2_save).performClick();
		assertTrue(line.isFinishing());

		// Pausing and resuming the lines screen makes it reload the saved line and the totals.
		lines.pause().resume();
		assertEquals("Products (1)", ((TextView) lines.get().findViewById(R.id.addeditproducts_header)).getText().toString());
		assertEquals("33.00", ((TextView) lines.get().findViewById(R.id.totalGrossValue)).getText().toString());
		assertEquals("36.30", ((TextView) lines.get().findViewById(R.id.totalNETValue)).getText().toString());

		((ListView) lines.get().findViewById(R.id.addeditproducts_listview)).performItemClick(null, 0, 0);
		line = Robolectric.buildActivity(AddProductActivityV2.class, shadowOf(lines.get()).getNextStartedActivity()).setup().get();
		line.findViewById(R.id.addproductv2_price).performClick();
		ListView prices = ShadowDialog.getLatestDialog().findViewById(R.id.product_pricesListView);
		// The price dialog lists each scale. Its second item is Trade at 20.00.
		assertEquals("Trade  20.00", prices.getAdapter().getItem(1).toString());
		// an emptied price field's OK leaves the dialog open
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.price_selection_text)).setText("");
		ShadowDialog.getLatestDialog().findViewById(R.id.manual_price_ok).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Choosing Trade gives 2 × 20 = 40 gross and 44.00 net. The edited line stays unsynced
		// until the sync.
		prices.performItemClick(null, 1, 1);
		line.findViewById(R.id.addproductv2_save).performClick();
		lines.pause().resume();
		assertEquals("44.00", ((TextView) lines.get().findViewById(R.id.totalNETValue)).getText().toString());
		assertEquals(1, Count("select count(*) n from ASMCallsProducts where IsSynced=0"));

		// The sync sends the line and the device keeps it under the server's id
		assertNull(SyncRun.FullSync(app, false));
		JsonObject sent = server.store.Find("ActionsProducts", "IdAction", "1001");
		assertEquals("P2", sent.get("ProductID").getAsString());
		// The server receives the edited line with a LocalGross of 40. The local row becomes
		// IsSynced=1 and keeps the server's ServerUniqueId.
		assertEquals(40.0, sent.get("LocalGross").getAsDouble(), 0.001);
		assertEquals(sent.get("ServerUniqueId").getAsString(), DocketHistory.SqlGetString("select ServerUniqueId from ASMCallsProducts where IsSynced=1", "ServerUniqueId"));
	}

	@Test
	public void aPictureSyncGivesTheProductItsThumbnail() throws Exception
	{
		startServer(DATA);
		SyncRun.LogIn(app, 7, null);
		new ProductDTOsync().DeviceSync_Products_ShowProgress(app, null);

		// The 'sync data' picture thread's steps
		String server = DocketHistory.GetWebServerName();
		// The diff of pictures fetched here drives the one-at-a-time download into SQLite.
		// Thumbnails are then made for products that have an image but no thumbnail.
		Image.GetAllABMProductsImagesFromWebservicetoSqLiteOneAtaTimeViaProductsPictures(server, app,
				Image.GetProductsPictureDiffDTO(server, app, null, 0L));
		Image.UpdateProductsWithImageButNothumb();

		String thumbnail = Image.GetProductThumbnailFromSqlLiteByCode("FILTER2");
		assertTrue(new File(thumbnail).exists());
		// BOLT10 has no picture, so no thumbnail path is returned for it.
		assertEquals(null, Image.GetProductThumbnailFromSqlLiteByCode("BOLT10"));

		// a product record without price scale names still shows its thumbnail
		InputBox.GV_returnRecords = InputBox.SqlSelect("SELECT UniqueID, ProductCode, ProductTitle FROM Products WHERE UniqueID='P2'");
		ImageView thumb = Robolectric.buildActivity(List_Product_Selected.class).setup().get().findViewById(R.id.thumbnail_on_list);
		// The thumbnail must be a real image, not the report-image placeholder resource.
		assertNotEquals(android.R.drawable.ic_menu_report_image, shadowOf(thumb.getDrawable()).getCreatedFromResId());
	}
}
