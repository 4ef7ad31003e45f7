package com.rennevel.wallpaper.hdwallpaper;

/**
 * Plain pairing of a config version (digging) and an AdConfig; neither is checked.
 */
public class AdWrapper {
    public long digging;
    public AdConfig gala;
}
