/*
 * Builds a device identifier and reports the active network type. Before Android Q, getMachineCode
 * packs hash codes of the MAC, IMEI and IMSI strings into a UUID; on Q and later it returns the
 * ANDROID_ID setting instead. The MAC comes from getLocalMacAddress, which tries several sources
 * in turn, each giving uppercase hex without colons. init must run before getMachineCode or
 * getAndroid_ID, because both read the static context that init stores.
 */
package com.bl.hifishlite;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galtenor.open.LBApplication;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

public class Platform {
    private static final String TAG = Platform.class.getSimpleName();

    /**
     * Holds the context given to init(). getMachineCode and getAndroid_ID read it, so init must
     * run before either of them.
     */
    private static Context mApplicationContext;

    public static void init(final Context context) {
        mApplicationContext = context;
    }

    /**
     * On the pre-Q path, a missing telephony service gives "", and an empty MAC gives the fixed
     * error text. Otherwise the result is a UUID string in 8-4-4-4-12 hex form.
     */
    @SuppressLint("MissingPermission")
    public static String getMachineCode() {
        String imsi = "imsi";
        String imei = "imei";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            TelephonyManager tm = (TelephonyManager) mApplicationContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // Without READ_PHONE_STATE the placeholders "imsi" and "imei" are kept, so a code is
            // still produced from the MAC and the placeholder hashes.
            if (mApplicationContext.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, mApplicationContext.getPackageName())
                    == PackageManager.PERMISSION_GRANTED) {
                imsi = tm.getSubscriberId();
                // A null or empty subscriber id falls back to the placeholder, so hashCode below
                // never runs on null.
                imsi = TextUtils.isEmpty(imsi) ? "imsi" : imsi;

                imei = tm.getDeviceId();
                imei = TextUtils.isEmpty(imei) ? "imei" : imei;
            }
            String mac = getLocalMacAddress();
            if (TextUtils.isEmpty(imsi) || TextUtils.isEmpty(imei) || TextUtils.isEmpty(mac)) {
                return "error get all info";
            }
            
