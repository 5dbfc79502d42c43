/*
 * Holds the latest fix and provider state reported by one location provider. SetLocation copies a
 * Location's values, splits its time into date and time strings via InputBox, and builds a
 * readable multi-line summary in FullLocationInfo. The provider-enabled and status setters are
 * called separately from fixes. PositionValid tells whether a fix has been stored yet.
 */
package com.ie.dpsystems.location;

import android.location.Location;

import com.ie.dpsystems.dockets.InputBox;

import java.util.Date;

public class Position
{
	public String 	ProviderType;
	public int      ProviderStatus;
	public boolean  ProviderEnabled;
	public String   ProviderStatusInfo;
	public Double 	Latitude;
	public Double 	Longitude;
	public Double 	Altitude;
	public Float   	Accuracy;
	public Float   	Bearing;
	public String   YYYY_MM_DD;
	public String   hh_mm_ss;	
	public Date    	DateTime;
	public Long     Epoch;	
	public     String  FullLocationInfo;

	public Float   Speed;
	
	public void SetLocation(Location l, String ThisProviderType)
	{
		ProviderType = ThisProviderType;
		Latitude = l.getLatitude();
		Longitude = l.getLongitude();
		Altitude = l.getAltitude();
		Speed = l.getSpeed();
		Accuracy = l.getAccuracy();
		Bearing = l.getBearing();
		Epoch = l.getTime();
		
		// The fix's own epoch milliseconds, not the phone clock, drive the date and time strings;
		// the phone clock appears only as p_datetime in the summary.
		DateTime = InputBox.Epoc2Date(Epoch);
		
		// padded so the substrings below stay in range
		String granularDateTime = InputBox.Date2YYYY_MM_DD_hh_mm_ss(DateTime)  + "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
				
		// Characters 0 to 9 form the date part and 11 to 18 the time part, skipping the separator
		// at index 10.
		YYYY_MM_DD = granularDateTime.substring(0, 10);
		hh_mm_ss = granularDateTime.substring(11,19);
		
		String p_datetime = InputBox.Now2YYYY_MM_DD_hh_mm_ss();
	
		String s = "Provider Data";
		s += "\nReported Type: " + l.getProvider();
		s += "\nLatitude: " + l.getLatitude();
		s += "\nLongitude: " + l.getLongitude();
		s += "\nAltitude: " + l.getAltitude();
		s += "\nSpeed: " + l.getSpeed();
		s += "\nAccuracy: " + l.getAccuracy();
		s += "\nBearing: " + l.getBearing();
		s += "\nEpoch: " + l.getTime() ;
		s += "\nYYYY/MM/DD: " + YYYY_MM_DD;
		s += "\nhh.mm.ss: " + hh_mm_ss;
		s += "\nphone datetime: " + p_datetime;		
		FullLocationInfo = s;		
	}

	
	public void SetProviderEnabled(boolean ThisProviderEnabled)
	{
		ProviderEnabled = ThisProviderEnabled;
	}
	
	public void SetProviderStatus(int ThisStatus)
	{
		ProviderStatus = ThisStatus;
		// A status matching none of the three constants leaves ProviderStatusInfo at its previous
		// value, which is null before any match.
		if (ProviderStatus == android.location.LocationProvider.OUT_OF_SERVICE) ProviderStatusInfo = "OUT_OF_SERVICE";
		else
			if	(ProviderStatus == android.location.LocationProvider.TEMPORARILY_UNAVAILABLE) ProviderStatusInfo = "TEMPORARILY_UNAVAILABLE";
		else
			if	(ProviderStatus == android.location.LocationProvider.AVAILABLE) ProviderStatusInfo = "AVAILABLE";
	}
	
	public boolean PositionValid()
	{
		// Both start null and are set only by SetLocation, so a position counts as invalid until
		// its first fix.
		if ((Latitude == null)||(Longitude == null)) return false;
		return true;
	}
}
