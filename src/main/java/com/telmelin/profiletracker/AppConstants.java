/*
 * Holds the shared preference file name and keys, an ad mode fixed at compile time, and two
 * helpers bound to a Context: a query for the names of WhatsApp raw contacts and a random index
 * returned as text.
 */
package com.telmelin.profiletracker;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AppConstants {

    public static final String PREFS_NAME = "profile_tracker_prefs";
    public static final String ADS_ENABLED_KEY = "ads_enabled";
    public static final String INSTALL_FLAG_KEY = "install_flag";
    public static final String AD_MODE_LIVE = "live";
    public static final String AD_MODE_TEST = "test";
    /**
     * AD_MODE is fixed to the test value at compile time; nothing here reads it at run time.
     */
    public static final String AD_MODE = AD_MODE_TEST;

    private Context context;

    public AppConstants(Context context) {
        this.context = context;
    }

    /**
     * Display names of the raw contacts that WhatsApp keeps on the device. Empty when there are
     * none or when no contacts provider answers.
     */
    public List<String> getWhatsAppContacts() {
        List<String> contacts = new ArrayList<>();
        // Only rows whose account type equals com.whatsapp come back, each with one column, the
        // primary display name, read below as column 0.
        Cursor cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY},
                ContactsContract.RawContacts.ACCOUNT_TYPE + " = ?",
                new String[]{"com.whatsapp"}, null);
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                contacts.add(cursor.getString(0));
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return contacts;
    }

    public String getRandomIndex(int size) {
        // Gives a value from 0 to size-1 as text, so size 10 gives "0" to "9"; nextInt throws for
        // a size of 0 or below.
        return String.valueOf(new Random().nextInt(size));
    }
}
