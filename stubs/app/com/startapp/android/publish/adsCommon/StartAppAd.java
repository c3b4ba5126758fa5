// Stand-in for StartApp's StartAppAd, which no registry here serves: shows no ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public static void showAd(Context context) {
    }
}
