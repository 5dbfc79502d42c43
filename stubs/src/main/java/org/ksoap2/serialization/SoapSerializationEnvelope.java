// Stands in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (not served by Maven Central):
// writes the request SoapObject as a SOAP 1.1 envelope and reads a reply into a tree of SoapObjects
// (elements with child elements) and SoapPrimitives (elements with text only).
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope
{
	// .NET services: the request's parameters are written in the method's namespace
	public boolean dotNet;

	public SoapSerializationEnvelope(int version)
	{
		super(version);
	}

	public void setOutputSoapObject(Object soapObject)
	{
		bodyOut = soapObject;
	}

	// The first property of the reply's body element (the method's result); null when it has none
	public Object getResponse()
	{
		SoapObject body = (SoapObject) bodyIn;
		return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	public byte[] createRequestData()
	{
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		SoapObject request = (SoapObject) bodyOut;
		xml.append('<').append(request.name).append(" xmlns=\"").append(request.namespace).append("\">");
		WriteProperties(xml, request);
		xml.append("</").append(request.name).append("></soap:Body></soap:Envelope>");
		try
		{
			return xml.toString().getBytes("UTF-8");
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	private static void WriteProperties(StringBuilder xml, SoapObject object)
	{
		PropertyInfo info = new PropertyInfo();
		for (int i = 0; i < object.getPropertyCount(); i++)
		{
			object.getPropertyInfo(i, info);
			Object value = object.getProperty(i);
			xml.append('<').append(info.name).append('>');
			if (value instanceof SoapObject)
				WriteProperties(xml, (SoapObject) value);
			else if (value != null)
				xml.append(value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
			xml.append("</").append(info.name).append('>');
		}
	}

	// bodyIn becomes the reply's first element inside soap:Body
	public void parseResponse(byte[] reply) throws IOException
	{
		Element envelope;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply)).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new IOException("Not a SOAP reply: " + e.getMessage(), e);
		}
		Element body = FirstChild(envelope, "Body");
		Element response = body == null ? null : FirstChild(body, null);
		if (response == null)
			throw new IOException("Empty SOAP reply");
		bodyIn = Read(response);
	}

	private static Element FirstChild(Element parent, String localName)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
				return (Element) n;
		return null;
	}

	private static Object Read(Element element)
	{
		if (FirstChild(element, null) == null)
			return new SoapPrimitive(element.getNamespaceURI(), element.getLocalName(), element.getTextContent());
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				object.addProperty(n.getLocalName(), Read((Element) n));
		return object;
	}
}
