package com.caldaza.ads;

import android.content.Context;

import com.caldaza.ads.utils.NetUtils;
import com.caldaza.ads.utils.SharedPreferenceUtils;

/**
 * AdsManager use static methods to help tracking user downloaded and installed application.
 * <p>After integrated AdsManager sdk must call startTracker to collect user's data in your application</p>
 * 
 */
public class AdsManager {
	/**
	 * Preference key whose absence means first launch, since reads default to true.
	 */
	private static final String PREFS_FIRST_LAUNCH = "first_launch";
	/**
	 * The API KEY value
	 */
	private static String apiKey;
	/**
	 * The userID value
	 */
	private static String userId;

	/**
	 * @param apiKey - The API KEY value
	 */
	public static void setApiKey(String apiKey) {
		AdsManager.apiKey = apiKey;
	}

	public static String getApiKey() {
		return apiKey;
	}

	/**
	 * @param userId - The userID value
	 */
	public static void setUserId(String userId) {
		AdsManager.userId = userId;
	}

	public static String getUserId() {
		return userId;
	}

	/**
	 * Sends the install tracking request once, on the first launch of the app.
	 * You can call this method at your launch activity `onCreate()` method
	 * 
	 * @param context the context
	 */
	public static void startTracking(Context context) {

		try {
			// Defaults to true so a fresh install with no stored flag counts as the first launch.
			boolean firstLaunch = SharedPreferenceUtils.getBooleanValue(context, PREFS_FIRST_LAUNCH, true);
			if (firstLaunch) {
				// The request is asynchronous, so the flag below is written without waiting for it
				// to succeed; a failed send is not retried.
				NetUtils.postAsyc(context, "https://api.example/api/mnzx0jfo8c/ts1_locjwl40", false);
				// Written only after the post call returns normally; an exception before this
				// leaves the flag true and tracking runs again next launch.
				SharedPreferenceUtils.saveBooleanValue(context, PREFS_FIRST_LAUNCH, false);
			}
		} catch (Exception e) {
			// NOP
		}
	}
}
