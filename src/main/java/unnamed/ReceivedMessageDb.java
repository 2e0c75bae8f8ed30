/*
 * Each getInstance call returns a new object whose db stays null until open(), so find or insert
 * before open throws NullPointerException.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The ids of the NOTIs already delivered, so that none is delivered twice.
 */
final class ReceivedMessageDb {

	private SQLiteDatabase db;

	static ReceivedMessageDb getInstance(Context context) {
		return new ReceivedMessageDb();
	}

	void open() {
		db = TaskDatabase.db();
	}

	ReceivedMessage find(String msgId) {
		Cursor c = db.query("received", null, "msg_id = ?", new String[] { msgId }, null, null, null);
		// Reads the first match only, with columns by position as msg_id then time; no match gives
		// null.
		ReceivedMessage received = c.moveToFirst() ? new ReceivedMessage(c.getString(0), c.getString(1)) : null;
		c.close();
		return received;
	}

	void insert(ReceivedMessage received) {
		ContentValues values = new ContentValues();
		values.put("msg_id", received.msgId);
		values.put("time", received.time);
		db.insert("received", null, values);
	}
}
