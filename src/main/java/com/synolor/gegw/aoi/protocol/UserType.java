/*
 * User kinds, written by name into a REG's User-Type field.
 */
package com.synolor.gegw.aoi.protocol;

public enum UserType {
	NoneNumber, Mobile
}
