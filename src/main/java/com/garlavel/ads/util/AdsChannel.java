/*
 * Ad channels; their names are the channel keys of the remote config.
 */
package com.garlavel.ads.util;

public enum AdsChannel {
    TOUTIAO,
    XIAOMI,
    UNkNOW
}
