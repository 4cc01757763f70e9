/* Stand-in for the Adivery ad SDK's banner callback (see Adivery). */
package com.adivery.sdk;

import android.view.View;

public abstract class AdiveryBannerCallback {

    public abstract void onAdLoaded(View ad);
}
