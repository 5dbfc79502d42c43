package com.ie.dpsystems.customfields.dtos;

/**
 * One GpsStamp row as sent to Put2ServerGpsStamps; DeviceUniqueID is the row's UniqueID, which the
 * reply lists back once stored.
 */
public class GpsStampDTO
{
	public int DeviceUniqueID;
	public int EngineerType;
	public String EngineerId;
	public int nUniqueId;
	public String sUniqueId;
	public String DateTime;
	public String verb;
	public String StampNote;
	public Double Latitude;
	public Double Longitude;
}
