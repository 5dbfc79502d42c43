/*
 * Carries the values of one parsed reply record as public mutable strings, with no behaviour of
 * its own. The parsers assign the fields of the group that matches the reply kind, and callers
 * read them straight back. Every field starts non-null, so a field that the reply never sets reads
 * as its default rather than null.
 */
package com.ie.dpsystems.abmserviceforms;

/**
 * One record of a SOAP reply (a product, a customer, a created call action or an action's other
 * detail). The parsers keep a field's value when the reply's element is empty, so the fields that
 * ServerSettings parses as numbers start as numbers.
 */
public class DbInsertion {
	// products (ServerSettings.parseGetProducts)
	public String asmProductsUniqueId_ = "";
	public String asmProductsProductCode_ = "";
	public String asmProductsProductTitle_ = "";
	public String asmProductsBarCode_ = "";
	public String asmProductsStatus_ = "";
	public String asmProductsPrice11_ = "";
	public String asmProductsPrice12_ = "";
	public String asmProductsPrice13_ = "";
	public String asmProductsPrice14_ = "";
	public String asmProductsPrice15_ = "";
	public String asmProductsPrice16_ = "";
	public String asmProductsPrice17_ = "";
	public String asmProductsPrice18_ = "";
	public String asmProductsNotes_ = "";
	/**
	 * Error text for a products reply. An empty string means that no error text was set.
	 */
	public String asmProductsError = "";
	public String asmCallsProductsTaxName = "";
	public String asmCallsProductsSalesUnit1 = "";
	/**
	 * Number field. When the reply's element is empty, the "0" stays, and it parses to zero:
	 * Integer.parseInt("0") gives 0, while an empty string would throw NumberFormatException.
	 */
	public String asmCallsProductsRatioUnit1 = "0";
	public String asmCallsProductsTaxRate = "0";
	public String asmCallsProductsPriceScaleNames = "";
	public String asmCallsProductsLocalPriceScale1ExcTax = "0";
	public String asmCallsProductsLocalPriceScale2ExcTax = "0";
	public String asmCallsProductsLocalPriceScale3ExcTax = "0";
	public String asmCallsProductsLocalPriceScale4ExcTax = "0";
	public String asmCallsProductsLocalPriceScale5ExcTax = "0";
	public String asmCallsProductsLocalPriceScale6ExcTax = "0";
	public String asmCallsProductsLocalPriceScale7ExcTax = "0";
	public String asmCallsProductsLocalPriceScale8ExcTax = "0";
	public String asmCallsProductsCategory = "";
	public String asmCallsProductsGroupNo = "0";

	// customers (ServerSettings.parseGetAccounts)
	public String asmAccountsUniqueId_ = "";
	public String asmAccountsCustomerCode_ = "";
	public String asmAccountsCustomerTitle_ = "";
	public String asmAccountsMailingAddress_ = "";
	public String asmAccountsMailingState_ = "";
	public String asmAccountsPostCode_ = "";
	public String asmAccountsMailingCountry_ = "";
	public String asmAccountsCompanyPhone_ = "";
	public String asmAccountsBalanceOpening = "0";
	public String asmAccountsBalanceNext = "0";
	public String asmAccountsBalanceCurrent = "0";
	public String asmAccountsBalanceAge1 = "0";
	public String asmAccountsBalanceAge2 = "0";
	public String asmAccountsBalanceAge3 = "0";
	public String asmAccountsBalanceAge4 = "0";
	public String asmAccountsTotalDue = "0";
	public String asmAccountTaxStatus = "";
	public String asmAccountCustomerCurrencyName = "";
	/**
	 * Starts at 1 rather than 0, which is the lowest number used by the LocalPriceScale1..8ExcTax
	 * fields.
	 */
	public String asmAccountDefaultPriceScaleNo = "1";
	/**
	 * Starts at 1, a neutral factor, so an amount converted with an unset rate stays the same (25
	 * × 1 = 25).
	 */
	public String asmAccountCustomerExchangeRate = "1";
	public String asmAccountGroupNo = "0";
	public String asmAccountCategory = "";
	public String asmAccountCustomerServiceNotes = "";
	/**
	 * Error text for an accounts reply, kept apart from the products error field.
	 */
	public String asmAccountsError = "";

	// a call action created on the server (CallDetails.parseinsertcallaction)
	public String insertCallAction_callNumberCreated = "";
	/**
	 * Identifiers of what the server created. They stay empty until a reply fills them, and
	 * insertCallAction_error holds the reply's failure text.
	 */
	public String insertCallAction_callUniqueIdCreated = "";
	public String insertCallAction_callActionIdCreated = "";
	public String insertCallAction_error = "";

	// an action's other details (CallDetails.parseGetCallsActionOtherDetails)
	public String asmActionOtherDetails_UniqueID = "";
	/**
	 * One custom-field value of an action, tied to the action, staff and custom-field identifiers
	 * beside it.
	 */
	public String asmActionOtherDetails_IdAction = "";
	public String asmActionOtherDetails_IdStaff = "";
	public String asmActionOtherDetails_InternalUser = "";
	public String asmActionOtherDetails_CustomFieldUID = "";
	public String asmActionOtherDetails_ValueOfField = "";
}
