/* Stand-in for the Adivery ad SDK's banner sizes (see Adivery). */
package com.adivery.sdk;

public enum BannerType {
    LARGE_BANNER
}
