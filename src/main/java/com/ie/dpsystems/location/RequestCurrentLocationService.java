package com.ie.dpsystems.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.ie.dpsystems.abmserviceforms._global;
import com.ie.dpsystems.customfields.dtos.GpsStamp;
import com.ie.dpsystems.dockets.InputBox;

/*
 * RequestCurrentLocationService: Gets the current location using the device GPS when required
 */
public class RequestCurrentLocationService extends Service {
	
//	@0: RESOURCES

	private static final String 	TAG 							= "LocationBroadcastService";
	
	private static final float 		Meter 							= 1f;
	private static final int 		Minute 							= 1000 * 60 ;
	private static final Boolean	do_GPSstampsSync				= true;	
	
	/**
	 * Static fields hold defaults that the Get_ methods overwrite; on a failed read the last value
	 * read is kept, not the default.
	 */
	private static int GV_LOCATION_INTERVAL 						= 10 * Minute;
	/**
	 * Zero distance means updates are driven only by the time interval.
	 */
	private static float GV_LOCATION_DISTANCE 						= 0 * Meter;
	private static float GV_AcceptableAccuracy 						= 999 * Meter;
	
	private LocationManager mLocationManager 						= null;
	/**
	 * Index 0 is the GPS listener and index 1 the network listener; onCreate registers them by
	 * these indexes.
	 */
	LocationListener[] mLocationListeners = new LocationListener[] {
			new LocationListener(LocationManager.GPS_PROVIDER),
			new LocationListener(LocationManager.NETWORK_PROVIDER) 
	};	

//	@1: METHODS
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "onStartCommand");
		_global.LogGpsService("onStartCommand: ");
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate again and re-registers the listeners.
		return START_STICKY;
	}
	/**
	 * Reads the InputBox setting for location breadcrumbs
	 * 
	 * @return true if breadcrumbs are on (defaults to true on failure)
	 */
	private boolean Get_LOCATION_BREADCRUMBS_ON() {
		// Defaults to true, so a failed read leaves breadcrumbs on.
		boolean LOCATION_BREADCRUMBS_ON = true;
		
		try { 
			LOCATION_BREADCRUMBS_ON = InputBox.LocationBreadCrumbsOn();
		} catch (Exception x) {
			x.printStackTrace();
		}
		
		return LOCATION_BREADCRUMBS_ON;
	}	
	
	/**
	 * Reads the InputBox setting for the location update interval
	 * 
	 * @return the update interval in milliseconds
	 */
	private int Get_LOCATION_INTERVAL(){
		
		try { 
			// The setting is in minutes; 5 gives 5 * 60000 = 300000 ms. A setting of -1 gives
			// -60000, not -1.
			GV_LOCATION_INTERVAL = InputBox.LocationUpdateMinutes() * Minute;
		} catch (Exception x) {
			x.printStackTrace();
		} 
		
		return GV_LOCATION_INTERVAL;
	}	
	
	private float Get_LOCATION_DISTANCE(){
		return GV_LOCATION_DISTANCE;
	}	
	
	/**
	 * Obtains inputbox configurable mininumAcceptableAccuracy
	 * 
	 * @return Returns GPSAcceptableAccuracy as a float GPS deviation in meters */
	private float Get_GPSAcceptableAccuracy(){
		//0. CONFIGURABLE INTEGER		
        try {
			 // The setting is whole meters; 25 gives 25.0f.
			 GV_AcceptableAccuracy = InputBox.GPSAcceptableAccuracy() * Meter;
		} catch (Exception x) {
			x.printStackTrace();
		}
        
       return GV_AcceptableAccuracy;
	}
	
	/**
	 * Determines whether location tracking is configured.
	 * 
	 * @return false if either the acceptable accuracy or the interval is -1
	 * */
	public boolean UseLocationTracking(){
		float meters = Get_GPSAcceptableAccuracy();
		int interval = Get_LOCATION_INTERVAL();
		// Interval is already multiplied by Minute here, so a setting of -1 arrives as -Minute.
		return (meters == -1) || (interval == -1 * Minute) ?		
						false : true;
	}
	
	
	@Override
	public void onCreate() {
		Log.e(TAG, "onCreate");
		initializeLocationManager();
		
		// Each provider is requested in its own try block so a missing or refused provider does
		// not stop the other from registering.
		if(UseLocationTracking()){
			try {
				mLocationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, Get_LOCATION_INTERVAL(),
						Get_LOCATION_DISTANCE(),
						mLocationListeners[1]);
			} catch (java.lang.SecurityException ex) {
				
				//4. logs and exception 
				Log.i(TAG, "fail to request location update, ignore", ex);
			} catch (IllegalArgumentException ex) {
				
				//5. logs and illegal argument exception
				Log.d(TAG, "network provider does not exist, " + ex.getMessage());
			}
			
			//6. request gps location updates
			try {
				mLocationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, Get_LOCATION_INTERVAL(),
						Get_LOCATION_DISTANCE(), 
						mLocationListeners[0]);
			
			//7. logs and 'location update' exceptions
			} catch (java.lang.SecurityException ex) {
				Log.i(TAG, "fail to request location update, ignore", ex);
			} catch (IllegalArgumentException ex) {
				Log.d(TAG, "gps provider does not exist " + ex.getMessage());
			}
		}
	}
	
	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy");
		super.onDestroy();
		if (mLocationManager != null) {
			for (int i = 0; i < mLocationListeners.length; i++) {
				try {
					// mLastLocation is built from the provider name, so getProvider() is set; any
					// exception here also skips removeUpdates for that listener.
					_global.LogGpsService("onDestroy " + mLocationListeners[i].mLastLocation.getProvider().trim());
					mLocationManager.removeUpdates(mLocationListeners[i]);
				} catch (Exception ex) {
					Log.i(TAG, "fail to remove location listners, ignore",
							ex);
				}
			}
		}
	}
	
	/*
	 *  Initialize the location manager to get GPS updates
	 **/
	private void initializeLocationManager(){
		Log.e(TAG, "initializeLocationManager"
				+	"\n"+"\t\t\t\t\t\t"+"timed: "+Get_LOCATION_INTERVAL()
				+	"\n"+"\t\t\t\t\t\t"+"dist:  "+Get_LOCATION_DISTANCE());
		// Only the first call fetches the system service; later calls just log.
		if (mLocationManager == null) {
			_global.LogGpsService("initializeLocationManager"
					+	"\n"+"\t\t\t\t\t\t"+"timed: "+Get_LOCATION_INTERVAL()
					+	"\n"+"\t\t\t\t\t\t"+"dist:  "+Get_LOCATION_DISTANCE());
			mLocationManager = (LocationManager) getApplicationContext()
					.getSystemService(Context.LOCATION_SERVICE);
		}
	}

	/**
	 * 
	 * @param location
	 * @return currentAccuracy less than or equal to  GPSAcceptableAccuracy **/
	private boolean AccuracyGoodEnough(Location location){
		// If getAccuracy throws, 0 is used, which passes any non-negative threshold.
		float currentAccuracy = 0f;
		// Reads the setting on every fix, so a changed setting applies without restarting the
		// service.
		float acceptableAccuracy = Get_GPSAcceptableAccuracy();
		
		//b. Get Accuracy
		try{
			currentAccuracy  = location.getAccuracy();
		}
		catch(Exception E_){ }		
		return currentAccuracy <= acceptableAccuracy;	
	}	

	private class LocationListener implements android.location.LocationListener {
//		@1: DEFINE
		Location mLastLocation;
		
//		@2: CONSTRUCT
		public LocationListener(String provider) {
			Log.e(TAG, "LocationListener " + provider);
			// A freshly built Location has no accuracy, so the store below does not run at
			// construction.
			mLastLocation = new Location(provider);
			
			//3. Store the initial location if it has a good enough accuracy
			if (mLastLocation.hasAccuracy())
				if(AccuracyGoodEnough(mLastLocation)){
					StoreLocationToObject(mLastLocation);
				}	
		}

//		@4: STORE THE POSITION TO AN OBJECT
		private void StoreLocationToObject(Location l) {
			
			String provider = l.getProvider();
			
			// Locations without accuracy are never stored.
			if ( ! l.hasAccuracy() 	) return;
			if ( ! l.equals( mLastLocation ) ) Log.e(TAG,"l != mLastLocation");
			
			// The stored value is mLastLocation, not l.
			if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)){
				Positions.GpsProviderSetLocation(mLastLocation);
			}
			else if (provider.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER)){
				Positions.NetworkProviderSetLocation(mLastLocation);
			}		
		}

