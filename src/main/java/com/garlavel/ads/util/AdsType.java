package com.garlavel.ads.util;

/**
 * Ad formats, with the int values that the game passes for them.
 */
public enum AdsType {
    /**
     * The ints cross to the game and must not change. The names are also the keys in the config's
     * weights object.
     */
    BANNER(0),
    INTERSTITIAL(1),
    REWARDED(2),
    SPLASH(3),
    NATIVE(4),
    /** Any value that no other type has. */
    UNkNOW(-1);

    private final int value;

    AdsType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns UNkNOW for a value that no type has, never null.
     */
    public static AdsType getTypeByValue(int value) {
        for (AdsType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNkNOW;
    }
}
