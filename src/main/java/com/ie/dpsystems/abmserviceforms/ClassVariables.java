package com.ie.dpsystems.abmserviceforms;

/**
 * State shared between screens. The screens keep copies in the "loginPrefences" keys named
 * "ClassVariables.<field>", which ServerSettings clears.
 */
public class ClassVariables {
	// Where ServerSettings returns after a Synchronize: 1 the call groups, 2 the call list
	public static int mBackFlag;
	public static boolean isProductQty;
	public static int addEditProductsCount;
	public static int asmCallsProductsUniqueID;
	public static String addProductSearchProductCode = "";
	public static String addProductSearchUniqueID = "";
	public static String addProductSearchProductName = "";
	public static String existingQuantity = "";
	/**
	 * AddNewCall calls trim() on this, so it must not be null; hence the "" defaults.
	 */
	public static String addnewcallAccountNumber = "";
	public static String addnewcallCallType = "";
	public static String addnewcallCallStatus = "";
}
