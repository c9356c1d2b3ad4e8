/*
 * Screen where the user earns and buys coins and can remove ads. The balance lives as a decimal
 * string under save_total_coins in the shared preferences file, is mirrored in totalCoins and is
 * shown in coinsText. Purchases, sharing, rating and the last game score add to it, and each
 * change is written back with commit. onCreate reads the stored flags and balance, wires the
 * purchase, share, rate and back controls, and either loads MoPub banner and interstitial ads or
 * hides them when purchase_value is 1. BillingHelper hands purchases to onPurchasesQueried, which
 * acknowledges and applies them, and onResume adds GameScore.points.
 */
package com.telmelin.profiletracker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import helgi.flappybirdgame.FlappyBirdGame;
import helgi.flappybirdgame.GameScore;

import java.util.ArrayList;
import java.util.List;

public class EarnCoinsActivity extends BaseActivity implements BillingHelper.BillingCallback,DialogInterface.OnClickListener {

    int updatedCoins;
    int baseCoins;
    private LinearLayout adContainer;
    private MoPubView bannerView;
    private MoPubInterstitial interstitialAd;
    /**
     * Set to "1" once ads are removed by purchase, and read back from purchase_value in onCreate;
     * onBackPressed checks it to decide whether to show the interstitial.
     */
    String purchaseValue= "";
    String relayValue ="";
    RelativeLayout removeAdsLayout, shareLayout, rateLayout;
    TextView coinsText, buyButton;
    /**
     * String form of the balance; onCreate turns an empty stored value into "0" before any
     * arithmetic uses it.
     */
    String totalCoins ="";
    ImageView gameButton;
    /**
     * Request code for ShareAppActivity; the store rating intent uses 8888 inline.
     */
    int shareRequestCode = 9999;
    private RelativeLayout coins100Layout, coins10kLayout;
    int scoreValue;
    String visibleButtonValue = "";
    String btnClickValue = "0";
    String appRateValue ="";

    public static int launchCount = 0;

    private BillingHelper billingHelper;

    ImageView backButton;

