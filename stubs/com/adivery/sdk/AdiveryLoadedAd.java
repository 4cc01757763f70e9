/* Stand-in for the Adivery ad SDK's loaded ad (see Adivery): showing it shows nothing. */
package com.adivery.sdk;

public class AdiveryLoadedAd {

    public void show() {
    }
}
