// Stand-in for the Audience Network ad SDK class com.facebook.ads.AdSettings, not the real library.
// Only the members this app calls; no ad is ever loaded, so the settings change nothing.
package com.facebook.ads;

public class AdSettings {

    private AdSettings() {
    }

    public static void addTestDevice(String deviceHash) {
        // Nothing is requested from an ad server, so there is no test device to register.
    }

    public static void setTestMode(boolean testMode) {
        // Nothing is requested from an ad server, so there is no test mode to switch.
    }
}
