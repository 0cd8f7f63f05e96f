/*
 * Drives JungleBikeActivity under Robolectric by playing the game's side through the GameCallback
 * the activity handed to JungleBike, then checks the window, views, started intents, dialogs and
 * log output. Work the activity hands to AsyncTask is held on a paused executor, and each step is
 * followed by settle(), so background ad setup and the answers it posts back to the main thread
 * land in a known order. AdRequest answers a load from the shadowed ConnectivityManager, so a load
 * succeeds exactly when that service reports a connected network.
 */
package com.normero.mountainbikegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.boontaran.games.junglebike.GameCallback;
import com.boontaran.games.junglebike.JungleBike;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Starts the activity as Android would and plays the game's part through its callback. */
@RunWith(RobolectricTestRunner.class)
public class JungleBikeActivityTest {
	/**
	 * Holds every AsyncTask job until runAll(), which returns how many ran, so a test can count
	 * queued loads and choose whether they run before or after a message.
	 */
	private final PausedExecutorService executor = new PausedExecutorService();
	private JungleBikeActivity activity;
	private GameCallback game;

	@Before
	public void start() {
		// Must come before setupActivity so that jobs started while the activity is created are
		// held as well.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		activity = Robolectric.setupActivity(JungleBikeActivity.class);
		// The listener the activity gives libGDX is the JungleBike it built, and its callback
		// field is the activity's own GameCallback.
		game = ((JungleBike) activity.getApplicationListener()).callback;
		// Lets the startup work and the banner's load answer finish before any test looks at the
		// screen.
		settle();
	}

	/**
	 * Background jobs run first because an ad made there posts its load answer to the main looper,
	 * which only idle() then delivers.
	 */
	private void settle() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Settles after each code so that each message's effects are complete before the next one
	 * arrives.
	 */
	private void send(int... messages) {
		for (int msg : messages) {
			game.sendMessage(msg);
			settle();
		}
	}

	private ViewGroup mainView() {
		// The content frame's first child is the activity's root layout, holding the game view and
		// the banner slot.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void startsFullScreenWithTheGameAndTheLoadedBannerInAHiddenSlotAtTheBottomCentre() {
		Window window = activity.getWindow();
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		ViewGroup main = mainView();
		assertEquals(2, main.getChildCount());
		assertTrue(main.getChildAt(0) instanceof GLSurfaceView);
		ViewGroup slot = (ViewGroup) main.getChildAt(1);
		assertEquals(View.GONE, slot.getVisibility());
		int[] rules = ((RelativeLayout.LayoutParams) slot.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		assertEquals(1, slot.getChildCount());
		assertTrue(slot.getChildAt(0) instanceof AdView);
	}

	@Test
	public void bannerShowsAndHidesOnMessagesOneAndTwoAndUnknownCodesChangeNothing() {
		View slot = mainView().getChildAt(1);
		send(1);
		assertEquals(View.VISIBLE, slot.getVisibility());
		// Codes 0, 8 and 99 fall outside those the tests use (1 to 7), so they must neither hide
		// the banner nor start an activity or dialog.
		send(0, 8, 99);
		assertEquals(View.VISIBLE, slot.getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
		send(2);
		assertEquals(View.GONE, slot.getVisibility());
	}

	@Test
	public void interstitialShowsOnceLoadedIsSkippedBeforeAndLoadsAgainAfterShowing() {
		// Asking to show before any interstitial was requested must show nothing.
		send(4);
		game.sendMessage(3);
		game.sendMessage(3);
		// Two requests made without settling give one queued job, so a second 3 while a load is
		// pending starts no further load.
		assertEquals(1, executor.runAll());
		// The job has run but the main looper has not yet delivered its load answer, so the ad is
		// not loaded and this show is skipped.
		game.sendMessage(4);
		settle();
		assertNull(ShadowDialog.getLatestDialog());
		send(4);
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		// The shown interstitial is used up, so a second show without a new request adds no
		// dialog.
		send(4);
		assertEquals(first, ShadowDialog.getLatestDialog());
		send(3, 4);
		assertNotSame(first, ShadowDialog.getLatestDialog());
	}

	@Test
	public void failedInterstitialLoadMovesLaterRequestsToTheAdBuddizPathWhichIsOff() {
		// The network is removed only for the first request, so that load fails with a network
		// error; restoring it means a later request sent to AdMob would load and show a dialog.
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		send(3);
		shadowOf(cm).setActiveNetworkInfo(network);
		send(3, 4);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void rateOpensTheStorePage() {
		send(5);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.normero.mountainbikegame",
				intent.getDataString());
	}

	/**
	 * Registers a fake activity for plain-text ACTION_SEND, the intent the share code looks up.
	 */
	private void installShareApp(String packageName, String activityName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activityName;
		shadowOf(activity.getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}

	@Test
	public void shareOffersTheAppsNamedForTheNetworkElseThePlainChooser() {
		// The photos app shares only its activity name's "Face" with the network and the mail app
		// nothing, so exactly one extra app is expected in the chooser.
		installShareApp("com.facebook.katana", "com.facebook.katana.ShareActivity");
		installShareApp("com.example.photos", "com.example.photos.FaceShare");
		installShareApp("com.example.mail", "com.example.mail.Compose");
		send(6);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.facebook.katana", target.getPackage());
		assertTrue(target.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.normero.mountainbikegame"));
		Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, others.length);
		assertEquals("com.example.photos", ((Intent) others[0]).getPackage());

		// No app for this second network is installed, so the share falls back to a plain chooser
		// with no package set.
		send(7);
		chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertNull(target.getPackage());
		assertEquals("Jungle Bike", target.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void withNoTextSharingAppShareStartsNothingAndAnalyticsOnlyLogs() {
		send(6, 7);
		game.trackScreen("menu");
		assertNull(shadowOf(activity).getNextStartedActivity());
		List<String> logged = new ArrayList<>();
		// The tag is matched exactly as the activity writes it.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JunhgleBikeActivity")) logged.add(item.msg);
		assertEquals(List.of("sendEvent = fb_share", "sendEvent = twitter_share", "trackScreen = menu"), logged);
		// The Tracker here logs under "Tracker" on every send, so an empty list means no hit
		// reached a Tracker.
		assertTrue(ShadowLog.getLogsForTag("Tracker").isEmpty());
	}
}
