/*
 * Holds the client version string as a static and an instance constant.
 */
package com.cmcc.aoe;

public class AoeVer {
	public static final String Ver="1.0.9";
public final String Version = "1.0.9";
}
