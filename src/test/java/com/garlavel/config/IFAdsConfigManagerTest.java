/*
 * Loads a small JSON document into a fresh IFAdsConfigManager and checks switches, unit flags,
 * unit ids and weight ordering. It then checks that a document which fails to load leaves the
 * earlier state in place. Before any load, a channel counts as switched off and the banner weight
 * list is empty.
 */
package com.garlavel.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IFAdsConfigManagerTest {

    private static final String DOCUMENT = "{"
            + "\"XIAOMI\": {\"switch\": true, \"banner_id\": {\"enable\": true, \"id\": \"mi-b\"},"
            + " \"splash_id\": {\"enable\": false, \"id\": \"mi-s\"}, \"reward_id\": {\"enable\": true}},"
            + "\"TOUTIAO\": {\"switch\": false, \"banner_id\": {\"enable\": true, \"id\": \"tt-b\"}},"
            + "\"weights\": {\"BANNER\": {\"XIAOMI\": 10, \"TOUTIAO\": 90}}}";

    @Test
    public void switchesUnitFlagsIdsAndWeightOrder() throws Exception {
        IFAdsConfigManager config = new IFAdsConfigManager();
        assertFalse(config.isAdSwitchOpen(AdsChannel.XIAOMI));
        assertTrue(config.getAdsWeightList(AdsType.BANNER).isEmpty());

        config.load(DOCUMENT);
        assertTrue(config.isAdSwitchOpen(AdsChannel.XIAOMI));
        assertFalse(config.isAdSwitchOpen(AdsChannel.TOUTIAO));
        // A unit counts as enabled only when its own flag is true and its channel's switch is
        // open. TOUTIAO lists its banner as enabled, but the channel is off. A unit that is absent
        // from the channel counts as disabled.
        assertTrue(config.isAdsEnable(AdsChannel.XIAOMI, "banner_id"));
        assertFalse(config.isAdsEnable(AdsChannel.XIAOMI, "splash_id"));
        assertFalse(config.isAdsEnable(AdsChannel.XIAOMI, "float_ball_id"));
        assertFalse(config.isAdsEnable(AdsChannel.TOUTIAO, "banner_id"));

        assertEquals("mi-b", config.getAdsId("banner_id", AdsChannel.XIAOMI));
        // A unit with no "id", or a unit that is absent altogether, yields an empty string rather
        // than an exception.
        assertEquals("", config.getAdsId("reward_id", AdsChannel.XIAOMI));
        assertEquals("", config.getAdsId("float_ball_id", AdsChannel.XIAOMI));

        // Weights sort highest first, so TOUTIAO at 90 comes before XIAOMI at 10. A type with no
        // weights, or a null type, gives an empty list.
        assertEquals(AdsChannel.TOUTIAO, config.getAdsWeightList(AdsType.BANNER).get(0).getChannel());
        assertEquals(AdsChannel.XIAOMI, config.getAdsWeightList(AdsType.BANNER).get(1).getChannel());
        assertTrue(config.getAdsWeightList(AdsType.NATIVE).isEmpty());
        assertTrue(config.getAdsWeightList(null).isEmpty());
    }

    @Test
    public void aMalformedDocumentKeepsTheConfig() throws Exception {
        IFAdsConfigManager config = new IFAdsConfigManager();
        config.load(DOCUMENT);
        // Both non-JSON text and a weight under a channel name outside AdsChannel must throw. The
        // switch loaded from DOCUMENT must still read as open afterwards.
        for (String bad : new String[]{"not json", "{\"weights\": {\"BANNER\": {\"OTHER\": 1}}}"}) {
            try {
                config.load(bad);
                fail(bad);
            } catch (Exception expected) {
                assertTrue(config.isAdSwitchOpen(AdsChannel.XIAOMI));
            }
        }
    }
}
