/*
 * Stand-in for Google Play services' ad request (no registry here serves it).
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
