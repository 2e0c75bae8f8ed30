package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Apps' registrations and tokens, in the "registrations" table.
 */
public final class RegisterDb {

	/** The registration of the app with this package or appid, or null. */
	public RegisterInfo query(String app) {
		// The same string is matched against package and appid. With several matches, the first
		// row returned is used.
		Cursor c = TaskDatabase.db().query("registrations", null, "package = ? OR appid = ?",
				new String[] { app, app }, null, null, null);
		RegisterInfo info = null;
		if (c.moveToFirst()) {
			// Columns are read by position, in the order that insert writes them.
			info = new RegisterInfo(c.getString(0), c.getString(1), c.getString(2));
			info.setAppid(c.getString(3));
		}
		c.close();
		return info;
	}

	void insert(RegisterInfo info) {
		ContentValues values = new ContentValues();
		values.put("package", info.packageName);
		values.put("app_key", info.appKey);
		values.put("token", info.getToken());
		values.put("appid", info.getAppid());
		TaskDatabase.db().replace("registrations", null, values);
	}

	void update(RegisterInfo info) {
		// Same as insert: replace overwrites a conflicting row.
		insert(info);
	}
}
