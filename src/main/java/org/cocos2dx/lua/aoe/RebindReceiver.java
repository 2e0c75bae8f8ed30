/*
 * On every broadcast it receives, starts AoeService from the receiving context. The incoming
 * intent's contents are ignored, so every delivery makes the same start request.
 */
package org.cocos2dx.lua.aoe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcc.aoe.AoeService;
import com.cmcc.aoe.util.Log;

public class RebindReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent toBindIntent) {
        Log.w("AoeDemo3 RebindReceiver", "on Receiver start BindAoeService");
        Intent intent = new Intent(context, AoeService.class);
        context.startService(intent);
    }

}
