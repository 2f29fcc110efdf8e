/*
 * Holds the Long codes for the protected and free data areas.
 */
package com.ralvafen.pub.uic.migration;

public class Constants {
	public static final Long PROTECT_DATA_AREA = 1L;//保护数据区
	public static final Long FREE_DATA_AREA = 2L;//自由数据区
}
