// Stand-in for AdBuddiz (not served here): what the ad network tells its app.
package com.purplebrain.adbuddiz.sdk;

public interface AdBuddizDelegate {
	void didCacheAd();

	void didClick();

	void didHideAd();

	void didShowAd();

	void didFailToShowAd(AdBuddizError error);
}
