package com.garlavel.config.model;

import com.garlavel.ads.util.AdsChannel;

/**
 * One channel of an ad type's weight list, with its weight.
 */
public class WeightInfo {

    private final AdsChannel channel;
    /**
     * Stored as the config gives it; nothing here limits its range or sign.
     */
    private final int weight;

    public WeightInfo(AdsChannel channel, int weight) {
        this.channel = channel;
        this.weight = weight;
    }

    public AdsChannel getChannel() {
        return channel;
    }

    public int getWeight() {
        return weight;
    }
}
