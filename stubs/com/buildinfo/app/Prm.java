/* Stand-in for the ad service's entry point: it shows no ad and answers that none is available (see README). */
package com.buildinfo.app;

import android.app.Activity;
import android.content.Context;

public class Prm {

	private static boolean enabled;
	private final AdListener listener;

	public Prm(Activity activity, AdListener listener, boolean caching) {
		this.listener = listener;
	}

	public static boolean isSDKEnabled(Context context) {
		return enabled;
	}

	public static void enableSDK(Context context, boolean enable) {
		enabled = enable;
	}

	public void runAppWall() {
		listener.noAdAvailableListener();
	}

	public void runCachedAd(Activity activity, AdListener.AdType adType) {
		listener.noAdAvailableListener();
	}

	public void runSmartWalllAd() {
		listener.noAdAvailableListener();
	}
}
