/*
 * Robolectric tests for in-app purchases and ads. Purchases are built from JSON with a placeholder
 * signature and passed straight to EarnCoinsActivity.onPurchasesQueried, so no billing connection
 * is involved. Results are checked through log lines under two tags, the coin label, shared
 * preferences, and which ad views are still present. Each test that opens Earn coins starts from
 * 35 coins via EarnCoinsTest.openEarnCoins.
 */
package com.telmelin.profiletracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingAndAdsTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);

    /**
     * The product id is the package name plus the given suffix, and each purchase gets its own
     * token; acknowledged is false, so every purchase arrives unacknowledged.
     */
    private static Purchase purchase(String product) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.telmelin.profiletracker\","
                + "\"productId\":\"com.telmelin.profiletracker." + product + "\",\"purchaseTime\":1,"
                + "\"purchaseState\":0,\"purchaseToken\":\"token-" + product + "\",\"acknowledged\":false}", "signature");
    }

    /**
     * Collects only the message texts logged under one tag, in logging order, so a whole list can
     * be compared exactly.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void purchasesAreConsumedOrAcknowledgedAndApplied() throws Exception {
        EarnCoinsActivity earn = EarnCoinsTest.openEarnCoins();

        earn.onPurchasesQueried(Arrays.asList(purchase("100coins"), purchase("10kcoins"), purchase("removeads")));

        // The two coin packs each log a consumable line and removeads logs a non-consumable line,
        // in the order the purchases were passed.
        assertEquals(Arrays.asList("Consumable purchase.isAcknowledged() false",
                "Consumable purchase.isAcknowledged() false",
                "Non Consumable purchase.isAcknowledged()false"), logs("InAppBuilling"));
        // The 35 starting coins plus 100 and 10000 from the two packs give 10135, both on screen
        // and in preferences.
        assertEquals("10135", ((TextView) earn.findViewById(R.id.load_more_btn)).getText().toString());
        assertEquals("10135", prefs.getString("save_total_coins", ""));
        // After removeads, "1" is stored under purchase_value, the banner container is empty, and
        // the relay_d row and the onBuyGasButtonClicked view are gone.
        assertEquals("1", prefs.getString("purchase_value", ""));
        assertEquals(0, ((ViewGroup) earn.findViewById(R.id.adViewContainer)).getChildCount());
        assertEquals(View.GONE, earn.findViewById(R.id.relay_d).getVisibility());
        assertEquals(View.GONE, earn.findViewById(R.id.onBuyGasButtonClicked).getVisibility());
    }

    @Test
    public void removingAdsTakesTheAdsOffEveryScreen() throws Exception {
        // The first pass runs with ads; the second runs after a removeads purchase and depends on
        // state it leaves behind, because every screen is built fresh afterwards.
        for (boolean removed : new boolean[]{false, true}) {
            if (removed) {
                EarnCoinsTest.openEarnCoins().onPurchasesQueried(Arrays.asList(purchase("removeads")));
            }
            // Clearing the log here drops the purchase step's lines, so only ad loads from the
            // four screens are counted.
            ShadowLog.clear();
            List<Class<? extends Activity>> screens = Arrays.asList(LoginActivity.class,
                    ShareAppActivity.class, SimpleTabsActivity.class, EarnCoinsActivity.class);
            for (Class<? extends Activity> screen : screens) {
                Activity activity = Robolectric.buildActivity(screen).setup().get();
                ViewGroup adContainer = activity.findViewById(R.id.adViewContainer);
                assertEquals(screen.getSimpleName(), removed ? 0 : 1, adContainer.getChildCount());
            }
            List<String> adLoads = logs("MoPub");
            // With ads on, the four screens log five MoPub lines, the fifth an interstitial
            // failure; with ads removed, they log none.
            assertEquals(adLoads.toString(), removed ? 0 : 5, adLoads.size());
            if (!removed) {
                assertEquals("onInterstitialFailed NO_CONNECTION", adLoads.get(4));
            }
        }
    }

    @Test
    public void buyingBeforeBillingIsReadyOnlyAsksToWait() {
        EarnCoinsActivity earn = EarnCoinsTest.openEarnCoins();

        // relay_d, relay_e and relay_f are the buy rows; while billing is not ready, each click
        // only shows the wait toast.
        for (int row : new int[]{R.id.relay_d, R.id.relay_e, R.id.relay_f}) {
            ShadowToast.reset();
            earn.findViewById(row).performClick();
            assertEquals("Please wait... Try it later", ShadowToast.getTextOfLatestToast());
        }
        // No started activity and a balance still at 35 show that none of the three clicks bought
        // anything.
        assertNull(shadowOf(earn).getNextStartedActivity());
        assertEquals("35", prefs.getString("save_total_coins", ""));
    }
}
