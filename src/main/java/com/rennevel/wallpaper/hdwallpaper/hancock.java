package com.rennevel.wallpaper.hdwallpaper;

/**
 * Plain pairing of a digging and a certify; neither is checked.
 */
public class hancock {
    public long digging;
    public certify gala;
}
