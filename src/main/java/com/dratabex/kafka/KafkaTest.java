/*
 * Sends one string value to a Kafka topic per call() and blocks until the broker acknowledges it.
 * Every instance shares one producer and one topic, both fixed when the class is first loaded.
 */
package com.dratabex.kafka;

import java.util.Properties;
import java.util.concurrent.Callable;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;

/**
 * 推送一条数据到 Kafka；系统属性 kafka.bootstrap.servers、kafka.topic 指定 broker 和 topic
 */
public class KafkaTest implements Callable<String> {

	/**
	 * The property is read once at class initialisation, so setting kafka.topic later in the same
	 * JVM has no effect.
	 */
	private static final String TOPIC = System.getProperty("kafka.topic", "kafka_capacity_test");
	/**
	 * 所有任务共用一个 producer
	 */
	private static final Producer<String, String> producer = createProducer();

	private final String value;

	public KafkaTest(String value) {
		this.value = value;
	}

	/**
	 * Uses no key serializer input beyond the config; records are sent without a key, so the
	 * producer picks the partition.
	 */
	private static Producer<String, String> createProducer() {
		Properties props = new Properties();
		props.put("bootstrap.servers", System.getProperty("kafka.bootstrap.servers", "localhost:9092"));
		props.put("key.serializer", StringSerializer.class.getName());
		props.put("value.serializer", StringSerializer.class.getName());
		return new KafkaProducer<>(props);
	}

	/**
	 * 等 broker 确认后返回确认信息（topic-分区@偏移量）
	 */
	@Override
	public String call() throws Exception {
		// get() on the returned Future blocks, so each call waits for its own record. A failed
		// send surfaces as an ExecutionException from call().
		return producer.send(new ProducerRecord<>(TOPIC, value)).get().toString();
	}
}
