// Stand-in for the SAN ad SDK, an ad service that is not rebuilt: it reaches no network and serves only
// what SanAdSdk.putAd put in.
package com.san.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import com.san.ads.core.SANAd;
import java.util.Map;

public class SANBanner extends SANAd {
    private AdSize adSize;
    private View adView;

    public SANBanner(Context context, String unitId, Map<String, String> extras) {
        super(context, unitId, extras);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    @Override
    protected void onLoaded() {
        float density = context.getResources().getDisplayMetrics().density;
        adView = new View(context);
        adView.setBackgroundColor(Color.DKGRAY);
        adView.setLayoutParams(new ViewGroup.LayoutParams(
                Math.round(adSize.widthDp * density), Math.round(adSize.heightDp * density)));
    }

    public View getAdView() {
        return adView;
    }
}
