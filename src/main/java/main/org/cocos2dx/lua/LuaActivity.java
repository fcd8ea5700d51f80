/*
 * Turns each LuaCall request into Android work. onCreate publishes itself and a main-looper
 * Handler through GameBase, so every Message sent to GameBase.handler lands in handleLuaCall,
 * which switches on msg.what and reads arguments from the message Bundle. callLua answers a Lua
 * function by id and then releases that id, while callLuaGlobal calls a named Lua global. Both go
 * through runOnGLThread. pickImage and onActivityResult chain HeadPhotoEditActivity and
 * ImageUploadActivity, and downLoadImage works on its own thread.
 */
package main.org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.platform.sdk.services.AgoraManager;
import app.platform.sdk.services.CrashHandler;
import app.platform.sdk.services.PasswordStorage;
import app.platform.sdk.services.RewardedAdManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;

import services.Analytics;
import services.Billing;
import services.Facebook;
import services.InterstitialAds;
import services.SignIn;

/**
 * The launcher activity. It sets what GameBase shares, installs CrashHandler, starts the rewarded
 * ads and shows a splash until Lua calls closeSplash. Its handler serves every LuaCall message by
 * its what code, with the bundle keys that LuaCall writes, and answers Lua on the GL thread.
 */
public class LuaActivity extends Cocos2dxActivity {
    /** The request code of HeadPhotoEditActivity, started by pickImage. */
    private static final int PICK_IMAGE = 1;

