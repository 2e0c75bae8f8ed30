package com.synolor.gegw.aoi.protocol;

import unnamed.ValidationException;

/**
 * NOTI and POST: a message with a body for one destination app.
 */
public abstract class NotiPostBase extends AoiMessage {

	public enum ContentEncoding {
		identity, gzip
	}

	public String getDstAppid() {
		return get("DstAppid");
	}

	public void setDstAppid(String appid) {
		set("DstAppid", appid);
	}

	public ContentEncoding getContentEncoding() {
		String encoding = get("Content-Encoding");
		// Absent means identity. A name other than "identity" or "gzip" throws
		// IllegalArgumentException from valueOf.
		return encoding == null ? ContentEncoding.identity : ContentEncoding.valueOf(encoding);
	}

	public void setContentEncoding(ContentEncoding encoding) {
		set("Content-Encoding", encoding);
	}

	/** A message with no destination app fails: 191, unknown destination. */
	@Override
	public void validate() throws ValidationException {
		if (getDstAppid() == null || getDstAppid().length() == 0) {
			throw new ValidationException(StatusCode._191);
		}
	}
}
