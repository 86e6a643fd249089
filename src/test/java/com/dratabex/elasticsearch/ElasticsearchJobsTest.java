/*
 * Indexes known documents into two indices, then runs single methods of ElasticsearchUtilTest
 * through JUnitCore and checks their console output. It also calls pageSearch directly to check
 * the paging arithmetic and the AND of queries.
 */
package com.dratabex.elasticsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratabex.Out;
import com.dratabex.common.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.elasticsearch.action.bulk.BulkRequestBuilder;
import org.elasticsearch.action.support.WriteRequest.RefreshPolicy;
import org.elasticsearch.client.Client;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;

/**
 * Needs the stand-in Elasticsearch of stubs/ on 127.0.0.1:9300 (es.hosts set by surefire).
 */
public class ElasticsearchJobsTest {

	/**
	 * Built once in index(); its constructor also sets the static client that
	 * ElasticsearchUtil.createIndex uses.
	 */
	private static ElasticsearchUtil util;
	private static long inRange;

	@BeforeClass
	public static void index() throws Exception {
		util = new ElasticsearchUtil("lcc-application", new String[] { "127.0.0.1" }, 9300);
		// Parsed in the JVM's default time zone; only the epoch millis are compared later.
		inRange = DateUtil.parse("20180804 080000", "yyyyMMdd HHmmss").getTime();
		Map<String, Object> matchesAll = new HashMap<>();
		matchesAll.put("resulttime", inRange);
		// Array values make a term query match if any element matches. Each of the 50 documents
		// therefore matches any sex 0-2, age 0-49 or bag 0-2.
		matchesAll.put("sex", Arrays.asList(0, 1, 2));
		matchesAll.put("age", IntStream.range(0, 50).boxed().toArray());
		matchesAll.put("bag", Arrays.asList(0, 1, 2));
		Map<String, Object> early = new HashMap<>();
		// One day (86,400,000 ms) earlier with sex 5: it fails gt(inRange - 1000) but matches a
		// term query on sex 5.
		early.put("resulttime", inRange - 86400000L);
		early.put("sex", 5);
		List<Map<String, Object>> docs = new ArrayList<>(Collections.nCopies(50, matchesAll));
		docs.add(early);
		fill("objextresult", docs);
		// 130 documents at 5 per page give 26 full pages and an empty page 27.
		fill("result_201808_00_objextresult", Collections.nCopies(130, Collections.singletonMap("n", 1)));
	}

	private static void fill(String index, List<? extends Map<String, ?>> docs) {
		Client client = util.getClient();
		// Dropping the index first keeps the counts exact across repeated runs.
		if (client.admin().indices().prepareExists(index).get().isExists()) {
			client.admin().indices().prepareDelete(index).get();
		}
		// IMMEDIATE refreshes the index before bulk returns, so the searches that follow already
		// see every document.
		BulkRequestBuilder bulk = client.prepareBulk().setRefreshPolicy(RefreshPolicy.IMMEDIATE);
		docs.forEach(doc -> bulk.add(client.prepareIndex(index, "doc").setSource(doc)));
		assertFalse(bulk.get().hasFailures());
	}

	private static String run(String method) throws Exception {
		// Runs one test method, fails unless that run succeeded, and returns what the method
		// printed.
		return Out.of(() -> assertTrue(new JUnitCore().run(Request.method(ElasticsearchUtilTest.class, method)).wasSuccessful()));
	}

	@Test
	public void createsIndexOnceShowsClusterAndIndices() throws Exception {
		// demo_index is removed first so the first run takes the create branch and the second the
		// exists branch.
		if (util.getClient().admin().indices().prepareExists("demo_index").get().isExists()) {
			util.getClient().admin().indices().prepareDelete("demo_index").get();
		}
		String first = run("test");
		assertTrue(first, first.contains("索引已创建:demo_index"));
		assertTrue(first, first.contains("集群:lcc-application"));
		assertTrue(first, first.contains("索引:demo_index"));
		String second = run("test");
		assertTrue(second, second.contains("索引已存在:demo_index"));
	}

	@Test
	public void concurrentFilteredSearchesFindHits() throws Exception {
		assertTrue(run("esMultithreadSelectTest").contains("有结果数据查询数为:50"));
	}

	@Test
	public void pageSearchThenScrollTo12thBatch() throws Exception {
		String out = run("pageSearchTest");
		assertTrue(out, out.startsWith("130\n"));
		// split on "数据:" yields one more piece than there are markers, so 10 printed records give
		// 11 pieces.
		String batch = out.substring(out.indexOf("-----------begin"));
		assertEquals(10, batch.split("数据:").length - 1);
	}

	@Test
	public void pageSearchPagesAllDocuments() {
		assertEquals(5, util.pageSearch("result_201808_00_objextresult", 1, 5, null).size());
		assertEquals(5, util.pageSearch("result_201808_00_objextresult", 26, 5, null).size());
		// The offset is (27 - 1) * 5 = 130, which equals the document count, so no hits remain.
		assertEquals(0, util.pageSearch("result_201808_00_objextresult", 27, 5, null).size());
	}

	@Test
	public void pageSearchNeedsEveryQuery() {
		QueryBuilder after = QueryBuilders.rangeQuery("resulttime").gt(inRange - 1000);
		QueryBuilder sex5 = QueryBuilders.termQuery("sex", 5);
		assertEquals(50, util.pageSearch("objextresult", 1, 100, Arrays.asList(after)).size());
		assertEquals(1, util.pageSearch("objextresult", 1, 100, Arrays.asList(sex5)).size());
		// 50 documents pass the range query and 1 passes the sex term, but no document passes
		// both.
		assertEquals(0, util.pageSearch("objextresult", 1, 100, Arrays.asList(after, sex5)).size());
	}
}
