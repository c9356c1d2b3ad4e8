/*
 * Rewards a completed install when the package-added broadcast arrives. If the stored install flag
 * is set, it adds 55 to the coin total, which shared preferences hold as a decimal string. It then
 * clears the flag and records the installed package's data URI under the current user's id in the
 * realtime database "installs" node. The helper methods all read the context field, so they work
 * only after onReceive has stored it.
 */
package com.telmelin.profiletracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

public class InstallCheckReceiver extends BroadcastReceiver {
    /**
     * Assigned at the start of each onReceive and null before that; every helper below depends on
     * it.
     */
    Context context;

    public void resetInstallFlag() {
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(AppConstants.INSTALL_FLAG_KEY, false);
        editor.apply();
    }

    /**
     * A missing key reads as false, so nothing is rewarded until some other code sets the flag to
     * true.
     */
    public boolean isInstallFlagSet() {
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(AppConstants.INSTALL_FLAG_KEY, false);

    }


    /**
     * Returns the saved total as a string, or an empty string when no total has been saved yet.
     */
    public String getSavedCoins() {
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString("save_total_coins", "");
    }

    /**
     * Overwrites the stored total rather than adding to it; apply() writes to disk asynchronously.
     */
    public void saveCoins(String coin) {
        try {
            SharedPreferences pref = context.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("save_total_coins", coin);
            System.out.println("save_total_coins>>>>>>" + coin);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Log.d("abc broadcast", "==" + intent.getData());
        Log.d("abc broadcast", "==" + intent.getAction());

        // Only PACKAGE_ADDED leads to a reward; any other action is just logged above.
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            if (isInstallFlagSet()) {
                String installCoins = getSavedCoins();
                // Example: a saved total of "35" parses to 35, becomes 90, and is stored back as
                // "90".
                int totalCoins = Integer.parseInt(installCoins) + 55;
                String coins = String.valueOf(totalCoins);

                saveCoins(coins);
                // Clearing the flag after saving means a second install broadcast adds nothing
                // until the flag is set to true again.
                resetInstallFlag();
                FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser();
                Log.d("abc_tag","user:"+mUser.getUid());
                // push() creates a new child key on each call, so every rewarded install becomes
                // its own entry under the user instead of overwriting the last one.
                FirebaseDatabase.getInstance().getReference().child("installs").child(mUser.getUid()).push().setValue(intent.getData().toString());


            }

        }

    }
}
