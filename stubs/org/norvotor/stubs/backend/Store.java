package org.norvotor.stubs.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the database of the app's back-end (which cannot be had): the records of the
 * replacement back-end, read from a plain file (stubs/backend-store.tsv) at its start. What the
 * app writes (users, points, comments, claims, uploads) is kept in memory while it runs.
 */
public class Store {

	/** 时间格式，按字典序即按时间排序 */
	static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private final Map<String, List<Map<String, String>>> records = new HashMap<String, List<Map<String, String>>>();

	private final long startTime = System.currentTimeMillis();

	/** 一行一条记录：类别，再是以制表符分隔的 字段=值 */
	public Store(Path file) throws IOException {
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] cells = line.split("\t");
			Map<String, String> record = new LinkedHashMap<String, String>();
			for (int i = 1; i < cells.length; i++) {
				int eq = cells[i].indexOf('=');
				String field = cells[i].substring(0, eq);
				String value = cells[i].substring(eq + 1);
				if (field.equals("time") || field.equals("start") || field.equals("end"))
					value = resolveTime(value);
				record.put(field, value);
			}
			add(cells[0], record);
		}
	}

	/** "+12h"、"-3d" 为相对启动时间的时间，其余原样 */
	private String resolveTime(String value) {
		if (!(value.startsWith("+") || value.startsWith("-")))
			return value;
		long n = Long.parseLong(value.substring(0, value.length() - 1).replace("+", ""));
		long unit = value.endsWith("d") ? 86400000L : 3600000L;
		return format(startTime + n * unit);
	}

	static String format(long millis) {
		return new SimpleDateFormat(TIME_FORMAT).format(new Date(millis));
	}

	String now() {
		return format(System.currentTimeMillis());
	}

	List<Map<String, String>> all(String kind) {
		List<Map<String, String>> list = records.get(kind);
		return list == null ? new ArrayList<Map<String, String>>() : list;
	}

	List<Map<String, String>> where(String kind, String field, String value) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> record : all(kind))
			if (value != null && value.equals(record.get(field)))
				found.add(record);
		return found;
	}

	/** 第一条符合的记录，没有时为null */
	Map<String, String> one(String kind, String field, String value) {
		List<Map<String, String>> found = where(kind, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	void add(String kind, Map<String, String> record) {
		List<Map<String, String>> list = records.get(kind);
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
			records.put(kind, list);
		}
		list.add(record);
	}
}
