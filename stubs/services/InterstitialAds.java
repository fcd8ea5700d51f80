/*
 * Stand-in for the interstitial ad service: no ad network is here. It keeps the ads it was asked
 * to show (the game's unit, or the test unit) and the count that Lua sets for them.
 */
package services;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAds {
    public static final String GAME_UNIT = "game";
    public static final String TEST_UNIT = "test";

    /** The ad units asked for, in order. */
    public static final List<String> shown = new ArrayList<>();
    /** The ad count that Lua set, for the ad code that reads it. */
    public static int count;

    public static void show(String adUnit) {
        shown.add(adUnit);
    }
}
