// Stand-in for AdMob's interstitial (an ad service is not rebuilt): a loaded one shows as a plain
// full-screen placeholder of one solid colour, and is used up. It is made off the main thread, so
// it needs no Looper until it loads.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class InterstitialAd {
	private final Context context;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		// the stand-in serves every unit alike
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * No ad unit id check here, unlike AdMob's InterstitialAd, which throws IllegalStateException
	 * when loadAd comes first.
	 */
	public void loadAd(AdRequest request) {
		AdRequest.load(context, () -> listener, () -> loaded = true);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		View ad = new View(context);
		ad.setBackgroundColor(Color.MAGENTA);
		ad.setOnClickListener(v -> dialog.dismiss());
		dialog.setContentView(ad);
		dialog.show();
	}
}
