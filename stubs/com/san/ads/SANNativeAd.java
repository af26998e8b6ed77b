// Stand-in for the SAN ad SDK, an ad service that is not rebuilt: it reaches no network and serves only
// what SanAdSdk.putAd put in.
package com.san.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import com.san.ads.core.SANAd;
import java.util.List;
import java.util.Map;

public class SANNativeAd extends SANAd {
    public SANNativeAd(Context context, String unitId, Map<String, String> extras) {
        super(context, unitId, extras);
    }

    /** A MadsNativeAd for a Mads creative, another object for an ad of another network. */
    public Object getNativeAd() {
        return fill.creative != null ? fill.creative : fill;
    }

    public String getPosterUrl() {
        return fill.posterUrl;
    }

    public View getAdMediaView() {
        View creative = new View(context);
        creative.setBackgroundColor(Color.DKGRAY);
        return creative;
    }

    /** Makes each click view report onAdClicked, and reports the impression. */
    public void prepare(View adView, List<View> clickViews, Object extra) {
        for (View view : clickViews) {
            view.setOnClickListener(clicked -> actionListener.onAdClicked());
        }
        actionListener.onAdImpression();
    }
}
