/*
 * Load test that submits a given number of KafkaTest tasks, each carrying the same JSON text, to a
 * fixed thread pool, then waits on the results in order and prints progress with elapsed time. The
 * arguments are thread count, minute limit and total task count.
 */
package com.dratabex.kafka;

import com.google.common.collect.Lists;
import com.dratabex.common.util.IoUtil;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Test {

	// 参数: 线程数量 最长执行分钟数 推送总条数
	public static void main(String[] args) throws IOException {
		long startTime = new Date().getTime();
		ExecutorService threadPool = Executors.newFixedThreadPool(Integer.valueOf(args[0]));// 线程数量
		List<Future<String>> list = Lists.newArrayList();
		String value = "";

		String path = "/home/kafka_capacity_test/objects/";
		String randomNumInt = "136";
		value = getData(path + randomNumInt + ".json");

		// One task per requested record; args[2] is parsed again on each loop check.
		for (int i = 0; i < Integer.valueOf(args[2]); i++) {
			Future<String> future = threadPool.submit(new KafkaTest(value));
			list.add(future);
		}
		threadPool.shutdown();

		List<String> countResult = Lists.newArrayList();
		for (Future<String> future : list) {
			try {
				String string = future.get();
				countResult.add(string);

				long currentTime = new Date().getTime();
				float time = (currentTime - startTime) / 1000.0F;
				System.out.println("----已推送数据条数:" + countResult.size() + "___已经推送时间：" + time + "秒");
				// Checked only after each result arrives, so a limit of 2 exits with status 1 once
				// a result arrives after more than 120 seconds.
				if (time > Integer.valueOf(args[1]) * 60) {// 超过限定分钟数则退出
					System.exit(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		long endTime = new Date().getTime();
		System.out.println(
				"----总执行时间：" + ((endTime - startTime) / 1000.0F) + "秒\n " + "推送总条数：" + args[2] + "\n" + "文件:" + randomNumInt);
	}

	public static String getData(String filePath) throws IOException {
		List<String> list = IoUtil.readByFilePath(filePath);
		String result = "";
		for (String str : list) {
			// Lines are trimmed and joined with no separator.
			result += str.trim();
		}
		System.out.println(result);
		return result;
	}
}
