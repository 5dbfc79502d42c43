/*
 * Downloads the full customer list from a .NET web service and writes each customer into the local
 * Customers SQL table. One of the two sync entry points first checks that the server answers. That
 * entry point then clears the table, and it saves rows while moving a progress dialog and taking
 * each price scale from the customer's group. The other entry point saves rows with fixed price
 * and currency defaults, and it keeps local rows that are not in the reply. Both paths pass every
 * customer through SaveCustomer2Sql, which runs an existence query and then builds an INSERT or
 * UPDATE by text substitution.
 */
package com.ie.dpsystems.customfields.dtos;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ie.dpsystems.dockets.ABMCompanyInfo;
import com.ie.dpsystems.dockets.DocketHistory;
import com.ie.dpsystems.dockets.Image;
import com.ie.dpsystems.dockets.InputBox;
import com.ie.dpsystems.specialprices.SyncNotificationManager;
import com.ie.dpsystems.webservice.common.SimpleNETWebServiceConnector;

/**
 * Has no fields, so each call depends only on its arguments and on static helpers such as
 * InputBox, DocketHistory and Image.
 */
public class CustomerDTOsync {

	/**
	 * Returns true only when the server answered, the reply was read and it held at least one
	 * customer; in that case the Customers table has been emptied and refilled from the reply.
	 */
	public boolean DeviceSync_Customers_ShowProgress(Context context, ProgressDialog progressdialog)
	{
		// Stays false on every failure path: server not replying, null reply, or an empty customer
		// array.
		boolean UpdatedCustomers = false;
		// DOWNLOAD CUSTOMERS AND SAVE THEM IN SQL !
		String ServerName = DocketHistory.GetWebServerName();
		// Without a reply from the server nothing is fetched or deleted; the user sees a "No Data
		// !" toast and gets false.
		if (ABMCompanyInfo.ServerReplied(ServerName, context))
			{				
				CustomersListDTO OneShotWebServiceCall;
				boolean UseFakeJSON = false;
				if (!UseFakeJSON) {
					// A failed request yields null rather than an exception, so the null check
					// below is what keeps the local table untouched on errors.
					OneShotWebServiceCall = CallToWebService_Customers(ServerName, context);
				}
				else
				{
					Gson gson = new Gson();
					String JsonWsReplyAsString = 
					"{\"WebServiceError\":null,\"ErrorType\":null,\"Customers\":" + 
					 "[{\"UniqueId\":\"Cc1XXXXXXXX\",\"CustomerCode\":\"c1\",\"CustomerTitle\":\"c1\",\"CustomerGroup\":\"All Customers\",\"CompanyPhone\":null,\"AccountsEmail\":null,\"MailingAddress\":\"\",\"BalanceOpening\":0.0,\"BalanceNext\":0.0,\"BalanceCurrent\":0.0,\"BalanceAge1\":0.0,\"BalanceAge2\":0.0,\"BalanceAge3\":0.0,\"BalanceAge4\":0.0,\"TotalDue\":0.0,\"LastReceiptAmt\":null,\"LastReceiptDate\":null,\"GroupNo\":1,\"Category\":null,\"TaxStatus\":\"Taxable\",\"CurrencyCode\":0}," +
					 "{\"UniqueId\":\"Cc2XXXXXXXX\",\"CustomerCode\":\"c2\",\"CustomerTitle\":\"c2\",\"CustomerGroup\":\"All Customers\",\"CompanyPhone\":\"\",\"AccountsEmail\":\"\",\"MailingAddress\":\"\",\"BalanceOpening\":0.0,\"BalanceNext\":0.0,\"BalanceCurrent\":0.0,\"BalanceAge1\":0.0,\"BalanceAge2\":0.0,\"BalanceAge3\":0.0,\"BalanceAge4\":0.0,\"TotalDue\":0.0,\"LastReceiptAmt\":null,\"LastReceiptDate\":null,\"GroupNo\":1,\"Category\":\"\",\"TaxStatus\":\"Taxable\",\"CurrencyCode\":0}," +
					 "{\"UniqueId\":\"Cc3XXXXXXXX\",\"CustomerCode\":\"c3\",\"CustomerTitle\":\"c3\",\"CustomerGroup\":\"All Customers\",\"CompanyPhone\":\"\",\"AccountsEmail\":\"\",\"MailingAddress\":\"\",\"BalanceOpening\":0.0,\"BalanceNext\":0.0,\"BalanceCurrent\":0.0,\"BalanceAge1\":0.0,\"BalanceAge2\":0.0,\"BalanceAge3\":0.0,\"BalanceAge4\":0.0,\"TotalDue\":0.0,\"LastReceiptAmt\":null,\"LastReceiptDate\":null,\"GroupNo\":1,\"Category\":\"\",\"TaxStatus\":\"Taxable\",\"CurrencyCode\":0}," +
					 "{\"UniqueId\":\"Cc4XXXXXXXX\",\"CustomerCode\":\"c4\",\"CustomerTitle\":\"c4\",\"CustomerGroup\":\"All Customers\",\"CompanyPhone\":\"\",\"AccountsEmail\":\"\",\"MailingAddress\":\"\",\"BalanceOpening\":0.0,\"BalanceNext\":0.0,\"BalanceCurrent\":0.0,\"BalanceAge1\":0.0,\"BalanceAge2\":0.0,\"BalanceAge3\":0.0,\"BalanceAge4\":0.0,\"TotalDue\":0.0,\"LastReceiptAmt\":null,\"LastReceiptDate\":null,\"GroupNo\":1,\"Category\":\"\",\"TaxStatus\":\"Taxable\",\"CurrencyCode\":0}," +
					 "{\"UniqueId\":\"Cc5XXXXXXXX\",\"CustomerCode\":\"c5\",\"CustomerTitle\":\"c5\",\"CustomerGroup\":\"All Customers\",\"CompanyPhone\":\"\",\"AccountsEmail\":\"\",\"MailingAddress\":\"\",\"BalanceOpening\":0.0,\"BalanceNext\":0.0,\"BalanceCurrent\":0.0,\"BalanceAge1\":0.0,\"BalanceAge2\":0.0,\"BalanceAge3\":0.0,\"BalanceAge4\":0.0,\"TotalDue\":0.0,\"LastReceiptAmt\":null,\"LastReceiptDate\":null,\"GroupNo\":1,\"Category\":\"\",\"TaxStatus\":\"Taxable\",\"CurrencyCode\":0}]" + 
					 ",\"Groups\":" + 
					 "[{\"GroupNo\":1,\"GroupTitle\":\"All Customers\",\"PriceScale\":1}]" + 
					"}";
					
					OneShotWebServiceCall = gson.fromJson(JsonWsReplyAsString, CustomersListDTO.class);
				}
				
				// A null reply skips both the delete and the save, so the existing rows survive a
				// failed download.
				if (OneShotWebServiceCall != null)
			    {				  
				    // The bar is reset to 0 and its maximum set to the customer count, so with 5
				    // customers the loop reports 1 through 5 and ends at the maximum.
				    InputBox.ProgressUpdate(progressdialog, 0);
				    int RecordsToUpdate = OneShotWebServiceCall.Customers.length;
				    InputBox.ProgressBarSetMax(progressdialog, RecordsToUpdate);
				    // With zero customers the delete is skipped as well, so an empty reply leaves
				    // the old table in place instead of wiping it.
				    if (RecordsToUpdate > 0)
					 {
						 // Deleting every row first means each customer takes the INSERT path in
						 // SaveCustomer2Sql; if a UniqueId appears twice in the reply, the first
						 // copy is inserted and the second updates it.
						 String DeleteAllCustomer = "DELETE FROM Customers";
						 InputBox.SqlRun(DeleteAllCustomer);				 					 	 		      	         
						 // Runs only after the delete, because the order decides whether rows are
						 // inserted fresh or merged with stale ones.
						 PROCESS_FROM_WS_Customers_FullTable_ShowProgress(OneShotWebServiceCall, progressdialog);	
						 // --- there was some rows
						 UpdatedCustomers = true;
					 }				    		    				    						  
			    }
			}
		else
		  {
		    // Shown only when the server check fails, not when the reply is empty or null.
		    Toast.makeText(context, "No Data !", Toast.LENGTH_LONG).show();
		  }	
		return UpdatedCustomers;
	}	
	
	
	
	
	
