/*
 * Keeps one shared GPS position and one network position in static fields, updated by provider
 * callbacks through the paired set methods, each of which also logs a stamp via
 * _global.LogGpsStamp. Readers call CurrentValidProvider, which prefers GPS whenever it has a fix,
 * and then read that provider's summary or coordinates. ValidNewSqlGpsStamp remembers the last
 * stamp's position, verb and note so that repeated stamps are rejected. LocationServiceOn checks
 * whether RequestCurrentLocationService is among the running services.
 */
package com.ie.dpsystems.location;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.ie.dpsystems.abmserviceforms._global;

import java.util.Date;

public final class Positions
{
	public static boolean SyncRequested = false;
	public static int SyncRequestTryCount = 0;
	public static int SyncRequestTryMax = 3;
	public static boolean ListenersOn = false;
	public static int c_uniqueid = 0;
	public static String SyncVerb = "";
	public static String SyncStampNote = "";
	public static boolean LocationServiceOn(Activity a)
	{
		ActivityManager manager = (ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service, so the class name is matched against
		// the full list.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) 
		{
			if (RequestCurrentLocationService.class.getName().equals(service.service.getClassName())) return true;
		}
		return false;
	}
	
	/**
	 * Both are created empty, so each reports invalid until its provider delivers a fix.
	 */
	public static Position GpsPosition = new Position();
	public static Position NetworkPosition = new Position();

	
	public static void GpsProviderSetLocation(Location l)
	{
		GpsPosition.SetLocation(l, "GPS");
		_global.LogGpsStamp("[GPS]: " + GpsPosition.ProviderType + "\n                    lat: " + l.getLatitude() + "\n                    lon: " + l.getLongitude());
	}
	public static void GpsProviderSetProviderEnabled(boolean ThisProviderEnabled)
	{
		GpsPosition.SetProviderEnabled(ThisProviderEnabled);
		if (ThisProviderEnabled)
			_global.LogGpsStamp("[GPS]: ProviderEnabled : TRUE");
		else
			_global.LogGpsStamp("[GPS]: ProviderEnabled : FALSE");
	}
	public static void GpsProviderSetStatus(int ThisStatus)
	{
		GpsPosition.SetProviderStatus(ThisStatus);
		_global.LogGpsStamp("[GPS]: " + GpsPosition.ProviderStatusInfo);
	}
	public static void NetworkProviderSetLocation(Location l)
	{
		NetworkPosition.SetLocation(l, "NETWORK");
		_global.LogGpsStamp("[NETWORK]: " + NetworkPosition.ProviderType + "\n                    lat: " + l.getLatitude() + "\n                    lon: " + l.getLongitude());
	}
	public static void NetworkProviderSetProviderEnabled(boolean ThisProviderEnabled)
	{
		NetworkPosition.SetProviderEnabled(ThisProviderEnabled);
		if (ThisProviderEnabled)
			_global.LogGpsStamp("[NETWORK]: ProviderEnabled : TRUE");
		else
			_global.LogGpsStamp("[NETWORK]: ProviderEnabled : FALSE");
	}
	public static void NetworkProviderSetStatus(int ThisStatus)
	{
		NetworkPosition.SetProviderStatus(ThisStatus);
		_global.LogGpsStamp("[NETWORK]: " + NetworkPosition.ProviderStatusInfo);
	}
	
	public static String CurrentValidProvider()
	{
		boolean GpsValid = GpsPosition.PositionValid();
		boolean NetworkValid = NetworkPosition.PositionValid();
		
		// GPS wins whenever it has a fix, even when the network one also does; null means neither
		// has a fix yet.
		if (GpsValid && NetworkValid) return "GPS";
		if (GpsValid) return "GPS";
		if (NetworkValid) return "NETWORK";
		return null;
	}
	
	public static String CurrentValidProviderFullInfo()
	{
		String s = CurrentValidProvider();
		if ("GPS".equals(s)) return GpsPosition.FullLocationInfo;
		if ("NETWORK".equals(s)) return NetworkPosition.FullLocationInfo;
		return null;
	}
	
	/**
	 * Starting values for the first comparison: a first stamp counts as new if it is away from
	 * (0,0) or has a non-empty untagged verb or note.
	 */
	public static LatLng LAST_g = new LatLng(0,0);
	public static String LAST_verb = "";
	public static String LAST_StampNote = "";
	public static Date LAST_d = new Date();
	public static LatLng GetBestLatLong()
	{
		String UseProvider = CurrentValidProvider();
		
		// The == checks hold because CurrentValidProvider returns these same string literals,
		// which Java interns; a null from it falls through to return null.
		if (UseProvider == "GPS") return new LatLng(GpsPosition.Latitude, GpsPosition.Longitude);
		if (UseProvider == "NETWORK") return new LatLng(NetworkPosition.Latitude, NetworkPosition.Longitude);
		return null;
	}
	
	/**
	 * Returns true and records this stamp as the last one when the position, verb or note differs
	 * from the previous stamp. The values are compared with equals.
	 */
	public static boolean ValidNewSqlGpsStamp(LatLng g, String verb, String StampNote, Date d)
	{
		
		// indexOf gives -1 when verb has no "]", so untaggedVerb is the text after the first "]" in
		// verb, or the whole verb if it contains none. For example, "[GPS]Start" becomes "Start".
		String untaggedVerb = verb.substring(verb.indexOf("]") + 1, verb.length());
		// the date is not compared, it differs on every call
		if  (
				(!g.equals(LAST_g))
				|| (!untaggedVerb.equals(LAST_verb))
				|| (!StampNote.equals(LAST_StampNote))
			)
		{
			LAST_g = g;
			LAST_verb = untaggedVerb;
			LAST_StampNote = StampNote;
			LAST_d = d;
			return true;
		}
		else
		{
			// Repeats land here. For example, "[GPS]Start" followed by "[NETWORK]Start" at the
			// same point with the same note gives false, since both untag to "Start".
			return false;
		}
		
	}
	
}
