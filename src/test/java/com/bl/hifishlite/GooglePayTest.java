/*
 * Runs the purchase path through UnityToAndroid.googlePay against the billing stub, with a
 * MockWebServer in the pay server's place. Most tests set up the stub store, queue the server's
 * answer and buy. They then read the posted form back and check whether the purchase was consumed
 * or kept and verified again 15 seconds later. Setup connects the pay service after
 * StartedActivityTest's InitSDK, since JUnit runs a superclass's @Before methods first.
 */
package com.bl.hifishlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The game's pay server is played by a local server: the test JVM's hosts file points
 * pay.example at this machine.
 */
public class GooglePayTest extends StartedActivityTest {
    private MockWebServer payServer;

    @Before
    public void startPayServer() throws Exception {
        payServer = new MockWebServer();
        // A fixed port, because the pay address the app posts to has to reach this server.
        payServer.start(9092);
        // Starts from an empty store with nothing owned, so connectPayService below finds no
        // purchase and posts nothing, as nothingIsPostedWithoutAPurchase confirms.
        BillingClient.setUpStore(false);
        unity.connectPayService();
        idleMainLooper();
    }

    @After
    public void stopPayServer() throws Exception {
        payServer.shutdown();
    }

    @Test
    public void buyVerifiesTheSignedPurchaseAndConsumesIt() throws Exception {
        BillingClient.setUpStore(true, "gold_1");
        answer("{\"code\":\"0000\"}");
        unity.googlePay("gold_1", "u1", "key1");

        Uri form = takeForm();
        // The form must carry the fixed appkey and interno and the loginkey given to googlePay;
        // bizparams holds the user, the product and the purchase as JSON.
        assertEquals("123456", form.getQueryParameter("appkey"));
        assertEquals("V1_E_005A", form.getQueryParameter("interno"));
        assertEquals("key1", form.getQueryParameter("loginkey"));
        JSONObject biz = new JSONObject(form.getQueryParameter("bizparams"));
        assertEquals("u1", biz.getString("userid"));
        assertEquals("gold_1", biz.getString("productid"));
        assertEquals("gold_1", biz.getJSONObject("purchasedata").getString("productId"));
        String orderId = biz.getJSONObject("purchasedata").getString("orderId");
        assertEquals(orderId, ownedPurchases().get(0).getOrderId());

        String timestamp = form.getQueryParameter("timestamp");
        // The signed string joins key=value pairs in this fixed order, each followed by "$@", with
        // version 1.3.0 and language cn fixed.
        String signed = "appkey=123456$@bizparams=" + form.getQueryParameter("bizparams") + "$@interno=V1_E_005A$@timestamp="
                + timestamp + "$@vid=" + form.getQueryParameter("vid") + "$@version=1.3.0$@loginkey=key1$@language=cn$@";
        String salt = "123456" + timestamp;
        // The salt appkey+timestamp wraps the string from both ends with an overlap. With a
        // 10-digit timestamp the salt has 16 chars, so the prefix takes its first 9 and the suffix
        // starts at index 7, and two middle chars appear twice.
        signed = salt.substring(0, salt.length() / 2 + 1) + signed + salt.substring(salt.length() / 2 - 1);
        assertEquals(StringUtils.md532(signed), form.getQueryParameter("sign"));

        // Answer 0000 must end with the purchase consumed; that follows the HTTP answer arriving
        // on another thread, so the test polls.
        runUntil(() -> ownedPurchases().isEmpty());
    }

    @Test
    public void code9804ConsumesAndQueriesAgainIn15Seconds() throws Exception {
        BillingClient.setUpStore(true, "gold_1");
        answer("{\"code\":\"9804\"}");
        unity.googlePay("gold_1", "u1", "key1");
        takeForm();
        // 9804 must also end with the purchase consumed, then leave a main-looper task due exactly
        // 15 s later.
        runUntil(() -> ownedPurchases().isEmpty());
        runUntil(GooglePayTest::queryScheduledIn15Seconds);
    }

