/*
 * Waits a fixed ten seconds, then parses a pipe-separated payload of three fields. These are
 * stored through AoiPushSetting as the DNS address, port and SMS number, and AoiPushSetting.delete
 * is called afterwards. Each field keeps only the text after its first colon.
 */
package unnamed;

import android.content.Context;

import com.cmcc.aoe.ds.AoiPushSetting;

public final class DnsConfigThread extends Thread {
	private Context context;
	private byte[] data;
	public DnsConfigThread(Context context,byte[] data){
		this.data = data;
		this.context = context;
	}
	@Override
	public final void run() {
		try {
			//milliseconds
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Bytes are decoded with the platform default charset.
		String str = new String(data);
		// A payload that starts with the pipe fails the indexOf > 0 test, and anything that does
		// not split into exactly three parts is ignored. Example: "a:x|b:y|c:z" gives x, y and z;
		// a field without a colon is kept whole because indexOf returns -1.
		if (str.indexOf("|") > 0) {
			String[] split = str.split("\\|");
			if (split.length == 3) {
				String ip = split[0].substring(split[0].indexOf(":") + 1);
				String port = split[1].substring(split[1].indexOf(":") + 1);
				String sms = split[2].substring(split[2].indexOf(":") + 1);

				AoiPushSetting.updateDnsIp(ip,context);
				AoiPushSetting.updateDnsPort(port,context);
				AoiPushSetting.updateDnsSMS(sms,context);
				
				AoiPushSetting.delete(context);
			}
		}	
	}
}
