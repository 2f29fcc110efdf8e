/*
 * Loads FreeMarker templates from the classpath through a singleton. Each getTemplate call builds
 * a fresh Configuration and looks the template up by name.
 */
package com.ralvafen.pub.uic.rule.web;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;

import java.io.IOException;

public class TemplateUtils
{
    private static TemplateUtils instance = new TemplateUtils();

    private TemplateUtils(){}

    public static TemplateUtils getInstance()
    {
        return instance;
    }
    
    public Template getTemplate(String templateName) throws IOException
    {
        // No Configuration or template is cached, so every call repeats setup and loading.
        Configuration config = this.init();
        Template temp = config.getTemplate(templateName);
        return temp;
    }
    
    private Configuration init() throws IOException
    {
        Configuration config = new Configuration();
        // The empty base path resolves template names relative to this class's package.
        config.setClassForTemplateLoading(this.getClass(), "");
        config.setObjectWrapper(new DefaultObjectWrapper());
        return config;
    }
}
