package unnamed;

import android.content.Context;

import com.cmcc.aoe.AoeService;
import com.cmcc.aoe.ds.AoiPushSetting;

/**
 * Follows the service's states and has the service take each step: the DNS server while no
 * gateway is known, then the pass key, then the long connection, then the sender and heartbeat.
 */
public final class PushClient {

	private final Context context;
	private final AoeService service;

	public PushClient(Context context, AoeService service) {
		this.context = context;
		this.service = service;
		AoeService.setSmsMonitor(service, new SmsMonitor(context));
	}

	void onStatus(AoeStatus status) {
		switch (status) {
		// Each of these statuses may leave a step still to take, so connect() reads the settings
		// again to choose it.
		case AOE_SERVICE_RUNNED:
		case NETWORK_AVAILABLE:
		case AOI_DNS_REG_TIMEOUT:
		case AOI_DNS_DONE:
		case AOI_PASS_KEY_DONE:
			connect();
			break;
		case AOI_GW_DATA_CONNECTION_OPEN:
			service.handler.sendEmptyMessage(AoeServiceHandler.KEEP_ALIVE);
			break;
		case NETWORK_NOT_AVAILABLE:
			service.handler.sendEmptyMessage(AoeServiceHandler.PAUSE);
			break;
		default:
			break;
		}
	}

	/** Starts the step that the settings call for, when there is a network and no long connection. */
	public void connect() {
		// Nothing happens without a network or while the long connection is up. getConnection()
		// must not return null here.
		if (!AoiUtil.isNetworkAvailable(context)
				|| PushManager.stateMachine.getConnection().getSocketState() == SocketState.AOE_SOCK_CONNECTED) {
			return;
		}
		// Order matters: DNS names the gateway, the pass key comes from that gateway, and the long
		// connection needs both.
		if (AoiPushSetting.readAoiGwInfo(context).ip == null) {
			service.handler.sendEmptyMessage(AoeServiceHandler.START_DNS);
		} else if (AoiPushSetting.readAoiGwPasskey(context) == null) {
			service.handler.sendEmptyMessage(AoeServiceHandler.START_PASS_KEY);
		} else {
			service.handler.sendEmptyMessage(AoeServiceHandler.START_LONG_IP);
		}
	}

	public void stopTimer() {
		// Cancels every timer, including the heartbeat's beat and heart timers.
		TimerManager.getInstance(context).cancelAll();
	}

	public void disconnect() {
		AoiGwConnection connection = AoeService.getLongIpClient(service);
		if (connection != null) {
			// The heartbeat is cancelled first, so no beat fires on the closing socket.
			connection.cancelHeartBeat();
			connection.close();
		}
	}

	public void release() {
		// Locked on the listeners list itself; anything else that reads the list must use the same
		// lock.
		synchronized (PushManager.stateMachine.listeners) {
			PushManager.stateMachine.listeners.remove(this);
		}
	}
}
