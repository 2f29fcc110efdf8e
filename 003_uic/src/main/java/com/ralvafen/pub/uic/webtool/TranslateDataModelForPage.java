/*
 * Holds a page title and description as two private fields, with no accessors.
 */
package com.ralvafen.pub.uic.webtool;

public class TranslateDataModelForPage {

	private String pageTitle;

	private String pageDescription;
}
