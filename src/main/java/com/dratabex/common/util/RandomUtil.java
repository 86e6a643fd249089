/*
 * Gives a random int from 0 to n-1 for the calling thread; nextInt throws when n is not positive.
 */
package com.dratabex.common.util;

import java.util.concurrent.ThreadLocalRandom;

/**
 * 随机数工具
 */
public class RandomUtil {

	/**
	 * 0 到 n-1 的随机整数
	 */
	public static int getInt(int n) {
		return ThreadLocalRandom.current().nextInt(n);
	}
}
