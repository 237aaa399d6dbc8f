package com.garlavel.ads;

/**
 * Told of every splash failure and close, whichever channel showed it.
 */
public interface CommonSplashListener {

    void onSplashFailed();

    /**
     * Paired with onSplashFailed, so each splash should end in one of the two.
     */
    void onSplashClosed();
}
