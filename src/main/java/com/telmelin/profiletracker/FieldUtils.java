/*
 * Tells whether an EditText is empty after trimming, so a field holding "  " counts as empty.
 */
package com.telmelin.profiletracker;

import android.widget.EditText;

public class FieldUtils {

    public static boolean isFieldEmpty(EditText field) {
        return field.getText().toString().trim().isEmpty();
    }
}
