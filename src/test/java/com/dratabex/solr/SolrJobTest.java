/*
 * Runs the Solr sample twice and checks each run's output. It then queries the collection itself
 * and expects exactly one document with id 1.
 */
package com.dratabex.solr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dratabex.Out;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.impl.CloudSolrServer;
import org.apache.solr.common.SolrDocumentList;

/**
 * Needs the stand-in SolrCloud of stubs/ (solr.zkHost=localhost:9983/solr set by surefire).
 */
public class SolrJobTest {

	@org.junit.Test
	public void indexesTheDocumentOnceAndQueriesItBack() throws Exception {
		// The second run indexes the same id again; Solr replaces a document with the same unique
		// key, so only one is expected.
		for (int run = 0; run < 2; run++) {
			String out = Out.of(() -> Test.main(new String[0]));
			assertTrue(out, out.contains("name=jdoe") && out.contains("id=1"));
		}
		CloudSolrServer server = new CloudSolrServer(System.getProperty("solr.zkHost"));
		server.setDefaultCollection("jdoe_test");
		SolrDocumentList found = server.query(new SolrQuery("name:jdoe")).getResults();
		server.shutdown();
		assertEquals(1, found.getNumFound());
		assertEquals("1", found.get(0).get("id"));
	}
}
