// Stand-in for the SAN ad SDK, an ad service that is not rebuilt: it reaches no network and serves only
// what SanAdSdk.putAd put in.
package com.san.mads.nativead;

/** A Mads creative with its real dimensions. */
public class MadsNativeAd {
    private final int creativeWidth;
    private final int creativeHeight;

    public MadsNativeAd(int creativeWidth, int creativeHeight) {
        this.creativeWidth = creativeWidth;
        this.creativeHeight = creativeHeight;
    }

    public int getCreativeWidth() {
        return creativeWidth;
    }

    public int getCreativeHeight() {
        return creativeHeight;
    }
}
