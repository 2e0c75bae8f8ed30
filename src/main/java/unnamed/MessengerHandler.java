/*
 * Turns app requests into service work. what=1 keeps the reply Messenger under the appid and
 * dispatches a reg task; what=30 keeps it under the package and records the app. AoiUtil can then
 * reach the app by either key.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cmcc.aoe.AoeService;
import com.cmcc.aoe.AoeVer;

/**
 * Requests of the client apps: what=1 registers an app ("appid"; its replyTo gets the callbacks),
 * what=30 names the app's package ("appid", "package").
 */
public final class MessengerHandler extends Handler {

	private final AoeService service;

	private MessengerHandler(AoeService service) {
		this.service = service;
	}

	/**
	 * The marker byte is ignored.
	 */
	public MessengerHandler(AoeService service, byte marker) {
		this(service);
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		String appid = data.getString("appid");
		Context context = AoeService.getContext(service);
		switch (msg.what) {
		case 1:
			// ConcurrentHashMap rejects null, so a request without appid or replyTo throws
			// NullPointerException here.
			AoiUtil.clients.put(appid, msg.replyTo);
			PushTask task = new PushTask();
			task.setAppid(appid);
			task.setType("reg");
			// Null until a what=30 request has named this appid's package.
			task.setPackageName(AoiUtil.getPackageByAppid(appid, context));
			task.setTimestamp(AoiUtil.getTimestamp());
			AoeService.dispatchMessage(service, task);
			break;
		case 30:
			String pkg = data.getString("package");
			AoiUtil.clients.put(pkg, msg.replyTo);
			AppInfoDb.getInstance(context).insert(new AppInfo(pkg, appid, AoeVer.Ver));
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
