package com.rennevel.wallpaper.hdwallpaper;

/**
 * Plain pairing of a delay and an AdConfig; neither is checked.
 */
public class AdWrapper {
    public long delay;
    public AdConfig config;
}
