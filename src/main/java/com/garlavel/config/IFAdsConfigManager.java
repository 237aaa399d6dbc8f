package com.garlavel.config;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsType;
import com.garlavel.config.model.WeightInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The ads part of the remote config. The document, one object per channel and weights per ad type:
 * {"XIAOMI": {"switch": true, "banner_id": {"enable": true, "id": "..."}, ...},
 *  "TOUTIAO": {...},
 *  "weights": {"BANNER": {"TOUTIAO": 60, "XIAOMI": 40}, ...}}
 * Before any config arrives every switch is closed.
 */
public class IFAdsConfigManager {

    /**
     * Created lazily on first getInstance, with no locking.
     */
    protected static IFAdsConfigManager instance = null;

    /**
     * load builds new objects and then replaces these whole; it never edits them in place.
     */
    private JSONObject config = new JSONObject();
    private Map<AdsType, List<WeightInfo>> weights = new EnumMap<>(AdsType.class);

    public static IFAdsConfigManager getInstance() {
        if (instance == null) {
            instance = new IFAdsConfigManager();
        }
        return instance;
    }

    /**
     * Takes a new document; a malformed one (bad JSON, an unknown channel or ad type) throws and
     * leaves the config as it was.
     */
    public void load(String document) throws JSONException {
        // Everything is parsed before either field is replaced, so a throw anywhere below keeps
        // the old config.
        JSONObject newConfig = new JSONObject(document);
        Map<AdsType, List<WeightInfo>> newWeights = new EnumMap<>(AdsType.class);
        JSONObject weightsJson = newConfig.optJSONObject("weights");
        if (weightsJson != null) {
            for (Iterator<String> types = weightsJson.keys(); types.hasNext(); ) {
                String type = types.next();
                JSONObject channels = weightsJson.getJSONObject(type);
                List<WeightInfo> list = new ArrayList<>();
                for (Iterator<String> names = channels.keys(); names.hasNext(); ) {
                    String name = names.next();
                    // valueOf throws IllegalArgumentException for a name no AdsChannel has, e.g.
                    // "xiaomi" in lower case. getInt throws on a non-number.
                    list.add(new WeightInfo(AdsChannel.valueOf(name), channels.getInt(name)));
                }
                Collections.sort(list, new Comparator<WeightInfo>() {
                    @Override
                    public int compare(WeightInfo a, WeightInfo b) {
                        // Highest weight first: {TOUTIAO: 60, XIAOMI: 40} puts TOUTIAO first. The
                        // sort is stable, so equal weights keep the order that keys() gave.
                        return b.getWeight() - a.getWeight();
                    }
                });
                // valueOf also throws for an ad type name that AdsType does not have.
                newWeights.put(AdsType.valueOf(type), list);
            }
        }
        config = newConfig;
        weights = newWeights;
    }

    public boolean isAdSwitchOpen(AdsChannel channel) {
        JSONObject channelJson = config.optJSONObject(channel.name());
        // A missing channel or a missing switch counts as closed.
        return channelJson != null && channelJson.optBoolean("switch");
    }

    /**
     * True when the channel's switch is open and the unit is enabled for that channel.
     */
    public boolean isAdsEnable(AdsChannel channel, String unitKey) {
        return isAdSwitchOpen(channel) && unit(channel, unitKey).optBoolean("enable");
    }

    /**
     * The unit's id, or "" when the config has none.
     */
    public String getAdsId(String unitKey, AdsChannel channel) {
        // optString gives "" for a missing id, so callers test isEmpty, not null.
        return unit(channel, unitKey).optString("id");
    }

    /**
     * The channels for the ad type, highest weight first; empty, never null.
     */
    public List<WeightInfo> getAdsWeightList(AdsType adsType) {
        List<WeightInfo> list = weights.get(adsType);
        // A copy, so callers may reorder it without touching the stored list.
        return list == null ? new ArrayList<WeightInfo>() : new ArrayList<>(list);
    }

    private JSONObject unit(AdsChannel channel, String unitKey) {
        JSONObject channelJson = config.optJSONObject(channel.name());
        JSONObject unitJson = channelJson == null ? null : channelJson.optJSONObject(unitKey);
        // An empty object stands in for a missing unit, so its enable reads false and its id reads
        // "".
        return unitJson == null ? new JSONObject() : unitJson;
    }
}
