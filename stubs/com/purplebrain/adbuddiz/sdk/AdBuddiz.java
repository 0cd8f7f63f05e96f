// Stand-in for AdBuddiz (not served here, an ad service is not rebuilt): it caches one ad at a time
// and shows it as a plain full-screen placeholder of one solid colour.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

public final class AdBuddiz {
	private static AdBuddizDelegate delegate;
	private static boolean cached;

	public static void setPublisherKey(String publisherKey) {
		// the stand-in serves every key alike
	}

	public static void setDelegate(AdBuddizDelegate adBuddizDelegate) {
		delegate = adBuddizDelegate;
	}

	public static void cacheAds(Activity activity) {
		cached = true;
		if (delegate != null) delegate.didCacheAd();
	}

	public static boolean isReadyToShowAd(Activity activity) {
		return cached;
	}

	public static void showAd(Activity activity) {
		if (!cached) {
			if (delegate != null) delegate.didFailToShowAd(AdBuddizError.NO_AD_CACHED);
			return;
		}
		cached = false;
		Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		View ad = new View(activity);
		ad.setBackgroundColor(Color.CYAN);
		ad.setOnClickListener(v -> dialog.dismiss());
		dialog.setContentView(ad);
		if (delegate != null) dialog.setOnDismissListener(d -> delegate.didHideAd());
		dialog.show();
		if (delegate != null) delegate.didShowAd();
	}
}
