// Stands in for ksoap2's org.ksoap2.serialization.SoapPrimitive (not served by Maven Central): an element of a reply that holds only text.
package org.ksoap2.serialization;

public class SoapPrimitive
{
	protected String namespace;
	protected String name;
	protected String value;

	public SoapPrimitive(String namespace, String name, String value)
	{
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String toString()
	{
		return value;
	}
}
