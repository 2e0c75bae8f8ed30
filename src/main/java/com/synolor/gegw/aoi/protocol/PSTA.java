package com.synolor.gegw.aoi.protocol;

import java.util.Map;

/**
 * Turns pushes on or off for apps of this client.
 */
public class PSTA extends AoiMessage {

	@Override
	public AoiMethod getType() {
		return AoiMethod.PSTA;
	}

	/** Each app with "+" (push on) or "-" (push off), comma separated. */
	public void setDst(Map<String, Boolean> dst) {
		StringBuilder value = new StringBuilder();
		for (Map.Entry<String, Boolean> app : dst.entrySet()) {
			// {a=true, b=false} gives "+a,-b", in the map's iteration order. An empty map sets an
			// empty Dst, and a null value throws on unboxing.
			value.append(value.length() == 0 ? "" : ",").append(app.getValue() ? "+" : "-").append(app.getKey());
		}
		set("Dst", value);
	}

	public void setId(ClientNumber id) {
		set("Id", id);
	}
}
