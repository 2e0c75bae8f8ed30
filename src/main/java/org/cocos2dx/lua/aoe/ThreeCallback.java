/*
 * Receives AoiSDK events for the AOE client, and each callback logs its result code. onPostData
 * also decodes the posted bytes and shows them in a long toast. The context stays null until
 * setContext runs, and the callbacks check for null before using it.
 */
package org.cocos2dx.lua.aoe;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cmcc.aoe.sdk.AoiCallback;

public class ThreeCallback extends  AoiCallback{
    private Context mContext = null;
    private static final String TAG = "PopStar";

    public ThreeCallback() {
        Log.d(TAG, "ThreeCallback !");
    }

    //AOE没有实现的接口
    @Override
    public void onUnregister(int result) {
    }

    @Override
    public void onInit(int result, String token) {
        Log.d(TAG, "onInit result-->" + result + " token=" + token);
        if (mContext != null) {

        }
    }

    //AOE的数据上报
    @Override
    public void onPostData(final int result, final byte[] data) {
        // The bytes are decoded with the platform default charset before logging.
        String str = new String(data);
        Log.d(TAG, "onPostData result-->" + result + " data=" + str);
        if (mContext != null) {
            final String msg = "PopStar post:" + str;
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onNotifyData(final int result, final byte[] data) {
        String str = new String(data);
        Log.d(TAG, "onNotifyData result-->" + result + " data=" + str);
        if (mContext != null) {
        }
    }

    /**
     * Mobile_AOE calls this before aoi.init, so the context is already set when the SDK starts
     * sending events.
     */
    @Override
    public void setContext(Context context) {
        mContext = context;
    }
}