//		@5: SqlLocation
		private void SqlLocation(){
			
			//5.6.0: Give up on a requested sync after the maximum number of tries
			if(	Positions.SyncRequested	){
				// The try count rises on each accepted fix while a sync is requested; at
				// SyncRequestTryMax the count resets and the request is dropped.
				Positions.SyncRequestTryCount++;
				if(Positions.SyncRequestTryCount >= Positions.SyncRequestTryMax) {
					Positions.SyncRequestTryCount = 0;
					Positions.SyncRequested = false;
				}
			}			
				
			//5.6.1 Stamp
			if( 
				Positions.SyncRequested 		|| 
				Get_LOCATION_BREADCRUMBS_ON() 
			){
				
				//A. Stamp the locations
				_global.gpsStamp(
							RequestCurrentLocationService.this, 
							Positions.c_uniqueid, 
							Positions.c_uniqueid+"", 
							Positions.SyncVerb, 
							Positions.SyncStampNote
				);				
				
				//B. submit the stamps (if required)
				if(Positions.SyncRequested)
					GpsStamp.Sync_GPS_STAMP(	RequestCurrentLocationService.this,
												do_GPSstampsSync,
												null,
												null	);
			}
			
			// GPS_UPDATES_OFF has an empty body, so updates keep running.
			if (Positions.SyncRequested == false) { GPS_UPDATES_OFF(); }				
		}
		
