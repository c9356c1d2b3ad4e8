/*
 * Broadcast receiver that grants a one-time coin reward. scheduleAlarm sets a wake-up alarm one
 * day ahead. When the alarm fires, onReceive adds 20 to 49 coins to the balance string stored
 * under save_total_coins, posts a notification that opens Splash_Screen, and cancels the alarm.
 * The alarm manager and pending intent are kept in static fields, so cancelAlarm reaches only an
 * alarm that scheduleAlarm set in the same process. The balance is the same preference value that
 * EarnCoinsActivity reads and writes.
 */
package com.telmelin.profiletracker;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Random;

public class AlarmManagerRewards extends BroadcastReceiver {

    private static final String LOG_TAG = AlarmManagerRewards.class.getSimpleName();

    private static AlarmManager alarmManager;
    private static PendingIntent pendingIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LOG_TAG, "onReceive");

        int rewardCoins = randomCoins();
        String savedCoins = getTotalCoins(context);
        // The balance is kept as a decimal string, so it is parsed, summed and converted back;
        // e.g. a stored "120" plus a reward of 35 is written as "155".
        setTotalCoins(context, String.valueOf(Integer.parseInt(savedCoins) + rewardCoins));

        showNotification(context);
        cancelAlarm();
    }

    private void showNotification(Context context) {
        NotificationManager notifier = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context.getApplicationContext(), Splash_Screen.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 10101, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setContentTitle("Coins Added, Claim Now");
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText("We have just rewarded you with some coins, claim now.");
        mBuilder.setStyle(bigTextStyle);
        mBuilder.setAutoCancel(true)
                .setSound(alarmSound)
                .setContentText("We have just rewarded you with some coins, claim now.")
                .setContentIntent(pendingIntent);

        // Request code 10101 is also the notification id, so a newer reward notification replaces
        // one still showing rather than adding a second.
        notifier.notify(10101, mBuilder.build());
    }

    // Random value in [20, 50)
    private int randomCoins() {
        Random random = new Random();
        // Draws from 0 to 49. Any draw below 20 is discarded and the method recurses for a fresh
        // draw, e.g. 7 leads to a redraw while 33 is returned.
        int randomCoins = random.nextInt(50);
        Log.d(LOG_TAG, randomCoins+"");
        if (randomCoins < 20) {
            randomCoins = randomCoins();
        }
        return randomCoins;
    }

    public static void scheduleAlarm(Context context) {
        Log.d(LOG_TAG, "onReceive");
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerRewards.class);
        // Request code 0 with no flags; cancelAlarm passes this same PendingIntent to
        // AlarmManager.cancel.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // One-shot RTC_WAKEUP alarm at wall-clock now plus INTERVAL_DAY (24 hours); it wakes the
        // device to deliver the broadcast to this receiver.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public static void cancelAlarm() {
        Log.d(LOG_TAG, "onReceive");
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            Log.d(LOG_TAG, "onReceive");
        }
    }

    public String getTotalCoins(Context context){
        SharedPreferences pref1 = context.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        pref1.edit();
        // Returns an empty string when no balance has been stored yet.
        return  pref1.getString("save_total_coins", "");
    }

    public void setTotalCoins(Context context, String getvalue) {
        try {
            SharedPreferences.Editor editor =context.getSharedPreferences(
                    AppConstants.PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putString("save_total_coins", getvalue);
            System.out.println("save_total_coins>>>>>>"+getvalue);
            // apply() writes to disk asynchronously, but the in-memory preferences change at once,
            // so a later getString in this process sees the new value.
            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
