package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcc.aoe.AoeService;

/**
 * A network change, or a wake-up, retry or sleep's end: the client reconnects when there is a
 * network and pauses when there is none.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {

	/**
	 * The service argument is not kept.
	 */
	public ConnectivityReceiver(AoeService service) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean available = AoiUtil.isNetworkAvailable(context);
		// Set before the status is sent, so handlers of that status see the new flag.
		AoeService.networkDown = !available;
		PushManager.stateMachine.notifyStatus(available ? AoeStatus.NETWORK_AVAILABLE : AoeStatus.NETWORK_NOT_AVAILABLE);
	}
}
