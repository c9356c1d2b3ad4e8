/*
 * Checks the app's background pieces: the daily reward alarm, the receivers for package installs
 * and install referrers, and the main-thread event bus. Coin totals are stored as strings in the
 * app's shared preferences, and the install test also reads what was written to the Firebase
 * database tree under installs and the current user's id. Broadcasts either go through
 * sendBroadcast followed by idling the main looper, or are handed straight to the manifest
 * receiver by deliverToManifestReceivers.
 */
package com.telmelin.profiletracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.gun0912.tedpermission.mainthread.MainThreadBus;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RewardsAndBusTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);

    @Test
    public void dailyAlarmAddsCoinsNotifiesAndCancelsItself() throws Exception {
        prefs.edit().putString("save_total_coins", "35").commit();
        AlarmManagerRewards.scheduleAlarm(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        // The scheduled PendingIntent is fired by hand instead of waiting for its time, and idling
        // then lets the broadcast reach its receiver.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        int coins = Integer.parseInt(prefs.getString("save_total_coins", ""));
        // Starting from 35 coins, one alarm run must give a total of 55 to 84, that is a reward of
        // 20 to 49 coins.
        assertTrue(String.valueOf(coins), coins >= 55 && coins <= 84);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(10101);
        assertEquals("Coins Added, Claim Now", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("We have just rewarded you with some coins, claim now.",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification must open the splash screen, the launcher entry.
        assertEquals(Splash_Screen.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // No alarm is left scheduled after this first run.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    /**
     * Robolectric registers the manifest's receivers by action alone, so sendBroadcast misses one
     * whose filter also names a data scheme: the system's PACKAGE_ADDED goes to each of them here.
     */
    private void deliverToManifestReceivers(Intent broadcast) {
        // Exactly one receiver must match; it is then called directly on this thread, so no looper
        // idle is needed afterwards.
        List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(broadcast);
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(app, broadcast);
    }

    @Test
    public void installedPackageEarnsCoinsOnlyWhileTheFlagIsSet() {
        prefs.edit().putString("save_total_coins", "35").commit();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // With the install flag unset, the broadcast changes neither the coins nor the installs
        // node.
        deliverToManifestReceivers(added);
        assertEquals("35", prefs.getString("save_total_coins", ""));
        assertNull(FirebaseDatabase.getInstance().getReference().child("installs").child(uid).getValue());

        prefs.edit().putBoolean(AppConstants.INSTALL_FLAG_KEY, true).commit();
        deliverToManifestReceivers(added);
        // With the flag set, one install adds 55 coins (35 to 90) and clears the flag, as the
        // following assertion checks.
        assertEquals("90", prefs.getString("save_total_coins", ""));
        assertFalse(prefs.getBoolean(AppConstants.INSTALL_FLAG_KEY, true));
        Map<?, ?> installs = (Map<?, ?>) FirebaseDatabase.getInstance().getReference()
                .child("installs").child(uid).getValue();
        // The user's installs node holds one entry under a generated key, so only its values are
        // compared, and the stored value is the full data URI.
        assertEquals("[package:com.example.game]", installs.values().toString());
    }

    @Test
    public void installReferrerIsSavedWhenGiven() {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        shadowOf(Looper.getMainLooper()).idle();
        // A broadcast without the referrer extra must not create the key at all, not even with an
        // empty value.
        assertFalse(prefs.contains("referrer"));

        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "abc"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("abc", prefs.getString("referrer", ""));
    }

    public static class Subscriber {
        final List<String> received = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            received.add(event);
        }
    }

    @Test
    public void busDeliversEventsOnTheMainThread() throws Exception {
        Subscriber subscriber = new Subscriber();
        MainThreadBus.getInstance().register(subscriber);

        MainThreadBus.getInstance().post("on main");
        // A post from the main thread is delivered at once, before any idle.
        assertEquals("[on main]", subscriber.received.toString());

        Thread background = new Thread(new Runnable() {
            @Override
            public void run() {
                MainThreadBus.getInstance().post("from background");
            }
        });
        background.start();
        background.join();
        // After the background thread has finished, its event has still not arrived; only idling
        // the main looper delivers it, in posting order.
        assertEquals(1, subscriber.received.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[on main, from background]", subscriber.received.toString());
        // The bus comes from getInstance as one shared instance, so the subscriber is removed when
        // the test ends.
        MainThreadBus.getInstance().unregister(subscriber);
    }
}
