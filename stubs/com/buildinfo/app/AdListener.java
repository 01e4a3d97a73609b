/* Stand-in for the ad service's listener interface: the ad service cannot be had here (see README). */
package com.buildinfo.app;

public interface AdListener {

	enum AdType {
		appwall
	}

	void noAdAvailableListener();

	void onAdCached(AdType adType);

	void onSmartWallAdShowing();

	void onSmartWallAdClosed();

	void onAdError(String errorMessage);

	void onSDKIntegrationError(String errorMessage);

	interface BannerAdListener {
		void onAdLoadingListener();

		void onAdLoadedListener();

		void onErrorListener(String errorMessage);

		void onCloseListener();

		void noAdAvailableListener();

		void onAdExpandedListner();

		void onAdClickListener();
	}
}
