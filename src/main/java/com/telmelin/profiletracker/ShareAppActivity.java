/*
 * Shares an invite text containing a store link whose referrer parameter is the signed-in user's
 * uid. It tries one messaging app package first and falls back to a chooser. Each share button
 * sets a pending flag, and when the share returns RESULT_OK the matching counter drops by one: the
 * group counter from 3, the person counter from 5. Pressing back returns RESULT_OK with a marker
 * URI once either counter has reached zero; otherwise it just finishes. The banner follows the
 * same purchase-value rule as the login screen.
 */
package com.telmelin.profiletracker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class ShareAppActivity extends BaseActivity {
    private static final String TAG = ShareAppActivity.class.getSimpleName();
    TextView groupCountView;
    TextView personCountView;
    ButtonRectangle shareGroupButton;
    ButtonRectangle sharePersonButton;
    String purchaseValue;
    /**
     * Remaining group shares; decremented only on a successful result and never below zero.
     */
    int groupShareCount = 3;
    int personShareCount = 5;
    /**
     * Set by the button that started the share and cleared on every result for shareRequestCode;
     * if both flags were set, only the group counter would change.
     */
    boolean shareGroupPending = false;
    boolean sharePersonPending = false;
    /**
     * Request code that onActivityResult matches to tell share results apart from others.
     */
    int shareRequestCode = 1205;
    private LinearLayout adContainer;
    private MoPubView adView;

    private void loadBanner() {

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

    public void shareApp() {
        // Reads the uid of the current user; the whole link goes into the shared text.
        String referral = "https://play.google.com/store/apps/details?id=com.telmelin.profiletracker&referrer="+FirebaseAuth.getInstance().getCurrentUser().getUid();
        String shareText = "I track my Whatsapp Profile Visitors using this app, You can too! Download the app: "+referral;

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Aims at one app package; if no activity handles it, ActivityNotFoundException sends the
        // same text through a system chooser instead.
        share.setPackage("com.whatsapp");
        share.putExtra(Intent.EXTRA_SUBJECT, "Profile Tracker");
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        try {
            startActivityForResult(share, shareRequestCode);
        } catch (ActivityNotFoundException ex) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Profile Tracker");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivityForResult(Intent.createChooser(sendIntent, "Share using...."), shareRequestCode);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == shareRequestCode) {
            if (resultCode == RESULT_OK) {
                Log.d(TAG, "SuccessShare");
                if (shareGroupPending) {
                    // Example: 3 becomes 2 and is shown at once; Math.max keeps it at 0 after
                    // further successes.
                    groupShareCount = Math.max(0, groupShareCount - 1);
                    groupCountView.setText(String.valueOf(groupShareCount));
                } else if (sharePersonPending) {
                    personShareCount = Math.max(0, personShareCount - 1);
                    personCountView.setText(String.valueOf(personShareCount));
                }
            } else {
                Log.d(TAG, "FailedToShare");
            }
            // Both flags are reset whatever the result, so the next tap decides the target afresh.
            shareGroupPending = false;
            sharePersonPending = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Either counter reaching zero is enough to report success to the caller.
        if (groupShareCount == 0 || personShareCount == 0) {
            Intent resultIntent = new Intent();

            // The URI is just the literal text "Results", which acts as a marker for the caller.
            resultIntent.setData(Uri.parse("Results"));

            setResult(RESULT_OK, resultIntent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);
        groupCountView = (TextView) findViewById(R.id.textViewgrpCount);
        personCountView = (TextView) findViewById(R.id.textViewPrsnCount);
        shareGroupButton = (ButtonRectangle) findViewById(R.id.shareNowGrp);
        sharePersonButton = (ButtonRectangle) findViewById(R.id.shareNowPerson);

        adView = (MoPubView) findViewById(R.id.moPubBanner);

        // The flag is set before the share starts, so onActivityResult knows which counter to
        // decrement.
        shareGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareGroupPending = true;
                shareApp();
            }
        });

        sharePersonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePersonPending = true;
                shareApp();
            }
        });

        adContainer = (LinearLayout) findViewById(R.id.adViewContainer);
        SharedPreferences prefs = getSharedPreferences(AppConstants.PREFS_NAME, MODE_PRIVATE);
        prefs.edit();

        purchaseValue = prefs.getString("purchase_value", "");
        System.out.println("purchase_value>>>" + purchaseValue);

        // "1" hides the banner; any other value, including the empty default, loads it.
        if (purchaseValue.equalsIgnoreCase("1")) {

            if (adView != null) {
                adView.destroy();
            }
            adContainer.removeAllViews();
        } else {

            loadBanner();

        }


    }

    @Override
    protected void onDestroy() {
        // Releases the banner when the activity goes away, whether or not it was loaded.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
