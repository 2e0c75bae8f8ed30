/*
 * SQLite helper for the file aoe.db at schema version 1. init must run before db(), because db()
 * dereferences the static helper, which is null until then. onCreate builds all four tables the
 * first time the file is created.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The push service's database: pending callbacks (tasks), registrations, apps and the ids of
 * NOTIs already delivered.
 */
public final class TaskDatabase extends SQLiteOpenHelper {

	public static TaskDatabase helper;

	private TaskDatabase(Context context) {
		super(context, "aoe.db", null, 1);
	}

	public static void init(Context context) {
		helper = new TaskDatabase(context);
	}

	static SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Ids in the tasks table autoincrement, so reading them ordered by id gives insertion
		// order. The other tables key on package or msg_id, so a second row with the same key
		// conflicts.
		db.execSQL("CREATE TABLE tasks (id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT, type TEXT,"
				+ " data BLOB, push_property TEXT, push_type TEXT, msg_id TEXT, appid TEXT)");
		db.execSQL("CREATE TABLE registrations (package TEXT PRIMARY KEY, app_key TEXT, token TEXT, appid TEXT)");
		db.execSQL("CREATE TABLE apps (package TEXT PRIMARY KEY, app_key TEXT, aoip_version TEXT)");
		db.execSQL("CREATE TABLE received (msg_id TEXT PRIMARY KEY, time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
