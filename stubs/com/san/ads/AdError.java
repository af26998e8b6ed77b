// Stand-in for the SAN ad SDK, an ad service that is not rebuilt: it reaches no network and serves only
// what SanAdSdk.putAd put in.
package com.san.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError: " + message;
    }
}