	/**
	 * Merges the reply into the table without a server check, delete or progress dialog: matching
	 * rows are updated, new ones inserted, and rows missing from the reply remain.
	 */
	public void DeviceSync_Customers(Context context)
	{
			// DOWNLOAD CUSTOMERS AND SAVE THEM IN SQL !
		    String ServerName = DocketHistory.GetWebServerName();
		    
		    CustomersListDTO OneShotWebServiceCall;
			boolean UseFakeJSON = false;
			if (!UseFakeJSON) {
				// Uses the same static request as the progress variant, so both share its
				// null-on-failure contract.
				OneShotWebServiceCall = CallToWebService_Customers(ServerName, context);
			}
			else
			{
				Gson gson = new Gson();
				String JsonWsReplyAsString = 
				"{\"WebServiceError\":null,\"ErrorType\":null,\"Customers\":" + 
				 "[{\"UniqueId\":\"Cc1XXXXXXXX\",\"CustomerCode\":\"c1\",\"CustomerTitle\":\"c1\",\"CustomerGroup\":\"All Customers\",\"CompanyPhone\":null,\"AccountsEmail\":null,\"MailingAddress\":\"\",\"BalanceOpening\":0.0,\"BalanceNext\":0.0,\"BalanceCurrent\":0.0,\"BalanceAge1\":0.0,\"BalanceAge2\":0.0,\"BalanceAge3\":0.0,\"BalanceAge4\":0.0,\"TotalDue\":0.0,\"LastReceiptAmt\":null,\"LastReceiptDate\":null,\"GroupNo\":1,\"Category\":null,\"TaxStatus\":\"Taxable\",\"CurrencyCode\":0}," +
				 "{\"UniqueId\":\"Cc2XXXXXXXX\",\"CustomerCode\":\"c2\",\"CustomerTitle\":\"c2\",\"CustomerGroup\":\"All Customers\",\"CompanyPhone\":\"\",\"AccountsEmail\":\"\",\"MailingAddress\":\"\",\"BalanceOpening\":0.0,\"BalanceNext\":0.0,\"BalanceCurrent\":0.0,\"BalanceAge1\":0.0,\"BalanceAge2\":0.0,\"BalanceAge3\":0.0,\"BalanceAge4\":0.0,\"TotalDue\":0.0,\"LastReceiptAmt\":null,\"LastReceiptDate\":null,\"GroupNo\":1,\"Category\":\"\",\"TaxStatus\":\"Taxable\",\"CurrencyCode\":0}," +
				 "{\"UniqueId\":\"Cc3XXXXXXXX\",\"CustomerCode\":\"c3\",\"CustomerTitle\":\"c3\",\"CustomerGroup\":\"All Customers\",\"CompanyPhone\":\"\",\"AccountsEmail\":\"\",\"MailingAddress\":\"\",\"BalanceOpening\":0.0,\"BalanceNext\":0.0,\"BalanceCurrent\":0.0,\"BalanceAge1\":0.0,\"BalanceAge2\":0.0,\"BalanceAge3\":0.0,\"BalanceAge4\":0.0,\"TotalDue\":0.0,\"LastReceiptAmt\":null,\"LastReceiptDate\":null,\"GroupNo\":1,\"Category\":\"\",\"TaxStatus\":\"Taxable\",\"CurrencyCode\":0}," +
				 "{\"UniqueId\":\"Cc4XXXXXXXX\",\"CustomerCode\":\"c4\",\"CustomerTitle\":\"c4\",\"CustomerGroup\":\"All Customers\",\"CompanyPhone\":\"\",\"AccountsEmail\":\"\",\"MailingAddress\":\"\",\"BalanceOpening\":0.0,\"BalanceNext\":0.0,\"BalanceCurrent\":0.0,\"BalanceAge1\":0.0,\"BalanceAge2\":0.0,\"BalanceAge3\":0.0,\"BalanceAge4\":0.0,\"TotalDue\":0.0,\"LastReceiptAmt\":null,\"LastReceiptDate\":null,\"GroupNo\":1,\"Category\":\"\",\"TaxStatus\":\"Taxable\",\"CurrencyCode\":0}," +
				 "{\"UniqueId\":\"Cc5XXXXXXXX\",\"CustomerCode\":\"c5\",\"CustomerTitle\":\"c5\",\"CustomerGroup\":\"All Customers\",\"CompanyPhone\":\"\",\"AccountsEmail\":\"\",\"MailingAddress\":\"\",\"BalanceOpening\":0.0,\"BalanceNext\":0.0,\"BalanceCurrent\":0.0,\"BalanceAge1\":0.0,\"BalanceAge2\":0.0,\"BalanceAge3\":0.0,\"BalanceAge4\":0.0,\"TotalDue\":0.0,\"LastReceiptAmt\":null,\"LastReceiptDate\":null,\"GroupNo\":1,\"Category\":\"\",\"TaxStatus\":\"Taxable\",\"CurrencyCode\":0}]" + 
				 ",\"Groups\":" + 
				 "[{\"GroupNo\":1,\"GroupTitle\":\"All Customers\",\"PriceScale\":1}]" + 
				"}";
				
				OneShotWebServiceCall = gson.fromJson(JsonWsReplyAsString, CustomersListDTO.class);
			}
			
			// Nothing is written on a null reply, and the method gives no result to its caller
			// either way.
			if (OneShotWebServiceCall != null)
		    {
				// DO THE NEW WEB SERVICE STUFF !!
				PROCESS_FROM_WS_Customers_FullTable(OneShotWebServiceCall);
		    }	    		    				    						  		
		}
	
	
	
