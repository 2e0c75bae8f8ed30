/*
 * Keeps the SDK's binding to the push service in step with broadcasts from that service. A
 * restart-done action makes the SDK rebind and passes along the received intent. An unbind action
 * makes it drop the binding. Every other action is ignored. The receiver only forwards these
 * actions to static AoiSDK helpers, using the instance it was built with.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcc.aoe.sdk.AoiSDK;
import com.cmcc.aoe.util.Log;

/**
 * Push Service重新绑定/解绑的通知接收器
 * 收到Service的通知时进行SDK 与 Service的rebind或解绑
 */
public final class AoiRebindReceiver extends BroadcastReceiver {
	private AoiSDK sdk;
	private AoiRebindReceiver(AoiSDK sdk) {
		this.sdk = sdk;
	}
	/**
	 * The byte argument is never read; this constructor only delegates to the private one.
	 */
	public AoiRebindReceiver(AoiSDK sdk, byte marker) {
		this(sdk);
	}

	/**
	 * 接收到 ServiceRestartDone 消息进行rebind, 接收到 ServiceUnbind 消息进行解绑
	 */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Comparing against the literal means a null action matches neither branch and is ignored
        // without error.
        if ("com.cmcc.aoe.service.ServiceRestartDone".equals(action)) { //Service 重启成功的消息
        	Log.showTestInfo("AoiSDK", "RebindReceiver rebind package name is:" + AoiUtil.getPackageName(AoiSDK.getContext(sdk)));
        	AoiSDK.rebind(sdk, intent);
        } else if ("com.cmcc.aoe.service.ServiceUnbind".equals(action)) { //Service 解绑的通知消息
        	Log.showTestInfo("AoiSDK", "RebindReceiver unbind package name is:" + AoiUtil.getPackageName(AoiSDK.getContext(sdk)));
        	AoiSDK.unbind(sdk);
        }
    }
}
