package com.remobile.cordova;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Holds one CordovaResourceApi built from the React context; this class exposes nothing else.
 */
public class CordovaWebView {

	private CordovaResourceApi resourceApi;

	public CordovaWebView(ReactApplicationContext reactContext) {
		resourceApi = new CordovaResourceApi(reactContext);
	}

	public CordovaResourceApi getResourceApi() {
		return resourceApi;
	}

}
