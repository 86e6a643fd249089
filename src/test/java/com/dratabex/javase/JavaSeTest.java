/*
 * Checks console output of two samples: TestT.main prints 1, and LambdaSample prints a list of
 * names and scaled numbers. The expected "\n" separators assume println ends lines with "\n".
 */
package com.dratabex.javase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dratabex.Out;
import com.dratabex.javase.generic.TestT;
import com.dratabex.javase.lambda.LambdaSample;

import org.junit.Test;
import org.junit.runner.JUnitCore;

public class JavaSeTest {

	@Test
	public void testTPrintsOne() throws Exception {
		assertEquals("1", Out.of(() -> TestT.main(new String[0])).trim());
	}

	@Test
	public void lambdaSamplesPassThroughJUnitCore() throws Exception {
		String out = Out.of(() -> assertTrue(JUnitCore.runClasses(LambdaSample.class).wasSuccessful()));
		assertTrue(out, out.contains("java\nscala\npython\n"));
		assertTrue(out, out.contains("10.5\n21.0\n31.5\n"));
	}
}
