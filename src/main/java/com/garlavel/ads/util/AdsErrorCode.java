/*
 * Failure reasons for listeners; IFTTAdsManager also sends their names as text.
 */
package com.garlavel.ads.util;

public enum AdsErrorCode {
    SWITCH_OFF,
    SERVER_ERROR,
    NETWORK_TIMEOUT,
    NO_FILL,
    UNSPECIFIED
}
