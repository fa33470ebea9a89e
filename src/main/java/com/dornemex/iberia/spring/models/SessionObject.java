package com.dornemex.iberia.spring.models;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dornemex.iberia.common.tools.Utils;

/**
 * Session part of the login request body: who is asking, from which device and app version.
 */
public class SessionObject {

	private String deviceId;
	private String language;
	private String platform;
	private String osVersion;
	private String model;
	private String appVersion;

	public void initialize(Context context) {
		deviceId = Utils.getUDID(context);
		language = Utils.getLanguageDeviceForJSon();
		// Fixed value, as this class only runs on Android.
		platform = "android";
		osVersion = Build.VERSION.RELEASE;
		model = Build.MODEL;
		try {
			// The app's own package is always installed, so the catch only meets the checked
			// exception; the version would then go empty.
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			appVersion = "";
		}
	}
}
