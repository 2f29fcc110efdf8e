/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.module.configframework;

/** The server's configuration home folder, kept as given (the stand-in reads its settings from the classpath). */
public class ServerInfo {
	private static volatile String ebaoHomeConfig;

	public static void setEbaoHomeConfig(String home) {
		ebaoHomeConfig = home;
	}
}
