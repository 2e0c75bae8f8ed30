package com.synolor.gegw.aoi.protocol;

/**
 * The gateway closes the connection.
 */
public class BYE extends AoiMessage {

	/**
	 * HeaderParser builds one for a "BYE" first line.
	 */
	@Override
	public AoiMethod getType() {
		return AoiMethod.BYE;
	}
}
