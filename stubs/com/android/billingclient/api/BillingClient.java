// Stand-in for Google's billing library, which no registry here serves: the members GooglePay
// calls, answering as an unpaid store unless a test's own call sets up BillingClient's store.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    // The store and the account's unconsumed purchases, shared by every client as on a device.
    private static final Set<String> products = new HashSet<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static boolean payNextFlow;
    private static int orderCount;

    /**
     * For a test's own call only: the store sells exactly these products, the account owns
     * nothing, and the next billing flow is paid or cancelled.
     */
    public static void setUpStore(boolean payNext, String... skus) {
        products.clear();
        purchases.clear();
        for (String sku : skus) {
            products.add(sku);
        }
        payNextFlow = payNext;
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * build checks nothing here, unlike Google's library, which throws
         * IllegalArgumentException when no listener was set or enablePendingPurchases wasn't
         * called; the tests' ownedPurchases builds a client with neither.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            if (products.contains(sku)) {
                details.add(new SkuDetails(sku));
            }
        }
        mainHandler.post(() -> detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /**
     * No purchase screen appears and the activity is ignored: the stub posts a paid or cancelled
     * result to the listener on the main looper, whereas Google's library shows Play's purchase
     * dialog and reports what the user did.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final boolean paid = payNextFlow;
        payNextFlow = false;
        mainHandler.post(() -> {
            if (paid) {
                Purchase purchase = new Purchase("GPA." + (++orderCount), params.skuDetails.sku,
                        System.currentTimeMillis(), UUID.randomUUID().toString());
                purchases.add(purchase);
                List<Purchase> bought = new ArrayList<>();
                bought.add(purchase);
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought);
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(purchases));
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final String token = params.purchaseToken;
        mainHandler.post(() -> {
            purchases.removeIf(purchase -> purchase.getPurchaseToken().equals(token));
            consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), token);
        });
    }
}
