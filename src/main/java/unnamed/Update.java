/*
 * Reads the device id through TelephonyManager and returns null when the permission is denied. The
 * update check only logs the AOE version.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.cmcc.aoe.AoeVer;
import com.cmcc.aoe.util.Log;

/**
 * The service's update check.
 */
final class Update {

	static String getImei(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	void doUpdate() {
		Log.showTestInfo("Update", "AOE version " + AoeVer.Ver);
	}
}
