/*
 * Robolectric tests for the Earn coins screen: the one-time upgrade dialog and its 24-hour reward
 * alarm, sharing with its person and group counts, the rate row, the game that turns a score into
 * coins, and going back home. Most tests start from openEarnCoins, which stores 35 coins before
 * the activity is built, because the screen shows the balance it finds in save_total_coins.
 * Robolectric only records started activities, so the tests build the target screens themselves
 * and hand results back with receiveResult.
 */
package com.telmelin.profiletracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import helgi.flappybirdgame.FlappyBirdGame;
import helgi.flappybirdgame.GameScore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EarnCoinsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);

    @After
    public void forgetGame() {
        // GameScore.points is static and outlives each test; clearing it keeps one test's game
        // score out of the next.
        GameScore.points = null;
    }

    /** Opens Earn coins as a user who has just signed up, with 35 coins. */
    static EarnCoinsActivity openEarnCoins() {
        // commit writes synchronously, so the 35 coins are stored before setup creates the
        // activity that reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString("save_total_coins", "35").commit();
        return Robolectric.buildActivity(EarnCoinsActivity.class).setup().get();
    }

    /**
     * Keeps the intent Earn coins used to start sharing, so leaveShare can return the result for
     * that same request.
     */
    private ShadowActivity.IntentForResult toShare;

    private ShareAppActivity openShare(EarnCoinsActivity earn) {
        earn.findViewById(R.id.relayShare).performClick();
        // Clicking relayShare starts ShareAppActivity for a result; the recorded intent is then
        // used to build the real share screen.
        toShare = shadowOf(earn).getNextStartedActivityForResult();
        return Robolectric.buildActivity(ShareAppActivity.class, toShare.intent).setup().get();
    }

    /** Back from sharing hands its result to Earn coins. */
    private void leaveShare(EarnCoinsActivity earn, ShareAppActivity share) {
        // Back makes the share screen set its result; receiveResult then passes that code and data
        // to Earn coins as the system would.
        share.onBackPressed();
        shadowOf(earn).receiveResult(toShare.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
    }

    /** Installs an activity on the device that takes the action. */
    private void handsOn(ComponentName activity, String action, String type) throws Exception {
        // Implicit startActivity only resolves to filters that include CATEGORY_DEFAULT, so the
        // filter must carry it to match.
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            filter.addDataType(type);
        }
        // The activity is registered first and then given the filter, so the package manager can
        // resolve the action to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    private static String coins(Activity activity) {
        return ((TextView) activity.findViewById(R.id.load_more_btn)).getText().toString();
    }

    @Test
    public void upgradeDialogShowsOnceAndItsDismissalSchedulesTheReward() {
        EarnCoinsActivity earn = openEarnCoins();
        assertEquals("35", coins(earn));
        // The dialog is already showing right after setup, with no click needed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Congratulation", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("You just got an upgrade, you will receive upto 100 coins within 24 hrs.",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        TextView ok = (TextView) ((LinearLayout) dialog.findViewById(R.id.buttonLayout)).getChildAt(0);
        assertEquals("OK", ok.getText().toString());

        ok.performClick();
        // Idling the main looper runs whatever the click posted before the dialog state and the
        // alarm are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The reward alarm fires 86400000 ms (24 hours) from now, with a minute of slack for time
        // spent in the test.
        assertEquals(System.currentTimeMillis() + 86400000L, alarm.getTriggerAtMs(), 60000L);
        assertEquals(AlarmManagerRewards.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // A second Earn coins screen shows no new dialog: the latest dialog is still the first
        // one.
        Robolectric.buildActivity(EarnCoinsActivity.class).setup();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sharingUntilACountReachesZeroEarnsFortyCoins() throws Exception {
        EarnCoinsActivity earn = openEarnCoins();
        ShareAppActivity share = openShare(earn);

        // Without WhatsApp the invite goes to the system's chooser; a cancelled share counts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The chooser is registered as an activity so that, with checkActivities(true), the
        // chooser intent resolves instead of failing as unresolvable.
        handsOn(new ComponentName("android", "com.android.internal.app.ChooserActivity"), Intent.ACTION_CHOOSER, null);
        share.findViewById(R.id.shareNowPerson).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(share).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals("5", ((TextView) share.findViewById(R.id.textViewPrsnCount)).getText().toString());

        // With WhatsApp each successful group share lowers the group count.
        handsOn(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"), Intent.ACTION_SEND, "text/plain");
        // The group count starts at 3 here: each RESULT_OK share lowers it by one, 3 to 2 to 1 to
        // 0, and it is checked after each share.
        for (int left = 2; left >= 0; left--) {
            share.findViewById(R.id.shareNowGrp).performClick();
            Intent send = shadowOf(share).getNextStartedActivityForResult().intent;
            assertEquals("com.whatsapp", send.getPackage());
            // The shared text ends with the store link, carrying the signed-in user's uid as the
            // referrer.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                    "details?id=com.telmelin.profiletracker&referrer=" + FirebaseAuth.getInstance().getCurrentUser().getUid()));
            shadowOf(share).receiveResult(send, Activity.RESULT_OK, null);
            assertEquals(String.valueOf(left), ((TextView) share.findViewById(R.id.textViewgrpCount)).getText().toString());
        }
        // A share past the count keeps it at zero.
        share.findViewById(R.id.shareNowGrp).performClick();
        shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("0", ((TextView) share.findViewById(R.id.textViewgrpCount)).getText().toString());

        // Leaving once the group count is 0 returns RESULT_OK and adds 40 coins, so 35 becomes 75,
        // saved to preferences, and the share row hides.
        leaveShare(earn, share);
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertEquals("75", coins(earn));
        assertEquals("75", prefs.getString("save_total_coins", ""));
        assertEquals(View.GONE, earn.findViewById(R.id.relayShare).getVisibility());
    }

    @Test
    public void leavingShareWithCountsLeftEarnsNothing() {
        EarnCoinsActivity earn = openEarnCoins();
        ShareAppActivity share = openShare(earn);

        leaveShare(earn, share);
        // Back still finishes the share screen, but with counts left Earn coins adds nothing and
        // keeps the share row visible.
        assertTrue(share.isFinishing());
        assertEquals("35", coins(earn));
        assertEquals(View.VISIBLE, earn.findViewById(R.id.relayShare).getVisibility());
    }

    @Test
    public void rateRowOpensTheStoreAndHidesForGood() {
        EarnCoinsActivity earn = openEarnCoins();
        earn.findViewById(R.id.relay_a).performClick();
        ShadowActivity.IntentForResult toStore = shadowOf(earn).getNextStartedActivityForResult();
        // The store opens for a result under request code 8888, with a market: link to this
        // package.
        assertEquals(8888, toStore.requestCode);
        assertEquals(Intent.ACTION_VIEW, toStore.intent.getAction());
        assertEquals("market://details?id=com.telmelin.profiletracker", toStore.intent.getDataString());

        // Even a cancelled return from the store hides the rate row and stores "1" under both
        // keys, so the result code does not decide this.
        shadowOf(earn).receiveResult(toStore.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, earn.findViewById(R.id.relay_a).getVisibility());
        assertEquals("1", prefs.getString("app_rate_value", ""));
        assertEquals("1", prefs.getString("relay_a_setvalue", ""));

        // A new screen reads those keys and keeps the row hidden, and the balance stays at 35, so
        // rating adds no coins here.
        EarnCoinsActivity again = Robolectric.buildActivity(EarnCoinsActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.relay_a).getVisibility());
        assertEquals("35", coins(again));
    }

    @Test
    public void gameScoreTurnsIntoCoins() {
        // Each round taps the game round[0] times and coins add up across rounds: 7 taps add 7 (35
        // to 42), then 10 taps add 100 (to 142), then 12 taps add 100 (to 242).
        int[][] scoreAndCoins = {{7, 42}, {10, 142}, {12, 242}};
        // The controller is built before the coins are stored and set up only afterwards, so the
        // 35 coins are in place when the screen is created.
        ActivityController<EarnCoinsActivity> earn = Robolectric.buildActivity(EarnCoinsActivity.class);
        prefs.edit().putString("save_total_coins", "35").commit();
        earn.setup();
        for (int[] round : scoreAndCoins) {
            earn.get().findViewById(R.id.game_btn).performClick();
            Intent toGame = shadowOf(earn.get()).getNextStartedActivity();
            assertEquals(FlappyBirdGame.class.getName(), toGame.getComponent().getClassName());
            // Earn coins is paused while the game runs and resumed afterwards, and the updated
            // balance appears on resume.
            earn.pause();
            ActivityController<FlappyBirdGame> game = Robolectric.buildActivity(FlappyBirdGame.class, toGame).setup();
            View screen = game.get().findViewById(android.R.id.content);
            for (int tap = 0; tap < round[0]; tap++) {
                ((android.view.ViewGroup) screen).getChildAt(0).performClick();
            }
            // The game is paused before Earn coins resumes, the order in which the system switches
            // from one activity back to the other.
            game.pause();
            earn.resume();
            assertEquals(String.valueOf(round[1]), coins(earn.get()));
            assertEquals(String.valueOf(round[1]), prefs.getString("save_total_coins", ""));
        }
    }

    @Test
    public void backReturnsHome() {
        EarnCoinsActivity earn = openEarnCoins();
        earn.findViewById(R.id.back_btn).performClick();

        Intent home = shadowOf(earn).getNextStartedActivity();
        assertEquals(SimpleTabsActivity.class.getName(), home.getComponent().getClassName());
        // Back explicitly starts the home screen and finishes Earn coins.
        assertTrue(earn.isFinishing());
    }
}
