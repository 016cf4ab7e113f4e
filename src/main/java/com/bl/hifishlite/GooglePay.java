/*
 * Runs Google Play in-app purchases and has a game server verify each one before the purchase is
 * consumed. init must come first: it sets the context, the BillingClient with this class as
 * listener, and the polling handler. buyProduct looks up the SKU and launches the billing flow;
 * onPurchasesUpdated stores the buyer's user id and login key under the order id in
 * SharedPreferences and calls verifyPay, which posts a signed request and either consumes the
 * purchase or schedules another query. queryPurchases re-verifies every owned purchase with the
 * stored values, and QueryHandler repeats it every 15 seconds.
 */
package com.bl.hifishlite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bl.hifishlite.httputils.OkHttpUtils;
import com.bl.hifishlite.httputils.cache.CacheMode;
import com.bl.hifishlite.httputils.callback.ResponseCallBack;
import com.bl.hifishlite.httputils.model.HttpParams;
import com.bl.hifishlite.httputils.model.PayResultDomain;
import com.bl.hifishlite.httputils.request.PostRequest;
import com.galtenor.open.LBApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class GooglePay implements PurchasesUpdatedListener {

    /**
     * Names of two SharedPreferences files, one mapping order id to user id and one mapping order
     * id to login key, so a purchase found later by queryPurchases is verified for the account
     * that bought it.
     */
    private static final String GOOGLE_RECHARGE_ORDER_ID = "google_cn_hifishlist_order_id";
    private static final String GOOGLE_RECHARGE_LOGINKEY = "google_cn_hifishlist_loginkey";

    private BillingClient mBillingClient;
    private static GooglePay mInstance;
    private Context mContext;
    /**
     * Message 233 triggers queryPurchases. Because handleMessage posts 233 again after the query,
     * even when queryPurchases has just removed it for an empty list, polling continues every 15
     * seconds once started, as long as the GooglePay instance is reachable through the weak
     * reference.
     */
    private static final class QueryHandler extends Handler {
        private final WeakReference<GooglePay> weakReference;

        public QueryHandler(GooglePay googlePay) {
            weakReference = new WeakReference(googlePay);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            GooglePay googlePay = weakReference.get();
            if (googlePay == null) {
                return;
            }
            googlePay.queryPurchases();
            removeMessages(233);
            sendEmptyMessageDelayed(233, 15 * 1000);
        }
    }
    private QueryHandler handler;

    public static GooglePay getInstance() {
        if (mInstance == null) {
            synchronized (GooglePay.class) {
                mInstance = new GooglePay();
            }
        }
        return mInstance;
    }

    /**
     * apply writes to disk asynchronously but updates the in-memory preferences at once, so
     * getGoogleOrder in the same process sees the value immediately.
     */
    private void saveGoogleOrder(String orderId, String userId) {
        SharedPreferences sharedPreferences = LBApplication.getInstance().getSharedPreferences(GOOGLE_RECHARGE_ORDER_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(orderId,userId);
        edit.apply();
    }

    private String getGoogleOrder(String orderId) {
        SharedPreferences sharedPreferences = LBApplication.getInstance().getSharedPreferences(GOOGLE_RECHARGE_ORDER_ID, Context.MODE_PRIVATE);
        // An order with no stored entry yields an empty string, which is then sent as the user id.
        String userId = sharedPreferences.getString(orderId,"");
        return userId;
    }

    private void saveGoogleOrderLoginKey(String orderId, String loginkey) {
        SharedPreferences sharedPreferences = LBApplication.getInstance().getSharedPreferences(GOOGLE_RECHARGE_LOGINKEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(orderId,loginkey);
        edit.apply();
    }

    private String getGoogleOrderLoginKey(String orderId) {
        SharedPreferences sharedPreferences = LBApplication.getInstance().getSharedPreferences(GOOGLE_RECHARGE_LOGINKEY, Context.MODE_PRIVATE);
        String loginKey = sharedPreferences.getString(orderId,"");
        return loginKey;
    }

    private GooglePay() {
    }

    /**
     * Must run before any other method and on a thread with a Looper, because QueryHandler uses
     * Handler's no-argument constructor, which binds to the calling thread's Looper.
     */
    public void init(Context context) {
        mContext = context;
        mBillingClient = BillingClient.newBuilder(mContext)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        handler = new QueryHandler(this);
    }

    /**
     * 连接Google服务
     */
    public void connectService() {
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(mContext.getApplicationContext())
                    .setListener(this).build();
        }
        // startConnection is asynchronous; only an OK setup leads to queryPurchases, which also
        // starts or stops polling.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }


    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        int responseCode = result.getResponseCode();
        // After the first purchase toUserId is empty, so any further purchase in the same list is
        // stored and verified with an empty user id, while loginKey is kept for all.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                saveGoogleOrder(purchase.getOrderId(),toUserId);
                saveGoogleOrderLoginKey(purchase.getOrderId(),loginKey);
                verifyPay(purchase,toUserId,purchase.getSku());
                toUserId = "";
            }
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            queryPurchases();
        }
    }

    /**
     * 查询未发放的订单
     */
    private void queryPurchases() {
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(mContext.getApplicationContext())
                    .setListener(this).build();
        }
        // This synchronous call reads the Play Store's cached INAPP purchases; each is verified
        // with the user id saved for its order id, and polling is rescheduled in 15 seconds while
        // any owned purchase is returned.
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchaseList = purchasesResult.getPurchasesList();
        if (purchaseList != null && !purchaseList.isEmpty()) {
            for (Purchase purchase : purchaseList) {
                if (purchase != null) {
                    verifyPay(purchase,getGoogleOrder(purchase.getOrderId()),purchase.getSku());
                }
            }
            if (handler != null ) {
                handler.removeMessages(233);
                handler.sendEmptyMessageDelayed(233, 15 *1000);
            }
        } else {
            if (handler != null ) {
                handler.removeMessages(233);
            }
        }
    }

    /**
     * 消耗订单,以便用户重新购买
     * @param purchase
     */
    private void consume(final Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // A failed consume leaves the purchase owned, so it is returned by the next queryPurchases
        // and verified again.
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (!StringUtils.isEmpty(s)) {

                    }
                }
            }
        });
    }

    /**
     * Set per buy: toUserId only when the billing flow launches, loginKey at the start of
     * buyProduct; onPurchasesUpdated copies both into SharedPreferences.
     */
    private String toUserId;
    private String loginKey;

    /**
     * 购买商品
     * @param activity
     * @param productId
     * @param userId
     * @param loginKey
     */
    public void buyProduct(final Activity activity, final String productId, final String userId, String loginKey) {
        this.loginKey = loginKey;
        // When the client is not connected this call only starts a connection and launches no
        // purchase; the caller has to call buyProduct again once connected.
        if (!mBillingClient.isReady()) {
            connectService();
        } else {
            List<String> skuList = new ArrayList<>();
            skuList.add(productId);
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            mBillingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        // Exactly one SkuDetails is expected for the single requested product id;
                        // an empty list or several results show a toast instead.
                        if (list != null && list.size() == 1) {
                            SkuDetails skuDetails = list.get(0);
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();
                            // The user id is recorded only now, just before the flow starts, so
                            // onPurchasesUpdated can attach it to the resulting order.
                            GooglePay.this.toUserId = userId;
                            mBillingClient.launchBillingFlow(activity,flowParams);
                        } else {
                            Toast.makeText(UnityPlayerActivity.InstanceActivity, "the products not exist or expired", Toast.LENGTH_LONG).show();
                        }
                    } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        queryPurchases();
                    } else {
                        Toast.makeText(UnityPlayerActivity.InstanceActivity, "query products error", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * 拼接请求服务的参数
     * @param params
     * @param gameCode
     * @param loginKey
     */
    public HttpParams getCoustomParams(String params, String gameCode, String loginKey) {
        HttpParams httpParams = new HttpParams();

        // The same timestamp goes into vid, the signed string and the timestamp parameter, so
        // every part of one request agrees.
        String timestamp = System.currentTimeMillis() + "";
        String macVid = "MAC034324_" + timestamp;
        String vid = Platform.getMachineCode() + "_" + timestamp;
        String sign = "appkey=123456$@bizparams=" + params + "$@interno=" + gameCode + "$@timestamp=" + timestamp + "$@vid=" + vid + "$@version=1.3.0$@loginkey=" + loginKey + "$@language=cn$@";
        // the signed text is wrapped in the two overlapping halves of appkey + timestamp
        String salt = "123456" + timestamp;
        // With a 13-digit millisecond timestamp, salt has 19 characters and length / 2 is 9, so
        // the prefix is characters 0 to 9 and the suffix runs from index 8 to the end, 11
        // characters, sharing indices 8 and 9.
        sign = salt.substring(0, salt.length() / 2 + 1) + sign + salt.substring(salt.length() / 2 - 1);

        // The plain fields are sent alongside sign, each with the value embedded in the signed
        // string.
        httpParams.put("sign", StringUtils.md532(sign));
        httpParams.put("appkey", "123456");
        httpParams.put("bizparams", params);
        httpParams.put("interno", gameCode);
        httpParams.put("timestamp", timestamp);
        httpParams.put("vid", vid);
        httpParams.put("language", "cn");
        httpParams.put("version", "1.3.0");
        httpParams.put("loginkey", loginKey);
        return httpParams;
    }

    /**
     * 服务器验证支付
     * @param purchase
     * @param toUserId
     * @param sku
     */
    private final String verifyUrl = "http://pay.example:9092/game/center/dispatchs";
    /**
     * Placeholders in order: user id, product id, order id, package name, product id again,
     * purchase time in milliseconds as %d, purchase token.
     */
    private final String verifyData = "{\"userid\":\"%s\",\"productid\":\"%s\",\"purchasedata\":{\"orderId\":\"%s\",\"packageName\":\"%s\",\"productId\":\"%s\",\"purchaseTime\":%d,\"purchaseToken\":\"%s\"}}";
    private void verifyPay(final Purchase purchase, String toUserId, String sku) {
        // Locale.ENGLISH keeps %d in ASCII digits whatever the device locale. The login key is
        // read from SharedPreferences by order id rather than from the loginKey field, so
        // purchases found later by queryPurchases use the key stored when they were bought.
        String data = String.format(Locale.ENGLISH, verifyData, toUserId, sku, purchase.getOrderId(), mContext.getPackageName(),
                purchase.getSku(), purchase.getPurchaseTime(), purchase.getPurchaseToken());
        PostRequest<PayResultDomain> postRequest = OkHttpUtils.<PayResultDomain>post(verifyUrl)
                .cacheMode(CacheMode.NO_CACHE)
                .params(getCoustomParams(data, "V1_E_005A", getGoogleOrderLoginKey(purchase.getOrderId())));
        postRequest.execute(new ResponseCallBack<PayResultDomain>() {
            @Override
            public void onResponse(boolean isFromCache, PayResultDomain entity, Request request, @Nullable Response response) {
                // Only a fresh, non-null server reply can lead to consume; a cached reply, missing
                // entity or missing code reschedules a query in 15 seconds instead.
                if (!isFromCache && entity != null) {
                    String code = entity.getCode();
                    if (code != null) {
                        // Code 0000 consumes the purchase; 9804 consumes it and also reschedules a
                        // query; any other code leaves it owned and reschedules, so it is verified
                        // again.
                        if ("0000".equals(code)) {
                            consume(purchase);
                        } else if ("9804".equals(code)) {
                            consume(purchase);
                            handler.removeMessages(233);
                            handler.sendEmptyMessageDelayed(233, 15 *1000);
                        } else {
                            handler.removeMessages(233);
                            handler.sendEmptyMessageDelayed(233, 15 *1000);
                        }
                    } else {
                        handler.removeMessages(233);
                        handler.sendEmptyMessageDelayed(233, 15 *1000);
                    }
                } else {
                    handler.removeMessages(233);
                    handler.sendEmptyMessageDelayed(233, 15 *1000);
                }
            }
            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                handler.removeMessages(233);
                handler.sendEmptyMessageDelayed(233, 15 *1000);
            }
        });
    }
}
