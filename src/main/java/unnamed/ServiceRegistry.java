package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The push service's state machine: the current AoeStatus, handed to each listening PushClient,
 * and the current long connection.
 */
public final class ServiceRegistry {

	/**
	 * The last state given to notifyStatus. It starts as AOE_SERVICE_NOT_RUNNED.
	 */
	public final StatusMonitor statusMonitor = new StatusMonitor();
	public final List<AoeStatus> pendingStates = new ArrayList<AoeStatus>();
	public final List<PushClient> listeners = new ArrayList<PushClient>();
	/** The long connection; one never connected until the first. */
	volatile AoiGwConnection connection = new AoiGwConnection(new ConnectionParams(), null);

	public static final class StatusMonitor {
		private AoeStatus state = AoeStatus.AOE_SERVICE_NOT_RUNNED;

		public synchronized void update(AoeStatus state) {
			this.state = state;
		}

		public synchronized AoeStatus getState() {
			return state;
		}
	}

	/**
	 * getInstance ignores its context, so null is fine here. This drops every named timer.
	 */
	public void cancelTimers() {
		TimerManager.getInstance(null).cancelAll();
	}

	public void clearQueues() {
		PushManager.sendQueue.clear();
		PushManager.waitQueue.clear();
	}

	/**
	 * The state is recorded before any client hears it. The listener list is copied under its
	 * lock, so onStatus can add or remove listeners without breaking the loop.
	 */
	public void notifyStatus(AoeStatus status) {
		statusMonitor.update(status);
		List<PushClient> clients;
		synchronized (listeners) {
			clients = new ArrayList<PushClient>(listeners);
		}
		for (PushClient client : clients) {
			client.onStatus(status);
		}
	}

	public AoiGwConnection getConnection() {
		return connection;
	}
}
