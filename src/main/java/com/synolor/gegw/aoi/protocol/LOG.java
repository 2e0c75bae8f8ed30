package com.synolor.gegw.aoi.protocol;

/**
 * The client's business log, sent up to the gateway.
 */
public class LOG extends AoiMessage {

	@Override
	public AoiMethod getType() {
		return AoiMethod.LOG;
	}

	/**
	 * Sent as the Log-Type header.
	 */
	public void setLogType(int logType) {
		set("Log-Type", logType);
	}
}
