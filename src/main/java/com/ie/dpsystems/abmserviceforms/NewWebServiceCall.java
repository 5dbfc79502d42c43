package com.ie.dpsystems.abmserviceforms;

import org.ksoap2.serialization.SoapObject;

// The SOAP calls to <webServerName>/Service.asmx (ksoap2)
public class NewWebServiceCall {

	// "True" when the web service at webServerName answers
	public String ValidateSettings(String webServerName) throws Exception {
		throw new UnsupportedOperationException("gap");
	}

	// One page of products (property "NewDataSet"); null when the page is empty
	public SoapObject GetProducts(String webServerName, int pageNo, int rowPerPage) throws Exception {
		throw new UnsupportedOperationException("gap");
	}

	// One page of customer accounts (property "NewDataSet"); null when the page is empty
	public SoapObject GetAccounts(String webServerName, int pageNo, int rowPerPage) throws Exception {
		throw new UnsupportedOperationException("gap");
	}
}
