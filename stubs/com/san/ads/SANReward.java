// Stand-in for the SAN ad SDK, an ad service that is not rebuilt: it reaches no network and serves only
// what SanAdSdk.putAd put in.
package com.san.ads;

import android.content.Context;
import com.san.ads.core.SANAd;
import java.util.Map;

public class SANReward extends SANAd {
    public SANReward(Context context, String unitId, Map<String, String> extras) {
        super(context, unitId, extras);
    }

    public boolean isAdReady() {
        return fill != null;
    }

    /** Plays the video to its end and closes it with the reward earned. */
    public void show() {
        actionListener.onAdImpression();
        actionListener.onAdCompleted();
        actionListener.onAdClosed(true);
    }
}
