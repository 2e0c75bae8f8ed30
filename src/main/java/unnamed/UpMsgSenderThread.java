/*
 * Takes each message from PushManager.sendQueue, blocking while the queue is empty, and hands it
 * to the connection. The loop ends when cancel interrupts the wait, or when a send throws
 * ConnectionException.
 */
package unnamed;

import com.cmcc.aoe.util.Log;

/**
 * Writes PushManager.sendQueue to the long connection.
 */
public final class UpMsgSenderThread extends Thread {

	private final AoiGwConnection connection;
	private volatile boolean cancelled;

	public UpMsgSenderThread(AoiGwConnection connection) {
		super("UpMsgSender");
		this.connection = connection;
	}

	@Override
	public void run() {
		try {
			while (!cancelled) {
				connection.sendTask(PushManager.sendQueue.take());
			}
		} catch (InterruptedException e) {
		} catch (ConnectionException e) {
			Log.showTestInfo("UpMsgSenderThread", "send failed: " + e);
		}
	}

	public void cancel() {
		cancelled = true;
		interrupt();
	}
}
