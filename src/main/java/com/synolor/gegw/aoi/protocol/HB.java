package com.synolor.gegw.aoi.protocol;

/**
 * The heartbeat that keeps the long connection open.
 */
public class HB extends AoiMessage {

	/**
	 * HeaderParser builds one for an "HB" first line.
	 */
	@Override
	public AoiMethod getType() {
		return AoiMethod.HB;
	}
}
