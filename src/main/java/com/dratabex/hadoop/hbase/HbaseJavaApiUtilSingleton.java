package com.dratabex.hadoop.hbase;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.Cell;
import org.apache.hadoop.hbase.CellUtil;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.HColumnDescriptor;
import org.apache.hadoop.hbase.HTableDescriptor;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Admin;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.Delete;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.log4j.Logger;
import org.mortbay.util.ajax.JSON;

/**
 * Wraps the HBase client API; every instance method uses the one static Connection, so getInstance
 * must have run first.
 */
public class HbaseJavaApiUtilSingleton {

	protected static final Logger log = Logger.getLogger(HbaseJavaApiUtilSingleton.class);

	private static Configuration conf = null;
	private static Connection connection = null;
	private static HbaseJavaApiUtilSingleton instance = null;

	private HbaseJavaApiUtilSingleton() {

	}

	/**
	 * 获得单例
	 * 
	 * @param zookeeperQuorum
	 * @return
	 */
	public static HbaseJavaApiUtilSingleton getInstance(String zookeeperQuorum) {
		// The configuration is built only once, so the quorum passed to any later call is ignored.
		if (conf == null) {
			conf = HBaseConfiguration.create();
			// A null or blank quorum falls back to the system property hbase.zookeeper.quorum, else to
			// the built-in host list.
			if (StringUtils.isBlank(zookeeperQuorum)) {
				conf.set("hbase.zookeeper.quorum", System.getProperty("hbase.zookeeper.quorum", "192.168.0.41,192.168.0.40,192.168.0.42"));
			} else {
				conf.set("hbase.zookeeper.quorum", zookeeperQuorum);
			}
		}

		// If the connection cannot be created, getInstance throws and connection stays null; the
		// next getInstance call tries again.
		try {
			if (null == connection) {
				connection = ConnectionFactory.createConnection(conf);
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot connect to HBase", e);
		}

		if (instance == null) {
			instance = new HbaseJavaApiUtilSingleton();
		}
		return instance;
	}

	/**
	 * 创建表，表已存在时退出程序
	 * 
	 * @param tableName
	 *            表
	 * @param family
	 *            列簇数组
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	protected void createTable(String tableName, String[] family) throws Exception {
		// The descriptor is built before the existence check. If the table already exists, the
		// whole JVM exits with status 0 and nothing is created.
		Admin admin = connection.getAdmin();
		HTableDescriptor desc = new HTableDescriptor(TableName.valueOf(tableName));
		for (int i = 0; i < family.length; i++) {
			desc.addFamily(new HColumnDescriptor(family[i]));
		}

		if (admin.tableExists(TableName.valueOf(tableName))) {
			log.info("table Exists! :" + tableName);
			System.exit(0);
		} else {
			admin.createTable(desc);
			log.info("create table Success! :" + tableName);
		}
		admin.close();
	}

	/**
	 * 指定表主要合并
	 * 
	 * @param tableName
	 * @return
	 */
	public boolean majorCompact(String tableName) {
		// Any exception, including one for a missing table, is printed and returned as false
		// rather than thrown.
		boolean result = true;
		try (Admin admin = connection.getAdmin()) {
			TableName tn = TableName.valueOf(tableName);
			admin.majorCompact(tn);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 向表中添加数据
	 * 
	 * @param tableName
	 *            表名
	 * @param rowKey
	 *            rowKey
	 * @param columnFamily
	 *            簇
	 * @param column
	 *            列
	 * @param value
	 *            数据
	 * @return true:成功 false:失败
	 * @throws IOException
	 */
	public boolean addData(String tableName, String rowKey, String columnFamily, String column, byte[] value)
			throws IOException {
		// Failures are logged and returned as false; this method does not rethrow them.
		boolean result = true;
		try (Table table = connection.getTable(TableName.valueOf(tableName))) {
			Put put = createPut(rowKey, columnFamily, column, value);
			table.put(put);
		} catch (Exception e) {
			log.error("add data fail ###", e);
			result = false;
		}
		log.info("add data Success! rowKey:" + rowKey);
		return result;
	}

	/**
	 * 向表中批量添加数据
	 * 
	 * @param tableName
	 *            表名
	 * @param puts
	 *            put集合
	 * @return true:成功false:失败
	 * @throws IOException
	 */
	public boolean addDataBatch(String tableName, List<Put> puts) throws IOException {
		boolean result = true;
		// A null or empty list returns false without contacting HBase.
		if (CollectionUtils.isEmpty(puts)) {
			return false;
		}
		try (Table table = connection.getTable(TableName.valueOf(tableName))) {
			table.put(puts);
		} catch (Exception e) {
			log.error("add batch data fail ###", e);
			result = false;
		}
		log.info("add batch data Success! puts size:" + puts.size());
		return result;
	}

	/**
	 * 组装put
	 * 
	 * @param rowKey
	 * @param columnFamily
	 * @param column
	 * @param value
	 * @return
	 */
	public Put createPut(String rowKey, String columnFamily, String column, byte[] value) {
		// Row key, family and qualifier are encoded as UTF-8 by Bytes.toBytes; the value bytes are
		// stored as given.
		Put put = new Put(Bytes.toBytes(rowKey));
		put.addColumn(Bytes.toBytes(columnFamily), Bytes.toBytes(column), value);
		return put;
	}

	/**
	 * 通过表名和主键和列簇,列名获取一行数据
	 * 
	 * @param tableName
	 *            表名
	 * @param rowKey
	 *            rowKey
	 * @param rowKeyMD5
	 *            rowKey是否做过MD5加密
	 * @param familyName
	 *            列簇
	 * @param columnName
	 *            列名
	 * @return 返回一个map key:列簇名value:列 map的key列名value:值
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public Map<String, Map<String, String>> getResultByColumn(String tableName, String rowKey, boolean rowKeyMD5,
			String familyName, String columnName) throws IOException, InterruptedException {
		// With rowKeyMD5 the key looked up is the 32-character lowercase hex MD5 of rowKey, so
		// rows written under hashed keys must be read with true.
		Get get = new Get(Bytes.toBytes(rowKey));
		if (rowKeyMD5) {
			get = new Get(Bytes.toBytes(DigestUtils.md5Hex(rowKey)));
		}
		// Only this one column is fetched, so the returned map holds at most one family with one
		// qualifier.
		get.addColumn(Bytes.toBytes(familyName), Bytes.toBytes(columnName));// 获取指定列族和列修饰符对应的列
		return getCellMap(tableName, get);
	}

	/**
	 * 通过表名和主键获取一行数据
	 * 
	 * @param tableName
	 *            表名
	 * @param rowKey
	 *            rowKey
	 * @param rowKeyMD5
	 *            rowKey是否做过MD5 加密
	 * @return
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public Map<String, Map<String, String>> getResultByRowkey(String tableName, String rowKey, boolean rowKeyMD5)
			throws IOException, InterruptedException {
		Get get = new Get(Bytes.toBytes(rowKey));
		if (rowKeyMD5) {
			get = new Get(Bytes.toBytes(DigestUtils.md5Hex(rowKey)));
		}
		return getCellMap(tableName, get);
	}

	/**
	 * 按照Get查询一行数据
	 * 
	 * @param tableName
	 *            表名
	 * @return
	 * @throws IOException
	 */
	private Map<String, Map<String, String>> getCellMap(String tableName, Get get) throws IOException {
		// Cells are decoded as UTF-8, like getCellMaps does.
		Result result;
		try (Table table = connection.getTable(TableName.valueOf(tableName))) {
			result = table.get(get);
		}
		List<Cell> listCells = result.listCells();
		Map<String, Map<String, String>> resultMap = Maps.newHashMap();
		// A missing row yields an empty map, never null.
		if (CollectionUtils.isNotEmpty(listCells)) {
			for (Cell cell : listCells) {
				byte[] family = CellUtil.cloneFamily(cell);
				byte[] qualifier = CellUtil.cloneQualifier(cell);
				byte[] row = CellUtil.cloneRow(cell);
				byte[] value = CellUtil.cloneValue(cell);
				String familyStr = Bytes.toString(family);
				String qualifierStr = Bytes.toString(qualifier);
				String rowKeyStr = Bytes.toString(row);
				String valueStr = Bytes.toString(value);
				// If the same family and qualifier appear more than once, the value from the later
				// cell is kept.
				Map<String, String> columnMap = resultMap.get(familyStr);
				if (columnMap == null) {
					columnMap = Maps.newHashMap();
				}
				columnMap.put(qualifierStr, valueStr);
				resultMap.put(familyStr, columnMap);
			}
			return resultMap;
		}
		log.info("listCells is null.");
		return resultMap;
	}

	/**
	 * 按照scan批量查询数据
	 * 
	 * @param tableName
	 * @param scan
	 * @return
	 * @throws IOException
	 */
	private Map<String, Map<String, Map<String, String>>> getCellMaps(String tableName, Scan scan) throws IOException {
		// Result shape is rowKey -> family -> qualifier -> value, all decoded as UTF-8.
		ResultScanner rs = null;
		Map<String, Map<String, Map<String, String>>> resultMap = Maps.newHashMap();
		try (Table table = connection.getTable(TableName.valueOf(tableName))) {
			rs = table.getScanner(scan);
			// The whole scan result is held in memory, so an unbounded Scan loads every row of the
			// table.
			for (Result r : rs) {
				List<Cell> listCells = r.listCells();
				if (CollectionUtils.isNotEmpty(listCells)) {
					for (Cell cell : listCells) {
						String rowKey = Bytes
								.toString(cell.getRowArray(), cell.getRowOffset(), cell.getRowLength());
						String family = Bytes
								.toString(cell.getFamilyArray(), cell.getFamilyOffset(), cell.getFamilyLength());
						String qualifier = Bytes
								.toString(cell.getQualifierArray(), cell.getQualifierOffset(), cell.getQualifierLength());
						String value = Bytes.toString(cell.getValueArray(), cell.getValueOffset(), cell.getValueLength());

						Map<String, Map<String, String>> rowkeyMap = resultMap.get(rowKey); // 第一级
																							// key
																							// 为rowKey
						if (rowkeyMap == null) {
							rowkeyMap = Maps.newHashMap();
						}
						Map<String, String> columnMap = rowkeyMap.get(family); // 第二级
																				// key
																				// 为列族
						if (columnMap == null) {
							columnMap = Maps.newHashMap();
						}
						columnMap.put(qualifier, value); // 第三级 key 为列名 value 为列的值
						rowkeyMap.put(family, columnMap);
						resultMap.put(rowKey, rowkeyMap);
					}
				}

			}
			return resultMap;
		} finally {
			// The scanner, then the table, is closed even when iteration throws.
			if (rs != null) {
				rs.close(); // 每个scanner都要记得关闭，释放资源
			}
		}
	}

	/**
	 * 批量查询
	 * 
	 * @param tableName
	 * @return
	 * @throws IOException
	 */
	public Map<String, Map<String, Map<String, String>>> getResultScann(String tableName) throws IOException {
		// Scans the full table with default Scan settings.
		Scan scan = new Scan();
		return getCellMaps(tableName, scan);
	}

	/**
	 * 批量查询
	 * 
	 * @param tableName
	 * @return
	 * @throws IOException
	 */
	public Map<String, Map<String, Map<String, String>>> getResultScann(String tableName, String start_rowkey,
			String stop_rowkey) throws IOException {
		// The start row is inclusive and the stop row exclusive, compared bytewise. For example,
		// "1" to "3" returns "1", "10" and "29" but not "3".
		Scan scan = new Scan();
		scan.setStartRow(Bytes.toBytes(start_rowkey));
		scan.setStopRow(Bytes.toBytes(stop_rowkey));
		return getCellMaps(tableName, scan);
	}

	/**
	 * 删除一行记录的全部数据
	 * 
	 * @param tableName
	 *            表名
	 * @param rowKey
	 *            row key
	 * @throws IOException
	 */
	public void deleteAllColumn(String tableName, String rowKey) throws IOException {
		// A Delete with only a row key removes every family and column of that row.
		Delete deleteAll = new Delete(Bytes.toBytes(rowKey));
		try (Table table = connection.getTable(TableName.valueOf(tableName))) {
			table.delete(deleteAll);
		}
		System.out.println("all columns are deleted!");
	}

	/**
	 * 删除表
	 * 
	 * @param tableName
	 * @throws IOException
	 */
	public void deleteTable(String tableName) throws IOException {
		// HBase deletes only disabled tables, so the disable must come first.
		try (Admin admin = connection.getAdmin()) {
			admin.disableTable(TableName.valueOf(tableName));
			admin.deleteTable(TableName.valueOf(tableName));
		}
		System.out.println(tableName + "is deleted!");
	}

	/**
	 * Uses the default quorum and logs row "5" of demo_user as JSON.
	 */
	public static void main(String[] args) throws Exception {
		HbaseJavaApiUtilSingleton hbaseJavaApiUtilSingleton = getInstance(null);

		Map<String, Map<String, String>> map = hbaseJavaApiUtilSingleton.getResultByRowkey("demo_user", "5", false);
		log.info(JSON.toString(map));
	}

}