    /**
     * Becomes null once closeSplash's message (what 33) has removed the view, so a second close
     * finds null and does nothing.
     */
    private ImageView splash;
    /**
     * Fetched once in onCreate and used only by cases 34, 35 and 36.
     */
    private ClipboardManager clipboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields point at this activity, so getConfigValue and every sender to
        // GameBase.handler reach it. Each new LuaActivity overwrites them.
        GameBase.activity = this;
        GameBase.gameActivity = this;
        // Messages from any thread run handleLuaCall on the main thread in the order they arrive.
        // Returning true marks each message as handled.
        GameBase.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                handleLuaCall(msg.what, msg.getData());
                return true;
            }
        });
        // The tests check that this makes CrashHandler the default uncaught-exception handler.
        CrashHandler.getInstance().init(this);
        RewardedAdManager.getInstance().initialize(this);
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        splash = new ImageView(this);
        splash.setImageResource(R.drawable.splash);
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // addContentView lays the splash over the content already set. MATCH_PARENT in both
        // directions with CENTER_CROP fills the whole window without letterboxing.
        addContentView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** HeadPhotoEditActivity hands back images of types other than 0 for ImageUploadActivity to upload. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a PICK_IMAGE result with RESULT_OK and a non-null intent goes further; a cancelled
        // pick starts nothing from here.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            // setClass reuses the returned intent, keeping its data URI and extras, as the start
            // intent for ImageUploadActivity, which reads strUploadUrl, mUid, mType and
            // mLuaFunctionId from it.
            startActivity(data.setClass(this, ImageUploadActivity.class));
        }
    }

    private void handleLuaCall(int what, Bundle data) {
        // Read once for every case. getInt gives 0 when the key is absent, and the cases that
        // answer a Lua function use it.
        int luaFunctionId = data.getInt("luaFunctionId");
        switch (what) {
            case 1:
                // Nothing is answered here. The answer comes later, at the end of the
                // HeadPhotoEditActivity chain.
                pickImage(data);
                break;
            case 2:
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(data.getInt("time"));
                break;
            case 3:
                // A true result becomes "0" and a false one becomes "-1". The Billing and Facebook
                // cases below use the same mapping.
                callLua(luaFunctionId, Billing.buy(data.getString("order_id"), data.getString("payload")) ? "0" : "-1");
                break;
            case 4:
            // Four what codes share one path. RewardedAdManager keeps luaFunctionId and answers it
            // itself. The tests show "0" after a reward, and "-1" when the ad is closed before the
            // reward or is not ready.
            case 23:
            case 37:
            case 40:
                RewardedAdManager.getInstance().showRewardedAd(luaFunctionId);
                break;
            case 5:
                // signedIn turns a null token into "-1" and passes any other token through
                // unchanged.
                callLua(luaFunctionId, signedIn(SignIn.login("facebook")));
                break;
            case 6:
                SignIn.logout("facebook");
                break;
            case 7:
                // PasswordStorage.generateUuid supplies the answer; the test checks it has the
                // 8-4-4-4-12 hex form.
                callLua(luaFunctionId, PasswordStorage.generateUuid());
                break;
            case 8:
                // The tests send initPasswordPath (case 17) before loading. When the first file is
                // absent, the value comes from the shared file, which is then copied back into the
                // first.
                callLua(luaFunctionId, PasswordStorage.loadPassword());
                break;
            case 9:
                // The test shows the password written to both files set by case 17.
                PasswordStorage.savePassword(data.getString("pwd"));
                break;
            case 10:
                Analytics.report("event", data.getString("eventString"), data.getString("status"));
                break;
            case 11:
                Analytics.report("userId", data.getString("userId"));
                break;
            case 12:
                callLua(luaFunctionId, Analytics.getMid(this));
                break;
            case 13:
                // Returns at once. The answer reaches Lua later from the download thread.
                downLoadImage(data.getString("url"), data.getString("path"), luaFunctionId);
                break;
            case 14:
            // These three what codes all open the URL in whatever app takes ACTION_VIEW for its
            // scheme.
            case 15:
            case 16:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("url"))));
                break;
            case 17:
                PasswordStorage.init(data.getString("path1"), data.getString("path2"), data.getString("file1"),
                        data.getString("file2"));
                break;
            case 19:
                callLua(luaFunctionId, Facebook.share(data.getString("path"), data.getInt("type")) ? "0" : "-1");
                break;
            case 20:
                // content comes first in the body: the test's goToSms("come and play", "Hi! ")
                // yields "Hi! come and play".
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
                        .putExtra("sms_body", data.getString("content") + data.getString("sms")));
                break;
            case 21:
                // Unlike case 3, the answer goes to the Lua global ConsumeSkuResult rather than to
                // a function id.
                callLuaGlobal("ConsumeSkuResult", Billing.consume(data.getString("sku")) ? "0" : "-1");
                break;
            case 22:
                int consumed = 0;
                // Counts only the tokens Billing.consume accepted. For example, three unconsumed
                // purchases with one refused answer "2", and an empty list answers "0".
                for (String token : Billing.unconsumedPurchases()) {
                    if (Billing.consume(token)) consumed++;
                }
                callLua(luaFunctionId, String.valueOf(consumed));
                break;
            case 24:
                callLua(luaFunctionId, Facebook.invite(data.getString("userToken")) ? "0" : "-1");
                break;
            case 25:
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, data.getString("message"));
                // createChooser with a null title makes the user pick an app. The test finds the
                // share intent again inside the chooser's EXTRA_INTENT.
                startActivity(Intent.createChooser(share, null));
                break;
            case 26:
                String invite = Facebook.findInvite();
                // If no invite is found, null becomes "", so Lua always receives a string.
                callLua(luaFunctionId, invite == null ? "" : invite);
                break;
            case 27:
                Analytics.report("adjust", data.getString("message"));
                break;
            case 28:
                // Anything other than exactly "portrait", including null, selects landscape.
                setRequestedOrientation("portrait".equals(data.getString("orientation"))
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 29:
                callLua(luaFunctionId, signedIn(SignIn.login("line")));
                break;
            case 30:
                SignIn.logout("line");
                break;
            case 31:
                InterstitialAds.show(InterstitialAds.GAME_UNIT);
                break;
            case 32:
                InterstitialAds.show(InterstitialAds.TEST_UNIT);
                break;
            case 33:
                if (splash != null) {
                    ((ViewGroup) splash.getParent()).removeView(splash);
                    splash = null;
                }
                break;
            case 34:
                clipboard.setPrimaryClip(ClipData.newPlainText("transfer_code", data.getString("transfer_code")));
                break;
            case 35:
                ClipData clip = clipboard.getPrimaryClip();
                // An absent or empty clip gives "". Otherwise item 0 is coerced to text, which
                // also covers URI and intent items, and String.valueOf turns that CharSequence
                // into a String.
                callLua(luaFunctionId, clip == null || clip.getItemCount() == 0 ? ""
                        : String.valueOf(clip.getItemAt(0).coerceToText(this)));
                break;
            case 36:
                // Clearing writes an empty plain-text clip instead of removing the clip, so a
                // later case 35 reads item 0 as "".
                clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
                break;
            case 38:
                // The field is set straight from admobCnt, and becomes 0 when the key is absent.
                InterstitialAds.count = data.getInt("admobCnt");
                break;
            case 39:
                Analytics.report("luaException", data.getString("errorString"));
                break;
            case 41:
                callLua(luaFunctionId, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                break;
            case 42:
                callLua(luaFunctionId, getPackageName());
                break;
            case 43:
                callLua(luaFunctionId, getFilesDir().getAbsolutePath());
                break;
            case 44:
                // String.valueOf sends "true" or "false" here, not the "0"/"-1" used by the other
                // Billing answers.
                callLuaGlobal("GoogleIsConnected", String.valueOf(Billing.isConnected()));
                break;
            case 45:
                // JSONArray turns the purchase list into JSON text, such as ["t1","t2"], or []
                // when nothing is unconsumed.
                callLuaGlobal("NonConsumedPurchase", new JSONArray(Billing.unconsumedPurchases()).toString());
                break;
            case 46:
                callLuaGlobal("ConsumeGoogleGoodResult", Billing.consume(data.getString("token")) ? "0" : "-1");
                break;
            case 47:
                // The payload is empty, and the answer goes to the global BuyGoogleGoodResult.
                callLuaGlobal("BuyGoogleGoodResult", Billing.buy(data.getString("sku"), "") ? "0" : "-1");
                break;
            case 48:
                // AgoraManager is fetched with this activity on every call. The test shows a join
                // requesting RECORD_AUDIO and CAMERA and answering the globals ReJoinChannel and
                // FreshPlayerVolume.
                AgoraManager.getInstance(this).joinChannel(data.getString("appId"), data.getString("token"),
                        data.getString("channel_name"), data.getInt("uid"));
                break;
            case 49:
                AgoraManager.getInstance(this).leaveChannel();
                break;
            case 50:
                AgoraManager.getInstance(this).setRecordingVolume(data.getInt("volume"));
                break;
            case 51:
                AgoraManager.getInstance(this).setUserPlaybackVolume(data.getInt("uid"), data.getInt("volume"));
                break;
            case 52:
                AgoraManager.getInstance(this).setPlaybackVolume(data.getInt("volume"));
                break;
            case 53:
                AgoraManager.getInstance(this).renewToken(data.getString("token"));
                break;
            default:
                // Unknown what codes, such as 18, are only logged; no answer goes to Lua.
                Log.w("lua LuaActivity", "no handler for what " + what);
                break;
        }
    }

    /** Asks gallery or camera, then starts HeadPhotoEditActivity with action 1 or 2. */
    private void pickImage(final Bundle data) {
        // Item 0 is the gallery and item 1 the camera, so which + 1 below sends action 1 or action
        // 2.
        String[] items = {getString(R.string.pick_gallery), getString(R.string.pick_camera)};
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // putExtras copies the whole bundle from LuaCall, luaFunctionId included. The url
                // is copied again under the key uploadUrl.
                Intent intent = new Intent(LuaActivity.this, HeadPhotoEditActivity.class).putExtras(data);
                intent.putExtra("uploadUrl", data.getString("url"));
                intent.putExtra("action", which + 1);
                // The result comes back to onActivityResult under PICK_IMAGE.
                startActivityForResult(intent, PICK_IMAGE);
            }
        }).show();
    }

    /** Saves url to path on its own thread; "0" to Lua when saved, "-1" when not. */
    private void downLoadImage(final String url, final String path, final int luaFunctionId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // result starts at "-1" and becomes "0" only after the whole body has been copied.
                String result = "-1";
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                    // The connect and read waits are each capped at 30 seconds.
                    con.setConnectTimeout(30000);
                    con.setReadTimeout(30000);
                    // Any status other than 200, such as 404 in the test, leaves "-1" and writes
                    // no file, because the file is opened only after this check.
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // try-with-resources closes both streams even when copying throws. The
                        // body is copied in 1 KB chunks.
                        try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(path)) {
                            byte[] buffer = new byte[1024];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                        }
                        result = "0";
                    }
                    con.disconnect();
                } catch (IOException e) {
                    Log.e("lua downLoadImage", "url = " + url, e);
                }
                // Reached after success and after an IOException alike, so Lua hears "0" or "-1"
                // from this thread.
                callLua(luaFunctionId, result);
            }
        }).start();
    }

    private static String signedIn(String token) {
        // A real token goes to Lua as it is, so Lua tells failure apart by the exact value "-1".
        return token == null ? "-1" : token;
    }

    private void callLua(final int luaFunctionId, final String value) {
        // The call and the release run in the same GL-thread task, release last, so each
        // luaFunctionId gets a single answer through here.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, value);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
            }
        });
    }

    private void callLuaGlobal(final String name, final String value) {
        // A global is called by name, so there is nothing to release.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(name, value);
            }
        });
    }
}
