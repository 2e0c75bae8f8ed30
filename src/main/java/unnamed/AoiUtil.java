package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.cmcc.aoe.AoeVer;
import com.cmcc.aoe.business.BusinessReceiver;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Talks to the client apps through the Messengers they bound with, and keeps what could not reach
 * them. Replies: what=2 registration (errorCode, token, taskId = the app's package), 5 push,
 * 8 post result, 9 push on/off result, 25 unregister result; errorCode 0 is success.
 */
public final class AoiUtil {

	/** The apps' Messengers, by appid and by package. */
	static final Map<String, Messenger> clients = new ConcurrentHashMap<String, Messenger>();

	/**
	 * One shared instance; getRegisterDb ignores its context.
	 */
	private static final RegisterDb registerDb = new RegisterDb();

	/**
	 * Looks up app first, then otherName. A missing Messenger is reported as a RemoteException,
	 * the same as a failed send.
	 */
	private static void send(int what, Bundle data, String app, String otherName) throws RemoteException {
		Messenger client = app == null ? null : clients.get(app);
		if (client == null && otherName != null) {
			client = clients.get(otherName);
		}
		if (client == null) {
			throw new RemoteException("no client " + app + "/" + otherName);
		}
		Message msg = Message.obtain(null, what);
		msg.setData(data);
		client.send(msg);
	}

	private static Bundle result(String type, boolean success) {
		Bundle data = new Bundle();
		data.putString("type", type);
		// errorCode is 0 on success and -1 otherwise.
		data.putInt("errorCode", success ? 0 : -1);
		return data;
	}

	/** A registration's result ("reg" with the token) or a failure (MSG_UP_FULL, NO_NETWORK, POSTFAILD). */
	public static void callbackReg(Context context, String pkg, String type, String token, String appid)
			throws RemoteException {
		Bundle data = result(type, "reg".equals(type));
		data.putString("token", token);
		data.putString("taskId", pkg);
		// POSTFAILD goes out as what=8, like other post results; every other type goes out as
		// what=2.
		send("POSTFAILD".equals(type) ? 8 : 2, data, pkg, appid);
	}

	public static void callbackNoti(Context context, String pkg, int pushType, String pushProperty, String type,
			byte[] data, String msgId, String appid) throws RemoteException {
		Bundle bundle = result(type, true);
		bundle.putString("appid", appid);
		bundle.putInt("PushType", pushType);
		bundle.putString("PushProperty", pushProperty);
		bundle.putString("msgId", msgId);
		// Decoded with the platform default charset; null stays null.
		bundle.putString("notifyData", data == null ? null : new String(data));
		bundle.putString("taskId", pkg);
		send(5, bundle, pkg, appid);
	}

	/** The result of a POST (POSTSUCC, POSTFAILD) or PSTA (PSTASUCC, PSTAFAILD). */
	public static void callbackResult(Context context, String appid, String type, byte[] data, String status)
			throws RemoteException {
		// type must not be null. Success is read from the suffix, so POSTSUCC and PSTASUCC give
		// errorCode 0. POST types go out as what=8 and all others as what=9.
		Bundle bundle = result(type, type.endsWith("SUCC"));
		bundle.putByteArray("postData", data);
		bundle.putString("status", status);
		send(type.startsWith("POST") ? 8 : 9, bundle, appid, null);
	}

	public static void callbackUninstall(String appid, int result) throws RemoteException {
		Bundle data = new Bundle();
		data.putInt("errorCode", result);
		// Looked up by appid only, with no package fallback.
		send(25, data, appid, null);
	}

	/** Keeps a callback that could not reach its app for the app's next "reg". */
	public static void saveCallback(Context context, String pkg, String type, byte[] data, String pushProperty,
			String pushType, String msgId, String appid) {
		// Every task saved here has task id 0.
		TaskStore.getInstance(context).add(new PendingTask(0, pkg, type, data, pushProperty, pushType, msgId, appid));
	}

	/** "appid=token" pairs separated by ";" as [i][0] appid, [i][1] token. */
	public static String[][] parseToken(String token) {
		// token must not be null. Example: "a=1;b=2" gives {{"a","1"},{"b","2"}}. A pair without
		// "=" gives a one-element row, and "x=y=z" keeps "y=z" as the token.
		String[] pairs = token.split(";");
		String[][] apps = new String[pairs.length][];
		for (int i = 0; i < pairs.length; i++) {
			apps[i] = pairs[i].split("=", 2);
		}
		return apps;
	}

	/** The package of the app with this appid, or null. */
	public static String getPackageByAppid(String appid, Context context) {
		// The first match wins. A null appid always gives null.
		for (AppInfo app : AppInfoDb.getInstance(context).getAll()) {
			if (appid != null && appid.equals(app.getAppKey())) {
				return app.packageName;
			}
		}
		return null;
	}

	/** Lists this package as a push app while no app has registered. */
	public static void initAppInfo(Context context) {
		// The app key is null, so onConnected sends no REG for this package.
		AppInfoDb.getInstance(context).insert(new AppInfo(context.getPackageName(), null, AoeVer.Ver));
	}

	public static RegisterDb getRegisterDb(Context context) {
		return registerDb;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String newMsgId() {
		return UUID.randomUUID().toString();
	}

	public static String getTimestamp() {
		// Local time to the second. A new formatter is made on each call because SimpleDateFormat
		// is not thread-safe.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	public static String getImsi(Context context) {
		try {
			// Gives null when the phone-state permission is missing, instead of throwing.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/** Whether the gateway belongs to the operator of this SIM, which is then told the IMSI. */
	public static boolean isMobileGateway(String address, Context context) {
		// address must not be null. It is compared as a plain string with the SIM operator code
		// (MCC plus MNC).
		return address.equals(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
	}

	private static NetworkInfo activeNetwork(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A network that exists but is not connected counts as unavailable.
		return info != null && info.isConnected();
	}

	public static String getApn(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Gives null when there is no active network.
		return info == null ? null : info.getExtraInfo();
	}

	/** Appends to the business log. */
	public static void saveLog(Context context, String content) {
		try {
			// Opened in append mode. The content is encoded with the platform default charset.
			FileOutputStream out = new FileOutputStream(BusinessReceiver.LOG_FILE_PATH, true);
			out.write(content.getBytes());
			out.close();
		} catch (IOException e) {
			// Failures are only printed; the caller never sees them.
			e.printStackTrace();
		}
	}
}
