/*
 * Creates the sample JSON and image files at the fixed paths SampleDataFilter reads. It runs its
 * main and separateData, then checks which images were copied and which records land in the
 * per-type text files.
 */
package com.dratabex.demo.video1000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Runs in target/work (surefire), where each Windows path of SampleDataFilter is one file name.
 */
public class SampleDataFilterTest {

	private static final String SAMPLE = "E:\\日常_示例科技\\项目资料\\大数据平台建设\\示例校企合作\\样例数据\\";
	private static final String STRUCTURE = SAMPLE + "20181120样例数据提供\\";
	private static final String SEPARATE = SAMPLE + "人&车&骑行\\原始数据\\";

	/**
	 * The three type files are deleted before every test, so each test reads only what its own run
	 * wrote.
	 */
	@Before
	public void removeOutput() throws IOException {
		for (String type : Arrays.asList("人", "车", "人骑车")) {
			Files.deleteIfExists(Paths.get(SEPARATE + type + ".txt"));
		}
	}

	private static void write(String path, String content) throws IOException {
		Files.write(Paths.get(path), content.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

	/** A record of the given objType whose images, named after id, are written under imageDir. */
	private static String record(String imageDir, int objType, String folder, String id) throws IOException {
		// For example, record(dir, 1, "20180822/23", "s1") writes dir+"bg\s1b.jpg" holding "big
		// s1". It returns JSON whose bigImgURL ends in "/img/20180822/23/s1b.jpg".
		write(imageDir + "bg\\" + id + "b.jpg", "big " + id);
		write(imageDir + "thumb\\" + id + "t.jpg", "thumb " + id);
		return "{\"objType\":" + objType + ",\"bigImgURL\":\"http://h/img/" + folder + "/" + id
				+ "b.jpg\",\"imgURL\":\"http://h/img/" + folder + "/" + id + "t.jpg\"}";
	}

	@Test
	public void structureDataCopiesBothImagesOfEachRecord() throws Exception {
		String images = STRUCTURE + "图片数据\\";
		// The second record's folder is outside 20180822/23, yet both are expected to be copied,
		// so this path does not filter by folder.
		String json = record(images, 1, "20180822/23", "s1") + "\n" + record(images, 2, "20180101/01", "s2") + "\n";
		write(STRUCTURE + "json数据\\jsonData.txt", json);

		// main takes no arguments and reads the fixed jsonData.txt path.
		SampleDataFilter.main(new String[0]);

		for (String id : Arrays.asList("s1", "s2")) {
			assertEquals("big " + id, read(STRUCTURE + "图片数据\\bg(结构化json数据对应)\\" + id + "b.jpg"));
			assertEquals("thumb " + id, read(STRUCTURE + "图片数据\\thumb(结构化json数据对应)\\" + id + "t.jpg"));
		}
	}

	@Test
	public void separateDataKeepsTypes124Of20180822And23() throws Exception {
		String person = record(SEPARATE, 1, "20180822/23", "p");
		String car = record(SEPARATE, 2, "20180822/23", "c");
		String rider = record(SEPARATE, 4, "20180822/23", "r");
		// Type 3 has no output file among those checked, so this record is expected to be dropped.
		String other = record(SEPARATE, 3, "20180822/23", "o");
		String lateCar = record(SEPARATE, 2, "20180823/10", "l");
		String input = "";
		for (String json : Arrays.asList(person, car, rider, other, lateCar)) {
			// Each JSON is wrapped as head[...]tail, and the asserts expect only the text between
			// the brackets in the output.
			input += "head[" + json + "]tail\n";
		}
		write("records.txt", input);

		SampleDataFilter.separateData("records.txt");

		assertEquals(person + "\n", read(SEPARATE + "人.txt"));
		assertEquals(car + "\n", read(SEPARATE + "车.txt"));
		assertEquals(rider + "\n", read(SEPARATE + "人骑车.txt"));
		assertEquals("big p", read(SEPARATE + "图片(人)\\bg\\pb.jpg"));
		assertEquals("thumb c", read(SEPARATE + "图片(车)\\thumb\\ct.jpg"));
		assertEquals("big r", read(SEPARATE + "图片(人骑车)\\bg\\rb.jpg"));
		assertFalse(new File(SEPARATE + "图片(车)\\bg\\lb.jpg").exists());
	}

	@Test
	public void separateDataWritesAtMost100OfAType() throws Exception {
		String car = record(SEPARATE, 2, "20180822/23", "c");
		// There are 101 identical lines with no trailing newline, and only 100 are expected back.
		write("cars.txt", String.join("\n", Collections.nCopies(101, "[" + car + "]")));

		SampleDataFilter.separateData("cars.txt");

		List<String> written = Files.readAllLines(Paths.get(SEPARATE + "车.txt"));
		assertEquals(100, written.size());
	}
}
