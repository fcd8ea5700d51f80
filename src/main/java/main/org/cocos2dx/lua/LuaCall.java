/*
 * Static calls that pass requests, several of them carrying a Lua function id, on to
 * GameBase.handler. Every method except getMac and getSystemInfo builds a Message with a numeric
 * what code and queues it; most also attach a Bundle of arguments under fixed keys.
 * Handler.sendMessage only queues, so these void methods return before any work happens, and
 * answers can only come back through the luaFunctionId they pass. The what codes and keys are the
 * whole contract with the receiver: a mismatch is not caught here, and Bundle getters then just
 * return null or 0.
 */
package main.org.cocos2dx.lua;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import app.platform.sdk.services.DeviceUtils;

/**
 * All members are static. GameBase.handler must be set before any call, or sendMessage throws a
 * NullPointerException.
 */
public class LuaCall {

    /**
     * Code 1; the URL goes under the key url, and uid, type and luaFunctionId under their own
     * names.
     */
    public static void pickImage(String url, int uid,int type, int luaFunctionId) {
        Log.i("lua LuaCall", "pickImage");
        Bundle bundle = new Bundle();
        bundle.putInt("luaFunctionId", luaFunctionId);
        bundle.putString("url", url);
        bundle.putInt("uid", uid);
        bundle.putInt("type",type);
        Message message = new Message();
        message.what = 1;
        message.setData(bundle);
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 2. getData creates an empty Bundle when none is set, so time lands in the message's own
     * bundle without setData.
     */
    public static void vibrate(int time) {
        Log.i("lua LuaCall", "vibrate");

        Message message = new Message();
        message.getData().putInt("time", time);
        message.what = 2;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 3. The type argument is stored under order_id, not under type; payload keeps its own
     * name.
     */
    public static void buyGoods(String type, String payload, int luaFunctionId) {

        Log.i("lua LuaCall", "buyGas");
        Message message = new Message();
        message.what = 3;
        Bundle bundle = new Bundle();
        bundle.putInt("luaFunctionId", luaFunctionId);
        bundle.putString("order_id", type);
        bundle.putString("payload", payload);
        message.setData(bundle);
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 4, carrying only the Lua function id.
     */
    public static void lookAdmob(int luaFunctionId) {
        Message message = new Message();
        message.what = 4;
        Bundle bundle = new Bundle();
        bundle.putInt("luaFunctionId", luaFunctionId);
        message.setData(bundle);
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 5, carrying only the Lua function id.
     */
    public static void facebookLogin(int luaFunctionId) {
        Message message = new Message();
        message.what = 5;
        Bundle bundle = new Bundle();
        bundle.putInt("luaFunctionId", luaFunctionId);
        message.setData(bundle);
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 6 with no bundle; the receiver has nothing but the what code.
     */
    public static void facebookLogout() {
        Message message = new Message();
        message.what = 6;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 7. Any value for Lua has to come back through luaFunctionId, since nothing is returned
     * here.
     */
    public static void getUUid(int luaFunctionId) {
        Log.i("lua LuaCall", "getUUid");

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("luaFunctionId", luaFunctionId);
        message.setData(bundle);
        message.what = 7;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 8, carrying only the Lua function id for the reply.
     */
    public static void getPassword(int luaFunctionId) {
        Log.i("lua LuaCall", "getPassword");

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("luaFunctionId", luaFunctionId);
        message.setData(bundle);
        message.what = 8;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 9; the value goes under pwd as given, with no check for null or empty here.
     */
    public static void savePassword(String value) {
        Log.i("lua LuaCall", "savePassword");

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("pwd", value);
        message.setData(bundle);
        message.what = 9;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 10, with eventString and status under their own names.
     */
    public static void reportCustomEvent(String eventString, String status) {
        Log.i("lua LuaCall", "reportCustomEvent");

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("eventString", eventString);
        bundle.putString("status", status);
        message.setData(bundle);
        message.what = 10;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 11; user_id is stored under the key userId.
     */
    public static void reportUserId(String user_id) {
        Log.i("lua LuaCall", "reportUserId");

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("userId", user_id);
        message.setData(bundle);
        message.what = 11;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 12, carrying only the Lua function id.
     */
    public static void getMTAMid(int luaFunctionId) {
        Log.i("lua LuaCall", "getMTAMid");
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("luaFunctionId", luaFunctionId);
        message.setData(bundle);
        message.what = 12;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 13, with url, path and the Lua function id.
     */
    public static void downLoadImage(String url, String path,int luaFunctionId) {
        Log.i("lua LuaCall", "downLoadImage");
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("path", path);
        bundle.putInt("luaFunctionId", luaFunctionId);
        message.setData(bundle);
        message.what = 13;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 14. It uses the same url key as codes 15 and 16, so only the what code tells these
     * three apart.
     */
    public static void goToWeb(String urlStr) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("url", urlStr);
        message.setData(bundle);
        message.what = 14;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 15, url key.
     */
    public static void goToGooglePlay(String url) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        message.setData(bundle);
        message.what = 15;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 16, url key.
     */
    public static void goToBrowser(String urlStr) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("url", urlStr);
        message.setData(bundle);
        message.what = 16;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 17; fileDir, fileDir2, fileName and fileName2 go under path1, path2, file1 and file2,
     * in that order.
     */
    public static void initPasswordPath(String fileDir, String fileDir2, String fileName, String fileName2) {
        Log.i("lua LuaCall", "initPasswordPath");

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("path1", fileDir);
        bundle.putString("path2", fileDir2);
        bundle.putString("file1", fileName);
        bundle.putString("file2", fileName2);
        message.setData(bundle);
        message.what = 17;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 19. The content argument is stored under the key path, and type keeps its name.
     */
    public static void shareFaceBook(String content, int type,int luaFunctionId) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("path", content);
        bundle.putInt("type", type);
        bundle.putInt("luaFunctionId", luaFunctionId);
        message.setData(bundle);
        message.what = 19;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 20; strMsg is stored under sms and strHead under content.
     */
    public static void goToSms(String strMsg,String strHead) {
        Log.i("lua LuaCall", "goToSms");

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("sms", strMsg);
        bundle.putString("content", strHead);
        message.setData(bundle);
        message.what = 20;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 21, with the sku under sku; BuyGoogleGood uses the same key with code 47.
     */
    public static void consumeSku(String sku)
    {
        Log.i("lua LuaCall", "consumeSku");

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("sku", sku);
        message.setData(bundle);
        message.what = 21;
        GameBase.handler.sendMessage(message);


    }
    /**
     * Code 22, carrying only the Lua function id.
     */
    public static void consumeAllSku(int luaFunctionId)
    {

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("luaFunctionId", luaFunctionId);
        message.setData(bundle);
        message.what = 22;
        GameBase.handler.sendMessage(message);

    }
    /**
     * Code 23, carrying only the Lua function id.
     */
    public static void lookUnity(int luaFunctionId)
    {

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("luaFunctionId", luaFunctionId);
        message.setData(bundle);
        message.what = 23;
        GameBase.handler.sendMessage(message);
    }
    /**
     * Code 24, with userToken and the Lua function id.
     */
    public static void inviteFriends(String userToken,int luaFunctionId)
    {

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("userToken", userToken);
        bundle.putInt("luaFunctionId", luaFunctionId);
        message.setData(bundle);
        message.what = 24;
        GameBase.handler.sendMessage(message);
    }
    /**
     * Code 25; the text goes under message, the same key reportAdjust uses with code 27.
     */
    public static void shareToFriend(String msg)
    {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("message", msg);
        message.setData(bundle);
        message.what = 25;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 26; this one logs at error level under the tag invite: before queuing.
     */
    public static void inviteCheck(int luaFunctionId)
    {
        Log.e("invite:","inviteCheck");
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("luaFunctionId", luaFunctionId);
        message.setData(bundle);
        message.what = 26;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 27, key message.
     */
    public static void reportAdjust(String msg) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("message", msg);
        message.setData(bundle);
        message.what = 27;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 28; the orientation string is passed on as given, with no check of its value here.
     */
    public static void orientationChange(String ori) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("orientation", ori);
        message.setData(bundle);
        message.what = 28;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 29, carrying only the Lua function id.
     */
    public static void lineLogin(int luaFunctionId) {
        Message message = new Message();
        message.what = 29;
        Bundle bundle = new Bundle();
        bundle.putInt("luaFunctionId", luaFunctionId);
        message.setData(bundle);
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 30 with no bundle.
     */
    public static void lineLogout() {
        Message message = new Message();
        message.what = 30;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 31 with no bundle; only the what code separates it from code 32.
     */
    public static void showInterstitialAd() {
        Message message = new Message();
        message.what = 31;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 32 with no bundle.
     */
    public static void showTestInterstitialAd() {
        Message message = new Message();
        message.what = 32;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 33 with no bundle.
     */
    public static void closeSplash() {
        Message msg = new Message();
        msg.what = 33;
        GameBase.handler.sendMessage(msg);
    }

    /**
     * Code 34; the text goes under transfer_code.
     */
    public static void copyToClipboard(String transfer_code) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("transfer_code", transfer_code);
        msg.setData(bundle);
        msg.what = 34;
        GameBase.handler.sendMessage(msg);
    }

    /**
     * Code 35. Nothing is returned, so the receiver can only reply through the Lua function id.
     */
    public static void getClipboard(int luaFunctionId) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("luaFunctionId", luaFunctionId);
        msg.setData(bundle);
        msg.what = 35;
        GameBase.handler.sendMessage(msg);
    }

    /**
     * Code 36 with no bundle.
     */
    public static void clearClipboard() {
        Message msg = new Message();
        msg.what = 36;
        GameBase.handler.sendMessage(msg);
    }

    /**
     * Code 37, carrying only the Lua function id.
     */
    public static void showFacebookAds(int luaFunctionId) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("luaFunctionId", luaFunctionId);
        msg.setData(bundle);
        msg.what = 37;
        GameBase.handler.sendMessage(msg);
    }

    /**
     * Code 38; the count goes under admobCnt as given.
     */
    public static void initAdmobCnt(int cnt) {
        Log.i("lua LuaCall", "initAdmobCnt");

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("admobCnt", cnt);
        message.setData(bundle);
        message.what = 38;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 39; the error text goes under errorString.
     */
    public static void ReportLuaException(String errorString) {
        Log.i("lua LuaCall", "ReportLuaException");

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("errorString", errorString);
        message.setData(bundle);
        message.what = 39;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 40, carrying only the Lua function id.
     */
    public static void showAdsWithMax(int luaFunctionId) {
        Message message = new Message();
        message.what = 40;
        Bundle bundle = new Bundle();
        bundle.putInt("luaFunctionId", luaFunctionId);
        message.setData(bundle);
        GameBase.handler.sendMessage(message);
    }
    /**
     * Unlike the rest, these two return their value synchronously from DeviceUtils instead of
     * posting a message.
     */
    public static String getMac() {
        return DeviceUtils.getDeviceId();
    }

    /**
     * Runs on the caller's own thread and returns whatever DeviceUtils.getDeviceInfo gives.
     */
    public static String getSystemInfo() {
        return DeviceUtils.getDeviceInfo();
    }

    /**
     * Code 41, carrying only the Lua function id.
     */
    public static void getAndroidId(int luaFunctionId) {

        Log.i("lua LuaCall", "getAndroidId");

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("luaFunctionId", luaFunctionId);
        message.setData(bundle);
        message.what = 41;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 42, carrying only the Lua function id.
     */
    public static void getPackageName(int luaFunctionId) {

        Log.i("lua LuaCall", "getPackageName");

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("luaFunctionId", luaFunctionId);
        message.setData(bundle);
        message.what = 42;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 43, carrying only the Lua function id.
     */
    public static void getDataPath(int luaFunctionId) {

        Log.i("lua LuaCall", "getDataPath");

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("luaFunctionId", luaFunctionId);
        message.setData(bundle);
        message.what = 43;
        GameBase.handler.sendMessage(message);
    }


    /**
     * Code 44 with no bundle and no Lua function id, so nothing here names a callback.
     */
    public static void CheckGoogleIsConnected() {

        Message message = new Message();
        message.what = 44;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 45 with no bundle.
     */
    public static void QueryNonConsumedPurchase() {
        Message message = new Message();
        message.what = 45;
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 46; the token goes under token, the same key freshChannelToken uses with code 53.
     */
    public static void ConsumeGoogleGood(String token) {
        Message message = new Message();
        message.what = 46;
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        message.setData(bundle);
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 47, with the sku under sku.
     */
    public static void BuyGoogleGood(String sku) {
        Log.i("lua LuaCall", "BuyGoogleGood");
        Message message = new Message();
        message.what = 47;
        Bundle bundle = new Bundle();
        bundle.putString("sku", sku);
        message.setData(bundle);
        GameBase.handler.sendMessage(message);
    }


    /**
     * Code 48, with appId, token, channel_name and uid. The log lines show appId, the channel and
     * uid, but not the token.
     */
    public static void initializeAndJoinChannel(String appId, String token, String channelName, int uid) {
        Log.i("lua LuaCall", "initializeAndJoinChannel");
        Log.i("lua LuaCall appId", appId);
        Log.i("lua LuaCall channel", channelName);
        Log.i("lua LuaCall uid", uid + "");

        Bundle bundle = new Bundle();
        bundle.putString("appId", appId);
        bundle.putString("token", token);
        bundle.putString("channel_name", channelName);
        bundle.putInt("uid", uid);

        Message message = new Message();
        message.what = 48;
        message.setData(bundle);
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 49 with no bundle.
     */
    public static void destroyAndLeaveChannel() {
        Message message = new Message();
        message.what = 49;
        GameBase.handler.sendMessage(message);

    }

    /**
     * Code 50; the volume is passed on unchecked, so any range limit is up to the receiver.
     */
    public static void setMyVolume(int vol) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("volume", vol);
        message.what = 50;
        message.setData(bundle);
        GameBase.handler.sendMessage(message);

    }

    /**
     * Code 51, with uid and volume under their own names.
     */
    public static void setOtherVolume(int uid, int vol) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        bundle.putInt("volume", vol);
        message.what = 51;
        message.setData(bundle);
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 52, with only volume.
     */
    public static void setAllVolume(int vol) {
        Bundle bundle = new Bundle();
        bundle.putInt("volume", vol);
        Message message = new Message();
        message.what = 52;
        message.setData(bundle);
        GameBase.handler.sendMessage(message);
    }

    /**
     * Code 53, key token.
     */
    public static void freshChannelToken(String token) {
        Log.i("lua LuaCall", "freshChannelToken");
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        Message message = new Message();
        message.what = 53;
        message.setData(bundle);
        GameBase.handler.sendMessage(message);

    }

}
