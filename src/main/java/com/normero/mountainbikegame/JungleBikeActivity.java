/*
 * Hosts the libGDX game in a full-screen Android activity and turns integer messages from the
 * game's callback into banner, interstitial, store, share and analytics actions. A bottom-centred
 * container sits over the game view; the banner AdView is created by AdmobBannerTask and added to
 * that container by bannerListener once an ad loads, while messages 1 and 2 only toggle the
 * container's visibility. Interstitials follow a load-then-show order (messages 3 then 4), and
 * useAdbuddiz picks the network. An AdMob load failure switches to AdBuddiz, and an AdBuddiz show
 * failure switches back. interstitialHasInited stops repeated load requests until an ad is shown
 * or a load fails.
 */
package com.normero.mountainbikegame;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.boontaran.games.junglebike.GameCallback;
import com.boontaran.games.junglebike.JungleBike;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

import java.util.ArrayList;
import java.util.List;

public class JungleBikeActivity extends AndroidApplication {
    private static final String TAG = "JungleBikeActivity";
	
    /**
     * Set when an AdMob load is requested and cleared after a successful show or a failed load;
     * volatile so writes from the ad listeners are seen by the thread that runs the game callback.
     */
    private volatile boolean interstitialHasInited = false;

	/**
	 * Starts GONE; the AdView is only placed inside it after its first ad loads, so showing it
	 * earlier shows an empty area.
	 */
	private ViewGroup bannerContainer; 
	private RelativeLayout mainView;
	private RelativeLayout.LayoutParams bannerParams;

	
	/* android views */
	private AdView bannerView;
	/**
	 * Created lazily by AdmobInterstitialsTask on its first run and reused for every later load.
	 */
	private InterstitialAd interstitial;
	
	/* google analytics tracker */
	private Tracker tracker;
	
	/* control flag for the ads */
	private boolean enableAdmobInterstitials;
	private boolean enableAdbuddiz;
	/**
	 * Selects the network for the next load or show: becomes true when an AdMob interstitial fails
	 * to load and false again when AdBuddiz fails to show.
	 */
	private volatile boolean useAdbuddiz = false;
	
