// Stand-in for the SAN ad SDK, an ad service that is not rebuilt: it reaches no network and serves only
// what SanAdSdk.putAd put in.
package com.san.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
