/*
 * Holds one shared AoiSDK client for the app. initMobileAOE builds it with a ThreeCallback bound
 * to the Stick activity and sends report "01". appExist later sends report "02" through the same
 * client, so it needs initMobileAOE to have run first.
 */
package org.cocos2dx.lua.aoe;

import com.cmcc.aoe.sdk.AoiSDK;
import com.meltavio.stick.Stick;

public class Mobile_AOE {

    private static final String TAG="Mobile_AOE";
    public static final String APPID = "YOUR_APP_ID";
    private static Stick context;
    //AOE的控制
    private static AoiSDK aoi;
    public static ThreeCallback cb;


    public static void initMobileAOE(Stick context)
    {
        Mobile_AOE.context = context;
        aoi = new AoiSDK();
        cb = new ThreeCallback();
        cb.setContext(Mobile_AOE.context);
        aoi.init(Mobile_AOE.context.getApplicationContext(), APPID, cb);
        aoi.dataReport("01", null);
    }

    public static void appExist()
    {
        aoi.dataReport("02", null);
    }

}
