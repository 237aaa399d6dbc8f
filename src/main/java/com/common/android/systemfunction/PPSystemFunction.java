/*
 * PPSystemFunction links a host Activity to native code through a single shared instance. setup
 * creates that instance once, binding the activity and a platform code and then calling
 * nativeInit. getInstance hands it out, and destroy calls nativeDestroy and clears it so that a
 * later setup can build a new one. Methods that touch the UI post their work to the activity's UI
 * thread. rating opens a store page and, 3000 ms later, calls back into native code through
 * nativeOnRatingResult.
 */
package com.common.android.systemfunction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.common.android.systemfunction.officalwebsite.OfficalWebsiteActivityForJNI;
import com.common.android.systemfunction.privacy.PrivacyActivityForJNI;
import com.garlavel.dialog.IFExitListener;
import com.garlavel.pay.IFPayManager;
import com.garlavel.pay.IFUtil;

import java.io.IOException;

/*
 * 系统交互、系统方法
 */

public class PPSystemFunction {
	
	 /**
	  * Returns the external storage root only while the state is MEDIA_MOUNTED; otherwise it falls
	  * back to the app's private files directory, so callers always get a path.
	  */
	 public String getSdCardPath() {
		boolean exist = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
		if (exist) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return stContext.getFilesDir().getAbsolutePath();
		}
	}
	
	 public void rating () {
		 stContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Uri uri;
					// 33 is the Amazon platform code
					if (platformCode == 33) {
						uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="
											+ stContext.getPackageName() + "&showAll=1");
					} else {
						uri = Uri.parse("market://details?id=" + stContext.getPackageName());
					}
					Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						stContext.startActivity(mIntent);
						// The native callback fires 3000 ms after the store activity starts,
						// whether or not the user rated; it is never posted when startActivity
						// throws.
						ratingHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								nativeOnRatingResult();
							}
						}, 3000);
					} catch (ActivityNotFoundException e) {
						// When no store app handles the URI, the user only sees a toast and native
						// code gets no rating callback.
						stContext.runOnUiThread(new Runnable() {
			
							@Override
							public void run() {
								Toast.makeText(stContext, "unable to find market app",Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			});
	 }
	 
	 public void setMultipleTouchEnabled(boolean bMultiTouch)
	    {
	    	bMultipleTouch = bMultiTouch;
	    }
	    
	    public boolean isMultipleTouchEnabled()
	    {
	    	return bMultipleTouch;
	    }
    public String getAppVersionString () 
  {
  	try {
			return stContext.getPackageManager().getPackageInfo(stContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
      // The fallback string is returned whenever the package lookup throws.
      return "v1.0.0";
  }
    
    
    
    public void showIDInfo() {
  		popAlertDialog("Wait Implements.","");
  	}
    
    public void onFlurryEvent(String eventString)
    {
    	
    }
    
    public void endSession()
    {
    	
    }
    
    public void showPrivacy() {
    	Intent i = new Intent(stContext, PrivacyActivityForJNI.class);
    	stContext.startActivity(i);
    }
    
    public void showOfficalWebsite() {
    	Intent i = new Intent(stContext, OfficalWebsiteActivityForJNI.class);
    	stContext.startActivity(i);
    }
    
    public void contactUs() {
    }
    
    private String getPackageLink() {
    	return null;
    }
    
    public void dismissRateUs() {
    	
    } 
    
    private static PPSystemFunction mInstance = null;
    /**
     * Only the first call creates the instance; later calls are ignored, even with another
     * activity or platform code, until destroy clears it.
     */
    public static void setup(Activity activity, int platformCode) {
 		if (mInstance == null){
 			mInstance = new PPSystemFunction(activity, platformCode);
 		}
 	}
    
    /**
     * Null before setup and after destroy.
     */
    public static PPSystemFunction getInstance() {
    	return mInstance;
    }
    
    /**
     * Native teardown runs before the instance is cleared, so getInstance still returns this
     * object while nativeDestroy is running.
     */
    public void destroy() {
    	nativeDestroy();
    	mInstance = null;
    } 
    
    /**
     * Field initializers run before this body, so the default platform code 32 is overwritten here
     * and ratingHandler is already created; nativeInit is called last, once stContext is assigned.
     */
    private PPSystemFunction(Activity activity, int platformCode) {
    	this.platformCode = platformCode;
    	isNewsShowing = false;
 		stContext = activity;
 		nativeInit();
    }

    private int platformCode = 32;
    private boolean bMultipleTouch = false;
    private static boolean isNewsShowing = false;
    private final Activity stContext;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the instance, so the
     * delayed rating callback runs on that thread.
     */
    Handler ratingHandler = new Handler();
    private native void nativeInit();
    private native void nativeDestroy();
    public native void nativeOnRatingResult();
    public void go2MarketDetail() {
    	rating();
    } 
    public void makeToast(final String msg)
    {
    	stContext.runOnUiThread(new Runnable() {
    	     public void run() {
    	    	 Toast.makeText(stContext, msg, Toast.LENGTH_SHORT).show();
    	     }
    	});
    }
    
    public void newsBlast() {
    }

    public void showMoreGame() {
    }
    
    
    /**
     * A message containing "退出" hands exit handling to IFPayManager.exitGame and finishes the
     * activity on onExit; any other message shows an AlertDialog with a confirm button.
     */
    public void popAlertDialog(final String message, final String negativeMsg)
    {
    	stContext.runOnUiThread(new Runnable() {
            public void run() {
            	AlertDialog.Builder builder = new AlertDialog.Builder(stContext);
				 builder.setMessage(message);
				 if(message.contains("退出")) {
					 builder.setTitle("退出");
				 }
				 builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface di, int opt) {
									if(message.contains("退出")) {
										stContext.finish();
									}
									di.dismiss();
								}
							});
							// The cancel button appears only when negativeMsg has more than one
							// character, so "" or "x" gives a confirm-only dialog.
							if(negativeMsg.length() > 1)
							{
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
	
									@Override
									public void onClick(DialogInterface di, int which) {
										di.dismiss();
									}
								});
							}
							if(message.contains("退出")) {
								IFPayManager.getInstance().exitGame(new IFExitListener() {
									
									@Override
									public void onExit() {
										stContext.finish();
									}
									
									@Override
									public void onCancel() {
										
									}
								});
							}  else {
								 builder.create().show();
							}
				}
			});
    }

    
    /*
	 * is connect network
	 */
	
	public boolean checkNetworkAvailable()
	{
		return IFUtil.checkNetworkAvailable(stContext);
	}
    
    public boolean isTabletAvailable() {
    	int screenLayout = stContext.getResources().getConfiguration().screenLayout;   
    	
    	// The mask keeps only the size bits, so both LARGE and XLARGE screens count as tablets.
    	if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) 
    	    return true;
		return false;
    }
    
    public boolean isRate(){
    	return false;
    }
     
    public float densityScale() {
    	return stContext.getResources().getDisplayMetrics().density;
    }
    
    public void refreshDCIM(final String path) {
    	final Uri imageUri = Uri.parse("file://" + path); 
        stContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); 
		        mediaScanIntent.setData(imageUri); 
				stContext.sendBroadcast(mediaScanIntent);
			}
		});
    }
    
    /**
     * Counts the entries directly under the asset path; returns 0 when listing throws or yields
     * null.
     */
    public int listAssetFiles(String path) {
    	AssetManager am = stContext.getAssets();
    	String[] files = null;
    	try {
  	      files = am.list(path);
  	    } catch (IOException e) {
  	      e.printStackTrace();
  	    }
    	return files != null ? files.length : 0;
    }
    
    public void sendEmailAndFilePic(final String strMailName, final String strTitle, final String strPicPath) 
    {
    	
    }
    
    public void sendEmailAndAssetPic(final String strMailName, final String strTitle, final String strPicName) {
    	
    }
    
    public void sendMailByIntent(final String strMailName, final String strContent) {
    	
    }
    
    public int getScreenRotation() {
    	return stContext.getWindowManager().getDefaultDisplay().getRotation();
    }
}
