// Stands in for ksoap2's org.ksoap2.serialization.SoapObject (not served by Maven Central): a SOAP element and its named child properties, in order.
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject
{
	protected String namespace;
	protected String name;
	private final ArrayList<String> propertyNames = new ArrayList<String>();
	private final ArrayList<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name)
	{
		this.namespace = namespace;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public SoapObject addProperty(String name, Object value)
	{
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	public Object getProperty(int index)
	{
		return propertyValues.get(index);
	}

	// The first property of that name; a RuntimeException when there is none
	public Object getProperty(String name)
	{
		int index = propertyNames.indexOf(name);
		if (index < 0)
			throw new RuntimeException("illegal property: " + name);
		return propertyValues.get(index);
	}

	public int getPropertyCount()
	{
		return propertyValues.size();
	}

	/**
	 * Fills in only the name; ksoap2 also fills in the type, namespace and value.
	 */
	public void getPropertyInfo(int index, PropertyInfo info)
	{
		info.name = propertyNames.get(index);
	}
}
