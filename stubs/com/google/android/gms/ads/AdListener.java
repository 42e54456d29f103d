// Stand-in for the ad SDK's AdListener (com.google.android.gms.ads): the SDK is not served here and
// no ad service is rebuilt. It only carries the callback that the screens override.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
