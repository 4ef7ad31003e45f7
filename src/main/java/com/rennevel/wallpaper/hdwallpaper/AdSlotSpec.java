/*
 * Turns one comma-separated ad slot spec into eight fields: six whole numbers, then an ad type and
 * an ad unit, with all spaces removed from every field. A spec with fewer than eight fields, or
 * with any of the first six fields not a valid long, leaves every number at 0 and both strings
 * empty.
 */
package com.rennevel.wallpaper.hdwallpaper;

public class AdSlotSpec {
    long maxShows;
    long delayMillis;
    String adUnit;
    String adType;
    long showAfter;
    long maxCount;
    long showRatio;
    long drawCount;

    public AdSlotSpec(String upload) {

        // String.split drops trailing empty fields, so "1,2,3,4,5,6,type," counts as seven fields
        // and gives zeros. A null spec throws NullPointerException here.
        if (upload.split(",").length > 7) {
            if (!isNumeric(upload.split(",")[0].replace(" ", "")) || !isNumeric(upload.split(",")[1].replace(" ", "")) || !isNumeric(upload.split(",")[2].replace(" ", "")) || !isNumeric(upload.split(",")[3].replace(" ", ""))
                    || !isNumeric(upload.split(",")[4].replace(" ", "")) || !isNumeric(upload.split(",")[5].replace(" ", ""))) {

                maxShows = 0;
                delayMillis = 0;
                adUnit = "";
                maxCount = 0;
                adType = "";
                showAfter = 0;
                showRatio = 0;
                drawCount = 0;

            } else {

                maxShows = Long.parseLong(upload.split(",")[0].replace(" ", ""));
                delayMillis = Long.parseLong(upload.split(",")[1].replace(" ", ""));
                maxCount = Long.parseLong(upload.split(",")[2].replace(" ", ""));
                showAfter = Long.parseLong(upload.split(",")[3].replace(" ", ""));
                showRatio = Long.parseLong(upload.split(",")[4].replace(" ", ""));
                // A zero or negative ratio becomes 1, but only in this branch; the zero branches
                // leave showRatio at 0.
                if (showRatio < 1) {
                    showRatio = 1;
                }

                drawCount = Long.parseLong(upload.split(",")[5].replace(" ", ""));
                // Field 7 is the unit and field 6 is the type, and only the type is lowercased.
                adUnit = upload.split(",")[7].replace(" ", "");
                adType = upload.split(",")[6].replace(" ", "").toLowerCase();
            }

        } else {
            maxShows = 0;
            delayMillis = 0;
            adUnit = "";
            maxCount = 0;
            adType = "";
            showAfter = 0;
            showRatio = 0;
            drawCount = 0;
        }

    }


    public boolean isNumeric(String str) {
        try {
            long d = Long.parseLong(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }
}
