/*
 * Stand-in for Google Play billing. It is never connected to a store: nothing is bought, owned or
 * consumed, so every purchase answers unpaid and every query finds no purchase.
 */
package services;

import java.util.Collections;
import java.util.List;

public class Billing {

    public static boolean isConnected() {
        return false;
    }

    /** Asks the store to buy sku; answers whether it was paid. */
    public static boolean buy(String sku, String payload) {
        return false;
    }

    /** The tokens of the purchases not consumed yet. */
    public static List<String> unconsumedPurchases() {
        return Collections.emptyList();
    }

    /** Consumes the purchase with this sku or token; answers whether one was consumed. */
    public static boolean consume(String skuOrToken) {
        return false;
    }
}
