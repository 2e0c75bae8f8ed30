package unnamed;

import com.cmcc.aoe.ds.AoiPushSetting;
import com.cmcc.aoe.util.Log;
import com.synolor.gegw.aoi.protocol.HB;

/**
 * Sends a heartbeat on the long connection every interval that the REG's RSP gave. If its RSP
 * does not come within HEART_TIMEOUT ("heart" timer), the connection is dropped and made again.
 */
public final class Heartbeat implements Runnable {

	/**
	 * Seconds. Used when the stored interval is zero or negative.
	 */
	static final int DEFAULT_INTERVAL = 240;
	/**
	 * Milliseconds.
	 */
	static final long HEART_TIMEOUT = 30000;
	private final AoiGwConnection connection;
	private int mseq;

	Heartbeat(AoiGwConnection connection) {
		this.connection = connection;
	}

	/** Sends one heartbeat and schedules the next, on the timers' thread. */
	@Override
	public void run() {
		TimerManager timers = TimerManager.getInstance(connection.getContext());
		// Armed before the HB is sent, so a failed send also ends in the timeout and a reconnect.
		timers.startTimer("heart", HEART_TIMEOUT, new Runnable() {
			@Override
			public void run() {
				// Both timers are removed before closing, so no beat runs on the closed
				// connection.
				stop();
				connection.close();
				PushManager.stateMachine.notifyStatus(AoeStatus.NETWORK_AVAILABLE);
			}
		});
		HB hb = new HB();
		// MSEQ starts again at 1 for each Heartbeat, meaning each startHeartBeat.
		hb.setMSEQ(++mseq);
		try {
			connection.send(hb);
		} catch (ConnectionException e) {
			Log.showTestInfo("Heartbeat", "send failed: " + e);
		}
		int interval = AoiPushSetting.readHeartBeatTime(connection.getContext());
		// Example: a stored 180 puts the next beat 180000 ms later; 0 gives 240000 ms.
		timers.startTimer("beat", 1000L * (interval > 0 ? interval : DEFAULT_INTERVAL), this);
	}

	public void stop() {
		TimerManager timers = TimerManager.getInstance(connection.getContext());
		timers.removeTimer("beat");
		timers.removeTimer("heart");
	}
}
