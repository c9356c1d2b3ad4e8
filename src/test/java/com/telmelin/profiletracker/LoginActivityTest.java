/*
 * Drives the sign-up screen under Robolectric. Some tests reach it through
 * StartApp.runFromLauncher, which follows the splash screen's hand-offs, and others build
 * LoginActivity directly. Each test fills the email, password and mobile fields, clicks the
 * sign-up button, then reads back field errors, the progress dialog, the shared preferences and
 * the next started activity. The main looper only moves when a test calls idle or idleFor, so work
 * posted with a delay runs just when a test lets the clock advance.
 */
package com.telmelin.profiletracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Opened with the app's own file name and private mode, so it shows what the code under test
     * stored; Robolectric gives each test a fresh application, so values do not carry over between
     * tests.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);

    @Test
    public void appStartsAtSplashAndReachesSignUp() throws Exception {
        Activity activity = StartApp.runFromLauncher();

        assertEquals(LoginActivity.class, activity.getClass());
        String email = ((TextView) activity.findViewById(R.id.editTextEmail)).getText().toString();
        // No account is registered in this test, yet the field must hold six lowercase letters, a
        // dot, three lowercase letters and the gmail domain, so an address of that shape is filled
        // in without one.
        assertTrue(email, email.matches("[a-z]{6}\\.[a-z]{3}@gmail\\.com"));
    }

    @Test
    public void validFormSignsUpAndOpensHome() throws Exception {
        // The account registered before launch is what the next assertion expects to find
        // prefilled in the email field.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("user@example.com", "com.google"));
        Activity activity = StartApp.runFromLauncher();
        assertEquals("user@example.com", text(activity, R.id.editTextEmail));
        // The screen's banner load must already have logged a failure under the MoPub tag before
        // any input is given.
        assertTrue(ShadowLog.getLogsForTag("MoPub").get(0).msg.contains("onBannerFailed"));

        // Only password and mobile are typed; the email field keeps the prefilled account name.
        fill(activity, R.id.editTextPassword, "secret");
        fill(activity, R.id.editTextNumber, "5551234");
        activity.findViewById(R.id.buttonSignin).performClick();

        // The dialog must be showing straight after the click, before any looper time passes.
        ProgressDialog indicator = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(indicator.isShowing());
        assertEquals("Signing Up...", shadowOf(indicator).getMessage().toString());
        // Two seconds of looper time let the sign-up's delayed step run: the dialog closes, the
        // login flag and a coin total of 35 are stored, and the tabs screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(indicator.isShowing());
        assertTrue(prefs.getBoolean("login_key", false));
        assertEquals("35", prefs.getString("save_total_coins", ""));
        assertEquals(SimpleTabsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void invalidFieldsShowTheirErrorsInOrder() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A single space counts as no address, since the first error expected is the empty-email
        // one.
        fill(activity, R.id.editTextEmail, " ");
        ButtonRectangle signIn = activity.findViewById(R.id.buttonSignin);
        assertEquals("Sign Up", signIn.getText());

        // A touch starts the ripple, which ends by itself, and the click still reaches the form.
        long now = SystemClock.uptimeMillis();
        signIn.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(0f, signIn.rippleProgress, 0f);
        signIn.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        // Each draw advances the ripple; the cap of 100 frames turns a ripple that never ends into
        // a failed assertion rather than an endless loop.
        for (int i = 0; i < 100 && signIn.rippleProgress != -1; i++) {
            signIn.draw(canvas);
        }
        assertEquals(-1f, signIn.rippleProgress, 0f);
        // Runs whatever the touch sequence posted to the main looper before the email error is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter Email Address", error(activity, R.id.editTextEmail));

        // Each row is email, password, mobile, then the field expected to carry the error and its
        // text; rows fix one field at a time, so they show which check wins when several fields
        // are wrong. "abcd" (four characters) is rejected for length while "abcde" (five) moves on
        // to the mobile check, and "1234" is rejected where the seven digits of the valid sign-up
        // pass.
        String[][] cases = {
                {"user@mail", "", "", "editTextEmail", "Enter Valid Email Address"},
                {"user@mail.com", "", "", "editTextPassword", "Enter Password"},
                {"user@mail.com", "abcd", "", "editTextPassword", "Password length should be greater than 6"},
                {"user@mail.com", "abcde", "", "editTextNumber", "Enter Mobile Number"},
                {"user@mail.com", "abcde", "1234", "editTextNumber", "Enter Valid Mobile Number"},
        };
        for (String[] c : cases) {
            // Setting all three fields in every row replaces whatever the previous row left.
            fill(activity, R.id.editTextEmail, c[0]);
            fill(activity, R.id.editTextPassword, c[1]);
            fill(activity, R.id.editTextNumber, c[2]);
            signIn.performClick();
            // Field names become view ids at run time, so the table can hold plain strings.
            int field = activity.getResources().getIdentifier(c[3], "id", activity.getPackageName());
            assertEquals(c[4], error(activity, field));
        }
        // Gives any delayed sign-up work longer than the two seconds a valid form needed; none of
        // it may appear after invalid clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(prefs.contains("login_key"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signedUpUserGoesStraightHome() throws Exception {
        // With the login flag already stored, the launcher path ends on the tabs screen rather
        // than the sign-up form.
        prefs.edit().putBoolean("login_key", true).commit();

        assertEquals(SimpleTabsActivity.class, StartApp.runFromLauncher().getClass());
    }

    @Test
    public void termsAndPrivacyOpenTheBrowser() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        activity.findViewById(R.id.textViewTermsConditionSplash).performClick();
        // getNextStartedActivity removes the intent it returns, so reading after each click keeps
        // the terms and privacy intents apart.
        Intent terms = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.textViewPrivacySplash).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://sites.google.com/view/profiletrackertermsconditions/home", terms.getDataString());
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://sites.google.com/view/privacy-policyprofiletracker/home", privacy.getDataString());
    }

    /**
     * Casts to EditText, so the id must name an editable field.
     */
    private static void fill(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Gives null when the field has no error, so a missing error compares unequal to any expected
     * message.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
