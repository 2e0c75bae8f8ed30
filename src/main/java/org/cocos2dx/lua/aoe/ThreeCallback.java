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
    public void onUnregister(int arg0) {
    }

    @Override
    public void onInit(int arg0, String arg1) {
        Log.d(TAG, "onInit result-->" + arg0 + " token=" + arg1);
        if (mContext != null) {

        }
    }

    //AOE的数据上报
    @Override
    public void onPostData(final int arg0, final byte[] arg1) {
        String str = new String(arg1);
        Log.d(TAG, "onPostData result-->" + arg0 + " data=" + str);
        if (mContext != null) {
            final String msg = "PopStar post:" + str;
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onNotifyData(final int arg0, final byte[] arg1) {
        String str = new String(arg1);
        Log.d(TAG, "onNotifyData result-->" + arg0 + " data=" + str);
        if (mContext != null) {
        }
    }

    @Override
    public void setContext(Context aContext) {
        mContext = aContext;
    }
}
