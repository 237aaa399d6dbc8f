/*
 * Routes every ad request of the app between two channel managers, IFTTAdsManager and
 * IFMiAdsManager, behind one singleton created on first use. Both SDKs are set up together on the
 * first initIFSplashAds or initIFAds call, and settings, preloads and hide or remove calls are
 * sent to both. Show calls instead go to one manager, chosen per ad type by getShowAdsChanel from
 * the config weight list and each manager's load state. The class registers itself as ad and
 * splash listener of both managers; splash events drive a fallback to IFMiAdsManager and go on to
 * the common splash listener, and the ad callbacks declared here are native.
 */
package com.garlavel.ads;

import android.app.Activity;
import android.content.Context;

import com.garlavel.ads.listener.IFAdsListener;
import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.AdsOrientation;
import com.garlavel.ads.util.AdsType;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.config.IFAdsConfigManager;
import com.garlavel.config.model.WeightInfo;
import com.garlavel.toutiao.ads.IFTTAdsManager;
import com.garlavel.xiaomi.ads.IFMiAdsManager;

import java.util.List;

public class AdsManager extends AdsManagerBase implements IFAdsListener, IFSplashAdsListener {

    /**
     * Meta-data key read through IFUtil.getMetaData in initAdsSDK; only the value "landscape"
     * switches the ads to landscape.
     */
    private  static  String KEY_APP_ORIENTATION = "application_orientation";

    /**
     * Shared singleton, created on the first getInstance call and reused after that.
     */
    protected static  AdsManager instance;

    //preference chanel
    private AdsChannel preferenceChanel = AdsChannel.TOUTIAO;

    // Activity used to retry the Xiaomi splash when the Toutiao splash fails
    private Activity splashContext = null;
    private static int  splashAdsChannelCount = 2;//启动页的广告渠道数量

    /**
     * Protected, so instances come from getInstance or a subclass; debug mode starts off.
     */
    protected AdsManager(){
        this.isDebugMode = false;
    }

