/*
 * Checks UnityToAndroid's device queries and the StringUtils and Platform helpers on the activity
 * StartedActivityTest started. Most tests set device state through Robolectric shadows, such as
 * telephony, battery, build, system properties, display rotation and network. Each then compares
 * what the app reads back.
 */
package com.bl.hifishlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;

public class UnityToAndroidTest extends StartedActivityTest {

    @Test
    public void startShowsUnityAndInitSdkReportsSuccess() {
        // onCreate must have published this activity and made a UnityPlayer the content's first
        // view, and InitSDK must have sent a success InitResult.
        assertSame(activity, UnityPlayerActivity.InstanceActivity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(unityMessages().contains("ApplictionCallback.InitResult {\"result\":0,\"errormessage\":\"Success\"}"));
    }

    @Test
    public void packageAndVersionComeFromTheManifest() {
        assertEquals("com.bl.hifishlite", unity.GetPackageName());
        assertEquals("1.0", unity.GetVersionName());
        assertEquals(1, unity.GetVersionCode());
    }

    @Test
    public void pasteTextCopiesToClipboardAndToasts() {
        unity.pasteText("12345");
        // Idling first lets any work pasteText posts to the main looper finish before the
        // clipboard and toast are read.
        idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("copy id success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goToSendEmailOpensAChooserForMailto() {
        unity.goToSendEmail("a@b.c");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:a@b.c", email.getDataString());
    }

    @Test
    public void machineCodeIsTheAndroidId() {
        // Android answers android_id from Settings.Secure; Robolectric needs it where the code reads.
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", unity.getDeviceMachineCode());
    }

    @Test
    public void machineCodeBeforeAndroid10KeepsTheImeiHash() {
        // Forces API 28 so the pre-Android-10 path runs; the code read back must parse as a UUID.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");
        // An IMSI whose hash is negative.
        shadowOf(telephony).setSubscriberId("460021234567890");
        UUID code = UUID.fromString(unity.getDeviceMachineCode());
        // The low 64 bits must hold the IMEI hash in their upper half and the IMSI hash in their
        // lower half. Because the IMSI hash is negative, this check also proves its sign bits did
        // not spill into the upper half.
        assertEquals("356938035643809".hashCode(), (int) (code.getLeastSignificantBits() >>> 32));
        assertEquals("460021234567890".hashCode(), (int) code.getLeastSignificantBits());
    }

    @Test
    public void batteryValueIsTheCapacityFraction() {
        shadowOf((BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 85);
        // A capacity of 85 must come back as 0.85f, compared within 1e-6.
        assertEquals(0.85f, unity.getBatteryValue(), 1e-6);
    }

    @Test
    public void logTextReachesUnity() {
        AndroidToUnity.GetInstance().LogText("hello");
        // The message goes to the ApplictionCallback object's LogText method with the text
        // unchanged.
        assertTrue(unityMessages().contains("ApplictionCallback.LogText hello"));
    }

    @Test
    public void notchIsAskedOfEachMaker() {
        ShadowBuild.setManufacturer("OPPO");
        // "OPPO" in upper case still selects the OPPO check, which stays false until the feature
        // is declared.
        assertFalse(unity.IsLiuHaiMoblie());
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(unity.IsLiuHaiMoblie());

        ShadowBuild.setManufacturer("Xiaomi");
        // The OPPO feature stays declared, yet Xiaomi answers false: only the current maker's
        // check counts.
        assertFalse(unity.IsLiuHaiMoblie());
        ShadowSystemProperties.override("ro.miui.notch", "1");
        assertTrue(unity.IsLiuHaiMoblie());

        // Huawei's own class isn't on this phone: no notch.
        ShadowBuild.setManufacturer("HUAWEI");
        assertFalse(unity.IsLiuHaiMoblie());
        ShadowBuild.setManufacturer("samsung");
        // samsung falls to Other, which must report no notch.
        assertFalse(unity.IsLiuHaiMoblie());
    }

    @Test
    public void screenDirectionIsTrueOnlyAt270() {
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        assertTrue(unity.GetScreenDirection());
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        assertFalse(unity.GetScreenDirection());
    }

    @Test
    public void stringUtilsRules() {
        // The standard MD5 of "abc" in lowercase hex; null gives "".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.md532("abc"));
        assertEquals("", StringUtils.md532(null));
        assertEquals("9999", StringUtils.dataNum(9999L));
        // Values from 10000 up are divided by 10000 and rounded to two decimals with 万: 123456
        // gives 12.3456 and then "12.35万", while 9999 stays plain.
        assertEquals("1.00万", StringUtils.dataNum(10000L));
        assertEquals("12.35万", StringUtils.dataNum(123456L));
        assertEquals("0", StringUtils.dataNum(null));
        assertTrue(StringUtils.isEmpty("NULL"));
        assertFalse(StringUtils.isEmpty("0"));
    }

    @Test
    public void macHelpersFormatHex() {
        // Each byte becomes two uppercase hex digits, so 0x0F keeps its leading zero, and the
        // digits are joined by colons.
        assertEquals("02:AB:0F", Platform.bytesToString(new byte[] {0x02, (byte) 0xAB, 0x0F}));
        assertEquals("", Platform.bytesToString(null));
        // Removes the colons and upper-cases the rest.
        assertEquals("02AB0F", Platform.getRidColon("02:ab:0f"));
    }

    @Test
    public void apnTypeFollowsTheActiveNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(-1, Platform.getAPNType(activity));
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0));
        assertEquals(3, Platform.getAPNType(activity));
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals(2, Platform.getAPNType(activity));
        shadowOf(telephony).setIsNetworkRoaming(true);
        // Roaming turns the LTE answer from 2 to 0, yet with roaming still set UMTS gives 1.
        assertEquals(0, Platform.getAPNType(activity));
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS));
        assertEquals(1, Platform.getAPNType(activity));
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_ETHERNET, 0));
        // Ethernet is neither Wi-Fi nor mobile here and gives -1.
        assertEquals(-1, Platform.getAPNType(activity));
    }

    private static NetworkInfo network(int type, int subtype) {
        // A connected NetworkInfo of the given type and subtype, marked available.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
    }
}
