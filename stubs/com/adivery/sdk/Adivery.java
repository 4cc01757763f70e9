/*
 * Stand-in for the Adivery ad SDK, which no package registry serves. It loads no ads: a banner
 * request hands back a plain placeholder view, an interstitial request an ad that shows nothing.
 */
package com.adivery.sdk;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class Adivery {

    public static void configure(Application application, String appId) {
    }

    public static void requestBannerAd(Context context, String placementId, BannerType type,
                                       AdiveryBannerCallback callback) {
        TextView placeholder = new TextView(context);
        placeholder.setText("Ad");
        placeholder.setBackgroundColor(Color.LTGRAY);
        callback.onAdLoaded(placeholder);
    }

    public static void requestInterstitialAd(Context context, String placementId,
                                             AdiveryInterstitialCallback callback) {
        callback.onAdLoaded(new AdiveryLoadedAd());
    }
}
