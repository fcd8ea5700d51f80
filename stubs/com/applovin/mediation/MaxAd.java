/* Stand-in for AppLovin MAX (com.applovin.mediation): an ad that was loaded. No ad network is here. */
package com.applovin.mediation;

/**
 * AppLovin's MaxAd has more getters, such as the ad unit id and format; only getNetworkName is
 * here.
 */
public interface MaxAd {
    String getNetworkName();
}
