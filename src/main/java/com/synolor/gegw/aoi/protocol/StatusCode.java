/*
 * Status codes, each with its number and description. fromValue scans the values in order and
 * returns null for an unlisted number, which HeaderParser turns into 400. toString gives text such
 * as "200 OK", while RSP's first line uses only value().
 */
package com.synolor.gegw.aoi.protocol;

/**
 * Status codes that an RSP carries.
 */
public enum StatusCode {
	_191(191, "Unknown Destination"),
	_200(200, "OK"),
	_201(201, "Need DNS SMS"),
	_400(400, "Bad Request"),
	_402(402, "Incomplete Message"),
	_406(406, "Not Acceptable"),
	_418(418, "Method Not Supported");

	private final int value;
	private final String desc;

	private StatusCode(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public int value() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	/** The code with this number, or null. */
	public static StatusCode fromValue(int value) {
		for (StatusCode code : values()) {
			if (code.value == value) {
				return code;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return value + " " + desc;
	}
}
