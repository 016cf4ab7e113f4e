// Stand-in for Google's billing library, which no registry here serves: the members GooglePay
// calls, answering as an unpaid store unless a test's own call sets up BillingClient's store.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
