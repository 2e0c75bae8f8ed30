package com.synolor.gegw.aoi.protocol;

/**
 * The methods of the AOI protocol, with the codes that the message processors switch on.
 */
public enum AoiMethod {
	/**
	 * The codes are fixed numbers with gaps, not ordinals, so reordering the constants doesn't
	 * change them.
	 */
	REG(1), HB(2), NOTI(4), POST(5), BYE(8), PSTA(9), RSP(10), LOG(13);

	private final int code;

	private AoiMethod(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
