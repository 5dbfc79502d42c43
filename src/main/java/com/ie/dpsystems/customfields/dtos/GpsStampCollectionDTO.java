package com.ie.dpsystems.customfields.dtos;

/**
 * The body of Put2ServerGpsStamps: the stamps waiting on the device.
 */
public class GpsStampCollectionDTO
{
	public GpsStampDTO[] GpsStampItem;
}
