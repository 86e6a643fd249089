/*
 * Swaps System.out for an in-memory UTF-8 stream while the code runs, then restores the console.
 * If the code throws, the console is still restored, but the captured text is not echoed.
 */
package com.dratabex;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs code and gives back what it printed to System.out (also passed on to the console).
 */
public class Out {

	public interface Code {
		void run() throws Exception;
	}

	public static String of(Code code) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush is turned on so that println output reaches the byte buffer at once.
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			code.run();
		} finally {
			System.setOut(console);
		}
		String out = bytes.toString(StandardCharsets.UTF_8);
		console.print(out);
		return out;
	}
}
