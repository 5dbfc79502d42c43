/*
 * Stores and reads single string values in the application's default SharedPreferences, reached
 * through _global.GetContext(). Set commits synchronously, and Get returns the supplied default
 * when the key is absent.
 */
package com.ie.dpsystems.dockets;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ie.dpsystems.abmserviceforms._global;

public class PersistantData
{
	public static void Set(String SharedPreferencesName, String SharedPreferencesValue)
	{
		_global.GetContext();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_global.GetContext());
	       SharedPreferences.Editor e =settings.edit();
	       e.putString(SharedPreferencesName, SharedPreferencesValue);
	       e.commit();
	}
	
	public static String Get(String SharedPreferencesName, String DefaultSharedPreferencesValue)
	{
		_global.GetContext();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_global.GetContext());
		return settings.getString(SharedPreferencesName, DefaultSharedPreferencesValue);
	}
}
