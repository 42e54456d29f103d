// Stand-in for the ad SDK's InterstitialAd (com.google.android.gms.ads): the SDK is not served here
// and no ad service is rebuilt. It never loads an ad, so isLoaded() answers false and show() does
// nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
