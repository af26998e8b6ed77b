// Stand-in for the SAN ad SDK, an ad service that is not rebuilt: it reaches no network and serves only
// what SanAdSdk.putAd put in.
package com.san.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