//		@q: GPS_UPDATES_OFF
		private void GPS_UPDATES_OFF(){
		}
		
		
		
		//1. LOG and let the file know we are here
		@Override
		public void onLocationChanged( Location location ) {
			Log.e(TAG, "onLocationChanged: " + location);
			_global.LogGpsService((
					"provider:¬¬¬"			+ location.getProvider()		+ "\n"+
					"¬¬¬¬¬¬lat:¬¬¬¬¬¬"		+ location.getLatitude()		+ "\n"+
					"¬¬¬¬¬¬long:¬¬¬¬¬"		+ location.getLongitude()		+ "\n"+
					"¬¬¬¬¬¬accuracy:¬¬"		+ location.getAccuracy()		+ "\n"+
					"¬¬¬¬¬¬speed:¬¬¬¬"		+ location.getSpeed()			+ "\n"+
					"¬¬¬¬¬¬time:¬¬¬¬¬"		+ location.getTime()	
					).replace("¬", "\t"));
			
			//2. Has Accuracy and accuracy is within GPSAcceptableAccuracy
			if (	
				location.hasAccuracy() && 
				AccuracyGoodEnough(location)){

				//3. Set now as the last location
				mLastLocation.set(location);
				
				//4. Store the position 
				StoreLocationToObject( mLastLocation );
				
				//5. Stamp and, if requested, sync the location
				SqlLocation();
			}
		}

		@Override	
		public void onProviderDisabled(String provider) {
			Log.e(TAG, "onProviderDisabled: " + provider);		
			_global.LogGpsService("onProviderDisabled: " + provider);
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			Log.e(TAG, "onProviderEnabled: " + provider);
			_global.LogGpsService("onProviderEnabled: " + provider);
		}
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.e(TAG, "onStatusChanged: " + provider);
			_global.LogGpsService("onStatusChanged: " + provider);
		}
	}
}
