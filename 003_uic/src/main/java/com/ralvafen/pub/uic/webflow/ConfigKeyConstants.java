/*
 * Names the properties file and its key for the webflow XML directory.
 */
package com.ralvafen.pub.uic.webflow;

public interface ConfigKeyConstants {
    public final static String CONFIG_FILE_NAME = "uic_conf.properties";
    public final static String WEBFLOW_XML_DIR = "webflow.xml.dir";
}
