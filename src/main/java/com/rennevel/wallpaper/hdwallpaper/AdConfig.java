package com.rennevel.wallpaper.hdwallpaper;

/**
 * Plain holder with no validation; interval, weight, timeout, startTime and endTime have no
 * enforced unit or range.
 */
public class AdConfig {
    public String title;
    public String description;
    public String imageUrl;
    public long interval;
    public long weight;
    public long timeout;
    public long startTime;
    public long endTime;
    public String url;

    public String primaryName;
    public String primaryUrl;
    public String secondaryName;
    public String secondaryUrl;
    public String tertiaryName;
    public String tertiaryUrl;
    public String quaternaryName;
    public String quaternaryUrl;
}
