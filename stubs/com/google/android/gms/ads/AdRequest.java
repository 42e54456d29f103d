// Stand-in for the ad SDK's AdRequest (com.google.android.gms.ads): the SDK is not served here and
// no ad service is rebuilt. A request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
