/*
 * Checks LuaActivity's handler case by case through LuaCall. Each test sends calls, runs them with
 * lua(n), then checks the answers to Lua, the state Robolectric records (orientation, clipboard,
 * vibrator, started intents) or the files written. It also checks what onCreate sets up in
 * GameBase and CrashHandler, and the device facts that LuaCall reads.
 */
package main.org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import app.platform.sdk.services.CrashHandler;
import app.platform.sdk.services.RewardedAdManager;

import io.agora.rtc.RtcEngine;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The jobs that the game's handler serves with Android and the project's own classes, through LuaCall. */
public class LuaActivityTest extends LuaTestBase {

    @Test
    public void startSetsGameBaseAndInstallsCrashHandler() {
        assertSame(activity, GameBase.activity);
        assertSame(activity, GameBase.gameActivity);
        // The handler must use the main looper, so messages from any thread run on it.
        assertSame(activity.getMainLooper(), GameBase.handler.getLooper());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        // Calling the handler directly shows it ends by killing this process, which ShadowProcess
        // records instead of carrying out.
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new RuntimeException("crash"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void splashStaysUntilCloseSplashAndOrientationFollowsLua() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View splash = content.getChildAt(0);
        assertEquals(View.VISIBLE, splash.getVisibility());
        LuaCall.closeSplash();
        LuaCall.orientationChange("portrait");
        lua(0);
        // Once closeSplash has run, the splash has no parent.
        assertNull(splash.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        LuaCall.orientationChange("landscape");
        lua(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void passwordSavedToBothFilesAndLoaded() throws Exception {
        // One save writes game/p.dat and s.dat at the root of external storage, and a load answers
        // with the saved value.
        LuaCall.initPasswordPath("/game/", "/", "p.dat", "s.dat");
        LuaCall.savePassword("secret");
        LuaCall.getPassword(1);
        assertEquals(Arrays.asList("function 1 <- secret"), lua(1));
        File root = Environment.getExternalStorageDirectory();
        assertEquals("secret", Files.readString(new File(root, "game/p.dat").toPath()));
        assertEquals("secret", Files.readString(new File(root, "s.dat").toPath()));
    }

    @Test
    public void deviceFacts() throws Exception {
        // With READ_PHONE_STATE granted and a device id set, getMac gives "A-imei" plus that id or
        // "A-wifi" plus something else, and the regex accepts either.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
        phone.setDeviceId("356938035643809");
        phone.setSimOperatorName("");
        assertTrue(LuaCall.getMac().matches("A-(imei356938035643809|wifi.+)"));
        // getSystemInfo answers a JSON object whose channel, appVersion and apkName the test
        // checks.
        JSONObject info = new JSONObject(LuaCall.getSystemInfo());
        assertEquals("google", info.getString("channel"));
        assertEquals("1.0", info.getString("appVersion"));
        assertEquals("main.org.cocos2dx.lua", info.getString("apkName"));

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        LuaCall.getUUid(1);
        LuaCall.getAndroidId(2);
        LuaCall.getPackageName(3);
        LuaCall.getDataPath(4);
        List<String> lua = lua(4);
        // The UUID must have the 8-4-4-4-12 hex form.
        assertTrue(lua.get(0).matches("function 1 <- \\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}"));
        // The remaining answers arrive in the order the calls were sent.
        assertEquals(Arrays.asList("function 2 <- a1b2c3", "function 3 <- main.org.cocos2dx.lua",
                "function 4 <- " + activity.getFilesDir().getAbsolutePath()), lua.subList(1, 4));
    }

    @Test
    public void voiceChatPassesEngineEventsToLua() {
        LuaCall.initializeAndJoinChannel("app", "", "room", 9);
        LuaCall.setMyVolume(50);
        LuaCall.setOtherVolume(7, 80);
        // Joining as uid 9 answers ReJoinChannel, then a volume of 100 for uid 9. setMyVolume(50)
        // reports uid 9 at 50 twice, and setOtherVolume(7, 80) reports uid 7 at 80.
        assertEquals(Arrays.asList("global ReJoinChannel <- ",
                "global FreshPlayerVolume <- {\"uid\":9,\"volume\":100}",
                "global FreshPlayerVolume <- {\"uid\":9,\"volume\":50}",
                "global FreshPlayerVolume <- {\"uid\":9,\"volume\":50}",
                "global FreshPlayerVolume <- {\"uid\":7,\"volume\":80}"), lua(5));
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        LuaCall.freshChannelToken("token-2");
        lua(0);
        // Fires the engine's expiry event, which reaches Lua as the global FreshChannelToken.
        RtcEngine.current.tokenPrivilegeWillExpire();
        LuaCall.destroyAndLeaveChannel();
        LuaCall.setAllVolume(10);
        List<String> lua = lua(6);
        // lua(6) counts the five earlier answers, so only the sixth, the token request, is
        // checked.
        assertEquals(Arrays.asList("global FreshChannelToken <- "), lua.subList(5, lua.size()));
    }

    @Test
    public void rewardedAdAnswersZeroWhenRewardedAndMinusOneWhenClosedBefore() {
        LuaCall.lookAdmob(5);
        LuaCall.showAdsWithMax(6);
        // A rewarded ad answers "0" to each function id.
        assertEquals(Arrays.asList("function 5 <- 0", "function 6 <- 0"), lua(2));
        // The user closes the ad shown for 7 before the reward: only onAdHidden comes.
        RewardedAdManager.callbackId = 7;
        RewardedAdManager.getInstance().onAdHidden(null);
        assertEquals(Arrays.asList("function 5 <- 0", "function 6 <- 0", "function 7 <- -1"), lua(3));
    }

    @Test
    public void clipboardSetReadAndCleared() {
        LuaCall.copyToClipboard("T-123");
        LuaCall.getClipboard(1);
        LuaCall.clearClipboard();
        LuaCall.getClipboard(2);
        // After clearing, the clipboard reads as "".
        assertEquals(Arrays.asList("function 1 <- T-123", "function 2 <- "), lua(2));
    }

    @Test
    public void linksSmsAndShareOpenTheirApps() {
        String[] urls = {"https://game.example/news", "market://details?id=x", "https://game.example/help"};
        LuaCall.goToWeb(urls[0]);
        LuaCall.goToGooglePlay(urls[1]);
        LuaCall.goToBrowser(urls[2]);
        LuaCall.goToSms("come and play", "Hi! ");
        LuaCall.shareToFriend("join me");
        lua(0);
        // Android hands back the last started first.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("join me", share.getStringExtra(Intent.EXTRA_TEXT));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("Hi! come and play", sms.getStringExtra("sms_body"));
        // The three VIEW intents come back newest first, so the URLs are walked backward.
        for (int i = urls.length - 1; i >= 0; i--) {
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(urls[i]), view.getData());
        }
    }

    @Test
    public void vibratesForTheTimeLuaGives() {
        LuaCall.vibrate(300);
        lua(0);
        assertEquals(300, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void downLoadImageSavesTheFile() throws Exception {
        String url = serve(200, "PNG bytes");
        File path = new File(activity.getCacheDir(), "a.png");
        LuaCall.downLoadImage(url + "a.png", path.getPath(), 1);
        // "0" is answered only once the whole body has been written to the file.
        assertEquals(Arrays.asList("function 1 <- 0"), lua(1));
        assertEquals("PNG bytes", Files.readString(path.toPath()));
    }
}
