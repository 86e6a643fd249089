/*
 * Wraps one Elasticsearch TransportClient held in a static field. The constructor must run first,
 * because createIndex and every instance method read that field. It can create an index if absent,
 * print cluster nodes and index names, and run paged searches that return raw source JSON.
 */
package com.dratabex.elasticsearch;

import com.google.common.collect.Lists;

import java.net.InetSocketAddress;
import java.util.List;

import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.client.Client;
import org.elasticsearch.client.IndicesAdminClient;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.cluster.ClusterState;
import org.elasticsearch.cluster.node.DiscoveryNode;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.TransportAddress;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.transport.client.PreBuiltTransportClient;

/**
 * Elasticsearch 工具；系统属性 es.hosts（逗号分隔）替换传入的主机
 */
public class ElasticsearchUtil {

	/**
	 * 最近一次构造的客户端，静态方法也用它
	 */
	private static TransportClient client;

	/**
	 * Each construction replaces the shared static client, so every earlier ElasticsearchUtil and
	 * the static createIndex switch to the newest one.
	 */
	public ElasticsearchUtil(String clusterName, String[] hosts, int port) {
		String esHosts = System.getProperty("es.hosts");
		if (esHosts != null) {
			// Only the host list is replaced and the port argument still applies to each entry.
			// Entries are not trimmed, so "a, b" keeps a leading space on the second host.
			hosts = esHosts.split(",");
		}
		// cluster.name has to match the cluster's own name, otherwise the transport client will
		// not connect to its nodes.
		client = new PreBuiltTransportClient(Settings.builder().put("cluster.name", clusterName).build());
		for (String host : hosts) {
			client.addTransportAddress(new TransportAddress(new InetSocketAddress(host, port)));
		}
	}

	/**
	 * 创建索引，已存在时只提示
	 */
	public static void createIndex(String index) {
		IndicesAdminClient indices = client.admin().indices();
		// The existence check and the create are two separate requests, so an index made in
		// between would make prepareCreate fail.
		if (indices.prepareExists(index).get().isExists()) {
			System.out.println("索引已存在:" + index);
			return;
		}
		indices.prepareCreate(index).get();
		System.out.println("索引已创建:" + index);
	}

	/**
	 * 打印集群名和节点
	 */
	public void getClusterInfo() {
		ClusterState state = client.admin().cluster().prepareState().get().getState();
		System.out.println("集群:" + state.getClusterName().value());
		for (DiscoveryNode node : state.getNodes()) {
			System.out.println("节点:" + node.getName() + " " + node.getAddress());
		}
	}

	/**
	 * 打印所有索引名
	 */
	public void getAllIndex() {
		// prepareGetIndex with no names asks for every index.
		for (String index : client.admin().indices().prepareGetIndex().get().getIndices()) {
			System.out.println("索引:" + index);
		}
	}

	/**
	 * 分页查询，page 从 1 开始，每页 size 条；queryBuilders 为 null 时查全部，否则须全部满足
	 * 
	 * @return 命中文档的 source JSON
	 */
	public List<String> pageSearch(String index, int page, int size, List<QueryBuilder> queryBuilders) {
		// The offset is (page - 1) * size, so page 3 with size 10 skips 20 hits. Page 1 starts at
		// 0.
		SearchRequestBuilder search = client.prepareSearch(index).setFrom((page - 1) * size).setSize(size);
		if (queryBuilders != null) {
			BoolQueryBuilder query = QueryBuilders.boolQuery();
			// Each query is added as a must clause, so a hit has to match all of them. An empty
			// list gives a bool query with no clauses, and that matches every document.
			queryBuilders.forEach(query::must);
			search.setQuery(query);
		}
		List<String> sources = Lists.newArrayList();
		// getHits iterates only the hits of this page, not the total count.
		for (SearchHit hit : search.get().getHits()) {
			sources.add(hit.getSourceAsString());
		}
		return sources;
	}

	public Client getClient() {
		return client;
	}
}
