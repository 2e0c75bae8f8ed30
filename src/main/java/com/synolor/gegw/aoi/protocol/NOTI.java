/*
 * A NOTI message whose accessors read and write the Client-Msg-Id, Push-Type and Push-Property
 * fields. The destination app and encoding come from NotiPostBase. An absent Push-Type reads as 0.
 */
package com.synolor.gegw.aoi.protocol;

/**
 * A push from the gateway to an app on this client.
 */
public class NOTI extends NotiPostBase {

	@Override
	public AoiMethod getType() {
		return AoiMethod.NOTI;
	}

	public String getClientMsgId() {
		return get("Client-Msg-Id");
	}

	public void setClientMsgId(String msgId) {
		set("Client-Msg-Id", msgId);
	}

	public int getPushType() {
		return getInt("Push-Type");
	}

	public void setPushType(int pushType) {
		set("Push-Type", pushType);
	}

	public String getPushProperty() {
		return get("Push-Property");
	}

	public void setPushProperty(String pushProperty) {
		set("Push-Property", pushProperty);
	}
}