	/**
	 * Returns the deserialised reply, or null when the request or the logging after it throws, so
	 * every caller must test for null.
	 */
	public static CustomersListDTO CallToWebService_Customers(String ServerName, Context context)
	{
		// Credentials are read outside both try blocks, so an exception from this lookup reaches
		// the caller instead of becoming a null result.
		Image.UserCredentialsDTO UserCreds = Image.GetUserCredentialsDTO();
		
		CustomersListDTO ReplyDTO = null;
        
        try {
          	// The endpoint is ServerName with "/Service.asmx" appended, so a ServerName ending in
          	// a slash gives a doubled slash in the address.
          	String NetWebServiceWsdlUrl = ServerName + "/Service.asmx";
          	String NetWebServiceMethod = "GetAllABMCustomersAndroid";
          	// The sync notification is raised before the request starts and inside the outer try,
          	// so a failure here is logged and null is returned.
          	SyncNotificationManager.ShowNotification(context);
          	try {
        		  // The retrying connector sends the credentials and maps the JSON reply onto
        		  // CustomersListDTO.
        		  ReplyDTO = SimpleNETWebServiceConnector.ExecuteJsonRetrying(context, NetWebServiceWsdlUrl, NetWebServiceMethod, CustomersListDTO.class, UserCreds);
        		  Log.d("WTF", ReplyDTO.toString());
          	   }
          	catch (Throwable e) { Log.d("WTF", e.toString());
               e.printStackTrace();
               String ErrorAsString = e.getMessage();
               ErrorAsString.equalsIgnoreCase("java.lang.RuntimeException: (hint: url's case sensitive & need internet) Request Failed: Internal Server Error");
          	 }          	  	
        } catch (Exception e) { Log.d("WTF", e.toString());
          e.printStackTrace();
        }
        // Null here means no usable reply, not an empty customer list.
        return ReplyDTO;
	}
	
	
	/**
	 * Writes every customer in the reply through SaveCustomer2Sql, advancing the dialog once per
	 * row. Each price scale comes from the reply's group table, while the state, postcode and
	 * country columns are always written empty.
	 */
	public void PROCESS_FROM_WS_Customers_FullTable_ShowProgress(CustomersListDTO OneShotWebServiceCall, ProgressDialog progressdialog)
	{
	    // Customers
	    	    
	    for (int i=0; i < OneShotWebServiceCall.Customers.length; i = i + 1)
	     {	    	 
	    	 // Advance the little percentage display
	    	 InputBox.ProgressUpdate(progressdialog, i+1);	    	 	    			    	    			            	 
	    	 
	    	 // Balances, dates, group and currency fields are wrapper types and may be null; they
	    	 // are passed on as they are, while the string fields are normalised further down.
	    	 String UniqueId = OneShotWebServiceCall.Customers[i].UniqueId;
	    	 String CustomerCode = OneShotWebServiceCall.Customers[i].CustomerCode;
	  		 String CustomerTitle = OneShotWebServiceCall.Customers[i].CustomerTitle;
	  		 String CustomerGroup = OneShotWebServiceCall.Customers[i].CustomerGroup;
	  		 String CompanyPhone = OneShotWebServiceCall.Customers[i].CompanyPhone;
	  		 String AccountsEmail = OneShotWebServiceCall.Customers[i].AccountsEmail;
	  		 String MailingAddress = OneShotWebServiceCall.Customers[i].MailingAddress;
	  		 Double BalanceOpening = OneShotWebServiceCall.Customers[i].BalanceOpening;
	  		 Double BalanceNext = OneShotWebServiceCall.Customers[i].BalanceNext;
	  		 Double BalanceCurrent = OneShotWebServiceCall.Customers[i].BalanceCurrent;
	  		 Double BalanceAge1 = OneShotWebServiceCall.Customers[i].BalanceAge1;
	  		 Double BalanceAge2 = OneShotWebServiceCall.Customers[i].BalanceAge2;
	  		 Double BalanceAge3 = OneShotWebServiceCall.Customers[i].BalanceAge3;
	  		 Double BalanceAge4 = OneShotWebServiceCall.Customers[i].BalanceAge4;
	  		 Double TotalDue = OneShotWebServiceCall.Customers[i].TotalDue;
	  		 Double LastReceiptAmt = OneShotWebServiceCall.Customers[i].LastReceiptAmt;
	  		 Long LastReceiptDate = OneShotWebServiceCall.Customers[i].LastReceiptDate;
	  		 Integer GroupNo = OneShotWebServiceCall.Customers[i].GroupNo;
	  		 String Category = OneShotWebServiceCall.Customers[i].Category;
	  		 String TaxStatus = OneShotWebServiceCall.Customers[i].TaxStatus;
	  		 Integer CurrencyCode = OneShotWebServiceCall.Customers[i].CurrencyCode;	
	  		 String  CustomerCurrencyName = OneShotWebServiceCall.Customers[i].CustomerCurrencyName;
	  		 Double CustomerExchangeRate = OneShotWebServiceCall.Customers[i].CustomerExchangeRate;
	  		 String  ServiceNotes = OneShotWebServiceCall.Customers[i].ServiceNotes;
	  		 
	  		 
	  		 // The price scale comes from the customer's group, 1 if no group matches
	  		 String  MailingState = "";
	  		 String  Postcode = "";
	  		 String  MailingCountry = "";
	  		 // Stays 1 when the customer has no group or none of the groups matches.
	  		 int DefaultPriceScaleNo = 1;
	  		 // The null test in the loop condition lets a reply without a Groups array fall
	  		 // through with the default of 1.
	  		 for (int g=0; OneShotWebServiceCall.Groups != null && g < OneShotWebServiceCall.Groups.length; g = g + 1)
	  		  {
	  			// The first group with an equal number wins because of the break; for example
	  			// GroupNo 3 with groups {1 scale 1, 3 scale 2} stops at the second entry and gives
	  			// 2.
	  			if ( (GroupNo != null && GroupNo.equals(OneShotWebServiceCall.Groups[g].GroupNo)) )
	  			  {
	  				DefaultPriceScaleNo = OneShotWebServiceCall.Groups[g].PriceScale;
	  				break;
	  			  }
	  		  }
	  			  		 
	    	  // Nulls become empty strings because SaveCustomer2Sql calls replace on each string
	    	  // to double its quotes, which would throw on null.
	    	  if (UniqueId == null) {UniqueId = "";}
	    	  if (CustomerCode == null) {CustomerCode = "";}
	    	  if (CustomerTitle == null) {CustomerTitle = "";}
	    	  if (CustomerGroup == null) {CustomerGroup = "";}
	    	  if (CompanyPhone == null) {CompanyPhone = "";}
	    	  if (AccountsEmail == null) {AccountsEmail = "";}
	    	  if (MailingAddress == null) {MailingAddress = "";}	    	  	    	  
	    	  if (Category == null) {Category = "";}
	    	  if (TaxStatus == null) {TaxStatus = "";}	  
	    	  if (ServiceNotes == null) {ServiceNotes = "";}

			    // --- update
			    SaveCustomer2Sql(UniqueId, CustomerCode, CustomerTitle, CustomerGroup, CompanyPhone, AccountsEmail, MailingAddress, BalanceOpening, BalanceNext, BalanceCurrent, BalanceAge1, BalanceAge2, BalanceAge3, BalanceAge4, TotalDue, LastReceiptAmt, LastReceiptDate, GroupNo, Category, TaxStatus, CurrencyCode, MailingState, Postcode, MailingCountry, CustomerCurrencyName, DefaultPriceScaleNo, CustomerExchangeRate, ServiceNotes);		    	                                                                                  
	     }
	    
	    // We have finished, return to 0%
	    InputBox.ProgressUpdate(progressdialog, 0);
	}

	
	/**
	 * Same row mapping as the progress variant but with fixed values for price scale, exchange
	 * rate and currency name, and no deletion beforehand.
	 */
	public void PROCESS_FROM_WS_Customers_FullTable(CustomersListDTO OneShotWebServiceCall)
	{    
	    // A null Customers array throws here, and the caller does not catch it.
	    for (int i=0; i < OneShotWebServiceCall.Customers.length; i = i + 1)
	     {
    	 // Numeric wrappers stay nullable; only the string fields are defaulted below.
    	 String UniqueId = OneShotWebServiceCall.Customers[i].UniqueId;
    	 String CustomerCode = OneShotWebServiceCall.Customers[i].CustomerCode;
  		 String CustomerTitle = OneShotWebServiceCall.Customers[i].CustomerTitle;
  		 String CustomerGroup = OneShotWebServiceCall.Customers[i].CustomerGroup;
  		 String CompanyPhone = OneShotWebServiceCall.Customers[i].CompanyPhone;
  		 String AccountsEmail = OneShotWebServiceCall.Customers[i].AccountsEmail;
  		 String MailingAddress = OneShotWebServiceCall.Customers[i].MailingAddress;
  		 Double BalanceOpening = OneShotWebServiceCall.Customers[i].BalanceOpening;
  		 Double BalanceNext = OneShotWebServiceCall.Customers[i].BalanceNext;
  		 Double BalanceCurrent = OneShotWebServiceCall.Customers[i].BalanceCurrent;
  		 Double BalanceAge1 = OneShotWebServiceCall.Customers[i].BalanceAge1;
  		 Double BalanceAge2 = OneShotWebServiceCall.Customers[i].BalanceAge2;
  		 Double BalanceAge3 = OneShotWebServiceCall.Customers[i].BalanceAge3;
  		 Double BalanceAge4 = OneShotWebServiceCall.Customers[i].BalanceAge4;
  		 Double TotalDue = OneShotWebServiceCall.Customers[i].TotalDue;
  		 Double LastReceiptAmt = OneShotWebServiceCall.Customers[i].LastReceiptAmt;
  		 Long LastReceiptDate = OneShotWebServiceCall.Customers[i].LastReceiptDate;
  		 Integer GroupNo = OneShotWebServiceCall.Customers[i].GroupNo;
  		 String Category = OneShotWebServiceCall.Customers[i].Category;
  		 String TaxStatus = OneShotWebServiceCall.Customers[i].TaxStatus;
  		 Integer CurrencyCode = OneShotWebServiceCall.Customers[i].CurrencyCode;	  			  		
  		 String  ServiceNotes = OneShotWebServiceCall.Customers[i].ServiceNotes;
  		 
  		 // TODO: we need some bits from the parent group
  		 // Need to figure out: DefaultPriceScaleNo, CustomerExchangeRate, CustmomerCurrencyName
  		 String  MailingState = "";
  		 // The state, postcode and country columns are written as empty strings, so an UPDATE
  		 // clears any values already stored in them.
  		 String  Postcode = "";
  		 String  MailingCountry = "";
  		 // Every customer saved by this path gets an empty currency name, price scale 1 and
  		 // exchange rate 1.0, whatever its group holds.
  		 String  CustomerCurrencyName = "";
  		 int DefaultPriceScaleNo = 1;
  		 Double CustomerExchangeRate = 1.0;
	  		 
    	  // Empty-string defaults protect the quote-doubling replace calls in SaveCustomer2Sql
    	  // from null.
    	  if (UniqueId == null) {UniqueId = "";}
    	  if (CustomerCode == null) {CustomerCode = "";}
    	  if (CustomerTitle == null) {CustomerTitle = "";}
    	  if (CustomerGroup == null) {CustomerGroup = "";}
    	  if (CompanyPhone == null) {CompanyPhone = "";}
    	  if (AccountsEmail == null) {AccountsEmail = "";}
    	  if (MailingAddress == null) {MailingAddress = "";}	    	  	    	  
    	  if (Category == null) {Category = "";}
    	  if (TaxStatus == null) {TaxStatus = "";}	  
    	  if (ServiceNotes == null) {ServiceNotes = "";}
    	    	    
	      // OK now he have all of them let's save the record
	      SaveCustomer2Sql(UniqueId, CustomerCode, CustomerTitle, CustomerGroup, CompanyPhone, AccountsEmail, MailingAddress, BalanceOpening, BalanceNext, BalanceCurrent, BalanceAge1, BalanceAge2, BalanceAge3, BalanceAge4, TotalDue, LastReceiptAmt, LastReceiptDate, GroupNo, Category, TaxStatus, CurrencyCode,MailingState, Postcode, MailingCountry, CustomerCurrencyName, DefaultPriceScaleNo, CustomerExchangeRate, ServiceNotes);		    	
	     }
	}
	
	
	
