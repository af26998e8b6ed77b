// Stand-in for the SAN ad SDK, an ad service that is not rebuilt: it reaches no network and serves only
// what SanAdSdk.putAd put in.
package com.san.api;

import android.content.Context;
import com.san.ads.core.SANAd;
import com.san.mads.nativead.MadsNativeAd;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class SanAdSdk {
    /** An ad that a unit serves: a poster URL or null, and a Mads creative or null for another network. */
    public static final class Fill {
        public final String posterUrl;
        public final MadsNativeAd creative;

        Fill(String posterUrl, MadsNativeAd creative) {
            this.posterUrl = posterUrl;
            this.creative = creative;
        }
    }

    public static boolean initialized;
    public static final Map<String, Fill> fills = new HashMap<>();
    /** The units whose ad preload() put in the cache. */
    public static final Set<String> preloaded = new HashSet<>();
    /** The ads that loaded and are not destroyed yet. */
    public static final Set<SANAd> liveAds = new HashSet<>();

    private SanAdSdk() {
    }

    public static void init(Context context) {
        initialized = true;
    }

    /** What the unit serves from now on, put in by a test or the example. */
    public static void putAd(String unitId, String posterUrl, MadsNativeAd creative) {
        fills.put(unitId, new Fill(posterUrl, creative));
    }

    public static void clearMadsAdCache(String unitId) {
        preloaded.remove(unitId);
    }
}
