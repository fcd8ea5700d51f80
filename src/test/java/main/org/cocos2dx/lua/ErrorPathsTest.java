/*
 * Checks three failure paths through LuaCall: a rewarded ad that is not ready, a download that
 * gets a 404, and a password read whose first file is absent. Each test sends its calls and
 * compares the list that lua(n) returns with the expected answers, written as "function id <-
 * value".
 */
package main.org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import app.platform.sdk.services.RewardedAdManager;

import com.applovin.mediation.ads.MaxRewardedAd;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The error paths that the jobs rest on. */
public class ErrorPathsTest extends LuaTestBase {

    @Test
    public void adNotReadyAnswersMinusOneAndReloadsWithGrowingDelays() {
        // A new MaxRewardedAd that has loaded nothing, with the manager as its listener, so
        // lookUnity finds no ad ready.
        RewardedAdManager.rewardedAd = MaxRewardedAd.getInstance("", activity);
        RewardedAdManager.rewardedAd.setListener(RewardedAdManager.getInstance());
        LuaCall.lookUnity(7);
        assertEquals(Arrays.asList("function 7 <- -1"), lua(1));

        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The retry delay doubles. The first reload is scheduled 2000 ms after the failure, and
        // once the looper idles past it the next is 4000 ms away.
        assertEquals(2000, looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals(4000, looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
    }

    @Test
    public void downloadFailureAnswersMinusOne() throws Exception {
        String url = serve(404, "missing");
        File path = new File(activity.getCacheDir(), "b.png");
        LuaCall.downLoadImage(url + "b.png", path.getPath(), 2);
        assertEquals(Arrays.asList("function 2 <- -1"), lua(1));
        // After a 404 no file is left behind, because downLoadImage opens the file only after a
        // 200.
        assertFalse(path.exists());
    }

    @Test
    public void passwordFallsBackToTheSharedFile() throws Exception {
        LuaCall.initPasswordPath("/game/", "/", "p.dat", "s.dat");
        // lua(0) runs the init message before the shared file is written.
        lua(0);
        File root = Environment.getExternalStorageDirectory();
        Files.writeString(new File(root, "s.dat").toPath(), "shared");
        LuaCall.getPassword(3);
        // Only s.dat exists. getPassword answers with its content and copies it into game/p.dat.
        assertEquals(Arrays.asList("function 3 <- shared"), lua(1));
        assertEquals("shared", Files.readString(new File(root, "game/p.dat").toPath()));
    }
}
