// Stand-in for AdBuddiz (not served here): why an ad did not show.
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizError {
	NO_AD_CACHED
}
