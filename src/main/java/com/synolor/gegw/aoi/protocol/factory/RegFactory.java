package com.synolor.gegw.aoi.protocol.factory;

import com.synolor.gegw.aoi.protocol.REG;

public class RegFactory {

	/** A REG from the client with this LID to the gateway at this address. */
	public static REG getClientToAoiGateway(String lid, String gwAddr, UserAgent userAgent) {
		REG reg = new REG();
		reg.set("LID", lid);
		// A null address removes the field, so no Gateway header is sent.
		reg.set("Gateway", gwAddr);
		reg.set("User-Agent", userAgent);
		return reg;
	}
}
