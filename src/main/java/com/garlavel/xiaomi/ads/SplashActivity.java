/*
 * Shows one Xiaomi splash ad full-screen and then finishes, reporting each stage of the ad to the
 * listener held by IFSplashAds. onCreate sets the layout, hides the system bars, fixes the
 * orientation from IFMiAdsManager and then starts the load. If the channel is disabled or setup
 * throws, it reports a failure and finishes at once. Otherwise the ad worker fills the container
 * and calls back through the MimoAdListener methods. Every exit runs through toNextActivity, which
 * reports the collapse before finishing, while canJump lets a return to this screen close it.
 */
package com.garlavel.xiaomi.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.AdsOrientation;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.config.IFAdsConfigManager;
import com.garlavel.xiaomi.R;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class SplashActivity extends Activity implements MimoAdListener {

  /**
   * Manifest meta-data key, read only when the configured splash id is empty.
   */
  private static final String SPLASH_ID_KEY = "mi_spalash_id";
  
  private FrameLayout mSplashContainer;
  /**
   * False until the first onResume sets it. A later resume, such as returning after an ad click,
   * then finishes the activity through next.
   */
  public boolean canJump = false ;

  protected IFSplashAdsListener listener;
  /**
   * Created in loadSplashAds and stays null on the disabled-channel path. It is recycled once the
   * ad is dismissed.
   */
  protected IAdWorker adworker = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    mSplashContainer = findViewById(R.id.splash_container);

    hideNavigation();

    // Only LANDSCAPE gives a landscape screen; any other value gives portrait.
    setRequestedOrientation(IFMiAdsManager.getInstance().getAdsOrientation() == AdsOrientation.LANDSCAPE
        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    loadSplashAds();
  }


  @SuppressLint("InlinedApi")
  public void hideNavigation() {  
    // Below API 19 the immersive flags do not exist, so on 12 to 18 the bars are only hidden
    // until the next touch.
    if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
      View v = getWindow().getDecorView();  
      v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    } else if (Build.VERSION.SDK_INT >= 19) {
      //for new api versions.
      int uiOptions = 
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
          View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
          View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
          View.SYSTEM_UI_FLAG_FULLSCREEN |
          View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }
  }

  /**
   * 加载开屏广告
   */
  private void loadSplashAds() {

    // A disabled channel reports NETWORK_TIMEOUT before the collapse and never creates a worker.
    if (!IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.XIAOMI, "splash_id")) {
      if(IFSplashAds.getInstance().listener != null) {
        IFSplashAds.getInstance().listener.onSplashFailed(AdsChannel.XIAOMI, AdsErrorCode.NETWORK_TIMEOUT);
      }
      toNextActivity();
      return;
    }
    try {
      adworker = AdWorkerFactory.getAdWorker(this,
          mSplashContainer, this, AdType.AD_SPLASH);
      String splashId = IFAdsConfigManager.getInstance()
          .getAdsId("splash_id", AdsChannel.XIAOMI);
      // A config id that is empty falls back to the manifest meta-data entry under SPLASH_ID_KEY.
      if (splashId.isEmpty()) {
        splashId = IFUtil.getMetaData(this, SPLASH_ID_KEY);
      }
      // The outcome arrives later through this activity's MimoAdListener callbacks, not as a
      // return value.
      adworker.loadAndShow(splashId);
    } catch (Exception e) {
      e.printStackTrace();
      if(IFSplashAds.getInstance().listener != null) {
        IFSplashAds.getInstance().listener.onSplashFailed(AdsChannel.XIAOMI, AdsErrorCode.NETWORK_TIMEOUT);
      }
      toNextActivity();
    }
  }

  /**
   * With canJump false it only sets the flag; with canJump true it finishes.
   */
  private void next() {
    if (canJump) {
      toNextActivity();
    } else {
      canJump = true;
    }
  }

  private void toNextActivity() {
    if(IFSplashAds.getInstance().listener != null) {
      IFSplashAds.getInstance().listener.onSplashCollapsed(AdsChannel.XIAOMI);
    }
    finish();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // On the first resume canJump is false, so this is skipped and the flag becomes true. On the
    // second resume next sees true and finishes.
    if (canJump) {
      next();
    }
    canJump = true;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back and Home are consumed, so the user cannot leave the splash through them.
    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onAdClick() {
    Log.i(getClass().getName(), "garlaVelLog xiaomi onSpalashAdClick.");

    if(IFSplashAds.getInstance().listener != null) {
      IFSplashAds.getInstance().listener.onSplashClicked(AdsChannel.XIAOMI);
    }
  }

  @Override
  public void onAdDismissed() {
    Log.i(getClass().getName(), "garlaVelLog xiaomi onSpalashAdDismissed.");

    // toNextActivity reports the collapse.
    toNextActivity();

    try {
      // Runs after finish has been requested. A failure here is only logged.
      adworker.recycle();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onAdFailed(String error) {
    Log.i(getClass().getName(), "garlaVelLog xiaomi onSpalashAdFailed.");

    // Here the collapse is reported before the NO_FILL failure, the reverse of the order in
    // loadSplashAds.
    toNextActivity();

    if(IFSplashAds.getInstance().listener != null) {
      IFSplashAds.getInstance().listener.onSplashFailed(AdsChannel.XIAOMI, AdsErrorCode.NO_FILL);
    }
  }

  @Override
  public void onAdLoaded(int count) {
    Log.i(getClass().getName(), "garlaVelLog xiaomi onSpalashAdLoaded.");
    if(IFSplashAds.getInstance().listener != null) {
      IFSplashAds.getInstance().listener.onSplashLoaded(AdsChannel.XIAOMI);
    }
  }

  @Override
  public void onAdPresent() {
    Log.i(getClass().getName(), "garlaVelLog xiaomi onSpalashAdShown.");
    if(IFSplashAds.getInstance().listener != null) {
      IFSplashAds.getInstance().listener.onSplashExpanded(AdsChannel.XIAOMI);
    }
  }

  @Override
  public void onStimulateSuccess() {}

}
