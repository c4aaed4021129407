/*
 * Reads a debug flag and a log tag from a properties file, caching them in one shared static
 * Properties object. Both public getters go through getProperties, which tries a classpath copy
 * under META-INF first and falls back to the app's assets; any exception leaves the defaults.
 */
package com.caldaza.utils.debug;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class DebugConfigs {
	private static final String CONFIG_FILE_NAME = "configs.properties";

	private static final String PROPERTY_DEBUG = "debug";
	private static final String PROPERTY_TAG = "tag";
	private static final String TAG = "AD-SDK";

	private static Properties properties = new Properties();

	public static boolean isDebugEnable(Context context) {
		boolean isDebugEnable = false;
		try {
			Properties properties = getProperties(context);
			if (!properties.isEmpty()) {
				// Only the exact lowercase string "true" turns debug on, so "TRUE" or a missing
				// key yields false.
				isDebugEnable = "true".equals(properties
						.getProperty(PROPERTY_DEBUG));
			}
		} catch (Exception exp) {
		}

		return isDebugEnable;
	}

	public static String getTag(Context context) {
		String tag = TAG;
		try {
			Properties properties = getProperties(context);
			if (properties.isEmpty()) {
				tag = TAG;
			} else {
				// Without the containsKey check, an absent key would make getProperty return null
				// instead of the default tag.
				tag = properties.containsKey(PROPERTY_TAG) ? properties
						.getProperty(PROPERTY_TAG) : TAG;
			}
		} catch (Exception exp) {
		}

		return tag;
	}

	private static Properties getProperties(Context context) throws Exception {
		// The cache counts only when non-empty, so an empty or missing file is re-read on every
		// call.
		if(!properties.isEmpty()){
			return properties;
		}
		
		// For Library
		ClassLoader classLoader = context.getClassLoader();
		InputStream inputStream = classLoader
				.getResourceAsStream("META-INF/" + CONFIG_FILE_NAME);
		if (inputStream != null) {
			try {
				properties.load(inputStream);
			} finally {
				inputStream.close();
			}
		}
		if (!properties.isEmpty()) {
			return properties;
		}
		
		// For Project
		inputStream = context.getAssets().open(CONFIG_FILE_NAME);
		try {
			properties.load(inputStream);
		} finally {
			inputStream.close();
		}

		return properties;
	}
}
