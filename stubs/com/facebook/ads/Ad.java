// Stand-in for the ad type passed to interstitial listener callbacks.
package com.facebook.ads;

public interface Ad {
}
