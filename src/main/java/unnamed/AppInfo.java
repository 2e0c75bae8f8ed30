package unnamed;

/**
 * An app on this device that uses the push service: its package, app key (its appid) and the
 * AOI protocol version of its SDK.
 */
final class AppInfo {
	final String packageName;
	private final String appKey;
	/**
	 * Stored as given; both callers in this package pass AoeVer.Ver.
	 */
	private final String aoipVersion;

	AppInfo(String packageName, String appKey, String aoipVersion) {
		this.packageName = packageName;
		this.appKey = appKey;
		this.aoipVersion = aoipVersion;
	}

	String getAppKey() {
		return appKey;
	}

	String getAoipVersion() {
		return aoipVersion;
	}
}
