/*
 * Handles the DNS server's reply. A 200 RSP is read into an AoiGwInfo and a LID, and both are
 * stored through AoiPushSetting. The connection then closes and reports AOI_DNS_DONE, which
 * PushClient answers with connect(); that call moves past the DNS step once a gateway ip is
 * stored.
 */
package unnamed;

import android.content.Context;

import com.cmcc.aoe.ds.AoiPushSetting;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.RSP;
import com.synolor.gegw.aoi.protocol.StatusCode;

/**
 * Asks the DNS server for the gateway (ip, port, SSL port, address) and this client's LID.
 */
public final class AoiGwInfoGetter extends AoiConnection implements MessageProcessor {

	public AoiGwInfoGetter(ConnectionParams params, Context context) {
		super(params, context);
		processor = this;
	}

	@Override
	public IAoiMessage process(IAoiMessage message) {
		// Any other message, including an RSP with another status, leaves settings and state
		// untouched.
		if (message instanceof RSP && ((RSP) message).getStatusCode() == StatusCode._200) {
			RSP rsp = (RSP) message;
			AoiGwInfo info = new AoiGwInfo();
			info.ip = rsp.get("Gateway-IP");
			info.port = rsp.get("Gateway-Port");
			info.sslPort = rsp.get("SSL-Port");
			info.address = rsp.get("Address");
			AoiPushSetting.updateAoiGwInfo(info, getContext());
			AoiPushSetting.updateLid(rsp.get("LID"), getContext());
			close();
			PushManager.stateMachine.notifyStatus(AoeStatus.AOI_DNS_DONE);
		}
		return null;
	}
}
