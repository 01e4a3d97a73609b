/* Stand-in for the ad service's banner view: a plain empty view that shows no ad (see README). */
package com.buildinfo.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener.BannerAdListener listener) {
		listener.noAdAvailableListener();
	}
}
