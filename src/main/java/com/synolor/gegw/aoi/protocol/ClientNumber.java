package com.synolor.gegw.aoi.protocol;

/**
 * An address of a client or app, written "TYPE:value".
 */
public class ClientNumber {

	public enum ClientNumberType {
		APPID, LID
	}

	private final ClientNumberType type;
	private final String number;

	public ClientNumber(ClientNumberType type, String number) {
		this.type = type;
		this.number = number;
	}

	@Override
	public String toString() {
		// The enum name, a colon, then the number; a null number is written as "null".
		return type + ":" + number;
	}
}
