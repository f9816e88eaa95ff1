/*
 * Parses a server reply string into a name-to-value map. An example is "a‖1&b‖x‖y&c": a=1,
 * b="x‖y", and c is skipped because it has no separator.
 */
package org.norvotor.server.base;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 店内服务器返回的一组数据，格式为 key‖value&key‖value&…，解析成参数集合
 */
public class MainData {

	/** 参数集合，不会为null */
	private Map<String, String> paras = new HashMap<String, String>();

	public MainData(String data) {
		// A null reply leaves the map empty.
		if (data == null) {
			return;
		}
		// 以“&”为分割符，每个参数在第一个“‖”处分成名称和值，和TcpDataService的拆包相同
		StringTokenizer st = new StringTokenizer(data, "&");
		while (st.hasMoreTokens()) {
			String td = st.nextToken();
			int flagNumber = td.indexOf("‖");
			if (flagNumber < 0) {
				// Tokens without "‖" are skipped, and so are empty tokens between two "&" signs,
				// which StringTokenizer drops.
				continue;
			}
			// Names and values are trimmed. A repeated name keeps the last value.
			paras.put(td.substring(0, flagNumber).trim(), td.substring(flagNumber + 1).trim());
		}
	}

	public Map<String, String> getParas() {
		// Returns the live map, not a copy.
		return paras;
	}
}
