package com.ralvafen.pub.search.conf;

/**
 *
 * <p>
 * <p>Title:SearchFieldDataType.java</p>
 * <p>Description: all support field data type</p>
 * 
 */
public enum SearchFieldDataType {
	/**
	 * Constant order fixes ordinal values; reordering changes ordinal() and compareTo results.
	 */
	INT,LONG,DATE,DATETIME,STRING,DOUBLE
	;

}
