package com.synolor.gegw.aoi.protocol;

/**
 * The answer to a message: its first line holds the status code and the method it answers.
 */
public class RSP extends AoiMessage {

	private StatusCode statusCode;
	private AoiMethod fromMethod;

	@Override
	public AoiMethod getType() {
		return AoiMethod.RSP;
	}

	@Override
	protected String getFirstLine() {
		// statusCode and fromMethod must both be set before toBytes, toString or equals; a null
		// statusCode throws here.
		return "RSP " + statusCode.value() + " " + fromMethod;
	}

	public StatusCode getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(StatusCode statusCode) {
		this.statusCode = statusCode;
	}

	public AoiMethod getFromMethod() {
		return fromMethod;
	}

	public void setFromMethod(AoiMethod fromMethod) {
		this.fromMethod = fromMethod;
	}

	/** "appid=token" pairs, ";" separated, for a REG. */
	public String getToken() {
		return get("Token");
	}

	public void setToken(String token) {
		set("Token", token);
	}

	/** The heartbeat interval in seconds that the gateway asks for. */
	public int getHb() {
		return getInt("HB");
	}

	public void setHb(int hb) {
		set("HB", hb);
	}
}
