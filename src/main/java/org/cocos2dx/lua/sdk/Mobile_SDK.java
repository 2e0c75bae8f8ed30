/*
 * Owns purchase SDK setup and ordering for the activity. setContext stores the Stick and, while
 * isJavaPay is true, calls initSDK_Java. That method creates the handler and listener on the UI
 * thread, gets the Purchase singleton, sets the app id and key, and starts init. pay_Java later
 * posts an order to the UI thread using that purchase and listener. Both static fields are
 * assigned inside the posted runnable, so pay_Java depends on it having run first.
 */
package org.cocos2dx.lua.sdk;

import android.util.Log;

import com.meltavio.stick.Stick;

import mm.purchasesdk.Purchase;

public class Mobile_SDK {

    private static final String TAG = "Mobile_SDK";

    private static int luaFun = 0;

    private static String ret;
    private static Stick context;

    //为true JAVA 层支付
    private static boolean isJavaPay = true;

    //SDK的控制
    public static Purchase purchase;
    private static final String mAppid = "YOUR_APP_ID";
    private static final String mAppkey = "YOUR_APP_KEY";
    private static Mobile_Listener_Java mListener_java;

    //存储Activity的上下文，其他对象需要用到
    public static void setContext(Stick activityContext) {
        context = activityContext;

        if( isJavaPay ) {
            initSDK_Java(mAppid, mAppkey);
        }
    }

    //支付前的初始化
    public static void initSDK_Java(String appid, String appkey) {
        Log.d(TAG, "appid:" + appid);
        context.runOnUiThread(
                new Runnable()
                {
                    public void run()
                    {
                        //初始化
                        Mobile_Handler mHandler = new Mobile_Handler(context);
                        mListener_java = new Mobile_Listener_Java(context, mHandler);

                        purchase = Purchase.getInstance();
                        // Each step has its own try, so a failure in setAppInfo is printed and
                        // init is still attempted.
                        try {
                            purchase.setAppInfo(appid, appkey);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        try {
                            purchase.init(context, mListener_java);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    //SDK的支付方法
    public static void pay_Java(String payCode, int orderCount, boolean nextCycle) {
        Log.d(TAG, "payCode:" + payCode + "     orderCount:"+ orderCount + "     nextCycle:"+ nextCycle);
        //支付
        context.runOnUiThread(
                new Runnable()
                {
                    public void run()
                    {
                        purchase.order(context, payCode, orderCount, false, mListener_java);
                    }
                });
    }

}
