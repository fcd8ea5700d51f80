package main.org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import services.Analytics;
import services.InterstitialAds;

/** The codes served by the stand-ins for billing, sign-in, Facebook, interstitial ads and analytics. */
public class ServicesTest extends LuaTestBase {

    @Test
    public void billingAnswersUnpaidAndFindsNoPurchase() {
        LuaCall.buyGoods("gems_100", "order-1", 1);
        LuaCall.BuyGoogleGood("gems_100");
        LuaCall.CheckGoogleIsConnected();
        LuaCall.QueryNonConsumedPurchase();
        LuaCall.ConsumeGoogleGood("token-1");
        LuaCall.consumeSku("gems_100");
        LuaCall.consumeAllSku(2);
        // lua keeps arrival order, so the list matches the call order; calls with neither a
        // function id nor a global name, such as buyGoods' order id, add no entry of their own.
        assertEquals(Arrays.asList("function 1 <- -1", "global BuyGoogleGoodResult <- -1",
                "global GoogleIsConnected <- false", "global NonConsumedPurchase <- []",
                "global ConsumeGoogleGoodResult <- -1", "global ConsumeSkuResult <- -1", "function 2 <- 0"), lua(7));
    }

    @Test
    public void signInAnswersNotSignedIn() {
        LuaCall.facebookLogin(1);
        LuaCall.facebookLogout();
        LuaCall.lineLogin(2);
        LuaCall.lineLogout();
        // The logouts send nothing to Lua, so only the two logins' ids appear.
        assertEquals(Arrays.asList("function 1 <- -1", "function 2 <- -1"), lua(2));
    }

    @Test
    public void facebookShareAndInviteAreCancelled() {
        LuaCall.shareFaceBook("https://game.example", 1, 1);
        LuaCall.inviteFriends("user-token", 2);
        LuaCall.inviteCheck(3);
        // inviteCheck is expected to pass an empty value, the case where Facebook.findInvite
        // answers null.
        assertEquals(Arrays.asList("function 1 <- -1", "function 2 <- -1", "function 3 <- "), lua(3));
    }

    @Test
    public void interstitialAdsAskTheirUnitAndKeepTheCount() {
        InterstitialAds.shown.clear();
        LuaCall.showInterstitialAd();
        LuaCall.showTestInterstitialAd();
        LuaCall.initAdmobCnt(3);
        lua(0);
        assertEquals(Arrays.asList(InterstitialAds.GAME_UNIT, InterstitialAds.TEST_UNIT), InterstitialAds.shown);
        assertEquals(3, InterstitialAds.count);
    }

    @Test
    public void analyticsKeepsReportsAndOneIdForTheInstall() {
        Analytics.reports.clear();
        LuaCall.reportCustomEvent("level", "won");
        LuaCall.reportUserId("u1");
        LuaCall.reportAdjust("purchase");
        LuaCall.ReportLuaException("bad index");
        LuaCall.getMTAMid(1);
        LuaCall.getMTAMid(2);
        List<String> lua = lua(2);
        assertEquals(Arrays.asList("event: level, won", "userId: u1", "adjust: purchase", "luaException: bad index"),
                Analytics.reports);
        // The id is random for each install, so the test checks only that both calls got the same
        // value, by cutting off the differing "function 1" and "function 2" prefixes.
        assertEquals(lua.get(0).substring("function 1".length()), lua.get(1).substring("function 2".length()));
    }
}
