// Stands in for ksoap2's org.ksoap2.SoapEnvelope (not served by Maven Central): the SOAP version and the bodies sent and received.
package org.ksoap2;

public class SoapEnvelope
{
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;
	// What the transport sends (a SoapObject) and what it received (the SoapObject of the reply's first body element)
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version)
	{
		this.version = version;
	}
}
