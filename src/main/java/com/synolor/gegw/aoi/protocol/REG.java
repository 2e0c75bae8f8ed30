package com.synolor.gegw.aoi.protocol;

import unnamed.ValidationException;

/**
 * Registers this client and the apps it accepts ("+appid") or drops ("-appid") at the gateway.
 */
public class REG extends AoiMessage {

	@Override
	public AoiMethod getType() {
		return AoiMethod.REG;
	}

	public void setUserType(UserType userType) {
		set("User-Type", userType);
	}

	public void setIMSI(String imsi) {
		set("IMSI", imsi);
	}

	public void setACCEPTED(String accepted) {
		set("Accepted", accepted);
	}

	public void setAPN(String apn) {
		set("APN", apn);
	}

	@Override
	public void validate() throws ValidationException {
		// Accepted may be empty, as onConnected sends it, but must be present.
		if (get("Accepted") == null) {
			throw new ValidationException(StatusCode._400);
		}
	}
}
