/*
 * JUnit tests that drive ElasticsearchUtil against a live cluster. One test creates an index and
 * reads cluster and index info. One submits 50 EsMultithreadSelect tasks sharing one
 * ElasticsearchUtil to a 50-thread pool, then counts and times the results. One pages through a
 * scroll by skipping whole batches before printing the wanted one.
 */
package com.dratabex.elasticsearch;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.search.SearchType;
import org.elasticsearch.client.Client;
import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.junit.Test;

public class ElasticsearchUtilTest {
	
	@Test
	public void test(){
		ElasticsearchUtil elasticsearchUtil = new ElasticsearchUtil("lcc-application", new String[] { "192.168.0.41","192.168.0.40","192.168.0.42" }, 9300);
		ElasticsearchUtil.createIndex("demo_index");
		elasticsearchUtil.getClusterInfo();
		elasticsearchUtil.getAllIndex();
	}

	@Test
	public void esMultithreadSelectTest() {
		long beginTime = new Date().getTime();
		//异步多线程多线程专用
		ExecutorService threadPool = Executors.newFixedThreadPool(50);
		// Futures are kept in submission order so every result is collected only after all tasks
		// are queued.
		List<Future<List<List<String>>>> list = Lists.newArrayList();

		ElasticsearchUtil elasticsearchUtil = new ElasticsearchUtil("lcc-application", new String[] { "192.168.0.41","192.168.0.40"}, 9300);
		for (int i = 0; i < 50; i++) {
			//将任务交给线程池
			EsMultithreadSelect esMultithreadSelect = new EsMultithreadSelect(elasticsearchUtil);
			Future<List<List<String>> > f  =   threadPool.submit( esMultithreadSelect );
			list.add(f);
		}
		
		//关闭线程池
		threadPool.shutdown();

		int count = 0;
		// get() blocks until that task ends, so this loop waits for the whole pool and the timing
		// below covers every query.
		for (Future<List<List<String>>> future : list) {//这里得到的就是 线程实现Callable<T>接口里面的泛型
			try {
				// Each task returns a list holding exactly one page, so this counts tasks that
				// finished without throwing; a failed task's exception is printed and not counted.
				if (future.get().size() != 0){
					count++;
					System.out.println("count:"+count);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println("有结果数据查询数为:"+count);
		long endTime = new Date().getTime();
		System.out.println("----Es总执行时间："
				+ ((endTime - beginTime) / 1000.0F) + "秒\n ");
	}

	@Test
	public void pageSearchTest(){
		ElasticsearchUtil elasticsearchUtil = new ElasticsearchUtil("lcc-application", new String[] { "192.168.0.41","192.168.0.40","192.168.0.42" }, 9300);
		elasticsearchUtil.pageSearch("result_201808_00_objextresult", 10,5, null);
		Client client = elasticsearchUtil.getClient();

		// Opens a scroll kept alive for 20000 ms (20 s) and returns the first batch of up to 10
		// hits.
		SearchResponse searchResponse =  client.prepareSearch("result_201808_00_objextresult").setSearchType(SearchType.DEFAULT)
				.setSize(10).setScroll(new TimeValue(20000)).execute().actionGet();
		//总条数
		long count = searchResponse.getHits().getTotalHits();
		int allPage = (int) count / 50;   //allPage 总页数

		
		System.out.println(count);
		//将不要的滚动数据给过滤到在取需要的数据  例： 每页 50条，取第 nowPage页  ，就将 1~(nowPage-1)页丢弃，获取用户想取的一页数据
		for (int i = 0; i <= 10; i++) {
			searchResponse = client.prepareSearchScroll(searchResponse.getScrollId()).setScroll(new TimeValue(
                    20000)).execute().actionGet();
		}
		
		SearchHits shits =	searchResponse.getHits();
		System.out.println("-----------begin------------");
		for(SearchHit hit:shits.getHits()){
			try {
				String id = hit.getId();
				String json = hit.getSourceAsString();
				
				System.out.println(JSON.toJSONString(json));
				System.out.println("数据:"+id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println("-----------end------------");
	}

}
