/*
 * Maps message codes to AoeService steps on the looper of the thread that constructs the handler.
 * Each step after DNS first closes the previous stage's client, so the stages run DNS, pass key,
 * then long connection. KEEP_ALIVE stores the heartbeat started on the long-IP client. Unknown
 * codes fall to Handler's default.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.cmcc.aoe.AoeService;

/**
 * Runs the push client's steps on the service's thread.
 */
public final class AoeServiceHandler extends Handler {

	static final int START_DNS = 1;
	static final int START_PASS_KEY = 2;
	static final int START_LONG_IP = 3;
	static final int KEEP_ALIVE = 4;
	static final int PAUSE = 5;
	private final AoeService service;

	public AoeServiceHandler(AoeService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case START_DNS:
			service.startDnsClient();
			break;
		case START_PASS_KEY:
			service.closeDnsClient();
			service.startPassKeyGetter();
			break;
		case START_LONG_IP:
			service.closePassKeyGetter();
			service.startLongIpPush();
			break;
		case KEEP_ALIVE:
			service.onKeepAliveStart();
			// Relies on the long-IP client that START_LONG_IP started.
			AoeService.setHeartbeat(service, AoeService.getLongIpClient(service).startHeartBeat());
			break;
		case PAUSE:
			service.pauseDnsClient();
			service.onConnectionPause();
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
