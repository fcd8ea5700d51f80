/*
 * Stand-in for AppLovin MAX (com.applovin.mediation): a rewarded ad with no ad network behind it.
 * Every branch runs from its input: a load with an ad unit id loads, one without fails; a shown
 * ready ad is displayed, rewards and hides; showing one that is not ready fails to display.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Makes a new ad on each call and ignores activity; AppLovin returns one instance per ad unit
     * id.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Calls back synchronously, where the SDK loads asynchronously.
     */
    public void loadAd() {
        if (adUnitId == null || adUnitId.isEmpty()) {
            listener.onAdLoadFailed(adUnitId, new MaxError() {
            });
            return;
        }
        ready = true;
        listener.onAdLoaded(ad());
    }

    public void showAd() {
        MaxAd ad = ad();
        if (!ready) {
            listener.onAdDisplayFailed(ad, new MaxError() {
            });
            return;
        }
        ready = false;
        listener.onAdDisplayed(ad);
        listener.onRewardedVideoStarted(ad);
        listener.onRewardedVideoCompleted(ad);
        listener.onUserRewarded(ad, new MaxReward() {
        });
        listener.onAdHidden(ad);
    }

    private MaxAd ad() {
        return new MaxAd() {
            @Override
            public String getNetworkName() {
                return "none (stand-in for " + adUnitId + ")";
            }
        };
    }
}