	/**
	 * Returns true only when the query gives back a non-empty CustomerUniqueId; any error,
	 * including a null CustomerID, gives false.
	 */
	public static Boolean ExistingCustomerRecord(String CustomerID) {
	    // false if empty
		Boolean EXISTS_RECORD = false;
		try {
			// The id is quoted inside the SQL text, so it is escaped by doubling single quotes
			// before substitution.
			String ExistingQry = "SELECT CustomerUniqueId FROM customers WHERE CustomerUniqueId='@CustomerID'";
			// For example, an id a'b becomes the literal 'a''b' in the WHERE clause.
			ExistingQry = ExistingQry.replace("@CustomerID",      CustomerID.replace("'", "''"));
			// SqlSelect returns the named column as a string; null and "" both count as no record.
			String ExistingResult = InputBox.SqlSelect(ExistingQry, "CustomerUniqueId");							
			// what to do with returned answer, did we get something ?
		    if ( (ExistingResult != null) && (ExistingResult.isEmpty() == false) )
			  { EXISTS_RECORD = true; }
		 	} catch (Throwable wtf1) { };
		// The result is always non-null, so callers can unbox it without a check.
		return EXISTS_RECORD;	
	}

	
	
	/**
	 * Inserts or updates one customer row, chosen by whether its UniqueId already exists. Every
	 * String argument must be non-null, since each one has its quotes doubled with replace.
	 */
	public static void SaveCustomer2Sql(String UniqueId, String CustomerCode, String CustomerTitle, String CustomerGroup, String CompanyPhone, String AccountsEmail, String MailingAddress, Double BalanceOpening, Double BalanceNext, Double BalanceCurrent, Double BalanceAge1, Double BalanceAge2, Double BalanceAge3, Double BalanceAge4, Double TotalDue, Double LastReceiptAmt, Long LastReceiptDate, Integer GroupNo, String Category, String TaxStatus, Integer CurrencyCode, String MailingState, String Postcode, String MailingCountry, String CustomerCurrencyName, int DefaultPriceScaleNo, Double CustomerExchangeRate, String ServiceNotes)
	{  
       // The lookup sits outside the try, but it catches its own errors, so it cannot stop the
       // save.
       Boolean EXISTS_RECORD = ExistingCustomerRecord(UniqueId);
       
	   // The try covers building and running the statement; any Throwable is logged with the
	   // method name and swallowed, so a caller's loop moves on to the next customer.
	   try {	

	        String SQL;
			// A missing row, or a failed lookup, leads to INSERT; a found row leads to UPDATE.
			if (!EXISTS_RECORD)
			  {
			    // String placeholders sit inside single quotes and numeric ones stand bare, so the
			    // substituted text must be escaped for the first kind and be a plain number for
			    // the second.
			    SQL = "INSERT INTO Customers (CustomerUniqueId, CustomerCode, CustomerTitle,                " +
			    		  "CompanyPhone, AccountsEmail, MailingAddress, BalanceOpening, BalanceNext, BalanceCurrent, BalanceAge1, BalanceAge2, BalanceAge3, BalanceAge4, TotalDue,                                  GroupNo, Category, TaxStatus," +
			              "              MailingState,  Postcode,  MailingCountry,  CustomerCurrencyName, DefaultPriceScaleNo, CustomerExchangeRate, ServiceNotes " + 
			            ") VALUES "     + "('@UniqueId', '@CustomerCode', '@CustomerTitle',                   '@CompanyPhone', '@AccountsEmail', '@MailingAddress', @BalanceOpening, @BalanceNext, @BalanceCurrent, @BalanceAge1, @BalanceAge2, @BalanceAge3, @BalanceAge4, @TotalDue,                                    @GroupNo, '@Category', '@TaxStatus'," + 
			                "                '@MailingState',  '@Postcode',  '@MailingCountry',  '@CustomerCurrencyName', @DefaultPriceScaleNo, @CustomerExchangeRate, '@ServiceNotes')" ;
			    // String.replace swaps every occurrence of a placeholder, and each string value
			    // has its single quotes doubled to stay inside its SQL literal.
			    SQL = SQL.replace("@UniqueId",                UniqueId.replace("'", "''")                );
				SQL = SQL.replace("@CustomerCode",              CustomerCode.replace("'", "''")              );
				SQL = SQL.replace("@CustomerTitle",             CustomerTitle.replace("'", "''")             );
				SQL = SQL.replace("@CustomerGroup",             CustomerGroup.replace("'", "''")             );
				SQL = SQL.replace("@CompanyPhone",              CompanyPhone.replace("'", "''")               );
				SQL = SQL.replace("@AccountsEmail",             AccountsEmail.replace("'", "''")             );
				SQL = SQL.replace("@MailingAddress",            MailingAddress.replace("'", "''")            );
				// Numbers are inserted as text: 0.0 becomes 0.0, and a null Double becomes the
				// bare word null, which the SQL reads as NULL.
				SQL  = SQL.replace("@BalanceOpening",           "" + BalanceOpening         );
				SQL  = SQL.replace("@BalanceNext",              "" + BalanceNext            );
				SQL  = SQL.replace("@BalanceCurrent",           "" + BalanceCurrent         );
				SQL  = SQL.replace("@BalanceAge1",              "" + BalanceAge1            );
				SQL  = SQL.replace("@BalanceAge2",              "" + BalanceAge2            );
				SQL  = SQL.replace("@BalanceAge3",              "" + BalanceAge3            );
				SQL  = SQL.replace("@BalanceAge4",              "" + BalanceAge4            );
				SQL  = SQL.replace("@TotalDue",                 "" + TotalDue               );
				SQL  = SQL.replace("@LastReceiptAmt",           "" + LastReceiptAmt         );
				SQL  = SQL.replace("@LastReceiptDate",          "" + LastReceiptDate        );
				SQL  = SQL.replace("@GroupNo",                  "" + GroupNo                );
				SQL = SQL.replace("@Category",                  Category.replace("'", "''")  );
				SQL = SQL.replace("@TaxStatus",                 TaxStatus.replace("'", "''") );
				SQL  = SQL.replace("@CurrencyCode",             "" + CurrencyCode           );
				SQL = SQL.replace("@MailingState",              MailingState.replace("'", "''")              );
				SQL = SQL.replace("@Postcode",                   Postcode.replace("'", "''")                );
				SQL = SQL.replace("@MailingCountry",             MailingCountry.replace("'", "''")               );
				SQL = SQL.replace("@CustomerCurrencyName",       CustomerCurrencyName.replace("'", "''")             );
				// The int price scale can't be null, so it is always a plain number such as 1.
				SQL = SQL.replace("@DefaultPriceScaleNo",        DefaultPriceScaleNo +  ""                 );
				// A null exchange rate becomes the bare word null as well, while the FullTable
				// path always passes 1.0.
				SQL = SQL.replace("@CustomerExchangeRate",       "" + CustomerExchangeRate);
				SQL = SQL.replace("@ServiceNotes",               ServiceNotes.replace("'", "''")                + ""                 );
			  }
			else
			  {
				// @UniqueId appears in both the SET list and the WHERE clause, and the single
				// replace below fills both. The WHERE compares the trimmed stored id with the
				// given value.
				SQL = "UPDATE Customers SET  CustomerUniqueId='@UniqueId', CustomerCode='@CustomerCode', CustomerTitle='@CustomerTitle',                                 CompanyPhone='@CompanyPhone', AccountsEmail='@AccountsEmail', MailingAddress='@MailingAddress', BalanceOpening=@BalanceOpening, BalanceNext=@BalanceNext, BalanceCurrent=@BalanceCurrent, BalanceAge1=@BalanceAge1, BalanceAge2=@BalanceAge2, BalanceAge3=@BalanceAge3, BalanceAge4=@BalanceAge4, TotalDue=@TotalDue," +  
                      "                                                                   GroupNo=@GroupNo, Category='@Category', TaxStatus='@TaxStatus'" +
		                      "                            , MailingState='@MailingState',  Postcode='@Postcode',  MailingCountry='@MailingCountry',  CustomerCurrencyName='@CustomerCurrencyName', DefaultPriceScaleNo=@DefaultPriceScaleNo, CustomerExchangeRate=@CustomerExchangeRate, ServiceNotes='@ServiceNotes' WHERE TRIM(CustomerUniqueId) = '@UniqueId'";			    						
				// Quotes are doubled exactly as in the INSERT branch, so both statements store the
				// same text.
				SQL = SQL.replace("@UniqueId",                UniqueId.replace("'", "''")                );
				SQL = SQL.replace("@CustomerCode",              CustomerCode.replace("'", "''")               );
				SQL = SQL.replace("@CustomerTitle",             CustomerTitle.replace("'", "''")              );
				SQL = SQL.replace("@CustomerGroup",             CustomerGroup.replace("'", "''")              );
				SQL = SQL.replace("@CompanyPhone",              CompanyPhone.replace("'", "''")               );
				SQL = SQL.replace("@AccountsEmail",             AccountsEmail.replace("'", "''")              );
				SQL = SQL.replace("@MailingAddress",            MailingAddress.replace("'", "''")             );
				// Putting the value before the empty string gives the same text as the INSERT
				// branch, and null still becomes null.
				SQL = SQL.replace("@BalanceOpening",            BalanceOpening           +  ""                );
				SQL = SQL.replace("@BalanceNext",               BalanceNext              +  ""                );
				SQL = SQL.replace("@BalanceCurrent",            BalanceCurrent           +  ""                );
				SQL = SQL.replace("@BalanceAge1",               BalanceAge1              +  ""                );
				SQL = SQL.replace("@BalanceAge2",               BalanceAge2              +  ""                );
				SQL = SQL.replace("@BalanceAge3",               BalanceAge3              +  ""                );
				SQL = SQL.replace("@BalanceAge4",               BalanceAge4              +  ""                );
				SQL = SQL.replace("@TotalDue",                  TotalDue                 +  ""               );
				SQL = SQL.replace("@GroupNo",                   GroupNo                  +  ""                );
				SQL = SQL.replace("@Category",                  Category.replace("'", "''")   );
				SQL = SQL.replace("@TaxStatus",                 TaxStatus.replace("'", "''")  );
				SQL = SQL.replace("@MailingState",              MailingState.replace("'", "''")              );
				SQL = SQL.replace("@Postcode",                   Postcode.replace("'", "''")              );
				SQL = SQL.replace("@MailingCountry",             MailingCountry.replace("'", "''")               );
				SQL = SQL.replace("@CustomerCurrencyName",       CustomerCurrencyName.replace("'", "''")              );
				SQL = SQL.replace("@DefaultPriceScaleNo",        DefaultPriceScaleNo +  ""                  );
				SQL = SQL.replace("@CustomerExchangeRate",       "" + CustomerExchangeRate);
				SQL = SQL.replace("@ServiceNotes",               ServiceNotes.replace("'", "''")                + "");								
			  }
			// Runs the one statement built in either branch; a failure here reaches the catch
			// below and is only logged.
			InputBox.SqlRun(SQL);	        
			   
		   } catch (Throwable wtf1) { Log.d("WTF", "SaveCustomer2Sql() : " + wtf1.toString()); };				
	}

	
			
}
