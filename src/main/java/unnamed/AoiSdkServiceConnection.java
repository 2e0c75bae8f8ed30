/*
 * Once the service is bound, stores a Messenger for it in the SDK and at once sends it two
 * messages. Both carry the SDK's reply messenger so the service can answer: first code 1 with the
 * appid, then code 30 with the appid and this package's name. On disconnect the stored messenger
 * is set back to null.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.cmcc.aoe.sdk.AoiSDK;

public final class AoiSdkServiceConnection implements ServiceConnection {
	private AoiSDK sdk;
	public AoiSdkServiceConnection(AoiSDK sdk) {
		this.sdk = sdk;
	}
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		AoiSDK.setServiceMessenger(sdk, new Messenger(service));
		// Both sends share one try block, so if the first throws RemoteException the second is
		// never sent and the exception is only printed.
		try {
	        Message msgToService = Message.obtain(null, 1, 0, 0);
	        Bundle bndl = new Bundle();
	        bndl.putString("appid", AoiSDK.getAppid(sdk));
	        msgToService.replyTo = AoiSDK.getReplyMessenger(sdk);
	        msgToService.setData(bndl);
	        AoiSDK.getServiceMessenger(sdk).send(msgToService);
	        
	        Bundle bundle = new Bundle();
	        bundle.putString("appid", AoiSDK.getAppid(sdk));
	        bundle.putString("package", AoiSDK.getContext(sdk).getPackageName());
	        Message tokenMsg = Message.obtain(null, 30, 0, 0);
	        tokenMsg.replyTo = AoiSDK.getReplyMessenger(sdk);
	        tokenMsg.setData(bundle);
	        AoiSDK.getServiceMessenger(sdk).send(tokenMsg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
	@Override
    public final void onServiceDisconnected(ComponentName className) {
		AoiSDK.setServiceMessenger(sdk, null);
    }
}
