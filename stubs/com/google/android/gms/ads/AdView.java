// Stand-in for AdMob's banner (an ad service is not rebuilt): once loaded it shows a plain
// placeholder of its size, one solid colour. It is made off the main thread, so it needs no Looper
// until it loads. Once destroyed it lets go of its listener and drops a pending answer.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdListener listener;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth(Math.round(size.width * density));
		setMinimumHeight(Math.round(size.height * density));
	}

	public void setAdUnitId(String adUnitId) {
		// the stand-in serves every unit alike
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Nothing checks that the size and unit id were set first, unlike AdMob's AdView, which throws
	 * IllegalStateException in that case.
	 */
	public void loadAd(AdRequest request) {
		AdRequest.load(getContext(), () -> listener, () -> {
			if (!destroyed) setBackgroundColor(Color.YELLOW);
		});
	}

	public void pause() {
		// the stand-in neither refreshes nor runs web content, so nothing waits on a pause
	}

	public void resume() {
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
