// Stand-in for AdMob (an ad service is not rebuilt): a request, and its answer, which comes on the
// main thread, to the listener the ad holds by then: the ad loads when the device reports a
// connected network, else a network error.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	static void load(Context context, Supplier<AdListener> listeners, Runnable onLoaded) {
		new Handler(Looper.getMainLooper()).post(() -> {
			NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			boolean loaded = network != null && network.isConnected();
			if (loaded) onLoaded.run();
			AdListener listener = listeners.get();
			if (listener == null) return;
			if (loaded) listener.onAdLoaded();
			else listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
		});
	}

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this; // the stand-in serves test and live requests alike
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
