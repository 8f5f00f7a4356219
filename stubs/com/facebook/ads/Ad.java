// Stand-in for the Audience Network ad SDK type com.facebook.ads.Ad, not the real library.
// Only the members this app calls; no ad is ever loaded.
package com.facebook.ads;

/**
 * Anything that can be loaded as an ad; passed back to the listeners.
 */
public interface Ad {
}
