/*
 * Supplies filter options for a guide screen's list: getFatherData gives four top-level labels and
 * getChildData gives four matching rows of options, so row i of the child data belongs to label i
 * of the father data for the same flag. Flags 1 to 5 pick a category, and any other value falls
 * back to default lists.
 */
package org.norvotor.tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 引导界面的list内容。getFatherData获取一级选项，getChildData获取各一级选项对应的二级选项
 */
public class getDataUtil {
	/**
	 * Example: flag 5 yields 车型, 排量, 评分, 价格, while flag 0 or 6 takes the else branch.
	 */
	public static List<String> getFatherData(int flag) {
		List<String> data = new ArrayList<String>();
		if (flag == 1) {
			data.add("区域");
			data.add("菜系");
			data.add("评分");
			data.add("人均");
		} else if (flag == 2) {
			data.add("区域");
			data.add("类型");
			data.add("评分");
			data.add("人均");
		} else if (flag == 3) {
			data.add("区域");
			data.add("场所");
			data.add("评分");
			data.add("人均");
		} else if (flag == 4) {
			data.add("区域");
			data.add("类型");
			data.add("评分");
			data.add("均价");
		} else if (flag == 5) {
			data.add("车型");
			data.add("排量");
			data.add("评分");
			data.add("价格");
		} else {
			// The default labels put 类型 in the second slot, while the default second row in
			// getChildData is the flag 1 cuisine list.
			data.add("区域");
			data.add("类型");
			data.add("评分");
			data.add("人均");
		}
		return data;
	}

	/**
	 * The caller picks the map key names: each option becomes a map holding its label under
	 * nameFlag and the Integer 0 under checkedFlag. If both names are equal, the 0 overwrites the
	 * label.
	 */
	public static List<List<Map<String, Object>>> getChildData(int flag,
			String nameFlag, String checkedFlag) {
		List<List<Map<String, Object>>> child = new ArrayList<List<Map<String, Object>>>();
		String[][] buildingHANGZHOU = null;
		if (flag == 1) {
			buildingHANGZHOU = new String[][] {
					{ "平江区", "沧浪区", "相城区", "吴中区", "工业园区", "高新区","金阊区", "昆山市", "虎丘区", "吴江区", "张家港市",
							"常熟市", "太仓市" },
					{ "川/湘菜", "火锅烧烤", "粤菜", "江/浙菜", "海鲜", "日韩料理",
							"西餐", "面包甜点", "自助餐", "小吃快餐", "其它" },
					{ "无", "1分", "2分", "3分", "4分", "5分" },
					{ "50以下", "50-100", "100-200", "200以上" }, };
		} else if (flag == 2) {
			buildingHANGZHOU = new String[][] {
					{ "平江区", "沧浪区", "相城区", "吴中区", "工业园区", "高新区","金阊区", "昆山市", "虎丘区", "吴江区", "张家港市",
							"常熟市", "太仓市" },
					{ "园林", "古镇", "寺庙", "湖岛", "乐园", "故居", "采摘", "烧烤",
							"其他" }, { "无", "1分", "2分", "3分", "4分", "5分" },
					{ "50以下", "50-100", "100-200", "200以上" }, };
		} else if (flag == 3) {
			buildingHANGZHOU = new String[][] {
					{ "平江区", "沧浪区", "相城区", "吴中区", "工业园区", "高新区","金阊区", "昆山市", "虎丘区", "吴江区", "张家港市",
							"常熟市", "太仓市" },
					{ "电影院", "KTV", "咖啡茶馆", "酒吧", "桌球保龄", "足疗洗浴",
							"其他" }, { "无", "1分", "2分", "3分", "4分", "5分" },
					{ "50以下", "50-100", "100-200", "200以上" }, };
		} else if (flag == 4) {
			buildingHANGZHOU = new String[][] {
					{ "平江区", "沧浪区", "相城区", "吴中区", "工业园区", "高新区",
							"金阊区", "昆山市", "虎丘区", "吴江区", "张家港市", "常熟市", "太仓市" },
					{ "新房", "二手房", "写字楼", "商铺", "商住两用" },
					{ "无", "1分", "2分", "3分", "4分", "5分" },
					{ "0.6万以下", "0.6-1万", "1-1.5万", "1.5-2万", "2-3万",
							"3万以上" }, };
		} else if (flag == 5) {
			buildingHANGZHOU = new String[][] { { "小轿车", "SUV", "MPV" },
					{ "1.0L以下", "1.0-1.5L", "1.6-2.0L", "2.1-3.7L", "3.8L以上" },
					{ "无", "1分", "2分", "3分", "4分", "5分" },
					{ "3-10万", "10-15万", "15-20万", "20-25万", "25-30万", "30万以上" }, };
		} else {
			buildingHANGZHOU = new String[][] {
					{ "平江区", "沧浪区", "相城区", "吴中区", "工业园区", "高新区",
							"金阊区", "昆山市", "虎丘区", "吴江区", "张家港市", "常熟市", "太仓市" },
					{ "川/湘菜", "火锅烧烤", "粤菜", "江/浙菜", "海鲜", "日韩料理",
							"西餐", "面包甜点", "自助餐", "小吃快餐", "其它" },
					{ "无", "1分", "2分", "3分", "4分", "5分" },
					{ "50以下", "50-100", "100-200", "200以上" }, };
		}

		// Each row becomes its own list in the same order; for flag 5 the row sizes are 3, 5, 6
		// and 6, and for flag 1 they are 13, 11, 6 and 4.
		for (int i = 0; i < buildingHANGZHOU.length; i++) {
			String[] temp = buildingHANGZHOU[i];
			List<Map<String, Object>> financeAccount = new ArrayList<Map<String, Object>>();
			Map<String, Object> singleData = null;
			for (int j = 0; j < temp.length; j++) {
				singleData = new HashMap<String, Object>();
				singleData.put(nameFlag, temp[j]);
				// Every option starts out with checked set to 0.
				singleData.put(checkedFlag, 0);
				financeAccount.add(singleData);
			}
			child.add(financeAccount);
		}
		return child;
	}

	public static void main(String arg[]) {

	}
}
