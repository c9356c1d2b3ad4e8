/*
 * Wraps a billing client for one-time in-app products. The constructor builds the client with a
 * purchase listener, and startConnection connects it; after a successful setup it requests product
 * details and the purchases the user already owns. Product details arrive asynchronously and are
 * appended to skuDetails, which launchPurchase searches before it opens the purchase flow. New
 * purchases and queried purchases both reach the caller through
 * BillingCallback.onPurchasesQueried, and the caller passes each one back to acknowledgeConsumable
 * or acknowledgeNonConsumable. Until the details response has arrived, launchPurchase finds no
 * product and shows the not-found toast.
 */
package com.telmelin.profiletracker;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper {

    /**
     * Receives setup and purchase results. It may be null, and every call site checks it before
     * use.
     */
    private BillingCallback callback;
    private BillingClient billingClient;
    /**
     * Filled only by skuDetailsListener and starts empty, so findSku returns null until the
     * details query has answered. Each successful setup appends another batch without clearing,
     * and findSku returns the first match.
     */
    private List<SkuDetails> skuDetails;
    private Activity activity;

    /**
     * The library calls this for purchases made through launchBillingFlow. Only an OK result with
     * a non-null list is forwarded, so any other response code is dropped without notice.
     */
    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (list != null && callback != null) {
                    callback.onPurchasesQueried(list);
                }
            }
        }
    };

    /**
     * Runs once per querySkuDetails request. Only an OK response adds anything to the shared list.
     */
    private SkuDetailsResponseListener skuDetailsListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetailsList) {
            Log.e("queryInventory", "onSkuDetailsResponse");
            if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (skuDetails != null) {
                    Log.e("queryInventory", "BillingResponseCode.OK ");
                    skuDetails.addAll(skuDetailsList);
                }
            }
        }
    };

    public BillingHelper(Activity activity, BillingCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // The library requires enablePendingPurchases before build. The listener set here is the
        // single route for purchase results coming out of launchPurchase.
        BillingClient.Builder builder = BillingClient.newBuilder(activity);
        builder.setListener(purchaseListener);
        builder.enablePendingPurchases();
        billingClient = builder.build();
        skuDetails = new ArrayList<>();
    }

    /**
     * Linear, case-insensitive search by product id. It returns the first match, or null when
     * details are not loaded yet or the id is not one of the three queried ids.
     */
    @Nullable
    private SkuDetails findSku(String sku) {
        for (SkuDetails skuDetailItem : skuDetails) {
            if (skuDetailItem.getSku().equalsIgnoreCase(sku)) {
                return skuDetailItem;
            }
        }
        return null;
    }

    /**
     * Requests details for three fixed in-app product ids. The answer arrives later on
     * skuDetailsListener, so this method returns nothing.
     */
    private void querySkuDetails() {
        Log.e("queryInventory", "Query Inventory");
        List<String> skuList = new ArrayList<>();
        skuList.add("com.telmelin.profiletracker.removeads");
        skuList.add("com.telmelin.profiletracker.10kcoins");
        skuList.add("com.telmelin.profiletracker.100coins");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType("inapp");
        billingClient.querySkuDetailsAsync(params.build(), skuDetailsListener);
    }

    /**
     * Consuming also acknowledges the purchase and lets the same product be bought again. A
     * purchase already marked acknowledged is skipped, and the consume result is only logged.
     */
    public void acknowledgeConsumable(@NonNull Purchase purchase) {
        Log.d("InAppBuilling", "Consumable purchase.isAcknowledged() " + purchase.isAcknowledged());
        if (purchase.isAcknowledged()) {
            return;
        }
        ConsumeParams.Builder consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken());
        ConsumeParams consumeParams1 = consumeParams.build();
        billingClient.consumeAsync(consumeParams1, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Log.d("InAppBilling", "Purchase acknowledged " + billingResult.getResponseCode());
            }
        });
    }

    /**
     * Acknowledges without consuming, so the product stays owned and keeps appearing in
     * queryPurchases. Already acknowledged purchases return early, and the response code is only
     * logged.
     */
    public void acknowledgeNonConsumable(@NonNull Purchase purchase) {
        Log.d("InAppBuilling", "Non Consumable purchase.isAcknowledged()" + purchase.isAcknowledged());
        if (purchase.isAcknowledged()) {
            return;
        }

        AcknowledgePurchaseParams.Builder acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken());
        AcknowledgePurchaseParams acknowledgePurchaseParams1 = acknowledgePurchaseParams.build();

        billingClient.acknowledgePurchase(acknowledgePurchaseParams1, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Log.d("InAppBilling", "Purchase acknowledged " + billingResult.getResponseCode());
            }
        });
    }

    /**
     * False until the setup started by startConnection has succeeded, and false again after the
     * service disconnects.
     */
    public boolean isReady() {
        return this.billingClient != null && this.billingClient.isReady();
    }

    /**
     * Needs product details to be loaded first (see findSku); if they are not, it shows a toast
     * and returns. The returned result is only the launch status, and the purchase outcome arrives
     * later on purchaseListener.
     */
    public void launchPurchase(String sku) {
        SkuDetails skuDetail = findSku(sku);

        if (skuDetail == null) {
            Toast.makeText(activity, "Feature not found, Try again later...", Toast.LENGTH_SHORT).show();
            return;
        }

        BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
        flowParamsBuilder.setSkuDetails(skuDetail);
        BillingFlowParams flowParams = flowParamsBuilder.build();
        BillingResult responseCode = billingClient.launchBillingFlow(activity, flowParams);
        Log.e("ResponseCode", "launchFlow " + responseCode.getResponseCode());
    }

    /**
     * Asks for in-app purchases the user already owns. An OK result goes to the same callback as
     * new purchases, so the receiver cannot tell the two apart.
     */
    public void queryPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                Log.e("queryPurchasesAsync", "list");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && list != null && callback != null) {
                    callback.onPurchasesQueried(list);
                }
            }
        });

    }

    /**
     * Must run before any other request. The callback's onBillingSetupFinished fires whatever the
     * result, but details and owned purchases are queried only on OK. A disconnect is only logged,
     * so isReady stays false until startConnection is called again.
     */
    public void startConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (callback != null) {
                    callback.onBillingSetupFinished();
                }
                Log.e("onBillingSetupFinished", "onBillingSetupFinished");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e("onBillingSetupFinished", "BillingResponseCode.OK");
                    querySkuDetails();
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w("BillingService", "Disconnected");
            }
        });
    }

    /**
     * Implemented by the owner of this helper. onPurchasesQueried receives both fresh and
     * previously owned purchases, and onBillingSetupFinished fires even when setup failed.
     */
    public interface BillingCallback {

        void onPurchasesQueried(List<Purchase> list);

        void onBillingSetupFinished();
    }
}
