package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks kept for apps that could not be reached, in the "tasks" table. An app is named by its
 * package or its appid.
 */
public final class TaskStore {

	private static final TaskStore instance = new TaskStore();
	/**
	 * Both placeholders get the same value, so a row matches whether the caller names the app by
	 * package or by appid.
	 */
	private static final String BY_APP = "(package = ? OR appid = ?)";

	/**
	 * The context is ignored, and every caller shares one instance.
	 */
	public static TaskStore getInstance(Context context) {
		return instance;
	}

	/** Opens the table. */
	public void load() {
		// The first getWritableDatabase creates the tables, so that work happens here instead of
		// on a later write.
		TaskDatabase.db();
	}

	void add(PendingTask task) {
		ContentValues values = new ContentValues();
		values.put("package", task.packageName);
		values.put("type", task.type);
		values.put("data", task.data);
		values.put("push_property", task.pushProperty);
		values.put("push_type", task.pushType);
		values.put("msg_id", task.msgId);
		values.put("appid", task.appid);
		TaskDatabase.db().insert("tasks", null, values);
	}

	/** The app's registration reached it: its kept "reg" callbacks are dropped. */
	public void markDelivered(String app) {
		// Only 'reg' rows are removed. The app's other kept callbacks stay.
		TaskDatabase.db().delete("tasks", "type = 'reg' AND " + BY_APP, new String[] { app, app });
	}

	public List<PendingTask> getTasks(String app) {
		List<PendingTask> tasks = new ArrayList<PendingTask>();
		// Ordered by the autoincrement id, so tasks come back in the order they were added.
		Cursor c = TaskDatabase.db().query("tasks", null, BY_APP, new String[] { app, app }, null, null, "id");
		while (c.moveToNext()) {
			tasks.add(new PendingTask(c.getLong(0), c.getString(1), c.getString(2), c.getBlob(3),
					c.getString(4), c.getString(5), c.getString(6), c.getString(7)));
		}
		c.close();
		return tasks;
	}

	public void deleteTask(long taskId) {
		TaskDatabase.db().delete("tasks", "id = ?", new String[] { String.valueOf(taskId) });
	}
}
