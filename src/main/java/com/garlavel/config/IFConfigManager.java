/*
 * Fetches the ads config on a background thread and hands the parsed result to IFAdsConfigManager.
 * requestConfig guards against repeats with two flags, downloads through fetch, and posts the
 * outcome to the main thread, where the flags are updated and each registered listener hears of
 * success or gets the error text. A failed request leaves isConfigPrepared false, so a later
 * requestConfig tries again.
 */
package com.garlavel.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garlavel.ads.util.IFUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the remote ads config from the address in the manifest meta-data config_url, hands it to
 * IFAdsConfigManager and tells the listeners on the main thread.
 */
public class IFConfigManager {

    private static final String KEY_CONFIG_URL = "config_url";

    protected static IFConfigManager instance = null;

    private final List<IFRemoteConfigListener> listeners = new ArrayList<>();
    /**
     * Becomes true only after a successful load; from then on requestConfig does nothing.
     */
    private boolean isConfigPrepared = false;
    /**
     * Set when a request starts and cleared on the main thread when it ends, so overlapping calls
     * start only one download.
     */
    private boolean isRequesting = false;

    public static IFConfigManager getInstance() {
        if (instance == null) {
            instance = new IFConfigManager();
        }
        return instance;
    }

    public boolean isConfigPrepared() {
        return isConfigPrepared;
    }

    public void addListener(IFRemoteConfigListener listener) {
        // A listener is kept once even if added twice. One added after the result was posted hears
        // nothing, so callers can check isConfigPrepared first.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IFRemoteConfigListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts the request off the main thread, unless the config is already here or on its way.
     */
    public void requestConfig(Context context) {
        if (isConfigPrepared || isRequesting) {
            return;
        }
        isRequesting = true;
        final String address = IFUtil.getMetaData(context, KEY_CONFIG_URL);
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    // A download or parse failure, including a document that IFAdsConfigManager
                    // rejects, becomes the error text, and the previous config stays in place.
                    IFAdsConfigManager.getInstance().load(fetch(address));
                } catch (Exception e) {
                    error = e.toString();
                }

                final String reason = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isRequesting = false;
                        // Both flags change before any listener runs, so listeners already see the
                        // new state.
                        isConfigPrepared = reason == null;
                        // Listeners may remove themselves while being told, so a copy is walked.
                        for (IFRemoteConfigListener listener : new ArrayList<>(listeners)) {
                            if (reason == null) {
                                listener.onResponse();
                            } else {
                                listener.onError(reason);
                            }
                        }
                    }
                });
            }
        }, "IFConfigManager").start();
    }

    private static String fetch(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Anything other than 200 is an error; a 404 answer, for example, throws "config
            // server answered 404".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("config server answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The body is read in full in 4096-byte chunks and decoded as UTF-8; the connection is
            // closed on success and on failure.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
