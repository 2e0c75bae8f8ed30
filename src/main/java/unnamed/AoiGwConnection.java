package unnamed;

import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The long connection to the gateway. Once open it sends a REG for each app (the queued ones, and
 * each known app not among them); LongIpMessageProcessor handles what comes back. With no app to
 * register, it is open for the sender at once.
 */
public final class AoiGwConnection extends AoiConnection {

	private Heartbeat heartbeat;

	public AoiGwConnection(ConnectionParams params, Context context) {
		super(params, context);
		processor = new LongIpMessageProcessor(this);
	}

	@Override
	public void connect(String ip, int port) {
		// Set before connecting, so the state machine already holds this connection when
		// connection events arrive.
		PushManager.stateMachine.connection = this;
		super.connect(ip, port);
	}

	@Override
	protected void onConnected() throws ConnectionException {
		PushManager.stateMachine.notifyStatus(AoeStatus.AOI_GW_REGING);
		// Taken out of sendQueue so the sender does not send them again; uninstallApp entries come
		// out with them.
		List<PushMsgInfo> regs = PushManager.sendQueue.removeRegs();
		// Appids already queued, so a known app is not registered a second time.
		Set<String> queued = new HashSet<String>();
		for (PushMsgInfo info : regs) {
			queued.add(info.task.getAppid());
		}
		for (AppInfo app : AppInfoDb.getInstance(getContext()).getAll()) {
			// Apps with no app key, such as the one initAppInfo lists, get no REG.
			if (app.getAppKey() != null && !queued.contains(app.getAppKey())) {
				PushTask task = new PushTask();
				task.setType("reg");
				task.setAppid(app.getAppKey());
				task.setPackageName(app.packageName);
				PushMsgInfo info = new PushMsgInfo();
				info.mseq = task.getMseq();
				info.task = task;
				regs.add(info);
			}
		}
		// Built now: a REG carries the LID and gateway that the DNS step gave.
		for (PushMsgInfo info : regs) {
			info.message = new PushMessageBuilder().buildMessage(info.task, getContext());
			// A ConnectionException ends this loop; only the failing entry goes back to sendQueue.
			sendTask(info);
		}
		if (regs.isEmpty()) {
			// No app to register: the connection is open for the apps that come later.
			PushManager.stateMachine.notifyStatus(AoeStatus.AOI_GW_DATA_CONNECTION_OPEN);
		}
	}

	/**
	 * Sends a queued message; it waits in waitQueue for its RSP. One this connection can no longer
	 * send goes back to the front of sendQueue, for the next connection's sender.
	 */
	void sendTask(PushMsgInfo info) throws ConnectionException {
		PushManager.waitQueue.add(info);
		try {
			send(info.message);
		} catch (ConnectionException e) {
			PushManager.waitQueue.remove(info);
			PushManager.sendQueue.putBack(info);
			throw e;
		}
	}

	/**
	 * Replaces any running heartbeat; the first beat runs at once, with delay 0.
	 */
	Heartbeat startHeartBeat() {
		cancelHeartBeat();
		heartbeat = new Heartbeat(this);
		TimerManager.getInstance(getContext()).startTimer("beat", 0, heartbeat);
		return heartbeat;
	}

	/**
	 * Does nothing before the first startHeartBeat.
	 */
	public void cancelHeartBeat() {
		if (heartbeat != null) {
			heartbeat.stop();
		}
	}
}
