package com.ie.dpsystems.abmserviceforms;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

// The SOAP calls to <webServerName>/Service.asmx (ksoap2)
public class NewWebServiceCall {

	private static final String NAMESPACE = "http://tempuri.org/";

	// The method's result: a SoapObject tree of the reply's elements, or a SoapPrimitive when it is text only
	private Object Call(String webServerName, SoapObject request) throws Exception {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Encodes the request the way an ASP.NET (ASMX) service reads it.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = new HttpTransportSE(webServerName + "/Service.asmx");
		// Blocks until the reply arrives, so it must not run on the UI thread.
		transport.call(NAMESPACE + request.getName(), envelope);
		return envelope.getResponse();
	}

	// "True" when the web service at webServerName answers
	public String ValidateSettings(String webServerName) throws Exception {
		return String.valueOf(Call(webServerName, new SoapObject(NAMESPACE, "ValidateSettings")));
	}

	// One page of products (property "NewDataSet"); null when the page is empty
	public SoapObject GetProducts(String webServerName, int pageNo, int rowPerPage) throws Exception {
		return Page(webServerName, "GetProducts", pageNo, rowPerPage);
	}

	// One page of customer accounts (property "NewDataSet"); null when the page is empty
	public SoapObject GetAccounts(String webServerName, int pageNo, int rowPerPage) throws Exception {
		return Page(webServerName, "GetAccounts", pageNo, rowPerPage);
	}

	// Page pageNo (from 1) of rowPerPage rows; an empty page's result has no elements, so it comes back as text
	private SoapObject Page(String webServerName, String method, int pageNo, int rowPerPage) throws Exception {
		SoapObject request = new SoapObject(NAMESPACE, method);
		request.addProperty("pageNo", pageNo);
		request.addProperty("rowPerPage", rowPerPage);
		Object result = Call(webServerName, request);
		// Any reply that is not a SoapObject gives null, such as the text of an empty page, so
		// callers must check for null.
		return result instanceof SoapObject ? (SoapObject) result : null;
	}
}
