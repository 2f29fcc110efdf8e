/*
 * Lazily builds one CloudSolrServer from the configured ZooKeeper URL and default collection, then
 * hands out that same instance on every getSolrServer call. Creation runs under the class lock, so
 * concurrent first calls build it only once.
 */
package com.ralvafen.pub.search.impl.fulltext.solr;

import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.impl.CloudSolrServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Define factory to provide solr server.<br>
 *
 */
public class SolrServerFactory{
	/**
	 * Both values are in milliseconds: 10 seconds and 300 seconds.
	 */
	public static final int DEFAULT_SOCKET_READ_TIMEOUT = 10 * 1000;
	public static final int LONG_SOCKET_READ_TIMEOUT = 300 * 1000;
	
	
	/**
	 * Logger for this class
	 */
	private static Logger logger = LoggerFactory.getLogger(SolrServerFactory.class);
	
	private static CloudSolrServer server = null;
	
	private synchronized static void prepareSolrServer(){
		if(server == null){
			try{
				// If construction or setup throws, server is reset to null so the next call tries
				// again, and the cause is rethrown wrapped.
				server = new CloudSolrServer(SolrConfiguration.getZooKeeperURL());
				// Both ZooKeeper timeouts are 5000 ms.
				server.setZkClientTimeout(5000);
				server.setZkConnectTimeout(5000);
				server.setDefaultCollection(SolrConfiguration.getDefaultCollection());
	
			}catch(Exception ex){
				server = null;
				throw new RuntimeException(ex);
			}
		}
	}
	
	public static SolrServer getSolrServer(){
		prepareSolrServer();
		return server;
	}

		
	
}
