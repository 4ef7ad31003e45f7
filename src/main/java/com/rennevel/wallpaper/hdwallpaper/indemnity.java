package com.rennevel.wallpaper.hdwallpaper;

public class indemnity {
    long minCount;
    long delayMillis;
    String targetUrl;
    String targetPackage;
    long startTime;
    long maxCount;
    long sampleCount;
    long drawCount;

    public indemnity(String upload) {

        if (upload.split(",").length > 7) {
            if (!isNumeric(upload.split(",")[0].replace(" ", "")) || !isNumeric(upload.split(",")[1].replace(" ", "")) || !isNumeric(upload.split(",")[2].replace(" ", "")) || !isNumeric(upload.split(",")[3].replace(" ", ""))
                    || !isNumeric(upload.split(",")[4].replace(" ", "")) || !isNumeric(upload.split(",")[5].replace(" ", ""))) {

                minCount = 0;
                delayMillis = 0;
                targetUrl = "";
                maxCount = 0;
                targetPackage = "";
                startTime = 0;
                sampleCount = 0;
                drawCount = 0;

            } else {

                minCount = Long.parseLong(upload.split(",")[0].replace(" ", ""));
                delayMillis = Long.parseLong(upload.split(",")[1].replace(" ", ""));
                maxCount = Long.parseLong(upload.split(",")[2].replace(" ", ""));
                startTime = Long.parseLong(upload.split(",")[3].replace(" ", ""));
                sampleCount = Long.parseLong(upload.split(",")[4].replace(" ", ""));
                if (sampleCount < 1) {
                    sampleCount = 1;
                }

                drawCount = Long.parseLong(upload.split(",")[5].replace(" ", ""));
                targetUrl = upload.split(",")[7].replace(" ", "");
                targetPackage = upload.split(",")[6].replace(" ", "").toLowerCase();
            }

        } else {
            minCount = 0;
            delayMillis = 0;
            targetUrl = "";
            maxCount = 0;
            targetPackage = "";
            startTime = 0;
            sampleCount = 0;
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
