/*
 * Writes the program's input JSON, runs Test.main, and checks the "pushed" count it prints. It
 * then reads the topic back from the start and expects 20 identical single-line values.
 */
package com.dratabex.kafka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dratabex.Out;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;

import com.google.common.collect.Lists;

/**
 * Needs the stand-in Kafka of stubs/ on localhost:9092; writes the program's fixed input file.
 */
public class KafkaJobTest {

	@org.junit.Test
	public void pushesTheJoinedPayloadNTimes() throws Exception {
		// A new topic per run means offset 0 holds only this run's records.
		String topic = "kafka_capacity_test_" + System.currentTimeMillis();
		// This must be set before KafkaTest is first loaded, because TOPIC is read at class
		// initialisation.
		System.setProperty("kafka.topic", topic);
		File json = new File("/home/kafka_capacity_test/objects/136.json");
		json.getParentFile().mkdirs();
		Files.write(json.toPath(), "{\n  \"id\": 136,\n  \"name\": \"a b\"\n}\n".getBytes(StandardCharsets.UTF_8));

		String out = Out.of(() -> Test.main(new String[] { "4", "1", "20" }));
		assertTrue(out, out.contains("----已推送数据条数:20___"));

		Properties props = new Properties();
		props.put("bootstrap.servers", "localhost:9092");
		props.put("key.deserializer", StringDeserializer.class.getName());
		props.put("value.deserializer", StringDeserializer.class.getName());
		List<String> values = Lists.newArrayList();
		try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(props)) {
			// assign takes partition 0 directly, so no consumer group is needed.
			consumer.assign(Collections.singletonList(new TopicPartition(topic, 0)));
			consumer.seekToBeginning(consumer.assignment());
			// Polls up to 20 times for 1 s each and stops once 20 values are in.
			for (int i = 0; i < 20 && values.size() < 20; i++) {
				for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofSeconds(1))) {
					values.add(record.value());
				}
			}
		}
		// Each input line is trimmed and the lines are joined with no separator. "  \"id\": 136,"
		// becomes "\"id\": 136,", while spaces inside a line stay.
		assertEquals(Collections.nCopies(20, "{\"id\": 136,\"name\": \"a b\"}"), values);
	}
}
