/*
 * Reads and writes app rows in TaskDatabase's "apps" table through one shared instance, whatever
 * context is passed. getAll feeds the REG sent for each app on connect and the appid-to-package
 * lookup.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that use the push service, in the "apps" table.
 */
final class AppInfoDb {

	private static final AppInfoDb instance = new AppInfoDb();

	static AppInfoDb getInstance(Context context) {
		return instance;
	}

	List<AppInfo> getAll() {
		return select(null, null);
	}

	AppInfo find(String packageName) {
		List<AppInfo> apps = select("package = ?", new String[] { packageName });
		return apps.isEmpty() ? null : apps.get(0);
	}

	void insert(AppInfo app) {
		ContentValues values = new ContentValues();
		values.put("package", app.packageName);
		values.put("app_key", app.getAppKey());
		values.put("aoip_version", app.getAoipVersion());
		// replace, not insert: a row that clashes with an existing one on a unique key overwrites
		// it rather than failing.
		TaskDatabase.db().replace("apps", null, values);
	}

	private List<AppInfo> select(String where, String[] args) {
		List<AppInfo> apps = new ArrayList<AppInfo>();
		Cursor c = TaskDatabase.db().query("apps", null, where, args, null, null, null);
		while (c.moveToNext()) {
			// Columns are read by position, so the table must keep the order package, app key,
			// version.
			apps.add(new AppInfo(c.getString(0), c.getString(1), c.getString(2)));
		}
		c.close();
		return apps;
	}
}
