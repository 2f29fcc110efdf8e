/*
 * Stores and reads built page objects in the shared Cache region, keyed as name@namespace. It also
 * reports the run mode from uic_conf.properties. The properties are loaded once per class, and
 * Production is the fallback when loading fails.
 */
package com.ralvafen.pub.uic.web.mode;

import com.ralvafen.foundation.core.config.ConfigFileHelper;
import com.ralvafen.pub.uic.engine.ObjPage;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PageConfigServiceImpl implements IPageConfigService{

	private static final Log logger = LogFactory.getLog(PageConfigServiceImpl.class);
	
	/**
	 * Stays true until a load succeeds, so a failed read is tried again on the next call.
	 */
	private static boolean initFlag = true;
	
	private static String UIC_PAGE_OBJECT_CACHE = "uic_page_object_cache";
	
	private static Properties prop;
	
	public void refreshCache(ObjPage oPage) {
		if(logger.isInfoEnabled()){
			logger.info("refresh page configuration object["+oPage.toString()+"] in cache");
		}
		
		String pageName = oPage.getPageName();
		String namespace = oPage.getNamespace();
		
		Cache.getInstance().put(UIC_PAGE_OBJECT_CACHE, this.generateKey(pageName, namespace),oPage);
	}
	
	public ObjPage buildFromCache(String pageName,String namespace){
		// Throws ObjectNotFoundException from Cache when the page was never put into the cache.
		return (ObjPage)Cache.getInstance().get(UIC_PAGE_OBJECT_CACHE, this.generateKey(pageName, namespace));
	}

	/**
	 * Does nothing; the region argument is ignored.
	 */
	public void refreshCache(String region) {}
	
	public boolean isDebugging(){
		return "Debugging".equalsIgnoreCase(this.getRunMode());
	}

	public String getRunMode() {
		String runMode = "Production";
		try {
			if (initFlag) {
				prop = ConfigFileHelper.getConfigProperties("uic_conf.properties", null);
				initFlag = false;
			}
			// A missing run_mode key returns null. isDebugging is then false, and the listener
			// loads no pages.
			runMode = prop.getProperty("run_mode");
			
		} catch (Exception e) {
			// After an exception, the method returns the "Production" default set above.
			e.printStackTrace();
			if (logger.isErrorEnabled()) {
				logger.error("reading uic_conf.properties error", e);
			}
		}
		return runMode;
	}
	
	private String generateKey(String pageName,String namespace){
		return new StringBuilder(String.valueOf(pageName)).append("@").append(namespace).toString();
	}
}
