/*
 * Header fields are kept as strings in a LinkedHashMap, so toBytes writes them in the order first
 * set; the body is kept apart. Typed getters parse on each read, and absent numeric fields read 0.
 * equals compares class, first line, fields and body. hashCode uses only the fields, which equal
 * messages share.
 */
package com.synolor.gegw.aoi.protocol;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ValidationException;

/**
 * What every AOI message shares: its "Name: value" header fields, MSEQ among them, an optional
 * body, and the wire form built from them.
 */
public abstract class AoiMessage implements IAoiMessage {

	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private byte[] content;

	/** A header field's value, or null. */
	public String get(String name) {
		return headers.get(name);
	}

	/** Sets a header field; null removes it. */
	public void set(String name, Object value) {
		if (value == null) {
			headers.remove(name);
		} else {
			// String.valueOf stores enums, ClientNumber and StringBuilder values by their text;
			// setting an existing name again keeps its original position.
			headers.put(name, String.valueOf(value));
		}
	}

	protected int getInt(String name) {
		String value = headers.get(name);
		// A non-numeric value throws NumberFormatException, which HeaderParser relies on to reject
		// bad MSEQ and Content-Length values.
		return value == null ? 0 : Integer.parseInt(value);
	}

	public int getMSEQ() {
		return getInt("MSEQ");
	}

	public void setMSEQ(int mseq) {
		set("MSEQ", mseq);
	}

	public int getContentLength() {
		return getInt("Content-Length");
	}

	public void setContentLength(int length) {
		set("Content-Length", length);
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	/** The first line of the wire form: the method's name. */
	protected String getFirstLine() {
		return getType().name();
	}

	@Override
	public RSP toResponse() {
		// The answer carries only status 200, the method and MSEQ; no other field is copied.
		RSP rsp = new RSP();
		rsp.setStatusCode(StatusCode._200);
		rsp.setFromMethod(getType());
		rsp.setMSEQ(getMSEQ());
		return rsp;
	}

	@Override
	public void validate() throws ValidationException {
	}

	@Override
	public byte[] toBytes() {
		StringBuilder text = new StringBuilder(getFirstLine()).append("\r\n");
		for (Map.Entry<String, String> header : headers.entrySet()) {
			text.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
		}
		byte[] head = text.append("\r\n").toString().getBytes();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(head, 0, head.length);
		if (content != null) {
			// The body is clipped to Content-Length: a 5-byte body with Content-Length 3 writes 3
			// bytes, with no Content-Length none, and with a larger one all 5.
			out.write(content, 0, Math.min(getContentLength(), content.length));
		}
		return out.toByteArray();
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		AoiMessage other = (AoiMessage) o;
		return getFirstLine().equals(other.getFirstLine()) && headers.equals(other.headers)
				&& Arrays.equals(content, other.content);
	}

	@Override
	public int hashCode() {
		return headers.hashCode();
	}

	@Override
	public String toString() {
		return new String(toBytes());
	}
}
