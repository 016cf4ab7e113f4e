/*
 * Maps Build.MANUFACTURER to AndroidPhoneType and offers one notch check per maker. vivo and
 * Huawei call a maker class through reflection, OPPO asks PackageManager for a system feature, and
 * Xiaomi reads ro.miui.notch through reflected SystemProperties. The checks share no state, and
 * the reflective ones give false when the class or method is missing or the call throws.
 */
package com.bl.hifishlite;

import android.app.Activity;
import android.os.Build;

import java.util.Locale;

/**
 * 刘海屏适配: each maker answers whether its phone has a notch in its own way.
 */
public class LiuHaiMobile {

    public enum AndroidPhoneType {
        VIVO,
        HuaWei,
        OPPO,
        XiaoMi,
        Other
    }

    /**
     * Picks the phone type from Build.MANUFACTURER, in any case.
     */
    public static AndroidPhoneType StartScreenAdapation(Activity activity) {
        // Locale.ROOT keeps the match independent of the device language: under a Turkish locale
        // "HUAWEI".toLowerCase() would give a dotless ı and miss the "huawei" case.
        switch (Build.MANUFACTURER.toLowerCase(Locale.ROOT)) {
            case "vivo":
                return AndroidPhoneType.VIVO;
            case "huawei":
                return AndroidPhoneType.HuaWei;
            case "oppo":
                return AndroidPhoneType.OPPO;
            case "xiaomi":
                return AndroidPhoneType.XiaoMi;
            default:
                return AndroidPhoneType.Other;
        }
    }

    /**
     * vivo: FtFeature.isFeatureSupport(0x20), 0x20 being the notch feature.
     */
    public static boolean vivoScreenAdaptation(Activity activity) {
        try {
            Class<?> ftFeature = activity.getClassLoader().loadClass("android.util.FtFeature");
            // The method is static, so invoke ignores the Class passed as receiver; 0x20 is boxed
            // to an Integer that fills the int parameter.
            return (Boolean) ftFeature.getMethod("isFeatureSupport", int.class).invoke(ftFeature, 0x20);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Huawei: HwNotchSizeUtil.hasNotchInScreen().
     */
    public static boolean huaWeiScreenAdaptation(Activity activity) {
        try {
            Class<?> hwNotchSizeUtil = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (Boolean) hwNotchSizeUtil.getMethod("hasNotchInScreen").invoke(hwNotchSizeUtil);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * OPPO: the system feature com.oppo.feature.screen.heteromorphism.
     */
    public static boolean oppoScreenAdaptation(Activity activity) {
        // Needs no reflection or try, because hasSystemFeature answers false for a feature the
        // system doesn't declare.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Xiaomi: the system property ro.miui.notch is 1.
     */
    public static boolean xiaomiScreenAdaptation(Activity activity) {
        try {
            Class<?> systemProperties = activity.getClassLoader().loadClass("android.os.SystemProperties");
            // An unset property yields the default 0, and any value other than 1 also gives false.
            return (Integer) systemProperties.getMethod("getInt", String.class, int.class).invoke(systemProperties, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
