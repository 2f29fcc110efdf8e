/*
 * Reads Solr connection settings and filter-query switches from environment parameters and caches
 * them in static fields. Loading is lazy: each public getter first calls the synchronized
 * initConfiguration, so the first call from anywhere loads the settings and later calls only take
 * the class lock and return. A boolean setting is true only when its parameter equals "TRUE",
 * ignoring case; a missing parameter or any other value counts as false. Five owned-id switches
 * fill a map whose keys are the field names that isFieldUsedForFilterQuery reports as filter-query
 * fields.
 */
package com.ralvafen.pub.search.impl.fulltext.solr;

import com.ralvafen.pub.foundation.core.api.cfg.EnvPropertiesAPI;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class SolrConfiguration {
	/**
	 * These constants are parameter names passed to EnvPropertiesAPI, not setting values.
	 */
	private static final String USE_NGRAM_FOR_ALLTEXT_FIELD= "SEARCH_ENGINE_USE_NGRAM_FOR_ALLTEXT_FIELD";
	private static final String USE_NGRAM_FOR_STRING_FIELD= "SEARCH_ENGINE_USE_NGRAM_FOR_STRING_FIELD";
	private static final String ZOO_KEEPER_URL = "SEARCH_ENGINE_SOLR_ZOO_KEEPER_URL";
	private static final String DEFAULT_COLLECTION = "SEARCH_ENGINE_SOLR_DEFAULT_COLLECTION";
	private static final String SOLR_USE_SERVER_AUTO_COMMIT = "SEARCH_ENGINE_SOLR_USE_SERVER_AUTO_COMMIT";

	/**
	 * This flag is set only at the end of a successful load. It guards against reloading and lets
	 * a failed load be retried on the next call.
	 */
	private static boolean isConfigurationInitted = false;
	
	private static boolean solrUseServerAutoCommit;
	
	private static String zooKeeperUrl = null;
	private static String defaultCollection = null;
	private static final String USE_FILTER_QUERY_FOR_OWNED_AGENT_ID = "SEARCH_ENGINE_USE_FILTER_QUERY_FOR_OWNED_AGENT_ID";
	private static final String USE_FILTER_QUERY_FOR_OWNED_CUSTOMER_ID = "SEARCH_ENGINE_USE_FILTER_QUERY_FOR_OWNED_CUSTOMER_ID";
	private static final String USE_FILTER_QUERY_FOR_OWNED_AGREEMENT_ID = "SEARCH_ENGINE_USE_FILTER_QUERY_FOR_OWNED_AGREEMENT_ID";
	private static final String USE_FILTER_QUERY_FOR_OWNED_ORG_ID = "SEARCH_ENGINE_USE_FILTER_QUERY_FOR_OWNED_ORG_ID";
	private static final String USE_FILTER_QUERY_FOR_OWNED_CREATOR_USER_ID = "SEARCH_ENGINE_USE_FILTER_QUERY_FOR_OWNED_CREATOR_USER_ID";

	private static boolean useFilterQueryForOwnedAgentId = false;
	private static boolean useFilterQueryForOwnedCustomerId = false;
	private static boolean useFilterQueryForOwnedAgreementId = false;
	private static boolean useFilterQueryForOwnedOrgId = false;
	private static boolean useFilterQueryForOwnedCreatorUseId = false;

	/**
	 * Only key membership is read. The stored Boolean.TRUE values carry no meaning, and the map
	 * stays null until the first load.
	 */
	private static Map<String,Object> filterQueryFileds = null;

	private static Logger logger = LoggerFactory.getLogger(SolrConfiguration.class);
	
	/**init configuration from env.properties*/
	private synchronized static void initConfiguration(){
		if(!isConfigurationInitted){
			// "TRUE".equalsIgnoreCase(null) is false, so an absent parameter turns auto-commit
			// off.
			solrUseServerAutoCommit = "TRUE".equalsIgnoreCase(EnvPropertiesAPI.getEnvParameter(SOLR_USE_SERVER_AUTO_COMMIT));

			zooKeeperUrl = EnvPropertiesAPI.getEnvParameter(ZOO_KEEPER_URL);
			defaultCollection = EnvPropertiesAPI.getEnvParameter(DEFAULT_COLLECTION);
			
			// The ZooKeeper URL must contain non-whitespace text. If it does not, this throws
			// before the flag is set, leaving earlier fields assigned but the next call reading
			// everything again. The default collection is not checked and may be null.
			Assert.hasText(zooKeeperUrl, ZOO_KEEPER_URL + " not configured in env.properties!");
			
			useFilterQueryForOwnedAgentId = "TRUE".equalsIgnoreCase(EnvPropertiesAPI.getEnvParameter(USE_FILTER_QUERY_FOR_OWNED_AGENT_ID));
			useFilterQueryForOwnedCustomerId = "TRUE".equalsIgnoreCase(EnvPropertiesAPI.getEnvParameter(USE_FILTER_QUERY_FOR_OWNED_CUSTOMER_ID));
			useFilterQueryForOwnedAgreementId = "TRUE".equalsIgnoreCase(EnvPropertiesAPI.getEnvParameter(USE_FILTER_QUERY_FOR_OWNED_AGREEMENT_ID));
			useFilterQueryForOwnedOrgId = "TRUE".equalsIgnoreCase(EnvPropertiesAPI.getEnvParameter(USE_FILTER_QUERY_FOR_OWNED_ORG_ID));
			useFilterQueryForOwnedCreatorUseId = "TRUE".equalsIgnoreCase(EnvPropertiesAPI.getEnvParameter(USE_FILTER_QUERY_FOR_OWNED_CREATOR_USER_ID));
			
			// The map is rebuilt here and is complete before the flag is set.
			filterQueryFileds = new ConcurrentHashMap<String,Object>();
			if(useFilterQueryForOwnedAgentId){
				filterQueryFileds.put("owned_agent_id", Boolean.TRUE);
			}
			if(useFilterQueryForOwnedCustomerId){
				filterQueryFileds.put("owned_customer_id", Boolean.TRUE);
			}
			if(useFilterQueryForOwnedAgreementId){
				filterQueryFileds.put("owned_agreement_id", Boolean.TRUE);
			}
			if(useFilterQueryForOwnedOrgId){
				filterQueryFileds.put("owned_org_id", Boolean.TRUE);
			}
			if(useFilterQueryForOwnedCreatorUseId){
				filterQueryFileds.put("owned_creator_user_id", Boolean.TRUE);
			}
			logger.info("{}:  {}", ZOO_KEEPER_URL, zooKeeperUrl);
	
			// Setting the flag last means readers never see it true before every field is
			// assigned.
			isConfigurationInitted = true;
		}
	}

	/**
	* Whether the field is configured to be used as a filter query.
	*/
	public static boolean isFieldUsedForFilterQuery(String fieldName){
		// For example, with SEARCH_ENGINE_USE_FILTER_QUERY_FOR_OWNED_ORG_ID set to "true",
		// "owned_org_id" returns true. Any other name returns false unless its own switch is on.
		initConfiguration();
		return filterQueryFileds.containsKey(fieldName);
	}
	
	public static boolean isSolrUseServerAutoCommit(){
		initConfiguration();
		return solrUseServerAutoCommit;
	}
	/**
	* @return the zooKeeperUrl
	*/
	public static String getZooKeeperURL() {
		initConfiguration();
		return zooKeeperUrl;
	}
	/**
	* @return active collection to be used;
	*/
	public static String getDefaultCollection() {
		// This may return null, because loading does not require a default collection.
		initConfiguration();
		return defaultCollection;
	}
}
