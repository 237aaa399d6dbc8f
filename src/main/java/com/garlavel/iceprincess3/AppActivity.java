/*
 * Launcher activity that sets up the app's services and keeps AppService informed of when the app
 * leaves the foreground. On create it resets the saved close time, starts payment, starts and
 * binds AppService, and starts ads once the remote config is ready. Through the bound
 * IMyAidlInterface it sends the current time on onStop and onDestroy and 0 on connect and
 * onResume, so reminders only count while the app is away.
 */
package com.garlavel.iceprincess3;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.common.android.LaunchActivity;
import com.common.android.systemfunction.PPSystemFunction;
import com.garlavel.ads.AdsManager;
import com.garlavel.config.IFConfigManager;
import com.garlavel.config.IFRemoteConfigListener;
import com.garlavel.pay.IFPayManager;

public class AppActivity  extends LaunchActivity implements IFRemoteConfigListener {

    private IMyAidlInterface myBinder = null;

    @Override
    protected void   onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        PPSystemFunction.setup(this, 32);
        // Writes 0 to key_time in the "lock" file with a synchronous commit before the service
        // starts; AppService's onStartCommand reads that key, and 0 makes its checks wait until a
        // close time arrives.
        SharedPreferences preference = this.getSharedPreferences("lock", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong("key_time", 0);
        editor.commit();

        IFPayManager.initSdk(AppActivity.this);
        Intent intent = new Intent(this, AppService.class);
        intent.setAction("com.garlavel.iceprincess3.aidl");
        // Starting as well as binding keeps the service running after unbindService in onDestroy,
        // as Android stops a bound-only service when its last client unbinds.
        startService(intent);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);

        // Ads start now if the config is ready; otherwise onResponse starts them and removes the
        // listener, so this happens once.
        if (IFConfigManager.getInstance().isConfigPrepared()){
            AdsManager.getInstance().initIFAds(this);
        }
        else {
            IFConfigManager.getInstance().addListener(this);
        }
    }

    @Override
    public boolean isMultipleTouch(){

        return PPSystemFunction.getInstance().isMultipleTouchEnabled();
    }

    public void showDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认退出吗？");
        builder.setTitle("退出");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                finish();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void  onStop() {
        // myBinder stays null until onServiceConnected, so a stop before connecting sends nothing.
        if(myBinder != null) {

            try {

                myBinder.setAppCloseTimestamp(System.currentTimeMillis());
            } catch (RemoteException e) {
            }
        }

        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(myBinder != null) {
            try {

                // 0 marks the app as in the foreground, which makes AppService's checkNotify
                // return at once.
                myBinder.setAppCloseTimestamp(0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onDestroy() {

        if(myBinder != null) {
            try {
                // The close time is sent before unbinding; the process is then killed, so nothing
                // in it runs after onDestroy.
                myBinder.setAppCloseTimestamp(System.currentTimeMillis());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if(connection != null) {

            unbindService(connection);
            connection = null;
        }

        super.onDestroy();

        Process.killProcess(Process.myPid());
    }

    @Override
    public boolean getDebugMode() {

        return true;
    }

    @Override
    public void onResponse() {

        AdsManager.getInstance().initIFAds(this);
        IFConfigManager.getInstance().removeListener(this);
    }

    @Override
    public void onError(String reason) {

    }

    private ServiceConnection connection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {

            // asInterface returns the service's Stub itself when both run in one process, else a
            // Proxy; 0 is sent as in onResume.
            myBinder = IMyAidlInterface.Stub.asInterface(service);

            try {

                myBinder.setAppCloseTimestamp(0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };
}
