// Stands in for ksoap2's org.ksoap2.serialization.PropertyInfo (not served by Maven Central): the name of one property of a SoapObject.
package org.ksoap2.serialization;

public class PropertyInfo
{
	public String name;
}
