// Stand-in for the SAN ad SDK, an ad service that is not rebuilt: it reaches no network and serves only
// what SanAdSdk.putAd put in.
package com.san.ads.core;

import android.content.Context;
import android.os.Looper;
import com.san.ads.AdError;
import com.san.ads.base.IAdListener;
import com.san.api.SanAdSdk;
import java.util.Map;

public abstract class SANAd {
    protected final Context context;
    protected final String unitId;
    protected IAdListener.AdLoadListener loadListener;
    protected IAdListener.AdActionListener actionListener;
    /** The ad that the last load() served, until destroy(). */
    protected SanAdSdk.Fill fill;

    protected SANAd(Context context, String unitId, Map<String, String> extras) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setAdLoadListener(IAdListener.AdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdActionListener(IAdListener.AdActionListener listener) {
        actionListener = listener;
    }

    /** Reports onAdLoaded(this) or onAdLoadError before it returns; throws off the main thread. */
    public void load() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("load() called off the main thread");
        }
        SanAdSdk.Fill served = SanAdSdk.fills.get(unitId);
        if (!SanAdSdk.initialized || served == null) {
            loadListener.onAdLoadError(new AdError(SanAdSdk.initialized ? "no fill for " + unitId : "SDK not initialised"));
            return;
        }
        fill = served;
        SanAdSdk.liveAds.add(this);
        onLoaded();
        loadListener.onAdLoaded(this);
    }

    /** Puts the unit's ad into the SDK's cache, calling no listener. */
    public void preload() {
        if (SanAdSdk.initialized && SanAdSdk.fills.containsKey(unitId)) {
            SanAdSdk.preloaded.add(unitId);
        }
    }

    protected void onLoaded() {
    }

    public void destroy() {
        fill = null;
        SanAdSdk.liveAds.remove(this);
    }
}
