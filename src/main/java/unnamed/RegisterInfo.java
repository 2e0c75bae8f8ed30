/*
 * Holds one app's registration. The package and app key are fixed at construction, while the token
 * and appid can be changed later. The appid stays null until setAppid is called.
 */
package unnamed;

/**
 * An app's registration: its package, app key, token and appid.
 */
public final class RegisterInfo {
	final String packageName;
	final String appKey;
	private String token;
	private String appid;

	public RegisterInfo(String packageName, String appKey, String token) {
		this.packageName = packageName;
		this.appKey = appKey;
		this.token = token;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}
}
