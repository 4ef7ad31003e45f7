package com.rennevel.wallpaper.hdwallpaper;

/**
 * Plain holder with no validation; corning, stepped, colonial, tough and worthwhile have no
 * enforced unit or range.
 */
public class AdConfig {
    public String lakewood;
    public String dispatched;
    public String vallarta;
    public long corning;
    public long stepped;
    public long colonial;
    public long tough;
    public long worthwhile;
    public String solomon;

    public String therapist11;
    public String therapist12;
    public String therapist21;
    public String therapist22;
    public String therapist31;
    public String therapist32;
    public String therapist41;
    public String therapist42;
}
