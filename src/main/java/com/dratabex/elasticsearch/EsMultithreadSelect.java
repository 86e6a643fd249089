/*
 * Callable task that builds a resulttime window plus random term filters on sex, age and bag, runs
 * one paged search on objextresult through the shared ElasticsearchUtil, and returns the page
 * wrapped in a list.
 */
package com.dratabex.elasticsearch;

import com.google.common.collect.Lists;
import com.dratabex.common.util.DateUtil;
import com.dratabex.common.util.RandomUtil;

import java.util.List;
import java.util.concurrent.Callable;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.TermQueryBuilder;

/**
 * ES多线程测试 <br>
 */
public class EsMultithreadSelect implements Callable<List<List<String>>> {
	/**
	 * Set only by the one-argument constructor; the test gives the same instance to every task, so
	 * it is shared across threads.
	 */
	ElasticsearchUtil elasticsearchUtil = null;

	public EsMultithreadSelect(){}

	public EsMultithreadSelect(ElasticsearchUtil elasticsearchUtil) {
		this.elasticsearchUtil = elasticsearchUtil;
	}

	@Override
	public List<List<String>> call() throws Exception {
		List<List<String>> resultList = Lists.newArrayList();
		//获取每次开辟一个线程测试任务的另一种listQueyBuilder 的方式
		List<QueryBuilder> queryBuilders = Lists.newArrayList();
		// Both bounds are exclusive (gt and lt) and compared as epoch milliseconds from getTime().
		QueryBuilder resultTime1 = QueryBuilders.rangeQuery("resulttime").gt(DateUtil.parse("20180804 055802","yyyyMMdd HHmmss").getTime());
		QueryBuilder resultTime2 = QueryBuilders.rangeQuery("resulttime").lt(DateUtil.parse("20180804 105902","yyyyMMdd HHmmss").getTime());
		// New random values are drawn on each call, so concurrent tasks can query different
		// combinations.
		TermQueryBuilder sex = QueryBuilders.termQuery("sex", RandomUtil.getInt(3));
		TermQueryBuilder age = QueryBuilders.termQuery("age", RandomUtil.getInt(50));
		TermQueryBuilder bag = QueryBuilders.termQuery("bag", RandomUtil.getInt(3));

		queryBuilders.add(resultTime1);
		queryBuilders.add(resultTime2);
		queryBuilders.add(sex);
		queryBuilders.add(age);
		queryBuilders.add(bag);

		List<String> pageSearch = elasticsearchUtil.pageSearch("objextresult", 10, 5, queryBuilders);
		resultList.add(pageSearch);
		return resultList;
	}

}