    private void loadBannerAd() {
        bannerView.setAdUnitId(getString(R.string.mopub_banner));
        bannerView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                Log.e("MoPub", "onBannerLoaded");
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                Log.e("MoPub", "void onBannerFailed " + errorCode.toString());
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                Log.e("MoPub", "onBannerClicked");
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
                Log.e("MoPub", "onBannerExpanded");
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
                Log.e("MoPub", "onBannerCollapsed");
            }
        });
        bannerView.loadAd();
    }

    private boolean isAdsEnabled() {
        SharedPreferences sharedPreferences = getSharedPreferences(AppConstants.PREFS_NAME, MODE_PRIVATE);
        // Defaults to true, so a fresh install counts as ads enabled; the value turns false after
        // the upgrade dialog is dismissed.
        return sharedPreferences.getBoolean(AppConstants.ADS_ENABLED_KEY, true);
    }

    /**
     * Returns false when any SKU of the purchase is exactly the remove-ads product, and true
     * otherwise, including for a purchase with no SKUs; onPurchasesQueried uses it to choose
     * consumable or non-consumable acknowledgement.
     */
    private boolean hasNoRemoveAds(Purchase purchase){
        boolean ret = true;
        for(String sku : purchase.getSkus()){
            if(sku.equals("com.telmelin.profiletracker.removeads")){
                ret = false;
            }
        }

        return ret;

    }

    private void openSimpleTabs() {
        Intent i = new Intent(EarnCoinsActivity.this, SimpleTabsActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the current task, so SimpleTabsActivity starts
        // as its only activity and back does not return here.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Persists the ad-free flag first, then drops the interstitial, destroys the banner and hides
     * the ad purchase controls; onCreate repeats the same teardown when the flag is already
     * stored.
     */
    private void removeAds() {
        purchaseValue ="1";
        savePurchaseValue(purchaseValue);
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
        adContainer.removeAllViews();
        removeAdsLayout.setVisibility(View.GONE);
        buyButton.setVisibility(View.GONE);
    }

    private void shareApp() {
        Intent shareIntent = new Intent(this, ShareAppActivity.class);
        startActivityForResult(shareIntent, shareRequestCode);
    }

    private void showUpgradeDialog() {
        // isAdsEnabled also marks the dialog as not yet dismissed: the dismiss listener sets it
        // false, so later onCreate calls skip the dialog.
        if (isAdsEnabled()) {
            final AlertDialogBuilder builder = new AlertDialogBuilder(this);
            MaterialDialog dialog = builder.create("Congratulation", "You just got an upgrade, you will receive upto 100 coins within 24 hrs.");

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.d("GameR", "dismissed");

                    // Dismissal starts the one-day reward alarm in AlarmManagerRewards and turns
                    // the flag off.
                    AlarmManagerRewards.scheduleAlarm(EarnCoinsActivity.this);
                    disableAdsPreference(EarnCoinsActivity.this);
                }
            });


            dialog.show();
        }
    }

    private void addHundredCoins() {
        // Example: a balance of "250" becomes "350", which is shown and committed before the hook
        // runs and the wait screen is hidden.
        totalCoins = String.valueOf(Integer.parseInt(totalCoins) + 100);

        coinsText.setText(totalCoins);

        saveTotalCoins(totalCoins);

        onCoinsRewarded();
        showWaitScreen(false);
    }

    /**
     * Same steps as addHundredCoins with 10000, e.g. "250" becomes "10250", but without calling
     * onCoinsRewarded or touching the wait screen.
     */
    private void addTenThousandCoins() {
        totalCoins = String.valueOf(Integer.parseInt(totalCoins) + 10000);
        coinsText.setText(totalCoins);
        saveTotalCoins(totalCoins);
    }

    public String getSavedCoins() {
        SharedPreferences pref1 = getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        pref1.edit();
        // Returns an empty string when nothing is stored yet.
        return pref1.getString("save_total_coins", "");
    }

    public void loadInterstitial() {
        interstitialAd = new MoPubInterstitial(this, getString(R.string.mopub_interstitial));
        // interstitialListener is a field initializer, so it is already set when onCreate calls
        // this.
        interstitialAd.setInterstitialAdListener(interstitialListener);
        interstitialAd.load();
    }

    public void disableAdsPreference(Context context) {
        try {
            SharedPreferences.Editor editor =context.getSharedPreferences(
                    AppConstants.PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putBoolean(AppConstants.ADS_ENABLED_KEY, false);
            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * commit() writes synchronously, as do the save methods below, so an immediate read such as
     * the one in onResume sees the new value; exceptions are printed and otherwise ignored.
     */
    public void savePurchaseValue(String getvalue) {
        try {
            SharedPreferences.Editor editor = getSharedPreferences(
                    AppConstants.PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putString("purchase_value", getvalue);
            System.out.println("purchase_value>>>>>>"+getvalue);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void saveAppRateValue(String getvalue) {
        try {
            SharedPreferences.Editor editor =getSharedPreferences(
                    AppConstants.PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putString("app_rate_value", getvalue);
            System.out.println("app_rate_value>>>>>>"+getvalue);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void saveRelayValue(String getvalue) {
        try {
            SharedPreferences.Editor editor = getSharedPreferences(
                    AppConstants.PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putString("relay_a_setvalue", getvalue);
            System.out.println("relay_a_setvalue>>>>>>"+getvalue);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void saveTotalCoins(String getvalue) {
        try {
            SharedPreferences.Editor editor = getSharedPreferences(
                    AppConstants.PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putString("save_total_coins", getvalue);
            System.out.println("save_total_coins>>>>>>"+getvalue);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Writes the balance under its own key, getval_total_coins, separate from save_total_coins.
     */
    public void saveGetValTotalCoins(String getvalue) {
        try {
            SharedPreferences.Editor editor = getSharedPreferences(
                    AppConstants.PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putString("getval_total_coins", getvalue);
            System.out.println("save_total_coins>>>>>>"+getvalue);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void saveVisibleButtonValue(String getvalue) {
        try {
            SharedPreferences.Editor editor = getSharedPreferences(
                    AppConstants.PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putString("visible_btn_show", getvalue);
            System.out.println("visible_btn_show>>>>>>"+getvalue);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows exactly one of the main screen and the wait screen.
     */
    void showWaitScreen(boolean show) {
        findViewById(R.id.screen_main).setVisibility(show ? View.GONE : View.VISIBLE);
        findViewById(R.id.screen_wait).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showInterstitial() {
        // Shows the ad only once it has loaded; a null or still-loading ad is skipped.
        if(interstitialAd!=null && interstitialAd.isReady()) {
            interstitialAd.show();
        }
    }

    /**
     * Empty hook called after a 100-coin purchase is applied.
     */
    public void onCoinsRewarded() {

    }

    @Override
    public void onPurchasesQueried(List<Purchase> purchases) {
        // First pass acknowledges each purchase: non-consumable when it holds the remove-ads SKU,
        // consumable otherwise.
        for(Purchase pur : purchases){
            if(hasNoRemoveAds(pur)){
                billingHelper.acknowledgeConsumable(pur);
            } else {
                billingHelper.acknowledgeNonConsumable(pur);
            }

        }
        // Second pass flattens all SKUs and applies one reward per occurrence, so two 100-coin
        // entries add 200 and a remove-ads entry triggers removeAds.
        List<String> items = new ArrayList<>();
        for(Purchase purchase: purchases){
            items.addAll(purchase.getSkus());
        }

        for(String item : items){
            if("com.telmelin.profiletracker.removeads".equalsIgnoreCase(item)) {
                removeAds();
            }

            if ("com.telmelin.profiletracker.100coins".equalsIgnoreCase(item)) {
                addHundredCoins();

            }

            if ("com.telmelin.profiletracker.10kcoins".equalsIgnoreCase(item)) {
                addTenThousandCoins();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("GameR", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // A completed share adds 40 coins, e.g. "100" becomes "140", and hides the share option on
        // this screen instance.
        if(requestCode == shareRequestCode) {
            if(resultCode == RESULT_OK){
                shareLayout.setVisibility(View.GONE);
                totalCoins = String.valueOf(Integer.parseInt(totalCoins) + 40);
                saveTotalCoins(totalCoins);
                coinsText.setText(totalCoins);
                Toast.makeText(EarnCoinsActivity.this, "You will be able to share again after 1 Hour", Toast.LENGTH_LONG).show();
            }
        } else if(requestCode == 8888){
            Log.d("GameR", "Rated");
            rateLayout.setVisibility(View.GONE);
            relayValue = "1";
            appRateValue = "1";
            // Re-reads the balance from the displayed text, using 0 when it is empty, and stores
            // it unchanged because nothing is added.
            baseCoins = Integer.valueOf(!coinsText.getText().toString().equalsIgnoreCase("") ? coinsText.getText().toString() : "0");
            updatedCoins = baseCoins + 0;
            totalCoins =  String.valueOf(updatedCoins);
            saveAppRateValue(appRateValue);
            saveTotalCoins(totalCoins);
            saveRelayValue(relayValue);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBillingSetupFinished() {

    }

    @Override
    public void onBackPressed() {
        // Both branches go to SimpleTabsActivity; only users without the ad-free purchase also get
        // the interstitial, if one has loaded.
        if (!purchaseValue.equalsIgnoreCase("1")) {
            openSimpleTabs();
            showInterstitial();
        } else {
            openSimpleTabs();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_rules_layout);

        // The connection starts before any purchase button can be tapped; each button still checks
        // isReady and shows a toast until setup is done.
        billingHelper = new BillingHelper(this, this);
        billingHelper.startConnection();

        bannerView = (MoPubView) findViewById(R.id.moPubBanner);

        // Show the upgrade dialog once, until it has been dismissed
        showUpgradeDialog();

        SharedPreferences pref_btnvvisible = getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        pref_btnvvisible.edit();
        visibleButtonValue = pref_btnvvisible.getString("visible_btn_show", "");
        System.out.println("visible_btn_show>>>"+visibleButtonValue);

        SharedPreferences pref_app_rate_value = getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        pref_app_rate_value.edit();
        appRateValue = pref_app_rate_value.getString("app_rate_value", "");
        System.out.println("app_rate_value>>>"+appRateValue);

        SharedPreferences pref1 = getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        pref1.edit();
        totalCoins = pref1.getString("save_total_coins", "");
        System.out.println("save_total_coins>>>"+totalCoins);

        SharedPreferences relay_pref = getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        relay_pref.edit();
        relayValue = relay_pref.getString("relay_a_setvalue","");
        System.out.println("save_total_coins>>>"+totalCoins);

        // An empty value means no balance is stored yet; turning it into "0" gives the later
        // integer parsing a number.
        if(totalCoins.equalsIgnoreCase("")) {
            totalCoins = "0";
        }
        System.out.println("score>>>>>>_firstfarag>>>>>>>>"+ GameScore.points);

        coinsText = (TextView) findViewById(R.id.load_more_btn);
        if (totalCoins.equalsIgnoreCase("")) {
            coinsText.setText("0");
        } else {
            coinsText.setText(totalCoins);
        }

        gameButton = (ImageView) findViewById(R.id.game_btn);
        // Hidden at start; its click listener opens FlappyBirdGame if the button is shown.
        gameButton.setVisibility(View.GONE);
        gameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(EarnCoinsActivity.this, FlappyBirdGame.class);
                startActivity(intent);
            }
        });

        removeAdsLayout = (RelativeLayout) findViewById(R.id.relay_d);
        coins100Layout = (RelativeLayout) findViewById(R.id.relay_e);
        coins10kLayout = (RelativeLayout) findViewById(R.id.relay_f);

        buyButton = (TextView) findViewById(R.id.onBuyGasButtonClicked);

        shareLayout = (RelativeLayout) findViewById(R.id.relayShare);
        rateLayout = (RelativeLayout) findViewById(R.id.relay_a);
        rateLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens this package's store page through a market URI; the result arrives in
                // onActivityResult under request code 8888.
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())), 8888);
            }
        });


        backButton = (ImageView) findViewById(R.id.back_btn);

        adContainer = (LinearLayout) findViewById(R.id.adViewContainer);

        // Removing or loading Ads
        
        SharedPreferences pref = getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        pref.edit();
        purchaseValue = pref.getString("purchase_value", "");
        System.out.println("purchase_value>>>"+purchaseValue);

        // A stored purchase_value of 1 means ads were removed, so the banner is destroyed and the
        // ad controls hidden; any other value loads both ad types.
        if (purchaseValue.equalsIgnoreCase("1")) {
            if (bannerView != null) {
                bannerView.destroy();
            }

            if (interstitialAd != null) {
                interstitialAd = null;
            }
            adContainer.removeAllViews();
            removeAdsLayout.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
        } else {
            loadBannerAd();
            loadInterstitial();

            // AD_MODE only selects which log line is written here.
            if(AppConstants.AD_MODE.equals(AppConstants.AD_MODE_LIVE)) {
                Log.d("GoogleAds", "GameRulesBannerMode Live");
            } else if(AppConstants.AD_MODE.equals(AppConstants.AD_MODE_TEST)) {
                Log.d("GoogleAds", "GameRulesBannerMode TEST");
            }
        }

        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                onBackPressed();
            }
        });

        // A relay_a_setvalue of 1 means rating was already done, so the rate option stays hidden.
        if(relayValue.equalsIgnoreCase("1")) {
            rateLayout.setVisibility(View.GONE);
        }
        // Runs on the first onCreate after app_rate_value became 1; saving visible_btn_show as 1
        // stops it from running again.
        if (visibleButtonValue.equalsIgnoreCase("1")) {
        } else{
            if (appRateValue.equalsIgnoreCase("1")) {
                baseCoins = Integer.valueOf(coinsText.getText().toString());
                updatedCoins = baseCoins + 20;
                saveTotalCoins(totalCoins);
                visibleButtonValue = "1";
                saveVisibleButtonValue(visibleButtonValue);
            }
        }

        shareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareApp();

            }

        });
        Log.d("GameR", "Starting setup.");

        removeAdsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                 // While billing is still connecting, the user sees a toast and no purchase is
                 // launched.
                 if (billingHelper.isReady()) {
                    billingHelper.launchPurchase("com.telmelin.profiletracker.removeads");
                } else {
                     Toast.makeText(EarnCoinsActivity.this, "Please wait... Try it later", Toast.LENGTH_SHORT).show();
                 }
            }
        });

        coins100Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (billingHelper.isReady()) {
                    billingHelper.launchPurchase("com.telmelin.profiletracker.100coins");
                } else {
                    Toast.makeText(EarnCoinsActivity.this, "Please wait... Try it later", Toast.LENGTH_SHORT).show();
                }
            }
        });

        coins10kLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (billingHelper.isReady()) {
                    billingHelper.launchPurchase("com.telmelin.profiletracker.10kcoins");
                } else {
                    Toast.makeText(EarnCoinsActivity.this, "Please wait... Try it later", Toast.LENGTH_SHORT).show();
                }
            }
        });



    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the interstitial reference and destroys the banner when the activity goes away.
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Add the last game score to the coins
        if(GameScore.points != null) {
            System.out.println("score>>>>>>_firstfaragresume>>>>>>>>" + GameScore.points + "      btn_click_value>>>>>" + btnClickValue);
            baseCoins = Integer.valueOf(coinsText.getText().toString());
            scoreValue = Integer.valueOf(GameScore.points);
            // Score rewards are capped at 100: a score of 10 or more adds 100, and a lower score
            // adds its own value; e.g. a balance of 50 with score 7 gives 57, and with score 15
            // gives 150.
            if (scoreValue == 10) {
                updatedCoins = baseCoins + 100;
                totalCoins = String.valueOf(updatedCoins);
            } else if (scoreValue > 10) {
                updatedCoins = baseCoins + 100;
                totalCoins = String.valueOf(updatedCoins);
            } else {
                updatedCoins = baseCoins + scoreValue;
                totalCoins = String.valueOf(updatedCoins);
            }
            coinsText.setText(totalCoins);
            saveTotalCoins(totalCoins);
            saveGetValTotalCoins(totalCoins);
            // Resetting to "0" rather than null means later resumes still enter this block but add
            // nothing.
            GameScore.points = "0";
        }

        if(appRateValue.equalsIgnoreCase("1")) {
            coinsText.setText(totalCoins);
        }
        // The display ends up showing the committed value from preferences, replacing any text set
        // just above.
        coinsText.setText(getSavedCoins());
    }

    /**
     * Only failures are logged; the other callbacks are empty.
     */
    private MoPubInterstitial.InterstitialAdListener interstitialListener = new MoPubInterstitial.InterstitialAdListener() {
        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            Log.e("MoPub", "onInterstitialFailed " + errorCode.toString());
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        }
    };
}
