package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request (the ad service is not rebuilt here). It only carries the
 * test devices that the app names.
 */
public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulador";

	private AdRequest() {
	}

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
