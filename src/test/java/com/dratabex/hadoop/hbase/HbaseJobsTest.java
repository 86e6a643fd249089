/*
 * Drives HbaseJavaApiUtilSingleton against tables it recreates or names uniquely. It checks main's
 * logged JSON, the output of the demo test class, and a full put/get/scan/delete/compact cycle.
 */
package com.dratabex.hadoop.hbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratabex.Out;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;

/**
 * Needs the stand-in HBase of stubs/ (hbase.zookeeper.quorum=localhost set by surefire).
 */
public class HbaseJobsTest {

	private static HbaseJavaApiUtilSingleton hbase;

	@BeforeClass
	public static void connect() {
		hbase = HbaseJavaApiUtilSingleton.getInstance(null);
	}

	/** Makes the table anew: createTable would end the JVM on one that exists. */
	private static void fresh(String table) throws Exception {
		// A missing table shows up as IOException and is ignored; any other exception still fails
		// the test.
		try {
			hbase.deleteTable(table);
		} catch (IOException notThere) {
		}
		hbase.createTable(table, new String[] { "info" });
	}

	@Test
	public void mainLogsRow5OfDemoUserAsJson() throws Exception {
		fresh("demo_user");
		hbase.addData("demo_user", "5", "info", "name", Bytes.toBytes("Tom"));
		StringWriter log = new StringWriter();
		// A WriterAppender on the class's static log4j logger captures main's log text in memory.
		HbaseJavaApiUtilSingleton.log.addAppender(new WriterAppender(new SimpleLayout(), log));

		HbaseJavaApiUtilSingleton.main(new String[0]);

		// The expected JSON nests family, then qualifier, then value.
		assertTrue(log.toString(), log.toString().contains("{\"info\":{\"name\":\"Tom\"}}"));
	}

	@Test
	public void demoTestPrintsDeptRows() throws Exception {
		fresh("dept");
		for (String row : Arrays.asList("10", "20", "30")) {
			hbase.addData("dept", row, "info", "dname", Bytes.toBytes("d" + row));
		}
		// The run result is not asserted; only the printed row maps are checked.
		String out = Out.of(() -> JUnitCore.runClasses(HbaseJavaApiUtilSingletonTest.class));
		for (String row : Arrays.asList("10", "20", "30")) {
			assertTrue(out, out.contains(row + "={info={dname=d" + row + "}}"));
		}
	}

	@Test
	public void writesReadsScansDeletesAndCompacts() throws Exception {
		// A timestamp name keeps each run on a new table, since createTable on an existing one
		// would end the JVM.
		String table = "t" + System.currentTimeMillis();
		hbase.createTable(table, new String[] { "info" });
		assertTrue(hbase.addData(table, "r1", "info", "a", Bytes.toBytes("1")));
		assertTrue(hbase.addDataBatch(table, Arrays.asList(hbase.createPut("r2", "info", "a", Bytes.toBytes("2")),
				hbase.createPut("r2", "info", "b", Bytes.toBytes("b2")), hbase.createPut("r3", "info", "a", Bytes.toBytes("3")),
				hbase.createPut(DigestUtils.md5Hex("k"), "info", "a", Bytes.toBytes("m")))));
		// An empty batch is expected to return false.
		assertFalse(hbase.addDataBatch(table, Collections.emptyList()));

		assertEquals(ImmutableMap.of("info", ImmutableMap.of("a", "2", "b", "b2")), hbase.getResultByRowkey(table, "r2", false));
		assertEquals(ImmutableMap.of("info", ImmutableMap.of("b", "b2")), hbase.getResultByColumn(table, "r2", false, "info", "b"));
		assertEquals(ImmutableMap.of("info", ImmutableMap.of("a", "m")), hbase.getResultByRowkey(table, "k", true));
		assertEquals(ImmutableMap.of("info", ImmutableMap.of("a", "m")), hbase.getResultByColumn(table, "k", true, "info", "a"));
		// The stop row is exclusive, so r3 is left out. The MD5 row key starts with a hex
		// character, which sorts before "r", so it falls outside the range.
		assertEquals(ImmutableSet.of("r1", "r2"), hbase.getResultScann(table, "r1", "r3").keySet());
		hbase.addData(table, "r4", "info", "名", Bytes.toBytes("张三"));
		// A non-ASCII qualifier and value are expected to round-trip as UTF-8.
		assertEquals(ImmutableMap.of("info", ImmutableMap.of("名", "张三")), hbase.getResultByRowkey(table, "r4", false));

		hbase.deleteAllColumn(table, "r1");
		assertTrue(hbase.getResultByRowkey(table, "r1", false).isEmpty());
		assertTrue(hbase.majorCompact(table));
		hbase.deleteTable(table);
		// After the table is deleted, majorCompact is expected to return false rather than throw.
		assertFalse(hbase.majorCompact(table));
	}
}