	/* these callbacks are invoked by the game */
	private GameCallback callback = new GameCallback(){

		@Override
		public void sendMessage(int msg) {
			// Codes 1 to 7 are handled below; any other value is only logged.
			Gdx.app.log(TAG, "sendMessage : " + msg);
			
			if(msg == 1){ // show banner
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showBanner();						
					}
				});
			}else if(msg == 2){ // hide banner
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						hideBanner();						
					}
				});
			}else if(msg == 3){ // load interstitial
				// Not posted to the UI thread: loadAdmobInterstitial only flips a flag and starts
				// an AsyncTask, and loadAdbuddiz only asks the SDK to cache.
				loadFullAds();
			}else if(msg == 4){ // show interstitial
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showFullAds();
					}					
				});				
			}else if(msg == 5){ // rate app
				// ACTION_VIEW on the store URL lets the system pick a handler, such as a browser
				// or store app.
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.normero.mountainbikegame");
				 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				 startActivity(intent);
			}else if(msg == 6){ // share on facebook
				// Matching is a substring test on lower-cased names, so any package or activity
				// name containing "face" qualifies.
				shareApp("face");		
				
				sendEvent("fb_share");
			}else if(msg == 7){ // share on twitter
				shareApp("twitter");
				
				sendEvent("twitter_share");
			}
			
		}

		@Override
		public void sendEvent(String label) {			
			Gdx.app.log("JunhgleBikeActivity", "sendEvent = "+label);
			
			// When no tracker was created in onCreate, events are dropped without error.
			if(tracker != null){
				tracker.send(new HitBuilders.EventBuilder()
	                .setCategory("game") // Event category (required)
	                .setAction("event") // Event action (required)
	                .setLabel(label)  // Event label
	                .build());
			}
		}

		@Override
		public void trackScreen(String screen) {
			Gdx.app.log("JunhgleBikeActivity", "trackScreen = "+screen);
			
			if(tracker != null){
				// The screen name stays set on the tracker, so later hits from this tracker also
				// carry it.
				tracker.setScreenName(screen);
				tracker.send(new HitBuilders.AppViewBuilder().build());
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* full screen */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Clearing FORCE_NOT_FULLSCREEN keeps the fullscreen flag from being overridden.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		// setContentView comes after requestWindowFeature because window features must be
		// requested before content is set.
		mainView = new RelativeLayout(this);
		setContentView(mainView);
		
		/* 
		 * initialize game and add its view to the android layout
		 * also set the callback to the game
		 */		
		View gameView = initializeForView(new JungleBike(callback));
		// Added first so the banner container added next is drawn above the game in the
		// RelativeLayout.
		mainView.addView(gameView);
		
		bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
		bannerContainer = new LinearLayout(this);		
		mainView.addView(bannerContainer,bannerParams);
		// Hidden until the game sends message 1.
		bannerContainer.setVisibility(View.GONE);
		
		if(!"YOUR_ADMOB_BANNER_ID".equals("") && "YOUR_ADMOB_BANNER_ID" != null){
			new AdmobBannerTask().execute();
		}
		
		if(!"".equals("") && "" != null){
			tracker = GoogleAnalytics.getInstance(this).newTracker("");	
		}
		
		if(!"YOUR_ADMOB_INTERSTITIAL_ID".equals("") && "YOUR_ADMOB_INTERSTITIAL_ID" != null){
			// Only records the choice; the InterstitialAd itself is built on the first load
			// request.
			enableAdmobInterstitials = true;
		}else{
			enableAdmobInterstitials = false;
		}
		
		if(!"".equals("") && "" != null){			
			enableAdbuddiz = true;
			AdBuddiz.setPublisherKey("");
			// The delegate's failure callback is what switches ads back to AdMob.
			AdBuddiz.setDelegate(adbuddizListener);
		}else{
			enableAdbuddiz = false;
		}

		// The first interstitial load always goes to AdMob.
		useAdbuddiz = false;
    }

	@Override
	protected void onPause() {
		// The banner is paused before the activity pauses and resumed only after it resumes.
		if(bannerView != null) bannerView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(bannerView != null) bannerView.resume();
	}

	@Override
	protected void onDestroy() {
		if(bannerView != null) bannerView.destroy();
		super.onDestroy();
	}

	//--------- SHARE -----------//
    
	private void shareApp(){
		// Generic chooser over every text-sharing app, used when no installed app matches the
		// requested name.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareTitle = "Jungle Bike";
		String shareBody = "Check out this great game : ";
		shareBody += "https://play.google.com/store/apps/details?id=com.normero.mountainbikegame";
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	
	private void shareApp(String nameApp){
    	
    	List<Intent> targetedShareIntents = new ArrayList<Intent>();
    	
    	/* find all the activity can share */
    	Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
    	// Lists every activity that accepts a text/plain ACTION_SEND.
    	List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
    	// If no activity can share text at all, the method returns without starting anything.
    	if (!resInfo.isEmpty()){
            for (ResolveInfo info : resInfo) {
    	    	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
    	    	sharingIntent.setType("text/plain");
    			String shareTitle = "Jungle Bike";
                String shareBody = "Check out this great game : ";
                shareBody += "https://play.google.com/store/apps/details?id=com.normero.mountainbikegame";
                
                /* keep only apps whose package or activity name contains the input name string */
    	    	if (info.activityInfo.packageName.toLowerCase().contains(nameApp) || info.activityInfo.name.toLowerCase().contains(nameApp) ) {
	                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
	                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    // Pinning the package makes each intent open only in that app.
                    sharingIntent.setPackage(info.activityInfo.packageName);
                    targetedShareIntents.add(sharingIntent);
                }
             
            }
            
            
            // With no match, for example no app name containing "twitter", fall back to the
            // unfiltered chooser.
            if(targetedShareIntents.size() == 0){
            	shareApp();
            	return;
            }
            
            /* use createChooser to make the extra intents */
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            startActivity(chooserIntent);
    	}
    }
    
   
    //-------- bannerView ---------//
	
	private void showBanner(){
		Gdx.app.log(TAG,"show banner");
		bannerContainer.setVisibility(View.VISIBLE);		
	}
	
	private void hideBanner(){
		Gdx.app.log(TAG,"hide banner");
		bannerContainer.setVisibility(View.GONE);
	}
	
	//------------ FULL ADS --------------//
	private void loadFullAds(){
		// The choice is read again on every call, so the network can change between a load and the
		// following show.
		if(useAdbuddiz){
			Gdx.app.log(TAG,"loadFullAds adbuddiz");
			loadAdbuddiz();
		}else{
			Gdx.app.log(TAG,"loadFullAds admob");
			loadAdmobInterstitial();
		}
	}
	
	private void showFullAds(){
		if(useAdbuddiz){
			showAdbuddiz();
		}else{
			showAdmobInterstitial();
		}
	}
	
	//------------ ADMOB AD --------------//
	
	private void loadAdmobInterstitial() {
		// Repeated load messages do nothing until the flag is cleared by a show or a failed load.
		if(interstitialHasInited == false){
			interstitialHasInited = true;
			
			if(enableAdmobInterstitials){
				new AdmobInterstitialsTask().execute();
			}
			
		}
	}
	
	private void showAdmobInterstitial(){
		if(interstitial != null){
			Gdx.app.log(TAG,"show interstitials");
			if(interstitial.isLoaded()){
				interstitial.show();
				// Cleared so the next load message requests a fresh ad.
				interstitialHasInited = false;
			}else{
				// The flag stays set, so later load requests wait on the pending load instead of
				// starting another.
				Gdx.app.log(TAG,"... not loaded yet, skip it");
			}
		}
	}
	
	//------------ ADBUDDIZ AD --------------//
	
	private void loadAdbuddiz(){
		if(enableAdbuddiz){
			// Caching is requested on every load message; showing relies on isReadyToShowAd below.
			AdBuddiz.cacheAds(this);
		}
	}
	
	private void showAdbuddiz(){
		if(enableAdbuddiz){
			if(AdBuddiz.isReadyToShowAd(this)){
				AdBuddiz.showAd(this);
			}
			
		}
	}
	
	//------- task --------//
	private class AdmobBannerTask extends AsyncTask<Void, Void, AdView>{
		@Override
		protected AdView doInBackground(Void... params) {
			// Only the AdView construction runs here; sizing, unit id, listener and loadAd happen
			// in onPostExecute on the UI thread.
			return new AdView(JungleBikeActivity.this);
		}
		
		@Override
		protected void onPostExecute(AdView result) {				
			bannerView = result;
			bannerView.setAdSize(AdSize.BANNER);
			bannerView.setAdUnitId("YOUR_ADMOB_BANNER_ID");
			// The emulator is registered as a test device in this request.
			AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR) // emulator
						.addTestDevice("ca-app-pub-3940256099942544/6300978111") // google sample
						.build();
			bannerView.setAdListener(bannerListener);	
			bannerView.loadAd(adRequest);
			
			Gdx.app.log(TAG,"load banner");
		}
	}
	

	private class AdmobInterstitialsTask extends AsyncTask<Void, Void, AdRequest>{
		@Override
		protected AdRequest doInBackground(Void... params) {
			Gdx.app.log(TAG,"init Interstitial");
			AdRequest adRequestFull = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR) // emulator
			.build();

			// Only the first run builds the InterstitialAd; later runs just return a new request
			// for the same object.
			if(interstitial == null){
				interstitial = new InterstitialAd(JungleBikeActivity.this);
				interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");				
				interstitial.setAdListener(interstitialListener);
			}	
			return adRequestFull;
		}
		
		@Override
		protected void onPostExecute(AdRequest result) {		
			// Loading is started from onPostExecute, on the UI thread.
			if(result != null)interstitial.loadAd(result);			
		}
	}
	
	//---------- LISTENER FOR AD ----- //
	private AdListener bannerListener = new AdListener(){
		@Override
		public void onAdLoaded() {
			Gdx.app.log(TAG,"banner loaded");
			
			RelativeLayout.LayoutParams adParams =
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);            
			adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// onAdLoaded can run again for later ads, and the parent check keeps the same AdView
			// from being added to the container twice.
			if(bannerView.getParent() == null){
				bannerContainer.addView(bannerView, adParams);	
			}
		
			super.onAdLoaded();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			Gdx.app.log(TAG,"banner failed : "+errorCode);
			super.onAdFailedToLoad(errorCode);
		}	
	};
	
	private AdListener interstitialListener = new AdListener(){

		@Override
		public void onAdLoaded() {			
			Gdx.app.log(TAG,"interstitial loaded");
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			// Cleared so the next load message is accepted, and it now goes to AdBuddiz because of
			// the flag set below.
			interstitialHasInited = false;
			
			/* admob failed => fall back to adbuddiz */
			useAdbuddiz = true;
			
			Gdx.app.log(TAG,"interstitial failed, code = "+errorCode);
		}
	};
	
	private AdBuddizDelegate adbuddizListener = new AdBuddizDelegate(){

		@Override
		public void didCacheAd() {
			Gdx.app.log(TAG,"adbuddiz didCacheAd");
		}

		@Override
		public void didClick() {
			
		}

		@Override
		public void didHideAd() {
			Gdx.app.log(TAG,"adbuddiz didHideAd");
		}

		@Override
		public void didShowAd() {
			Gdx.app.log(TAG,"adbuddiz didShowAd");
		}

		// Only a show failure switches back; a failure to cache doesn't change the selected
		// network.
		@Override
		public void didFailToShowAd(AdBuddizError error) {
			/* failed to show => back to admob next time */
			useAdbuddiz = false;
			
			Gdx.app.log(TAG,"adbuddiz didFailToShowAd="+error);
		}
		
	};
}
