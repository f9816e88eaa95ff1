/*
 * Holds one reply from the back-end as a list of string maps kept in arrival order, along with the
 * flag the page sent and a type code. A reader checks getCount and then fetches groups with the
 * 1-based getSingleData.
 */
package org.norvotor.server.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 后台服务器返回的数据，每组数据是一个参数集合，按返回的顺序保存；随广播传给页面
 */
public class ServerData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 请求时页面给的标志，原样返回 */
	private int flag;

	/** 数据类型，2为出错 */
	private int dataType;

	/** 全部的数据组 */
	private ArrayList<Map<String, String>> datas = new ArrayList<Map<String, String>>();

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	/** 添加一组数据 */
	public void addData(Map<String, String> data) {
		datas.add(data);
	}

	/** 数据组的个数 */
	public int getCount() {
		return datas.size();
	}

	/**
	 * 获得第index组数据，从1开始计数
	 * 
	 * @return 超出范围时为null
	 */
	public Map<String, String> getSingleData(int index) {
		// With three groups, index 1 reads datas.get(0) and index 3 reads datas.get(2); 0 or 4
		// return null instead of throwing.
		if (index < 1 || index > datas.size()) {
			return null;
		}
		return datas.get(index - 1);
	}
}
