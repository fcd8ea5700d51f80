/*
 * Stand-in for the analytics services (custom events, user ids, Adjust, Lua errors, the install's
 * analytics id): there is no server to send reports to, so each report is kept here, in order.
 */
package services;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Analytics {
    public static final List<String> reports = new ArrayList<>();

    public static void report(String kind, String... values) {
        reports.add(kind + ": " + String.join(", ", values));
    }

    /** The analytics id of this install: made on first use, then kept in the app's preferences. */
    public static String getMid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        String mid = preferences.getString("mid", null);
        if (mid == null) {
            mid = UUID.randomUUID().toString();
            preferences.edit().putString("mid", mid).apply();
        }
        return mid;
    }
}
