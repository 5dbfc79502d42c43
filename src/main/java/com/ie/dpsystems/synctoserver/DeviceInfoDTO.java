/*
 * Builds a DeviceInfoDTO from the Android secure settings, the package manager and the Build
 * constants. GetDeviceInfo needs a Context and fills every field in one call.
 */
package com.ie.dpsystems.synctoserver;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Identifies the device and the app version to the server; sent for the version check and with
 * every upload.
 */
public class DeviceInfoDTO {
	public String DeviceId;
	public String AppVersionName;
	public int AppVersionCode;
	public String OSVersion;
	public String Model;

	public static DeviceInfoDTO GetDeviceInfo(Context context) {
		DeviceInfoDTO info = new DeviceInfoDTO();
		info.DeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			info.AppVersionName = packageInfo.versionName;
			info.AppVersionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Looking up the app's own package should not fail, so the checked exception is
			// rethrown unchecked and not declared.
			throw new RuntimeException(e);
		}
		info.OSVersion = Build.VERSION.RELEASE;
		info.Model = Build.MODEL;
		return info;
	}
}
