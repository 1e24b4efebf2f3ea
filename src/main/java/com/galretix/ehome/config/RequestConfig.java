package com.galretix.ehome.config;

import android.os.Environment;

/**
 * Request settings shared by the app.
 */
public class RequestConfig {

	/** Debug switch, also handed to the crash reporter. */
	public static final boolean IS_DEBUG = false;

	/** The API endpoint; the system property ehome.api.url points it at another server. */
	public static final String API_URL = System.getProperty("ehome.api.url",
			"https://api.example:6002/MobileAPI/CallMethod");

	/** Folder of the files the app caches, such as the signed-in user. */
	public static final String BASE_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/ehome/cache/";
}
