/*
 * Single entry point that the game's activity drives. init stores the activity, configures
 * DCAgent, starts the purchase SDK through Mobile_SDK.setContext and starts the AOE client through
 * Mobile_AOE.initMobileAOE. The lifecycle methods then forward that stored activity to DCAgent and
 * send the AOE exit report, and pay delegates to Mobile_SDK, so init must run first.
 */
package org.cocos2dx.lua.sdk;

import com.dataeye.DCAgent;
import com.meltavio.stick.Stick;

import org.cocos2dx.lua.aoe.Mobile_AOE;

public class All_SDK {

    private final static String TAG = "InitSDK";
    private static Stick context;

    public static void init (Stick activityContext) {
        context = activityContext;

        DCAgent.setReportMode(1);
        DCAgent.setDebugMode(true);
        Mobile_SDK.setContext(context);

        Mobile_AOE.initMobileAOE(context);
    }

    //游戏resume时调用
    public static void onResume() {
        DCAgent.onResume(context);
    }
    //游戏pause时调用
    public static void onPause() {
        DCAgent.onPause(context);
    }
    //游戏stop时调用
    public static void onStop() {

    }
    //游戏销毁时调用
    public static void onDestroy() {
        Mobile_AOE.appExist();
        DCAgent.onKillProcessOrExit();
    }
    public static void pay(String payCode, int orderCount, boolean nextCycle) {
        Mobile_SDK.pay_Java(payCode, orderCount, nextCycle);
    }
}
