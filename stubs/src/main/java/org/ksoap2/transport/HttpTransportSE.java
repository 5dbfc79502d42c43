// Stands in for ksoap2's org.ksoap2.transport.HttpTransportSE (not served by Maven Central): posts a SOAP 1.1
// envelope to the service's URL and reads the reply into the envelope.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE
{
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url)
	{
		this(url, 20000);
	}

	public HttpTransportSE(String url, int timeout)
	{
		this.url = url;
		this.timeout = timeout;
	}

	// An IOException when the service can't be reached or doesn't answer 200 with a SOAP reply
	public void call(String soapAction, SoapEnvelope envelope) throws IOException
	{
		SoapSerializationEnvelope soapEnvelope = (SoapSerializationEnvelope) envelope;
		byte[] request = soapEnvelope.createRequestData();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setFixedLengthStreamingMode(request.length);
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();
			int status = connection.getResponseCode();
			InputStream in = status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
			byte[] reply = in == null ? new byte[0] : in.readAllBytes();
			// A SOAP fault sent with status 500 also ends here as an IOException; ksoap2 parses it
			// into the envelope instead.
			if (status != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + status + ": " + new String(reply, "UTF-8"));
			soapEnvelope.parseResponse(reply);
		}
		finally
		{
			connection.disconnect();
		}
	}
}
