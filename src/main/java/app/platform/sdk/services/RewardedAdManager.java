/*
 * Shows one AppLovin MAX rewarded ad when Lua asks for it and reports the outcome to a Lua
 * callback. initialize must run before showRewardedAd, since it creates the static rewardedAd,
 * registers this object as listener and starts the first load. The pending Lua function id sits in
 * the static callbackId, where 0 means nothing is pending. Each outcome posts to the GL thread,
 * calls the function with "0" for a reward or "-1" otherwise, releases it and resets the id, so
 * each show settles its callback once.
 */
package app.platform.sdk.services;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.TimeUnit;

import main.org.cocos2dx.lua.GameBase;
import main.org.cocos2dx.lua.LuaActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class RewardedAdManager implements MaxRewardedAdListener {

    private static final String TAG = "catchdGd";

    private static RewardedAdManager instance;
    public static int callbackId;
    public static MaxRewardedAd rewardedAd;
    private int retryCount;
    private LuaActivity activity;

    public static RewardedAdManager getInstance() {
        if (instance == null) {
            instance = new RewardedAdManager();
        }
        return instance;
    }

    public void initialize(final LuaActivity activity) {
        this.activity = activity;
        rewardedAd = MaxRewardedAd.getInstance(GameBase.getConfigValue("MAX_AD_UNIT_ID"), this.activity);
        rewardedAd.setListener(this);

        // Load the first ad
        rewardedAd.loadAd();
    }

    /**
     * When no ad is ready, the caller gets "-1" right away through the captured functionId, and a
     * new load starts so that a later request may succeed.
     */
    public void showRewardedAd(final int functionId) {
        callbackId = functionId;
        if (rewardedAd.isReady())
        {
            rewardedAd.showAd();
        }
        else
        {
            Log.d(TAG, "The rewarded ad wasn't ready yet.");

            this.activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callbackId = 0;
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, "-1");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(functionId);
                }
            });
            rewardedAd.loadAd();
        }
    }

    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
        Log.d(TAG, "Rewarded ad was displayed and user should receive the reward");

        // The check skips a reward that arrives after callbackId was already cleared. The Lua call
        // itself reads callbackId only when the runnable runs on the GL thread.
        if(callbackId != 0) {
            this.activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId, "0");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackId);
                    callbackId = 0;
                }
            });
        }
    }

    @Override
    public void onRewardedVideoStarted(final MaxAd ad) {}

    @Override
    public void onRewardedVideoCompleted(final MaxAd ad) {}

    @Override
    public void onAdLoaded(final MaxAd ad) {
        String adFormat = ad.getNetworkName();
        Log.d(TAG, "MaxAd " + "onAdLoaded:" + adFormat);

        // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'

        // Reset retry attempt
        retryCount = 0;
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // Rewarded ad failed to load
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)

        retryCount++;
        // Backoff in whole seconds: failures 1, 2 and 3 wait 2, 4 and 8 seconds, and from the
        // sixth failure on the wait stays at 2^6 = 64 seconds. onAdLoaded resets the count to 0.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));


        // new Handler() binds to the looper of the thread delivering this callback, so the retry
        // runs on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
        // A failed display settles the pending callback with "-1" and starts a fresh load.
        if(callbackId != 0) {
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId, "-1");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackId);
                    callbackId = 0;
                }
            });
        }
        rewardedAd.loadAd();
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {
    }

    @Override
    public void onAdClicked(final MaxAd ad) {}

    @Override
    public void onAdHidden(final MaxAd ad) {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Closed before the reward; otherwise onUserRewarded, queued first, has cleared it.
                if (callbackId != 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId, "-1");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackId);
                    callbackId = 0;
                }
            }
        });
        // Rewarded ad is hidden. Pre-load the next ad.
        rewardedAd.loadAd();
    }
}
