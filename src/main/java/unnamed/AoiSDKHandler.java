/*
 * Turns replies from the push service into callbacks on the SDK. Each reply is read from the
 * message's Bundle and dispatched by message code: init results (2), post results (8), push
 * messages (5) and unregister results (25). For init and push messages, a taskId naming another
 * package sends the result to the other-callback if one is set, and drops it otherwise. All
 * remaining results go to the main callback. Error codes are reduced through AoiSDK.isSuccess to 0
 * or -1, except for unregister, which forwards the raw code.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cmcc.aoe.sdk.AoiSDK;

public final class AoiSDKHandler extends Handler {
	private AoiSDK sdk;
	private AoiSDKHandler(AoiSDK sdk) {
		this.sdk = sdk;
	}
	public AoiSDKHandler(AoiSDK sdk, byte marker) {
		this(sdk);
	}
	@Override
	public final void handleMessage(Message msg) {
		int errorCode;
		Bundle data;
		switch (msg.what) {
			case 2: { // 初始化返回消息
				data = msg.getData();
				if (AoiSDK.isSuccess(sdk, data.getInt("errorCode"))) { // 初始化成功
					String token = data.getString("token");
					String taskId = data.getString("taskId");
					// A null taskId counts as this app's own request, so the result reaches the
					// main callback.
					if (taskId != null && !taskId.equals(AoiUtil.getPackageName(AoiSDK.getContext(sdk)))) { // 如果不是自己发出的
						if (AoiSDK.getOtherCallback(sdk) != null)
							AoiSDK.getOtherCallback(sdk).onInit(0, token);
						return;
					} 
					
					AoiSDK.getCallback(sdk).onInit(0, token);
				} else { // 初始化失败
					String taskId = data.getString("taskId");
					if (taskId != null && !taskId.equals(AoiUtil.getPackageName(AoiSDK.getContext(sdk)))) { // 如果不是自己发出的
						if (AoiSDK.getOtherCallback(sdk) != null)
							AoiSDK.getOtherCallback(sdk).onInit(-1, null);
						return;
					}
					
					AoiSDK.getCallback(sdk).onInit(-1, null);
				}
				break;
			}
			case 8: { // POST返回消息
				data = msg.getData();
				// Post results skip the taskId check and always go to the main callback.
				if (AoiSDK.isSuccess(sdk, data.getInt("errorCode")))
					errorCode = 0;
				else
					errorCode = -1;
				byte[] postData = data.getByteArray("postData");
				AoiSDK.getCallback(sdk).onPostData(errorCode, postData);
				break;
			}
			case 5: { // 推消息
				data = msg.getData();
				if (AoiSDK.isSuccess(sdk, data.getInt("errorCode")))
					errorCode = 0;
				else
					errorCode = -1;

				String appid = data.getString("appid");
				int pushType = data.getInt("PushType");
				String pushProperty = data.getString("PushProperty");
				String msgId = data.getString("msgId");
				System.out.println("============pushtype==============" + pushType);
				// Silent and data types only have their property parsed. Every other type is also
				// handed to PushProperty.handlePush with the raw property and the parsed package
				// name.
				if (PushProperty.SILENT_TYPE.equals(pushType) 
						|| PushProperty.DATA_TYPE.equals(pushType)) {
					pushProperty = PushProperty.parsePackageName(pushProperty);

				} else {
					String cachePkgname = PushProperty.parsePackageName(pushProperty);
					PushProperty.handlePush(AoiSDK.getContext(sdk), pushType, pushProperty, msgId, cachePkgname, appid);
				}

				String notifyData = data.getString("notifyData");
				// A callback is made only for non-empty notifyData. The text is turned into bytes
				// with the platform default charset.
				if (notifyData != null && notifyData.length() > 0) {
					String taskId = data.getString("taskId");
					if (taskId != null && !taskId.equals(AoiUtil.getPackageName(AoiSDK.getContext(sdk)))) { // 如果不是自己发出的
						if (AoiSDK.getOtherCallback(sdk) != null)
							AoiSDK.getOtherCallback(sdk).onNotifyData(errorCode, notifyData.getBytes());
						return;
					}
					
					AoiSDK.getCallback(sdk).onNotifyData(errorCode, notifyData.getBytes());
				}
				break;	
			}
			case 25: {
				data = msg.getData();
				AoiSDK.getCallback(sdk).onUnregister(data.getInt("errorCode"));
				break;
			}
			default:
				super.handleMessage(msg);
				break;
	    }
	}
}
