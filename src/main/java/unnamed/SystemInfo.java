/*
 * Builds the device OS string as "Android " plus the release, for example "Android 9".
 */
package unnamed;

import android.os.Build;

final class SystemInfo {
	static final String OS_VERSION = "Android " + Build.VERSION.RELEASE;
}
