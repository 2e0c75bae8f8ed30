package com.synolor.gegw.aoi.protocol;

/**
 * Data that an app on this client sends up through the gateway.
 */
public class POST extends NotiPostBase {

	@Override
	public AoiMethod getType() {
		return AoiMethod.POST;
	}

	/**
	 * Written as "TYPE:value" through ClientNumber.toString.
	 */
	public void setDst(ClientNumber dst) {
		set("Dst", dst);
	}

	public void setSrc(ClientNumber src) {
		set("Src", src);
	}

	public void setTransMod(int transMod) {
		set("TransMod", transMod);
	}
}
