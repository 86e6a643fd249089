/*
 * JUnit tests showing lambdas for a thread body, list iteration and a stream map; each only
 * prints.
 */
package com.dratabex.javase.lambda;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * lambda表达式示例
 */
public class LambdaSample {


	/**
	 * 用lambda代替匿名内部类创建线程
	 */
	@Test
	public void 替代匿名内部类() {
		new Thread(() -> System.out.println("demo_user")).start();
	}

	/**
	 * 遍历集合并打印每个元素
	 */
	@Test
	public void 集合迭代() {
		List<String> list = Arrays.asList("java", "scala", "python");
		list.forEach(x -> System.out.println(x));
	}

	@Test
	public void 实现map() {
		List<Double> cost = Arrays.asList(10.0, 20.0, 30.0);
		// Adds 5 percent to each cost, so 10.0 becomes 10.5 (10.0 + 0.5).
		cost.stream().map(x -> x + x * 0.05).forEach(x -> System.out.println(x));
	}
}
