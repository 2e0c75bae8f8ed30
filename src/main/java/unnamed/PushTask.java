/*
 * Mutable request record. Its mseq, set at construction, is the key that PushQueue.get and remove
 * match on, and AoiGwConnection copies it into PushMsgInfo.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request of an app to the service: reg, uninstallApp, post, pushOn, pushOff or log.
 */
public final class PushTask {

	private static final AtomicInteger lastMseq = new AtomicInteger();

	private String priority;
	private String appid;
	private String type;
	private String msgId;
	private String packageName;
	private String timestamp;
	private byte[] data;
	/**
	 * Numbered from a process-wide counter: the first task gets "1", the next "2", unique across
	 * threads. Past Integer.MAX_VALUE the counter wraps to negative values.
	 */
	private String mseq = String.valueOf(lastMseq.incrementAndGet());

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getMseq() {
		return mseq;
	}

	/**
	 * Replacing mseq after the task is queued leaves PushMsgInfo.mseq holding the old value.
	 */
	public void setMseq(String mseq) {
		this.mseq = mseq;
	}
}