            // The MAC hash is sign-extended and becomes the UUID's high 64 bits.
            long macHash = mac.hashCode();
            // The IMEI hash fills bits 63..32 of the low half; the shift leaves bits 31..0 zero
            // for the IMSI hash.
            long imeiHash = (imei.hashCode() + 0L) << 32;
            // The mask stops sign extension from wiping the IMEI half: a hash of -1 becomes
            // 0x00000000FFFFFFFF, not all ones.
            long imsiHash = imsi.hashCode() & 0xffffffffL;
            return new UUID(macHash, imeiHash | imsiHash).toString();        
        }else {
            return getAndroid_ID();
        }
    }

    public static String getAndroid_ID () {
        String androidID = Settings.System.getString(mApplicationContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return androidID;
    }


    /**
     * On Android M and later it tries wlan0 first, then the last enumerated interface, then
     * WifiManager, moving on only when the previous result is null or empty. Earlier versions use
     * WifiManager alone.
     */
    public static String getLocalMacAddress() {
        String macAddress;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            macAddress = getWlan0MacAddress();

            if (macAddress == null || macAddress.equals("")) {
                macAddress = getMachineHardwareAddress();
            }
            if (macAddress == null || macAddress.equals("")) {
                macAddress = getWifiManagerMacAddress();
            }
        } else {
            macAddress = getWifiManagerMacAddress();
        }
        return macAddress;
    }

    /**
     * Returns the wlan0 hardware address as 12 uppercase hex digits. It returns "" when no wlan0
     * exists, when it has no hardware address, or on any exception.
     */
    private static String getWlan0MacAddress() {

        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X prints a byte as unsigned, so (byte) -1 becomes "FF" and 10 becomes
                    // "0A".
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                String mac = res1.toString().replace(":", "");
                StringBuffer macUpperCase = new StringBuffer();
                if (mac != null) {
                    for (int i = 0; i < mac.length(); ++i) {
                        char curChar = mac.charAt(i);
                        if (Character.isLowerCase(curChar)) {
                            macUpperCase.append(Character.toUpperCase(curChar));
                        } else {
                            macUpperCase.append(curChar);
                        }
                    }
                }
                return macUpperCase.toString();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the MAC through WifiManager, using the context of LBApplication.getInstance(), not the
     * one given to init. Any exception while getting the service or the connection info gives "".
     */
    private static String getWifiManagerMacAddress() {
        String macAddress;
        WifiManager wifi;
        WifiInfo info;
        try {
            wifi = (WifiManager) LBApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
            return "";
        }
        // When there is no connection info or no MAC, the fixed fallback string on the next lines
        // is used instead.
        if (info != null && info.getMacAddress() != null) {
            macAddress = info.getMacAddress();
        } else {
            macAddress = UUID.randomUUID().toString();
            macAddress = "020000000000";
        }

        // Strips separators and uppercases, so "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
        String mac = macAddress.replace(":", "");
        StringBuffer macUpperCase = new StringBuffer();
        if (mac != null) {
            for (int i = 0; i < mac.length(); ++i) {
                char curChar = mac.charAt(i);
                if (Character.isLowerCase(curChar)) {
                    macUpperCase.append(Character.toUpperCase(curChar));
                } else {
                    macUpperCase.append(curChar);
                }
            }
        }
        return macUpperCase.toString();
    }

    /**
     * Returns the hardware address of the last enumerated interface, normalised by getRidColon.
     */
    private static String getMachineHardwareAddress() {

        String mac = "";
        NetworkInterface lastInterface = null;
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e1) {
            e1.printStackTrace();
        }
        // 遍历全部网络接口，最终取最后一个接口的硬件地址
        if (interfaces != null) {
            while (interfaces.hasMoreElements()) {
                NetworkInterface netWork = interfaces.nextElement();
                lastInterface = netWork;

                try {
                    byte[] addr = netWork.getHardwareAddress();
                    // The value is overwritten on every pass, even with "" when an interface has
                    // no hardware address. An earlier interface's address therefore does not
                    // survive.
                    mac = bytesToString(addr);
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }
        }

        if (lastInterface != null && lastInterface.getName().equals("wlan0")) {
            mac = mac.replace(":", "");
        }

        return getRidColon(mac);
    }

    /**
     * Removes every colon and uppercases letters, for example "0a:1b" becomes "0A1B". mac must not
     * be null, because replace is called on it first.
     */
    public static String getRidColon(String mac) {
        mac = mac.replace(":", "");
        StringBuffer macUpperCase = new StringBuffer();
        if (mac != null) {
            for (int i = 0; i < mac.length(); ++i) {
                char curChar = mac.charAt(i);
                if (Character.isLowerCase(curChar)) {
                    macUpperCase.append(Character.toUpperCase(curChar));
                } else {
                    macUpperCase.append(curChar);
                }
            }
        }

        return macUpperCase.toString();
    }

    /**
     * Formats bytes as colon-separated uppercase hex, for example {0x00, 0x1A, (byte) 0xFF} gives
     * "00:1A:FF". Null or empty input gives "".
     */
    public static String bytesToString(byte[] input) {
        if (input == null || input.length == 0) {
            return "";
        }
        StringBuilder res = new StringBuilder();
        for (byte b : input) {
            res.append(String.format("%02X:", b));
        }

        if (res.length() > 0) {
            res.deleteCharAt(res.length() - 1);
        }
        return res.toString();
    }

    /**
     * Returns -1 for no active network or a type other than Wi-Fi or mobile, and 3 for Wi-Fi.
     * Mobile gives 2 for non-roaming LTE, and 1 for UMTS, HSDPA or non-roaming EVDO_0. Every other
     * mobile subtype, including roaming LTE and CDMA, gives 0.
     */
    public static int getAPNType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return -1;
        }
        int nType = 0;
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            nType = 3;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subtype = networkInfo.getSubtype();
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (subtype == TelephonyManager.NETWORK_TYPE_LTE && !telManager.isNetworkRoaming()) {
                nType = 2;
            } else if (subtype == TelephonyManager.NETWORK_TYPE_UMTS
                    || subtype == TelephonyManager.NETWORK_TYPE_HSDPA
                    || (subtype == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telManager.isNetworkRoaming())) {
                nType = 1;
            } else if (subtype == TelephonyManager.NETWORK_TYPE_CDMA) {
                telManager.isNetworkRoaming();
            }

        } else {
            nType = -1;
        }

        return nType;
    }


}
