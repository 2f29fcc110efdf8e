/*
 * Declares a public class that has no fields or methods.
 */
package com.ralvafen.pub.uic.webtool;

public class ConfigureButtonManagedBean {
}
