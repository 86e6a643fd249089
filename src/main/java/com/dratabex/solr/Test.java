/*
 * Adds one document to a SolrCloud collection found through ZooKeeper, commits it, then queries it
 * back by id, prints any matches and shuts the client down.
 */
package com.dratabex.solr;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.impl.CloudSolrServer;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.SolrInputDocument;

public class Test {
	public static void main(String[] args) {
		// The solr.zkHost system property overrides the built-in ZooKeeper list; the trailing path
		// is the chroot holding Solr's cluster state.
		String zkHostString = System.getProperty("solr.zkHost", "192.168.0.41:2181,192.168.0.40:2181,192.168.0.42:2181/solr");
		CloudSolrServer cloudSolrServer = new CloudSolrServer(zkHostString);
		cloudSolrServer.setDefaultCollection("jdoe_test");
		
		SolrInputDocument solrInputDocument = new SolrInputDocument();
		solrInputDocument.addField("name", "jdoe");
		solrInputDocument.addField("cat", "jdoe_cat2333334242344444");
		solrInputDocument.addField("id", "1");
		try {
			cloudSolrServer.add(solrInputDocument);
			// Without this commit the query below may not see the new document.
			cloudSolrServer.commit();
			
			
			SolrQuery solrQuery = new SolrQuery();
			solrQuery.set("q", "id:1");
			QueryResponse query = cloudSolrServer.query(solrQuery);
			SolrDocumentList results = query.getResults();
			for (SolrDocument solrDocument : results) {
				System.out.println(solrDocument);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.out.println(cloudSolrServer);
		
		// Reached even after a failure, since the catch only prints the stack trace.
		cloudSolrServer.shutdown();
		
	}
}
