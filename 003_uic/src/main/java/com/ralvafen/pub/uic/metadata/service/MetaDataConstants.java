/*
 * Two relationship-type codes held as Strings, not numbers, so compare them with equals.
 */
package com.ralvafen.pub.uic.metadata.service;

public interface MetaDataConstants {
	
	public static final String RELATIONSHIP_TYPE_ONE_TO_ONE = "1";
	
	public static final String RELATIONSHIP_TYPE_ONE_TO_MANY = "2";
}
