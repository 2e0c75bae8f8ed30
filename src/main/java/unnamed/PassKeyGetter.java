/*
 * Stores the Passkey from the gateway's 200 RSP, closes, and reports AOI_PASS_KEY_DONE. PushClient
 * then calls connect(), which starts the long connection once gateway and pass key are both
 * stored. Other replies change nothing.
 */
package unnamed;

import android.content.Context;

import com.cmcc.aoe.ds.AoiPushSetting;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.RSP;
import com.synolor.gegw.aoi.protocol.StatusCode;

/**
 * Asks the gateway, on its SSL port, for this client's pass key.
 */
public final class PassKeyGetter extends AoiConnection implements MessageProcessor {

	public PassKeyGetter(ConnectionParams params, Context context) {
		super(params, context);
		processor = this;
	}

	@Override
	public IAoiMessage process(IAoiMessage message) {
		if (message instanceof RSP && ((RSP) message).getStatusCode() == StatusCode._200) {
			AoiPushSetting.updateAoiGwPasskey(((RSP) message).get("Passkey"), getContext());
			close();
			PushManager.stateMachine.notifyStatus(AoeStatus.AOI_PASS_KEY_DONE);
		}
		return null;
	}
}
