/*
 * Saves the "referrer" string extra from an incoming broadcast into shared preferences under the
 * key "referrer", replacing any earlier value; a null or empty extra is only logged and leaves the
 * stored value untouched.
 */
package com.telmelin.profiletracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("abc broadcast", "inside referrer broadcast");

        String referrer = intent.getStringExtra("referrer");

        if (referrer == null || referrer.isEmpty()) {
            Log.d("abc referrer", "not received");
        } else {
            SharedPreferences prefs = context.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("referrer", referrer);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
        }
    }
}
