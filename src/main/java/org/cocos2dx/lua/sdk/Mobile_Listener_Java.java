/*
 * Receives purchase SDK callbacks for Mobile_SDK and turns them into side effects. The init status
 * goes to Mobile_Handler as message 10000. The billing status sets Stick's pay result to 1 or 2,
 * and a failure also sends a DCEvent carrying a DeviceProperties snapshot. Billing, query and
 * unsubscribe callbacks all dismiss the activity's progress dialog.
 */
package org.cocos2dx.lua.sdk;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.dataeye.DCEvent;
import com.meltavio.stick.Stick;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class Mobile_Listener_Java implements OnPurchaseListener {

    // 输出tag
    private final String TAG = "IAPListener";
    /**
     * Static and replaced by each new listener, so it always holds the snapshot taken by the most
     * recent construction.
     */
    private static DeviceProperties mDeviceProperties;


    private Mobile_Handler iapHandler = null;
    private Stick context;

    // 构造函数
    public Mobile_Listener_Java(Context context, Mobile_Handler iapHandler){
        // The cast requires the context to be the Stick activity, which is what Mobile_SDK passes.
        this.context = (Stick)context;
        this.iapHandler = iapHandler;
        mDeviceProperties = new DeviceProperties(context);
    }

    @Override
    public void onAfterApply() {
    }

    @Override
    public void onAfterDownload() {
    }

    @Override
    public void onBeforeApply() {
    }

    @Override
    public void onBeforeDownload() {
    }
    // 初始化结束返回
    @Override
    public void onInitFinish(int statusCode) {
        Log.d(TAG, "Init finish, status code = " + statusCode);
        // Purchase.getReason turns the status code into text, and the handler receives that text
        // as the message object.
        String result = "init result:" + Purchase.getReason(statusCode);
        Message mesg = iapHandler.obtainMessage(10000);
        mesg.obj = result;
        mesg.sendToTarget();
    }

    // 购买结束返回
    @Override
    public void onBillingFinish(int statusCode, HashMap arg1) {
        Log.d(TAG, "billing finish, status code = " + statusCode);
        String result = "order result:success";
        iapHandler.obtainMessage(10001);
        // Only status codes 102 and 104 count as a successful order. Each non-blank extra field in
        // arg1 is appended in a fixed order. Example: LeftDay "3" and OrderId "X1" give "order
        // result:success,remain time : 3,OrderID : X1".
        if (statusCode == 102 || statusCode == 104){
            if (arg1 != null) {
                String temp = (String) arg1.get("LeftDay");
                if (temp != null && temp.trim().length() != 0) {
                    result = "order result:success,remain time : " + temp;
                }
                temp = (String) arg1.get("OrderId");
                if (temp != null && temp.trim().length() != 0) {
                    result = result + ",OrderID : " + temp;
                }
                temp = (String) arg1.get("Paycode");
                if (temp != null && temp.trim().length() != 0) {
                    result = result + ",Paycode:" + temp;
                }
                temp = (String) arg1.get("TradeID");
                if (temp != null && temp.trim().length() != 0) {
                    result = result + ",tradeID:" + temp;
                }
                temp = (String) arg1.get("OrderType");
                if (temp != null && temp.trim().length() != 0) {
                    result = result + ",ORDERTYPE:" + temp;
                }
            }
            Stick.setPayResult(1);
        }else {
            result = "order result:" + Purchase.getReason(statusCode);
            Stick.setPayResult(2);
            // Only failures are reported to analytics, with the reason text sent as the desc
            // field.
            DataEyeEvent(result);
        }

        // Runs on every outcome, so the dialog closes whether the order succeeded or failed.
        context.dismissProgressDialog();


    }

    // query 结束返回
    @Override
    public void onQueryFinish(int statusCode, HashMap arg1) {
        Log.d(TAG, "license finish, status code = " + statusCode);
        String result = "query success,have bought";
        iapHandler.obtainMessage(10002);
        // Only status 101 is treated as already bought. Its extra fields are appended the same way
        // as in onBillingFinish, without TradeID or OrderType.
        if (statusCode != 101) {
            result = "query result:" + Purchase.getReason(statusCode);
        } else {
            String temp = (String) arg1.get("LeftDay");
            if (temp != null && temp.trim().length() != 0) {
                result = "query success,have bought,remain time : " + temp;
            }
            temp = (String) arg1.get("OrderId");
            if (temp != null && temp.trim().length() != 0) {
                result = result + ",OrderID : " + temp;
            }
            temp = (String) arg1.get("Paycode");
            if (temp != null && temp.trim().length() != 0) {
                result = result + ",Paycode:" + temp;
            }

        }

        context.dismissProgressDialog();


    }

    // 退订结束返回
    @Override
    public void onUnsubscribeFinish(int statusCode) {
        String result = "cancel result:" + Purchase.getReason(statusCode);

        context.dismissProgressDialog();


    }

    //数据眼
    public void DataEyeEvent(String description) {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("imsi", mDeviceProperties.imsi);
        map.put("imei", mDeviceProperties.imei);
        map.put("sdkVersion", mDeviceProperties.sdkVersion);
        map.put("product", mDeviceProperties.product);
        map.put("versionName", mDeviceProperties.versionName);
        map.put("versionCode", Integer.toString(mDeviceProperties.versionCode));
        map.put("densityDpi", Integer.toString(mDeviceProperties.densityDpi));
        map.put("displayScreenWidth", Integer.toString(mDeviceProperties.displayScreenWidth));
        map.put("displayScreenHeight", Integer.toString(mDeviceProperties.displayScreenHeight));
        map.put("FEIFAN_CHANNEL_ID", mDeviceProperties.channelId);
        map.put("packageName", mDeviceProperties.packageName);
        map.put("deviceParams", mDeviceProperties.deviceParams);
        map.put("providersName", mDeviceProperties.providersName);
        map.put("phoneNum", mDeviceProperties.phoneNum);
        map.put("phoneNum", mDeviceProperties.phoneNum);
        map.put("phoneNum", mDeviceProperties.phoneNum);
        map.put("desc", description);

        DCEvent.onEvent("Fee deduction failure", map);
    }

    /**
     * These static getters read the shared snapshot and throw NullPointerException if no listener
     * has been constructed yet.
     */
    public static String getIMSI () {
        return mDeviceProperties.imsi;
    }

    public static String getIMEI () {
        return mDeviceProperties.imei;
    }

    public static String getProvidersName () {
        return mDeviceProperties.providersName;
    }

}
