/*
 * OfficalWebsiteActivityForJNI shows a web page in a WebView with JavaScript enabled and a
 * JSCallJavaInterface object exposed to page scripts. onCreate opens a managed progress dialog
 * that stays up until the page finishes loading or the activity pauses. The back key steps through
 * WebView history before it finishes the activity. Subclasses can change the page by overriding
 * getPageUrl.
 */
package com.common.android.systemfunction.officalwebsite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.android.systemfunction.privacy.JSCallJavaInterface;
import com.garlavel.iceprincess3.R;

public class OfficalWebsiteActivityForJNI extends Activity {
	private static final String TAG = "PrivacyActivityForJNI"; 
 	private static final int PROGRESS_ID = 1;
 	protected static StringBuilder Cache_StringBuilder = new StringBuilder();

 	private ProgressBar title_progress;
	private WebView mWebView;
	private JSCallJavaInterface jsDelegate;
	public static int PLATFORM = 32;
	public static boolean DEBUG_INFO = true;
	private Dialog mProgressDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_more_game);	
		
		jsDelegate = new JSCallJavaInterface(this);
				
		mWebView = findViewById(R.id.morre_webview);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		title_progress = findViewById(R.id.load);
		
		WebSettings set = mWebView.getSettings();  
		set.setJavaScriptCanOpenWindowsAutomatically(true);
		set.setPluginState(WebSettings.PluginState.ON);
		set.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		// LOAD_NO_CACHE makes every visit fetch the page from the network.
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);

		set.setLoadWithOverviewMode(true);
		set.setUseWideViewPort(true);

		set.setJavaScriptEnabled(true);
	
		// The waiting dialog shows while the page loads.
		showDialog(PROGRESS_ID);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The isShowing check keeps dismissDialog from running when the dialog is already
				// gone, for example after onPause dismissed it.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					dismissDialog(PROGRESS_ID);
				}
			}
		});
		mWebView.loadUrl(getPageUrl());
		
		// Page scripts reach the jsDelegate object under the name JSCallJavaInterface.
		mWebView.addJavascriptInterface(jsDelegate, "JSCallJavaInterface");
	}
	
	protected String getPageUrl() {
		return "https://www.studio-site.example";
	}

	/**
	 * Cache_StringBuilder is static, so clearing it empties the buffer for every instance of this
	 * class and its subclasses.
	 */
	protected static void cleanStringCache () {
	    	Cache_StringBuilder.delete(0, Cache_StringBuilder.length());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing on pause keeps the dialog from outliving the visible activity.
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			dismissDialog(PROGRESS_ID);
		}
	}
		
	/*
	 * 监听back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed in both branches, so the default handling never runs for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	

	/**
	 * showDialog(PROGRESS_ID) arrives here the first time; the activity then keeps the returned
	 * dialog, so mProgressDialog holds the one shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case PROGRESS_ID:
			mProgressDialog = showProgressDialog(this, getString(R.string.more_game_progress_dialog_waiting));
			return mProgressDialog;
		}
		return super.onCreateDialog(id);
	}
	
	/**
	 * Builds the dialog without showing it; showDialog does the showing.
	 */
	private static Dialog showProgressDialog(Context context, String message){
		Dialog dialog = new Dialog(context, R.style.CustomDialogStyle);
		 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏dialog的标题

		View layoutView = View.inflate(context, R.layout.jni_offical_website, null);
		((TextView)layoutView.findViewById(R.id.load_text)).setText(message);
		dialog.setContentView(layoutView);
		return dialog;
	}
	
	/**
	 * The single View parameter fits a layout onClick handler.
	 */
	public void onCloseBtnClick(View view) {
		finish();
	}
}
