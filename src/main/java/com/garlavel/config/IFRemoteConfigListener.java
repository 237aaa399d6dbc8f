/*
 * Told on the main thread whether a config request succeeded or failed.
 */
package com.garlavel.config;

public interface IFRemoteConfigListener {

    void onResponse();

    void onError(String reason);
}
