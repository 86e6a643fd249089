/*
 * Reads and writes UTF-8 text files and copies files. The copy and write paths both go through
 * mkParent, which creates any missing parent folders first.
 */
package com.dratabex.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 文件读写工具
 */
public class IoUtil {

	/**
	 * 按 UTF-8 逐行读取流，读完关闭
	 */
	public static List<String> readStream(InputStream in) throws IOException {
		// The try block closes the reader, and that also closes the wrapped stream, so the caller
		// must not use `in` afterwards. The lines are collected before the close.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			return reader.lines().collect(Collectors.toList());
		}
	}

	/**
	 * 按 UTF-8 逐行读取文件
	 */
	public static List<String> readByFilePath(String filePath) throws IOException {
		// The FileInputStream opened here is closed by readStream.
		return readStream(new FileInputStream(filePath));
	}

	/**
	 * 复制文件，目标目录不存在时创建
	 */
	public static void copy(String source, String target) throws IOException {
		// REPLACE_EXISTING makes an existing target be overwritten instead of raising
		// FileAlreadyExistsException.
		Files.copy(new File(source).toPath(), mkParent(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * 写文件 dir + fileName；cover 为 true 时覆盖，否则追加
	 */
	public static void writeFile(String content, String dir, String fileName, boolean cover) throws IOException {
		// The path is plain concatenation, so dir needs its own trailing separator: "out" +
		// "a.txt" gives "outa.txt". CREATE makes a missing file.
		Files.write(mkParent(dir + fileName).toPath(), content.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
				cover ? StandardOpenOption.TRUNCATE_EXISTING : StandardOpenOption.APPEND);
	}

	private static File mkParent(String path) {
		File file = new File(path);
		// Taking the absolute file first means a bare name like "a.txt" gets the working folder as
		// parent rather than null.
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		return file;
	}
}
