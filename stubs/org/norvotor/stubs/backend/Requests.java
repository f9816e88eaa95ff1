package org.norvotor.stubs.backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the request handlers of the app's merchant server: answers every request code
 * that the screens send (YDA000nn, YAM000nn) with rows computed from the {@link Store}. Rows are
 * what the screens' refreshData methods read.
 */
public class Requests {

	/** 请求无法处理时抛出，服务器回复类型"10" */
	static class Refused extends Exception {
		Refused(String message) {
			super(message);
		}
	}

	static final String FILE_HOST = "http://www.app-server.example:6050";

	private final Store store;

	/** 上传的图片，NUM → 内容 */
	private final Map<Integer, byte[]> uploads = new HashMap<Integer, byte[]>();

	public Requests(Store store) {
		this.store = store;
	}

	static String pic(String name) {
		return name == null || name.isEmpty() ? "" : FILE_HOST + "/pic/" + name;
	}

	static String video(String name) {
		return name == null || name.isEmpty() ? "" : FILE_HOST + "/video/" + name;
	}

	/** 视频密码以MD5十六进制传给客户端，无密码时为空 */
	static String md5(String text) {
		if (text == null || text.isEmpty())
			return "";
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 度 → 客户端用的整数坐标（商户坐标的scale为1e9） */
	private static String scaled(String degrees, double scale) {
		return Long.toString(Math.round(Double.parseDouble(degrees) * scale));
	}

	private static Map<String, String> row(String... keysAndValues) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			row.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
		return row;
	}

	private static int number(Map<String, String> paras, String key) throws Refused {
		try {
			return Integer.parseInt(paras.get(key).trim());
		} catch (RuntimeException e) {
			throw new Refused("bad " + key);
		}
	}

