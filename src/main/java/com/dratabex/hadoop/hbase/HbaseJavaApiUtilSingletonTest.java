package com.dratabex.hadoop.hbase;

import java.io.IOException;
import java.util.Map;

import org.junit.Test;

public class HbaseJavaApiUtilSingletonTest {
	
	
	@Test
	public void test() {
		// A null quorum selects the default hosts. The test scans all of "dept" and prints the
		// result; a failed scan fails the test.
		HbaseJavaApiUtilSingleton instance = HbaseJavaApiUtilSingleton.getInstance(null);
		try {
			Map<String, Map<String, Map<String, String>>> resultScann = instance.getResultScann("dept");
			System.out.println(resultScann);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
	
}
