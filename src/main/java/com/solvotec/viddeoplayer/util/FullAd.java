/*
 * Builds a new interstitial on each call and shows it as soon as it loads. Its listener makes the
 * caller's callback run a single time, after the ad closes or fails, so the caller's next step
 * waits until then. isInternetOn reports whether an active network is connected.
 */
package com.solvotec.viddeoplayer.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows an interstitial for the stored "Ad_Inter_id" and then runs the caller's callback, once,
 * whether the ad was closed or could not be loaded.
 */
public class FullAd {

    private static FullAd instance;

    public interface MyCallback {
        void callbackCall();
    }

    /**
     * Created lazily on the first call and kept for the life of the process.
     */
    public static FullAd getInstance() {
        if (instance == null) {
            instance = new FullAd();
        }
        return instance;
    }

    public void loadintertialads(Activity activity, MyCallback myCallback) {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        // When no id has been stored, the unit id is null.
        interstitialAd.setAdUnitId(SharedPref.getString(activity, "Ad_Inter_id", null));
        interstitialAd.setAdListener(new AdListener() {
            private boolean done;

            private void callback() {
                // Close and failure both arrive here; the flag turns whichever comes second into a
                // no-op.
                if (!done) {
                    done = true;
                    myCallback.callbackCall();
                }
            }

            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                callback();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                callback();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static boolean isInternetOn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