	/** 第page页（从1起），每页capacity条 */
	private static <T> List<T> page(List<T> list, int page, int capacity) {
		int from = Math.max(0, (page - 1) * capacity);
		return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + capacity));
	}

	private Map<String, String> need(String kind, String field, String value) throws Refused {
		Map<String, String> record = store.one(kind, field, value);
		if (record == null)
			throw new Refused("no " + kind + " " + value);
		return record;
	}

	/** 报头里的用户，密码不符或不存在时为null */
	Map<String, String> user(String name, String password) {
		Map<String, String> user = store.one("user", "name", name);
		return user != null && user.get("password").equals(password) ? user : null;
	}

	/** 未结束的优惠券 */
	private boolean current(Map<String, String> coupon) {
		return coupon.get("end").compareTo(store.now()) >= 0;
	}

	private List<Map<String, String>> currentCoupons(String merchantId) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> coupon : store.all("coupon"))
			if ((merchantId == null || merchantId.equals(coupon.get("merchant"))) && current(coupon))
				list.add(coupon);
		return list;
	}

	private String cityOf(Map<String, String> merchant) {
		return store.one("channel", "id", merchant.get("channel")).get("city");
	}

	private Map<String, String> mainVideo(Map<String, String> merchant) {
		Map<String, String> video = store.one("video", "merchant", merchant.get("id"));
		return video != null ? video : row("password", "", "file", "", "coupon", "0");
	}

	private Map<String, String> merchantRow(Map<String, String> m) {
		return row("MERCHANT_ID", m.get("id"), "MERCHANT_NAME_CH", m.get("name"), "MERCHANT_INTRODUCTION", m.get("intro"),
				"MERCHANT_PIC_LOCATION", pic(m.get("pic")), "MERCHANT_REGIST_TIME", m.get("time"),
				"MERCHANT_LATITUDE", scaled(m.get("lat"), 1e9), "MERCHANT_LONGITUDE", scaled(m.get("lon"), 1e9),
				"MERCHANT_ONSELL_LEVEL", m.get("level"), "REGIST_NAME", m.get("registName"), "REMARK", m.get("remark"),
				"IP", m.get("ip"), "WIFIname", m.get("wifi"), "WIFIpasswd", m.get("wifiPass"));
	}

	private Map<String, String> couponRow(Map<String, String> c) {
		return row("PREFERENCE_TITLE", c.get("title"), "PREFERENCE_CONTENT", c.get("content"),
				"PREFERENCE_PIC_LOCATION", pic(c.get("pic")), "PREFERENCE_ID", c.get("id"),
				"PREFERENCE_STARTTIME", c.get("start"), "PREFERENCE_ENDTIME", c.get("end"),
				"PREFERENCE_TYPE", c.get("type"), "MERCHANT_ID", c.get("merchant"),
				"MERCHANT_BINARYCODE", store.one("merchant", "id", c.get("merchant")).get("code"));
	}

	/** 用户的优惠券，USE_FLAG 1未用，2已用 */
	private List<Map<String, String>> myCoupons(String userName) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> claim : store.where("claim", "user", userName)) {
			Map<String, String> row = couponRow(store.one("coupon", "id", claim.get("coupon")));
			row.put("USE_FLAG", "1".equals(claim.get("used")) ? "2" : "1");
			rows.add(row);
		}
		return rows;
	}

	/** AMASS_SHARE carries the total of the four kinds: the wallet shows it as the total points */
	private Map<String, String> pointsRow(Map<String, String> user) {
		int total = 0;
		for (String kind : new String[] { "upload", "signed", "appraise", "share" })
			total += Integer.parseInt(user.get(kind));
		return row("AMASS_UPLOAD", user.get("upload"), "AMASS_SIGNED", user.get("signed"),
				"AMASS_APPRAISE", user.get("appraise"), "AMASS_SHARE", Integer.toString(total));
	}

	private static void addPoints(Map<String, String> user, String kind, int points) {
		user.put(kind, Integer.toString(Integer.parseInt(user.get(kind)) + points));
	}

	private Map<String, String> claimOf(String userName, String couponId) {
		for (Map<String, String> claim : store.where("claim", "user", userName))
			if (claim.get("coupon").equals(couponId))
				return claim;
		return null;
	}

	private static List<Map<String, String>> newestFirst(List<Map<String, String>> list) {
		List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(list);
		Collections.sort(sorted, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return String.valueOf(b.get("time")).compareTo(String.valueOf(a.get("time")));
			}
		});
		return sorted;
	}

	/** 保存上传的图片，返回其编号NUM */
	public synchronized int upload(byte[] picture) {
		int num = uploads.size() + 1;
		uploads.put(num, picture);
		return num;
	}

	/** 图片或视频文件的内容：上传的图片，或store中写到的文件（占位内容）；不存在时为null */
	public synchronized byte[] file(String name, byte[] placeholder) {
		if (name.startsWith("upload_"))
			return uploads.get(Integer.valueOf(name.replaceAll("\\D", "")));
		for (String kind : new String[] { "channel", "merchant", "coupon", "comment", "video" })
			for (Map<String, String> record : store.all(kind))
				for (String field : new String[] { "pic", "pics", "file" })
					if (record.get(field) != null && ("," + record.get(field) + ",").contains("," + name + ","))
						return placeholder;
		return null;
	}

	/** update_app.json的内容 */
	public synchronized String update() {
		Map<String, String> u = store.all("update").get(0);
		return "{\"update\":{\"verCode\":\"" + u.get("verCode") + "\",\"verName\":\"" + u.get("verName")
				+ "\",\"verInfo\":\"" + u.get("verInfo") + "\"}}";
	}

	/**
	 * 心跳回复：标志 + 三位数的24小时内到期的优惠券个数（请求带KD_PREFERENCE_FLAG时）+ 该城市最新的推送信息。
	 * 有推送信息时标志为"PS"，信息为 "ID&TITLE‖标题&CONTENT‖内容"；否则为"HT"。
	 */
	public synchronized String heartbeat(String request) {
		String[] parts = request.substring(2).split("&");
		Map<String, String> user = parts.length > 1 ? user(parts[0], parts[1]) : null;
		int expiring = 0;
		if (user != null && request.endsWith("&KD_PREFERENCE_FLAG")) {
			String dayLater = Store.format(System.currentTimeMillis() + 86400000L);
			for (Map<String, String> claim : store.where("claim", "user", user.get("name"))) {
				Map<String, String> coupon = store.one("coupon", "id", claim.get("coupon"));
				if (!"1".equals(claim.get("used")) && current(coupon) && coupon.get("end").compareTo(dayLater) <= 0)
					expiring++;
			}
		}
		String city = parts.length > 3 ? parts[3] : "";
		for (Map<String, String> push : newestFirst(store.all("push"))) {
			if (push.get("time").compareTo(store.now()) <= 0
					&& city.equals(cityOf(store.one("merchant", "id", push.get("merchant")))))
				return String.format("PS%03d%s&TITLE‖%s&CONTENT‖%s", expiring, push.get("id"), push.get("title"),
						push.get("content"));
		}
		return String.format("HT%03d", expiring);
	}

	/** 按请求码计算回复的各行 */
	public synchronized List<Map<String, String>> answer(String code, String userName, String password,
			Map<String, String> paras) throws Refused {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (code.startsWith("YAM")) {
			Map<String, String> user = user(userName, password);
			if (user == null)
				throw new Refused("no user " + userName);
			points(code, user, paras);
			rows.add(pointsRow(user));
			return rows;
		}
		switch (code) {
		case "YDA00001": {// 城市及其频道，关注商户的最新优惠
			Map<String, String> city = need("city", "name", paras.get("CITY_ID"));
			Map<String, String> first = row("CITY_LONGITUDE", city.get("lon"),
					"CITY_LATITUDE", city.get("lat"), "CITY_NAME", city.get("name"));
			int preferences = 0;
			for (Map<String, String> coupon : currentCoupons(null))
				if (city.get("name").equals(cityOf(store.one("merchant", "id", coupon.get("merchant")))))
					preferences++;
			first.put("COUNT_PREFERENCE", Integer.toString(preferences));
			int attention = 0;
			for (int i = 0; i < number(paras, "MERCHANT_COUNT"); i++) {
				List<Map<String, String>> coupons = currentCoupons(paras.get("REQ1_MERCHANT_ID_" + i));
				if (coupons.isEmpty())
					continue;
				first.put("ATTENTION_MERCHANT_ID_" + attention, paras.get("REQ1_MERCHANT_ID_" + i));
				first.put("ATTENTION_PREFENCE_ID_" + attention++, coupons.get(coupons.size() - 1).get("id"));
			}
			first.put("COUNT_ATTENTION_NUMBER", Integer.toString(attention));
			rows.add(first);
			for (Map<String, String> channel : store.where("channel", "city", city.get("name")))
				rows.add(row("CHANNEL_ID", channel.get("id"), "CHANNEL_NAME_CH", channel.get("name"),
						"CHANNEL_PIC_LOCATION", pic(channel.get("pic"))));
			return rows;
		}
		case "YDA00002": {// 频道的商户，第一行为醒目展示的商户
			List<Map<String, String>> merchants = new ArrayList<Map<String, String>>(
					store.where("merchant", "channel", paras.get("CHANNEL_ID")));
			if (merchants.isEmpty())
				throw new Refused("no merchants");
			Map<String, String> main = merchants.get(0);
			for (int i = merchants.size() - 1; i >= 0; i--)
				main = "1".equals(merchants.get(i).get("featured")) ? merchants.get(i) : main;
			merchants.remove(main);
			Map<String, String> video = mainVideo(main);
			rows.add(row("MAIN_PIC_LOCATION", pic(main.get("pic")), "MAIN_MERCHANT_ID", main.get("id"),
					"MAIN_VIDEO_PASSWORD", md5(video.get("password")), "MAIN_MERCHANT_INTRODUCTION", main.get("intro"),
					"MAIN_VIDEO_LOCATION", video(video.get("file")), "MAIN_VIDEO_PREFERNCEID", video.get("coupon"),
					"MERCHANT_NAME_CH", main.get("name"), "IP", main.get("ip"), "WIFIname", main.get("wifi"),
					"WIFIpasswd", main.get("wifiPass"), "REGIST_NAME", main.get("registName"), "REMARK", main.get("remark")));
			for (Map<String, String> m : page(merchants, number(paras, "MERCHANT_PAGE_INDEX"),
					number(paras, "MERCHANT_PAGE_CAPABILITY")))
				rows.add(merchantRow(m));
			return rows;
		}
		case "YDA00003": {// 商户详情；第二行图片，第三行优惠券
			Map<String, String> m = need("merchant", "id", paras.get("MERCHANT_ID"));
			Map<String, String> video = mainVideo(m);
			Map<String, String> first = row("MERCHANT_NAME_CH", m.get("name"), "MERCHANT_INTRODUCTION", m.get("intro"),
					"MERCHANT_MAIN_PIC_LOCATION", pic(m.get("pic")), "MAIN_VIDEO_LOCATION", video(video.get("file")),
					"MERCHANT_MAIN_VIDEO_PASSWORD", md5(video.get("password")),
					"MERCHANT_MAIN_VIDEO_PREFERNCEID", video.get("coupon"), "MERCHANT_TEL_BOOKING", m.get("tel"),
					"MERCHANT_LATITUDE", scaled(m.get("lat"), 1e9), "MERCHANT_LONGITUDE", scaled(m.get("lon"), 1e9),
					"MERCHANT_ONSELL", m.get("onsell"), "APPRAICE_MARK", "", "APPRAICE_WRITER", "",
					"APPRATCE_REMARK", "", "APPRAICE_PICLOCATION", "", "RET3_AVG_MARK", "");
			int marks = 0, sum = 0;
			for (Map<String, String> comment : newestFirst(store.where("comment", "merchant", m.get("id")))) {
				if (!"0".equals(comment.get("type")))
					continue;
				if (marks++ == 0)
					first.putAll(row("APPRAICE_MARK", comment.get("mark"), "APPRAICE_WRITER", comment.get("writer"),
							"APPRATCE_REMARK", comment.get("remark"), "APPRAICE_PICLOCATION", pic(comment.get("pic"))));
				sum += Integer.parseInt(comment.get("mark"));
			}
			if (marks > 0)
				first.put("RET3_AVG_MARK", String.format("%.1f", (double) sum / marks));
			rows.add(first);
			String[] pics = m.get("pics").isEmpty() ? new String[] { m.get("pic") } : m.get("pics").split(",");
			Map<String, String> pictures = row();
			for (int i = 0; i < pics.length; i++)
				pictures.put("MERCHANT_PIC_LOCATIONS_" + (i + 1), pic(pics[i]));
			rows.add(pictures);
			List<Map<String, String>> coupons = currentCoupons(m.get("id"));
			Map<String, String> third = row("PREFERENCE_NUMBER", Integer.toString(coupons.size()));
			for (int i = 0; i < coupons.size(); i++)
				third.put("PREFERENCE_ID_" + (i + 1), coupons.get(i).get("id"));
			rows.add(third);
			return rows;
		}
		case "YDA00004":// 城市
			for (Map<String, String> city : store.all("city"))
				rows.add(row("CITY_NAME_CH", city.get("name")));
			return rows;
		case "YDA00005":// 按名称搜索频道的商户
			for (Map<String, String> m : store.where("merchant", "channel", paras.get("CHANNEL_ID")))
				if (m.get("name").contains(String.valueOf(paras.get("MERCHANT_NAME_CH")).trim()))
					rows.add(merchantRow(m));
			return rows;
		case "YDA00006": {// 位置附近的商户，由近到远（坐标为度×1e9）
			final double lon = number9(paras, "LONGITUDE"), lat = number9(paras, "LATITUDE");
			double lonRange = number9(paras, "LONGITUDE_DISTANCE"), latRange = number9(paras, "LATITUDE_DISTANCE");
			List<Map<String, String>> near = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : store.all("merchant"))
				if (Math.abs(Double.parseDouble(m.get("lon")) - lon) <= lonRange
						&& Math.abs(Double.parseDouble(m.get("lat")) - lat) <= latRange)
					near.add(m);
			Collections.sort(near, new Comparator<Map<String, String>>() {
				public int compare(Map<String, String> a, Map<String, String> b) {
					return Double.compare(distance(a, lon, lat), distance(b, lon, lat));
				}
			});
			for (Map<String, String> m : near)
				rows.add(row("MERCHANT_LONGITUDE", scaled(m.get("lon"), 1e9), "MERCHANT_LATITUDE", scaled(m.get("lat"), 1e9),
						"MERCHANT_NAME_CH", m.get("name"), "MERCHANT_ID", m.get("id"),
						"MERCHANT_INTRODUCTION", m.get("intro"), "MERCHANT_PIC_LOCATION", pic(m.get("pic"))));
			return rows;
		}
		case "YDA00007":// 积分
			rows.add(pointsRow(need("user", "name", paras.get("PHONEUSER_NAME"))));
			return rows;
		case "YDA00009": {// 频道的类别条件：每组一行，最后一行为组名
			List<Map<String, String>> groups = store.where("termgroup", "channel", paras.get("CHANNEL_ID"));
			Map<String, String> last = row("TYPE_NUMBER", Integer.toString(groups.size()));
			for (int i = 0; i < groups.size(); i++) {
				last.put("TYPE_NAME_" + (i + 1), groups.get(i).get("name"));
				List<Map<String, String>> terms = store.where("term", "group", groups.get(i).get("id"));
				Map<String, String> group = row("TERM_NUMBER", Integer.toString(terms.size()));
				for (int j = 0; j < terms.size(); j++)
					group.putAll(row("TERM_NAME_" + (j + 1), terms.get(j).get("name"), "TERM_ID_" + (j + 1), terms.get(j).get("id")));
				rows.add(group);
			}
			rows.add(last);
			return rows;
		}
		case "YDA00010": {// 按类别条件搜索：每组所选条件中至少有一个
			Map<String, List<String>> chosen = new HashMap<String, List<String>>();
			for (int i = 1; i <= number(paras, "TYPE_NUMBER"); i++) {
				Map<String, String> term = need("term", "id", paras.get("TYPE_ID_" + i));
				if (!chosen.containsKey(term.get("group")))
					chosen.put(term.get("group"), new ArrayList<String>());
				chosen.get(term.get("group")).add(term.get("id"));
			}
			for (Map<String, String> m : store.where("merchant", "channel", paras.get("CHANNEL_ID"))) {
				List<String> terms = java.util.Arrays.asList(m.get("terms").split(","));
				boolean fits = true;
				for (List<String> group : chosen.values())
					fits &= !Collections.disjoint(group, terms);
				if (fits)
					rows.add(merchantRow(m));
			}
			return rows;
		}
		case "YDA00011":// 评论，最新的在前，分页
			for (Map<String, String> c : page(newestFirst(store.where("comment", "merchant", need("merchant", "id", paras.get("MERCHANT_ID")).get("id"))),
					number(paras, "PAGE_INDEX"), number(paras, "PAGE_CAPABILITY")))
				rows.add(row("TYPE", c.get("type"), "WRITER_NAME", c.get("writer"),
						"TIME", String.valueOf(c.get("time")).replaceAll("\\D", ""), "MARK", c.get("mark"),
						"REMARK", c.get("remark"), "PIC_LOCATION", pic(c.get("pic"))));
			return rows;
		case "YDA00012": {// 添加评论：1成功，0数据库错误，2含非法字
			String remark = String.valueOf(paras.get("REMARK"));
			for (Map<String, String> banned : store.all("banned"))
				if (remark.contains(banned.get("word"))) {
					rows.add(row("OK_FLAG", "2"));
					return rows;
				}
			int picture = number(paras, "PICTURE_ID");
			if (store.one("merchant", "id", paras.get("MERCHANT_ID")) == null || (picture != 0 && !uploads.containsKey(picture))) {
				rows.add(row("OK_FLAG", "0"));
				return rows;
			}
			store.add("comment", row("merchant", paras.get("MERCHANT_ID"), "type", "0", "writer", paras.get("NAME"),
					"time", store.now(), "mark", Integer.toString(number(paras, "MARK")), "remark", remark,
					"pic", picture == 0 ? "" : "upload_" + picture + ".png"));
			Map<String, String> writer = store.one("user", "name", paras.get("NAME"));
			if (writer != null) {
				addPoints(writer, "appraise", 1);
				addPoints(writer, "upload", picture == 0 ? 0 : 1);
			}
			rows.add(row("OK_FLAG", "1"));
			return rows;
		}
		case "YDA00013": {// 注册：0成功
			String name = String.valueOf(paras.get("USER_NAME")), pass = String.valueOf(paras.get("USER_PASSWORD"));
			String recommend = String.valueOf(paras.get("RECOMMEND_CODE")).trim();
			String message = null;
			if (name.length() < 4 || name.length() > 20)
				message = "用户名应为4到20位";
			else if (pass.length() < 4 || pass.length() > 8)
				message = "密码应为4到8位";
			else if (!String.valueOf(paras.get("PHONENUMBER")).matches("\\d{11}"))
				message = "手机号码应为11位数字";
			else if (store.one("user", "name", name) != null)
				message = "用户名已存在";
			else if (!recommend.isEmpty() && store.one("user", "code", recommend) == null)
				message = "推荐码不存在";
			if (message != null) {
				rows.add(row("REGIST_FLAG", "1", "SHOW_MESSAGE", message));
				return rows;
			}
			store.add("user", row("name", name, "password", pass, "phone", paras.get("PHONENUMBER"),
					"code", String.format("NV%06d", store.all("user").size() + 1), "recommend", recommend,
					"upload", "0", "signed", "0", "appraise", "0", "share", "0"));
			rows.add(row("REGIST_FLAG", "0", "SHOW_MESSAGE", "注册成功"));
			return rows;
		}
		case "YDA00014": {// 登录：0成功
			Map<String, String> user = user(String.valueOf(paras.get("USER_NAME")), String.valueOf(paras.get("USER_PASSWORD")));
			rows.add(user == null ? row("LOGGING_FLAG", "1", "SHOW_MESSAGE", "用户名或密码错误", "INVOTE_CODE", "")
					: row("LOGGING_FLAG", "0", "SHOW_MESSAGE", "登录成功", "INVOTE_CODE", user.get("code")));
			return rows;
		}
		case "YDA00015":// 推送信息，最新的在前
			for (Map<String, String> push : newestFirst(store.all("push")))
				if (push.get("time").compareTo(store.now()) <= 0)
					rows.add(row("MESSAGE_ID", push.get("id"), "TITLE", push.get("title"), "CONTENT", push.get("content"),
							"MERCHANT_ID", push.get("merchant")));
			return rows;
		case "YDA00016":// 全部优惠，分页
			for (Map<String, String> c : page(currentCoupons(null), number(paras, "PAGE_INDEX"), number(paras, "PAGE_CAPABILITY")))
				rows.add(couponRow(c));
			return rows;
		case "YDA00017":// 商户的优惠券，分页
			for (Map<String, String> c : page(currentCoupons(need("merchant", "id", paras.get("MERCHANT_ID")).get("id")), number(paras, "PAGE_INDEX"),
					number(paras, "PAGE_CAPABILITY")))
				rows.add(couponRow(c));
			return rows;
		case "YDA00018":// 领取优惠券：0成功，1已领完，2已领取过
			rows.add(row("INSERT_OKFLAG", claim(need("user", "name", paras.get("USERNAME")),
					need("coupon", "id", paras.get("PREFERENCE_ID")), "0", "1", "2")));
			return rows;
		case "YDA00019": {// 使用优惠券："0"成功，其后为用户的优惠券
			Map<String, String> claim = claimOf(need("user", "name", paras.get("USERNAME")).get("name"), paras.get("PREFERENCE_ID"));
			boolean usable = claim != null && !"1".equals(claim.get("used"));
			if (usable)
				claim.put("used", "1");
			rows.add(row("UPDATE_OKFLAG", usable ? "0" : "1"));
			rows.addAll(myCoupons(paras.get("USERNAME")));
			return rows;
		}
		case "YDA00020":// 我的优惠券
			return myCoupons(paras.get("USERNAME"));
		case "YDA00021":// 商户的视频
			for (Map<String, String> v : store.where("video", "merchant", need("merchant", "id", paras.get("MERCHANT_ID")).get("id")))
				rows.add(row("VIDEO_NAME", v.get("name"), "VIDEO_PASSWORD", md5(v.get("password")),
						"VIDEO_PIC_LOCATION", pic(v.get("pic")), "VIDEO_LOCATION", video(v.get("file")),
						"VIDEO_PREFERENCEID", v.get("coupon")));
			return rows;
		case "YDA00022": {// 抢拍视频的优惠：1抢到，0来晚了，-1已领取，-2用户不存在，2失败
			Map<String, String> coupon = store.one("coupon", "id", paras.get("PREFERENCE_ID"));
			Map<String, String> user = user(userName, password);
			String flag = coupon == null ? "2" : user == null ? "-2" : claim(user, coupon, "1", "0", "-1");
			Map<String, String> first = row("OK_FLAG", flag);
			if (coupon != null)
				first.putAll(row("MERCHANT_ID", coupon.get("merchant"), "PREFERENCE_CONTENT", coupon.get("content"),
						"PREFERENCE_PIC_LOCATION", pic(coupon.get("pic"))));
			rows.add(first);
			return rows;
		}
		default:
			throw new Refused("unknown code " + code);
		}
	}

	private static double number9(Map<String, String> paras, String key) throws Refused {
		try {
			return Long.parseLong(paras.get(key).trim()) / 1e9;
		} catch (RuntimeException e) {
			throw new Refused("bad " + key);
		}
	}

	private static double distance(Map<String, String> m, double lon, double lat) {
		return Math.hypot(Double.parseDouble(m.get("lon")) - lon, Double.parseDouble(m.get("lat")) - lat);
	}

	/** 领取：成功、已领完（或已结束）、已领取过时分别回复ok、none、again */
	private String claim(Map<String, String> user, Map<String, String> coupon, String ok, String none, String again) {
		if (claimOf(user.get("name"), coupon.get("id")) != null)
			return again;
		if (!current(coupon) || store.where("claim", "coupon", coupon.get("id")).size() >= Integer.parseInt(coupon.get("total")))
			return none;
		store.add("claim", row("user", user.get("name"), "coupon", coupon.get("id"), "used", "0"));
		return ok;
	}

	/** YAM请求：给用户加积分 */
	private static void points(String code, Map<String, String> user, Map<String, String> paras) throws Refused {
		switch (code) {
		case "YAM00001":// 关注商户
		case "YAM00003":// 看完视频
		case "YAM00006":// 使用优惠券
		case "YAM00008":// 领取优惠券
		case "YAM00009":// 抢到视频优惠
			addPoints(user, "signed", 1);
			break;
		case "YAM00002":// 取消关注
			addPoints(user, "signed", -1);
			break;
		case "YAM00010":// 绑定微博
			addPoints(user, "share", 1);
			break;
		case "YAM00011":// 解除绑定
			addPoints(user, "share", -1);
			break;
		case "YAM00012":// 分享：每个微博、每张图片
			addPoints(user, "share", number(paras, "AMASS_PASS_WEIBO_COUNT"));
			addPoints(user, "upload", number(paras, "AMASS_PASS_PIC_COUNT"));
			break;
		default:
			throw new Refused("unknown code " + code);
		}
	}
}
