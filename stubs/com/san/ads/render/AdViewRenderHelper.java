// Stand-in for the SAN ad SDK, an ad service that is not rebuilt: it reaches no network and serves only
// what SanAdSdk.putAd put in.
package com.san.ads.render;

import android.view.View;
import android.view.ViewGroup;
import com.san.ads.MediaView;

public final class AdViewRenderHelper {
    private AdViewRenderHelper() {
    }

    /** Puts the creative into the media view, filling it; the poster is already part of the creative here. */
    public static void loadMediaView(MediaView mediaView, View adMediaView, String posterUrl) {
        mediaView.removeAllViews();
        mediaView.addView(adMediaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
