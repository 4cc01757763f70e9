/* Stand-in for the Adivery ad SDK's interstitial callback (see Adivery). */
package com.adivery.sdk;

public abstract class AdiveryInterstitialCallback {

    public abstract void onAdLoaded(AdiveryLoadedAd ad);
}
