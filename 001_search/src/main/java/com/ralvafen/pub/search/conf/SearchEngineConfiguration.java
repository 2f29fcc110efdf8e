/*
 * Exposes two search engine settings that are read from environment parameters on the first getter
 * call and cached in static fields for the rest of the process. The defaults shown apply only
 * until that first read succeeds.
 */
package com.ralvafen.pub.search.conf;

import com.ralvafen.pub.foundation.core.api.cfg.EnvPropertiesAPI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchEngineConfiguration {
	
	private static final String MIN_FUZZY_MATCH_LEGNTH = "SEARCH_ENGINE_MIN_FUZZY_MATCH_LEGNTH";

	private static final String MANUAL_CONCAT_ALL_STRING_FIELD = "SEARCH_ENGINE_MANUAL_CONCAT_ALL_STRING_FIELD";

	private static boolean isConfigurationInitted = false;
	
	private static boolean  manualConcatAllStringField = true;
	
	private static int minFuzzyMatchLength = 3;
	
	private static Logger logger  = LoggerFactory.getLogger(SearchEngineConfiguration.class);
	
	/**
	 * Synchronized on the class so that concurrent first calls read the parameters only once. The
	 * flag is set last, so if the read fails it stays unset and the next call retries.
	 */
	private synchronized static void initConfiguration(){
		if(!isConfigurationInitted){
			
			manualConcatAllStringField = "TRUE".equalsIgnoreCase(EnvPropertiesAPI.getEnvParameter(MANUAL_CONCAT_ALL_STRING_FIELD));
			
			// Integer.parseInt throws NumberFormatException when the parameter is missing or not a
			// whole number.
			minFuzzyMatchLength = Integer.parseInt(EnvPropertiesAPI.getEnvParameter(MIN_FUZZY_MATCH_LEGNTH));
			
			logger.debug("MANUAL_CONCAT_ALL_STRING_FIELD:  {}", manualConcatAllStringField);
			
			logger.debug("MIN_FUZZY_MATCH_LEGNTH:  {}", minFuzzyMatchLength);
			
			isConfigurationInitted = true;
		}
		
	}
	
	
	public static boolean isManualConcatAllStringField(){
		initConfiguration();
		return manualConcatAllStringField;
	}

	public static int getMinFuzzyMatchLength() {
		initConfiguration();
		return minFuzzyMatchLength;
	}

	public static void setMinFuzzyMatchLength(int minFuzzyMatchLength) {
		SearchEngineConfiguration.minFuzzyMatchLength = minFuzzyMatchLength;
	}
}
