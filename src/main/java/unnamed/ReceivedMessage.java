package unnamed;

/**
 * The id of a NOTI already delivered, and when it came.
 */
final class ReceivedMessage {
	final String msgId;
	/**
	 * Stored as given; no format is enforced here.
	 */
	final String time;

	ReceivedMessage(String msgId, String time) {
		this.msgId = msgId;
		this.time = time;
	}
}