    public static AdsManager getInstance(){
        if (instance == null){
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * Runs once, guarded by isSDKInitialized in both init entry points. Any meta-data value other
     * than exactly "landscape", a missing one (null) included, leaves PORTRAIT. The orientation
     * reaches both managers before either one's own initAdsSDK runs.
     */
    private void  initAdsSDK(Context context){

        baseContext = context;

        String orientation = IFUtil.getMetaData(context, KEY_APP_ORIENTATION);
        AdsOrientation adsOrientation = AdsOrientation.PORTRAIT;
        if(orientation != null && orientation.equals("landscape")) {
            adsOrientation = AdsOrientation.LANDSCAPE;
        }

        //设置全局方向
        setAdsOrientation(adsOrientation);
        isSDKInitialized = true;
        IFMiAdsManager.getInstance().initAdsSDK(context);
        IFTTAdsManager.getInstance().initAdsSDK(context);
    }

   // 初始化启动页面
    public void initIFSplashAds(Activity activity){

        if (isAdsRemoved()){
            return;
        }

        if (!isSDKInitialized){
            // Only the application context is passed on, so baseContext and both managers' SDK
            // setup get it rather than this activity.
            initAdsSDK(activity.getApplicationContext());
        }

        splashContext = activity;
        // Both managers get this object as splash listener before their splash init, so a failure
        // from either one reaches onSplashFailed.
        IFTTAdsManager.getInstance().setSplashAdsListener(this);
        IFTTAdsManager.getInstance().initIFSplashAds(activity);

        IFMiAdsManager.getInstance().setSplashAdsListener(this);
        IFMiAdsManager.getInstance().initIFSplashAds(activity);
    }

    public void showSplashAds(){
    }

    public void initIFAds(final Activity activity){

        if (isAdsRemoved()){
            return;
        }

        if (!isSDKInitialized){
            initAdsSDK(activity.getApplicationContext());
        }

        // Stores the native navtiveInit result in the base-class field nativeEnvironmentPrepared;
        // this runs on every initIFAds call, not only the first.
        nativeEnvironmentPrepared = navtiveInit();

        // This object is passed to each manager as its IFAdsListener.
        IFMiAdsManager.getInstance().initIFAds(activity, this);
        IFTTAdsManager.getInstance().initIFAds(activity, this);
    }

    public static  int getSplashAdsChannelCount(){
        return  splashAdsChannelCount;
    }

    public void setCommonSplashListener(CommonSplashListener commonSplashListener){
        this.commonSplashListener = commonSplashListener;
    }

    private void  setAdsOrientation(AdsOrientation orientation){

        IFTTAdsManager.getInstance().setAdsOrientation(orientation);
        IFMiAdsManager.getInstance().setAdsOrientation(orientation);
    }

    public void preloadAllAds() {

        IFMiAdsManager.getInstance().preloadAllAds();
        IFTTAdsManager.getInstance().preloadAllAds();
    }

    public void preload(int adType){

        IFMiAdsManager.getInstance().preload(adType);
        IFTTAdsManager.getInstance().preload(adType);
    }

    public void setPreferenceChanel(AdsChannel chanel){
        this.preferenceChanel = chanel;
    }

    /**
     * showBannerAds, showNative, showInterstitialAds and showRewardedAds route the same way:
     * TOUTIAO goes to IFTTAdsManager and any other channel to IFMiAdsManager.
     */
    public void show(int adType){

        if (getShowAdsChanel(adType) == AdsChannel.TOUTIAO) {
            IFTTAdsManager.getInstance().show(adType);
        }
        else {
            IFMiAdsManager.getInstance().show(adType);
        }
    }

    public void showBannerAds() {

        if (getShowAdsChanel(AdsType.BANNER.getValue()) == AdsChannel.TOUTIAO) {
            IFTTAdsManager.getInstance().showBannerAds();
        }
        else {
            IFMiAdsManager.getInstance().showBannerAds();
        }
    }


    public void showNative(int percentX, int percentY, int widthPercentage, int heightPercentage) {

        if (getShowAdsChanel(AdsType.NATIVE.getValue()) == AdsChannel.TOUTIAO){
            IFTTAdsManager.getInstance().showNative(percentX, percentY, widthPercentage, heightPercentage);
        }
        else {
            IFMiAdsManager.getInstance().showNative(percentX, percentY, widthPercentage, heightPercentage);
        }
    }

    /**
     * Hide and remove calls go to both managers, as routing may have shown the ad through either
     * one.
     */
    public void hideNative() {

        IFTTAdsManager.getInstance().hideNative();
        IFMiAdsManager.getInstance().hideNative();
    }

    public  void showInterstitialAds(){

        if (getShowAdsChanel(AdsType.INTERSTITIAL.getValue()) == AdsChannel.TOUTIAO){
            IFTTAdsManager.getInstance().showInterstitialAds();
        }
        else {
            IFMiAdsManager.getInstance().showInterstitialAds();
        }
    }

    /**
     * Only IFTTAdsManager handles draw-feed video ads, and only IFMiAdsManager handles float-ball
     * ads below.
     */
    public  void showDrawFeedVideoAds(){

        IFTTAdsManager.getInstance().showDrawFeedVideoAds();
    }

    @Override
    public void showFloatBallAds(){

        IFMiAdsManager.getInstance().showFloatBallAds();
    }

    @Override
    public void removeFloatBallAds() {

        IFMiAdsManager.getInstance().removeFloatBallAds();
    }

    /**
     * Picks the channel in three steps. First comes the first weight-list entry whose manager
     * reports this ad type loaded; entries with channels other than TOUTIAO and XIAOMI are passed
     * over. Failing that, the first entry whose ad switch is open in the config. Failing that too,
     * or with an empty list, TOUTIAO if IFTTAdsManager has a rewarded ad available, whatever
     * adType was asked for, else XIAOMI. Example: list [XIAOMI, TOUTIAO] with only a TOUTIAO ad
     * loaded gives TOUTIAO; with neither loaded and the XIAOMI switch open, it gives XIAOMI.
     */
    public AdsChannel getShowAdsChanel(int adType) {

        AdsChannel showChanel = AdsChannel.UNkNOW;
        AdsType adsType = AdsType.getTypeByValue(adType);
        // List order sets priority; a null list would throw at size() below.
        List<WeightInfo> weightList = IFAdsConfigManager.getInstance().getAdsWeightList(adsType);

        for (int i = 0; i != weightList.size(); i++) {
            WeightInfo infoItem = weightList.get(i);

            AdsChannel channel = infoItem.getChannel();
            switch (channel) {
                case TOUTIAO:
                    if (IFTTAdsManager.getInstance().isAdsLoaded(adType)) {
                        showChanel = channel;
                    }
                    break;

                case XIAOMI:
                    if (IFMiAdsManager.getInstance().isAdsLoaded(adType)) {
                        showChanel = channel;
                    }
                    break;
            }

            if (showChanel != AdsChannel.UNkNOW){
                break;
            }
        }

        if (showChanel == AdsChannel.UNkNOW) {
            for (int i = 0; i != weightList.size(); i++) {
                WeightInfo infoItem = weightList.get(i);
                AdsChannel channel = infoItem.getChannel();
                if (IFAdsConfigManager.getInstance().isAdSwitchOpen(channel)) {
                    return channel;
                }
            }

           return IFTTAdsManager.getInstance().isRewardAdsAvailable() ? AdsChannel.TOUTIAO : AdsChannel.XIAOMI;
        }

        return showChanel;
    }

    /**
     * The result comes from the chosen manager alone; the other one is not tried when it returns
     * false.
     */
    public boolean showRewardedAds() {

       if (getShowAdsChanel(AdsType.REWARDED.getValue()) == AdsChannel.TOUTIAO){
           return   IFTTAdsManager.getInstance().showRewardedAds();
       }
       else {
           return   IFMiAdsManager.getInstance().showRewardedAds();
       }
    }

    public void removeBannerAds() {

        IFTTAdsManager.getInstance().removeBannerAds();
        IFMiAdsManager.getInstance().removeBannerAds();
    }

    public void setBannerAdsVisibility(boolean visible) {
        IFTTAdsManager.getInstance().setBannerAdsVisibility(visible);
        IFMiAdsManager.getInstance().setBannerAdsVisibility(visible);
    }

    public void setLayout(int layout) {

        IFTTAdsManager.getInstance().setLayout(layout);
        IFMiAdsManager.getInstance().setLayout(layout);
    }

    public void setAdsActive(boolean active) {

        IFTTAdsManager.getInstance().setAdsActive(active);
        IFMiAdsManager.getInstance().setAdsActive(active);
    }

    public void setDebugMode(boolean mode) {

        IFTTAdsManager.getInstance().setDebugMode(mode);
        IFMiAdsManager.getInstance().setDebugMode(mode);
    }
    public boolean isRewardAdsAvailable() {
        return IFTTAdsManager.getInstance().isRewardAdsAvailable() || IFMiAdsManager.getInstance().isRewardAdsAvailable();

    }

    public boolean isInterstitialShowing(){

        return IFTTAdsManager.getInstance().isInterstitialShowing() || IFMiAdsManager.getInstance().isInterstitialShowing();
    }

    @Override
    public  void onSplashLoaded(AdsChannel channel){

    }

    @Override
    public void onSplashClicked(AdsChannel channel){

    }

    @Override
    public void onSplashExpanded(AdsChannel channel){

    }

    /**
     * When the TOUTIAO splash fails and IFMiAdsManager's isChannelAdsEnable flag is set, the
     * IFMiAdsManager splash is set up again on the activity kept in splashContext and shown
     * straight away. The common listener hears of every failure either way, even right after this
     * fallback has started.
     */
    @Override
    public  void onSplashFailed(AdsChannel channel, AdsErrorCode errorCode){

        if (channel == AdsChannel.TOUTIAO){
            if (IFMiAdsManager.getInstance().isChannelAdsEnable){

                IFMiAdsManager.getInstance().initIFSplashAds(splashContext);
                IFMiAdsManager.getInstance().showSplashAds();
            }
        }

        if (commonSplashListener != null)
            commonSplashListener.onSplashFailed();
    }

    /**
     * Closing a splash of either channel is reported as onSplashClosed.
     */
    @Override
    public void onSplashCollapsed(AdsChannel channel){

        if (commonSplashListener != null)
            commonSplashListener.onSplashClosed();
    }

    //interfaces
    public native void onAdsLoaded(int adsType);
    /**
     * Their bodies are native, so a call before the native library is loaded throws
     * UnsatisfiedLinkError.
     */
    public native void onAdsFailed(int adsType, String error);

    public native void onAdsClicked(int adsType);
    public native void onAdsRewarded(String rewardItem, int rewardAmount, boolean isSkipped);
    public native void onAdsExpanded(int adsType);
    public native void onAdsCollapsed(int adsType);

    public native boolean navtiveInit();

}
