/*
 * Immutable record built by AoiUtil.saveCallback, where taskId is always 0, from a callback's
 * package, type, data, push fields, msgId and appid; pushType is held as text.
 */
package unnamed;

/**
 * A callback that could not reach its app, kept until the app's next "reg".
 */
public final class PendingTask {
	final long taskId;
	final String packageName;
	final String type;
	final byte[] data;
	final String pushProperty;
	final String pushType;
	final String msgId;
	final String appid;

	PendingTask(long taskId, String packageName, String type, byte[] data, String pushProperty,
			String pushType, String msgId, String appid) {
		this.taskId = taskId;
		this.packageName = packageName;
		this.type = type;
		// The array is kept as passed, so later writes through the caller's reference show here.
		this.data = data;
		this.pushProperty = pushProperty;
		this.pushType = pushType;
		this.msgId = msgId;
		this.appid = appid;
	}

	public long getTaskId() {
		return taskId;
	}

	public String getType() {
		return type;
	}

	public byte[] getData() {
		return data;
	}

	public String getPushProperty() {
		return pushProperty;
	}

	public String getPushType() {
		return pushType;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getAppid() {
		return appid;
	}
}
