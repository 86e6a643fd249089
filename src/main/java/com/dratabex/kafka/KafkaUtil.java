/*
 * Declares an empty class in the kafka package with no members.
 */
package com.dratabex.kafka;

public class KafkaUtil {
}
