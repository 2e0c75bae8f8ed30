/*
 * Parses "KEY=value;..." into an ordered map and writes it back in the same order. RegFactory puts
 * the result into a REG's User-Agent field.
 */
package com.synolor.gegw.aoi.protocol.factory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The client's description, "KEY=value" fields separated by ";".
 */
public class UserAgent {

	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public static UserAgent getUAfromString(String ua) {
		UserAgent userAgent = new UserAgent();
		for (String field : ua.split(";")) {
			int eq = field.indexOf('=');
			// A field with no '=' or an empty key is dropped. The value starts after the first
			// '=', so "A=b=c" maps A to "b=c". A repeated key keeps its first position with the
			// last value.
			if (eq > 0) {
				userAgent.fields.put(field.substring(0, eq), field.substring(eq + 1));
			}
		}
		return userAgent;
	}

	@Override
	public String toString() {
		StringBuilder ua = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			ua.append(ua.length() == 0 ? "" : ";").append(field.getKey()).append('=').append(field.getValue());
		}
		return ua.toString();
	}
}
