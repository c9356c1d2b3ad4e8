package com.telmelin.profiletracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void appStartsAtSplashAndReachesSignUp() throws Exception {
        Activity activity = StartApp.runFromLauncher();

        assertEquals(LoginActivity.class, activity.getClass());
        String email = ((TextView) activity.findViewById(R.id.editTextEmail)).getText().toString();
        assertTrue(email, email.matches("[a-z]{6}\\.[a-z]{3}@gmail\\.com"));
    }
}
