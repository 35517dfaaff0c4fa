/*
 * Supplies device identifiers and random strings for the SDK. getImei and getImsi each read a
 * telephony value. When the read throws or yields an empty string, they fall back to getMacId, so
 * callers get a non-null string that may start with "mac:". The random helpers need no Context and
 * share no state.
 */
package com.norvania.dpaysdk.api;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.SecureRandom;

public class DeviceUtils {

    /**
     * 获取设备id(IMEI)
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null device id makes toLowerCase throw. The catch below absorbs that, along with
            // any permission failure, and leaves imei null so the MAC fallback runs.
            imei = telephonyManager.getDeviceId().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(imei)){
            imei = getMacId(context);
        }
        return imei;
    }

    /**
     * 获取设备IMSI
     */
    public static String getImsi(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = null;
        try {
            // Unlike getImei, the subscriber id is not lowercased, so a non-empty result is
            // returned exactly as the service gave it.
            imsi = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(imsi)){
            imsi = getMacId(context );
        }
        return imsi;
    }

    private static String getMacId(Context context) {
        StringBuffer result = new StringBuffer(15);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if (info != null) {
            String mac = info.getMacAddress();
            if (!TextUtils.isEmpty(mac)) {
                // Colons are dropped, so "aa:bb:cc:dd:ee:ff" makes the method return
                // "mac:aabbccddeeff". With no connection info or no MAC, the result is just
                // "mac:".
                String[] address = mac.split(":");
                for (int i = 0; i < address.length; i++) {
                    result.append(address[i]);
                }
            }
        }
        return "mac:"+result.toString();
    }

    public static String randomAlphaNum(int length) {
        StringBuffer generateAlphaNum = new StringBuffer();
        SecureRandom rand = new SecureRandom();
        String alphaNum = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        int alphaNumlen = alphaNum.length();
        // A length of zero or less skips the loop and yields an empty string. Each character is
        // drawn uniformly from the 36 uppercase letters and digits.
        for (int i = 0; i < length; i++) {
            int randNum = rand.nextInt(alphaNumlen);
            generateAlphaNum.append(alphaNum.substring(randNum, randNum + 1));
        }
        return generateAlphaNum.toString();
    }

    public static String randomDigits(int length) {
        StringBuffer result = new StringBuffer();
        SecureRandom rand = new SecureRandom();
        String digits = "0123456789";
        int digitCount = digits.length();
        for (int i = 0; i < length; i++) {
            int randNum = rand.nextInt(digitCount);
            result.append(digits.substring(randNum, randNum + 1));
        }
        return result.toString();
    }

    public static short randomShort() {
        // Math.random is below 1.0, so the truncating cast gives 0 through 32766 and never a
        // negative value.
        return (short) (Math.random() * Short.MAX_VALUE);
    }
}
