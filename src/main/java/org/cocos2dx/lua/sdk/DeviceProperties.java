/*
 * Takes a one-time snapshot of device, display and package details in the constructor and stores
 * it in public fields that callers read directly. It gathers, in order, the telephony values, a
 * provider name chosen by IMSI prefix, screen metrics, version info and a channel id from manifest
 * metadata. Last, deviceParams is built from the IMEI and the Wi-Fi MAC address. The two package
 * lookups catch their failures, leaving those fields null or zero.
 */
package org.cocos2dx.lua.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceProperties {
    public String imsi;
    public String imei;
    public String phoneNum;
    public String providersName;
    public String product = Build.PRODUCT;
    public String sdkVersion = Build.VERSION.SDK;
    public int densityDpi;
    public int displayScreenWidth;
    public int displayScreenHeight;
    public String versionName;
    public String packageName;
    public int versionCode;
    public String channelId;
    public String deviceParams;

    public DeviceProperties(Context context) {
        TelephonyManager telephonyManager =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        this.imsi = telephonyManager.getSubscriberId();
        this.imei = telephonyManager.getDeviceId();
        this.phoneNum = telephonyManager.getLine1Number();

        // A null IMSI gives "N/A". A non-null IMSI that matches none of the five prefixes leaves
        // providersName null.
        if (imsi == null) {
            this.providersName = "N/A";
        } else {
            if (imsi.startsWith("46000")) {
                this.providersName = "中国移动";
            }
            if (imsi.startsWith("46002")) {
                this.providersName = "中国移动";
            }
            if (imsi.startsWith("46001")) {
                this.providersName = "中国联通";
            }
            if (imsi.startsWith("46003")) {
                this.providersName = "中国电信";
            } else if (imsi.startsWith("46007")) {
                this.providersName = "中国移动";
            }
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the passed object in place, so the fields are read only after this
        // call.
        wm.getDefaultDisplay().getMetrics(metrics);
        this.densityDpi = metrics.densityDpi;
        this.displayScreenWidth = metrics.widthPixels;
        this.displayScreenHeight = metrics.heightPixels;

        PackageManager pm = context.getPackageManager();
        this.packageName = context.getPackageName();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            this.versionName = pi.versionName;
            this.versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a missing key into the text "null". A null metaData bundle
            // throws instead, is caught below and leaves channelId null.
            this.channelId = String.valueOf(appInfo.metaData.get("FEIFAN_CHANNEL_ID"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.deviceParams = getDeviceParams(context);
    }

    /**
     * Joins the IMEI and the Wi-Fi MAC address with no separator, and a null IMEI is appended as
     * the text "null". The MAC part is skipped when the Wi-Fi service, the connection info or the
     * address is null. Example: IMEI "123" and MAC "aa:bb" give "123aa:bb".
     */
    private String getDeviceParams(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(this.imei);

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null == wifi ? null : wifi.getConnectionInfo();
        if (null != info) {
            String wifiMacAddr = info.getMacAddress();
            if (null != wifiMacAddr) {
                builder.append(wifiMacAddr);
            }
        }

        return builder.toString();
    }
}
