/*
 * Shows a sign-up form prefilled with an email-like device account name or a randomly generated
 * address, and validates the email, password and phone fields. A valid tap waits two seconds, then
 * stores a login flag, sets the coin total to "35" and opens SimpleTabsActivity. The entered
 * values are used only for validation. Later launches skip the form, because onCreate reads the
 * login flag and goes straight to the home screen. A banner is loaded unless the stored purchase
 * value is "1", in which case the ad view is destroyed and its container emptied.
 */
package com.telmelin.profiletracker;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelin.profiletracker.loadingindicator.LoadingIndicator;
import com.telmelin.profiletracker.materialEditText.MaterialAutoCompleteTextView;
import com.telmelin.profiletracker.materialEditText.MaterialEditText;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    private MaterialEditText passwordField;
    private MaterialAutoCompleteTextView emailField;
    private MaterialEditText phoneField;
    private RippleButton signinButton;
    private RelativeLayout linkedInLayout, fillFormLayout;
    private ButtonRectangle facebookButton, linkedInButton, fillFormButton;
    private TextView termsTextView, privacyTextView;
    private Context appContext;
    private LinearLayout adContainer;
    private MoPubView adView;
    SharedPreferences prefs;
    String purchaseValue;
    /**
     * Preference key for the completed sign-up flag; loginRunnable writes it and onCreate reads
     * it.
     */
    private String loginKeyName = "login_key";
    /**
     * The listener only logs each banner event; the unit id comes from a string resource and
     * loading starts after the listener is attached.
     */
    private void setupAds() {
        //Pass your UnitId As String
        adView.setAdUnitId(getString(R.string.mopub_banner));
        adView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                // The ad was loaded successfully.
                Log.e("MoPub", "onBannerLoaded");


            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                // The ad request was unsuccessful.
                Log.e("MoPub", "void onBannerFailed " + errorCode.toString());
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                // The user clicked on the ad.
                Log.e("MoPub", "onBannerClicked");
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
                // The banner has expanded and taken over the screen.
                Log.e("MoPub", "onBannerExpanded");
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
                // The banner has collapsed back to its original size.
                Log.e("MoPub", "onBannerCollapsed");
            }
        });

        adView.loadAd();
    }

    /**
     * Checks the fields in order and returns false at the first failure, marking only that field.
     * Errors are cleared first so a corrected field does not keep a stale message. A password or
     * phone value of 5 or more characters passes the length checks.
     */
    private boolean validateInputs() {

        KeyboardUtils.hideKeyboard(LoginActivity.this);

        emailField.setError(null);
        passwordField.setError(null);
        phoneField.setError(null);

        if (FieldUtils.isFieldEmpty(emailField)) {
            emailField.setError("Enter Email Address");
            return false;
        }


        if (!emailField.getText().toString().matches(emailPattern)) {
            emailField.setError("Enter Valid Email Address");
            return false;
        }

        if (FieldUtils.isFieldEmpty(passwordField)) {
            passwordField.setError("Enter Password");
            return false;
        }

        if (passwordField.getText().toString().length() < 5) {
            passwordField.setError("Password length should be greater than 6");
            return false;
        }

        if (FieldUtils.isFieldEmpty(phoneField)) {
            phoneField.setError("Enter Mobile Number");
            return false;
        }
        if (phoneField.getText().toString().length() < 5) {
            phoneField.setError("Enter Valid Mobile Number");
            return false;
        }

        return true;
    }


    /**
     * Keeps only account names that fully match the platform email pattern, in the order the
     * account manager returns them; the list can be empty.
     */
    private ArrayList<String> getAccountEmails() {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(appContext).getAccounts();
        ArrayList<String> accountEmails = new ArrayList<>();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                accountEmails.add(possibleEmail);
                Log.d(TAG, "Name:" + possibleEmail);
            }
        }
        return accountEmails;
    }

    /**
     * Alphabet for generated addresses: seven single letters, so indexes run from 0 to 6.
     */
    String randomChars[] = {"a", "r", "e", "s", "i", "h", "m"};

    /**
     * Makes a new Random on each call and returns a uniform index into randomChars.
     */
    private int randomIndex() {
        Random r = new Random();
        int randInt = r.nextInt(randomChars.length);
        Log.d(TAG, "randInt: " + randInt);
        return randInt;
    }

    private String generateRandomEmail() {
        String random = "";
        for (int i = 0; i < 6; i++) {
            int position = randomIndex();
            random = random.concat(randomChars[position]);
        }
        random = random.concat(".");

        for (int i = 0; i < 3; i++) {
            int position = randomIndex();
            random = random.concat(randomChars[position]);
        }
        random = random.concat("@gmail.com");
        return random;
    }


    private void initViews() {
        appContext = this;
        linkedInLayout = (RelativeLayout) findViewById(R.id.relativeLayoutSigninLinkedIn);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.linear_layout_main_login);
        LinearLayout optionsLayout = (LinearLayout) findViewById(R.id.linear_layout_options);
        TextView mainTC = (TextView) findViewById(R.id.textViewTermsConditionMain);
        TextView mainAmpersand = (TextView) findViewById(R.id.textViewAmpersand);

        privacyTextView = (TextView) findViewById(R.id.textViewPrivacySplash);
        termsTextView = (TextView) findViewById(R.id.textViewTermsConditionSplash);

        emailField = (MaterialAutoCompleteTextView) findViewById(R.id.editTextEmail);
        passwordField = (MaterialEditText) findViewById(R.id.editTextPassword);
        phoneField = (MaterialEditText) findViewById(R.id.editTextNumber);

        signinButton = (RippleButton) findViewById(R.id.buttonSignin);

        // getAccountEmails is queried again for each of the three uses here; all matches become
        // dropdown suggestions and the first one becomes the initial text.
        if (!getAccountEmails().isEmpty()) {
            ArrayAdapter<String> accountArrayAdapter = new ArrayAdapter<String>(this, R.layout.layout_textview, getAccountEmails());
            emailField.setAdapter(accountArrayAdapter);

            emailField.setText(getAccountEmails().get(0));
        } else {
            emailField.setText(generateRandomEmail());
        }
        linkedInButton = (ButtonRectangle) findViewById(R.id.buttonSigninLinkedIn);
        facebookButton = (ButtonRectangle) findViewById(R.id.buttonSigninFacebook);
        fillFormButton = (ButtonRectangle) findViewById(R.id.buttonSigninFillForm);

        signinButton.setRippleSpeed(40);
        linkedInButton.setRippleSpeed(40);
        facebookButton.setRippleSpeed(40);
        fillFormButton.setRippleSpeed(40);

        // onClick handles only buttonSignin, so taps on the other views registered here fall into
        // its default branch and do nothing.
        signinButton.setOnClickListener(this);
        linkedInButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        fillFormButton.setOnClickListener(this);

        fillFormLayout = (RelativeLayout) findViewById(R.id.relativeLayoutFillForm);
        privacyTextView.setText(Html.fromHtml("<u>Privacy Policy</u>"));
        termsTextView.setText(Html.fromHtml("<u>Terms & Conditions</u>"));

        fillFormLayout.setOnClickListener(this);
        privacyTextView.setOnClickListener(this);
        termsTextView.setOnClickListener(this);
        linkedInLayout.setOnClickListener(this);
        signinButton.setOnClickListener(this);


        // A view keeps one click listener, so this replaces the listener set above for the terms
        // view; it opens a web page with whatever app handles ACTION_VIEW.
        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://sites.google.com/view/profiletrackertermsconditions/home");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // Likewise replaces the earlier listener on the privacy view.
        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://sites.google.com/view/privacy-policyprofiletracker/home");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        adView = (MoPubView) findViewById(R.id.moPubBanner);
        // Plays the opening animation; onPause sets the matching closing pair.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);

        initViews();
        noOp();
        adContainer = (LinearLayout) findViewById(R.id.adViewContainer);
        // Assigned here, after initViews; loginRunnable later writes through this same field.
        prefs = getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        purchaseValue = prefs.getString("purchase_value", "");
        System.out.println("purchase_value>>>" + purchaseValue);

        // Compared case-insensitively with "1"; any other value, including the empty default,
        // shows ads.
        if (purchaseValue.equalsIgnoreCase("1")) {

            if (adView != null) {
                adView.destroy();
            }
            adContainer.removeAllViews();
        } else {

            setupAds();

        }

        // Runs after the ad setup, so a returning user is sent to the home screen right after the
        // banner load has been started.
        if(prefs.getBoolean(loginKeyName, false))
        {
            openHome();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending login so it cannot open the home screen after this activity is
        // destroyed.
        handler.removeCallbacks(loginRunnable);
        LoadingIndicator.dismiss();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void noOp() {

    }

    /**
     * Overwrites the total with the given string; commit() writes synchronously, unlike the
     * apply() calls elsewhere. The key matches the one InstallCheckReceiver reads and increments.
     */
    public void saveTotalCoins(String coin) {
        try {
            SharedPreferences pref = getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("save_total_coins", coin);
            System.out.println("save_total_coins>>>>>>" + coin);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created during construction on the main thread, so loginRunnable runs on the UI thread and
     * can touch views.
     */
    Handler handler = new Handler();

    private void openHome() {
        Intent homeIntent = new Intent(this, SimpleTabsActivity.class);
        startActivity(homeIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSignin:
                if (validateInputs()) {
                    LoadingIndicator.show(this, "Signing Up...");
                    // Runs the login after 2000 ms; each valid tap posts another run.
                    handler.postDelayed(loginRunnable, 2000);

                }
                break;
            default:
                break;

        }
    }

    /**
     * Stores the login flag first, then dismisses the indicator, resets the coin total to "35" and
     * opens the home screen, which also finishes this activity.
     */
    Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {

            SharedPreferences.Editor loginEditor = prefs.edit();
            loginEditor.putBoolean(loginKeyName, true);
            loginEditor.apply();

            LoadingIndicator.dismiss();
            saveTotalCoins("35");
            openHome();


        }
    };
}