    @Test
    public void anyOtherAnswerKeepsThePurchaseAndVerifiesAgainIn15Seconds() throws Exception {
        // Three failures: another code, JSON with no code, and HTTP 500; each must keep the
        // purchase and verify it again after 15 s.
        MockResponse[] answers = {
                new MockResponse().setBody("{\"code\":\"1001\"}"),
                new MockResponse().setBody("{}"),
                new MockResponse().setResponseCode(500).setBody("busy"),
        };
        for (MockResponse failed : answers) {
            // A fresh store each round, so get(0) below is this round's purchase.
            BillingClient.setUpStore(true, "gold_1");
            payServer.enqueue(failed);
            unity.googlePay("gold_1", "u1", "key1");
            String orderId = new JSONObject(takeForm().getQueryParameter("bizparams")).getJSONObject("purchasedata").getString("orderId");
            runUntil(GooglePayTest::queryScheduledIn15Seconds);
            assertEquals(orderId, ownedPurchases().get(0).getOrderId());

            // Queued before the clock moves, because the retry posts as soon as its 15 s task
            // runs.
            answer("{\"code\":\"0000\"}");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            JSONObject again = new JSONObject(takeForm().getQueryParameter("bizparams"));
            assertEquals(orderId, again.getJSONObject("purchasedata").getString("orderId"));
            assertEquals("u1", again.getString("userid"));
            runUntil(() -> ownedPurchases().isEmpty());
        }
    }

    @Test
    public void nothingIsPostedWithoutAPurchase() throws Exception {
        BillingClient.setUpStore(true);
        // gold_1 is not on sale, so the app must toast and not buy.
        unity.googlePay("gold_1", "u1", "key1");
        idleMainLooper();
        assertEquals("the products not exist or expired", ShadowToast.getTextOfLatestToast());

        BillingClient.setUpStore(false, "gold_1");
        // On sale but the flow is cancelled, so nothing ends up owned.
        unity.googlePay("gold_1", "u1", "key1");
        idleMainLooper();
        assertTrue(ownedPurchases().isEmpty());
        // Neither case may reach the pay server.
        assertEquals(0, payServer.getRequestCount());
    }

    @Test
    public void connectPayServiceVerifiesAPurchaseLeftFromBefore() throws Exception {
        BillingClient.setUpStore(true, "gold_1");
        // The 500 keeps the purchase owned. Its 15 s retry stays queued because the clock is never
        // advanced, so the next form taken comes from connectPayService.
        payServer.enqueue(new MockResponse().setResponseCode(500));
        unity.googlePay("gold_1", "u7", "key7");
        takeForm();

        // The game starts again and connects before anything else.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        unity.InitSDK();
        answer("{\"code\":\"0000\"}");
        unity.connectPayService();
        idleMainLooper();
        Uri form = takeForm();
        // The user id and login key of the first buy must come back, though connectPayService is
        // given neither.
        assertEquals("u7", new JSONObject(form.getQueryParameter("bizparams")).getString("userid"));
        assertEquals("key7", form.getQueryParameter("loginkey"));
        runUntil(() -> ownedPurchases().isEmpty());
    }

    private void answer(String body) {
        payServer.enqueue(new MockResponse().setBody(body));
    }

    /** The next form posted to the pay server, read as a query. */
    private Uri takeForm() throws InterruptedException {
        // Idles first so billing callbacks posted on the main looper run and send the request,
        // then waits up to 5 s for OkHttp's thread.
        idleMainLooper();
        RecordedRequest request = payServer.takeRequest(5, TimeUnit.SECONDS);
        if (request == null) {
            fail("nothing was posted to the pay server");
        }
        assertEquals("/game/center/dispatchs", request.getPath());
        // The body is form-encoded, so a leading "?" lets Uri parse and decode it as a query.
        return Uri.parse("?" + request.getBody().readUtf8());
    }

    private static boolean queryScheduledIn15Seconds() {
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() == SystemClock.uptimeMillis() + 15000;
    }

    private List<Purchase> ownedPurchases() {
        // A fresh client reads the stub's shared purchase list, so it sees what the app's client
        // bought.
        return BillingClient.newBuilder(activity).build().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    /** Runs the main thread's work until the condition holds, for the pay server's answer to arrive. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s; the sleep gives OkHttp's thread time to post the
        // answer to the main looper.
        for (int i = 0; i < 100; i++) {
            idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
