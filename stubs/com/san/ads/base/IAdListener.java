// Stand-in for the SAN ad SDK, an ad service that is not rebuilt: it reaches no network and serves only
// what SanAdSdk.putAd put in.
package com.san.ads.base;

import com.san.ads.AdError;
import com.san.ads.core.SANAd;

public interface IAdListener {
    interface AdLoadListener {
        void onAdLoaded(SANAd ad);

        void onAdLoadError(AdError error);
    }

    interface AdActionListener {
        void onAdImpressionError(AdError error);

        void onAdImpression();

        void onAdClicked();

        void onAdCompleted();

        void onAdClosed(boolean hasRewarded);
    }
}
