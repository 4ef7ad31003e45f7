// Stand-in for the video ads entry point: ready once initialized; show reports start, then completed.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR }

    private static final Set<String> askedPlacements = new LinkedHashSet<String>();
    private static IUnityAdsListener listener;
    private static boolean initialized;

    /**
     * Any placement counts as ready once initialize has run; the real SDK reports readiness per
     * placement.
     */
    public static synchronized boolean isReady(String placementId) {
        askedPlacements.add(placementId);
        return initialized;
    }

    public static synchronized void initialize(Activity activity, String gameId,
            final IUnityAdsListener adsListener, boolean testMode) {
        listener = adsListener;
        initialized = true;
        if (adsListener == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        for (final String placementId : askedPlacements) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adsListener.onUnityAdsReady(placementId);
                }
            });
        }
    }

    /**
     * Every show here completes at once; real shows can end SKIPPED or ERROR.
     */
    public static void show(Activity activity, String placementId) {
        IUnityAdsListener current;
        synchronized (UnityAds.class) {
            current = listener;
        }
        if (current != null) {
            current.onUnityAdsStart(placementId);
            current.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }
}
