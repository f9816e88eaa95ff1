package org.norvotor.stubs.inhouse;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.norvotor.server.tool.ByteUtil;
import org.norvotor.tool.encapsulation.tcp.Encapsulation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the restaurant's in-house server, which cannot be had: a plain JVM program
 * serving on 127.0.0.1 the probe port the client scans for (9888), the order link of
 * ODTcpDataService and the ordering screens (6051) and the dish pictures (HTTP 7791). Its menu
 * (categories, dishes, tables, halls, introductions) comes from a plain file,
 * stubs/inhouse-menu.tsv; dishes added and orders taken are kept while it runs.
 * Start: java -cp target/classes org.norvotor.stubs.inhouse.InHouse [stubs/inhouse-menu.tsv]
 */
public class InHouse {

	public static final int PROBE_PORT = 9888, ORDER_PORT = 6051, PICTURE_PORT = 7791;

	/** 占位菜品图片（1×1 PNG） */
	static final byte[] PICTURE = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

	/** 菜单记录：表名(insertname) + 字段，按文件顺序 */
	private final List<Map<String, String>> menu = new ArrayList<Map<String, String>>();

	/** 正在接收的订单行（从类别-2到-1），与已收下的各菜被点次数（键为 RMID/category） */
	private final List<Map<String, String>> pending = new ArrayList<Map<String, String>>();
	private final Map<String, Integer> ordered = new LinkedHashMap<String, Integer>();

	public static void main(String[] args) throws Exception {
		start(Paths.get(args.length > 0 ? args[0] : "stubs/inhouse-menu.tsv"));
		System.out.println("in-house server on 127.0.0.1: probe " + PROBE_PORT + ", orders " + ORDER_PORT + ", pictures " + PICTURE_PORT);
		Thread.currentThread().join();
	}

	/** 在三个端口上开始服务（后台线程） */
	public static InHouse start(Path menuFile) throws IOException {
		return new InHouse(menuFile);
	}

	private InHouse(Path menuFile) throws IOException {
		for (String line : Files.readAllLines(menuFile, StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] cells = line.split("\t");
			Map<String, String> record = new LinkedHashMap<String, String>();
			record.put("insertname", cells[0]);
			for (int i = 1; i < cells.length; i++)
				record.put(cells[i].substring(0, cells[i].indexOf('=')), cells[i].substring(cells[i].indexOf('=') + 1));
			menu.add(record);
		}
		InetAddress local = InetAddress.getByName("127.0.0.1");
		final ServerSocket probe = new ServerSocket(PROBE_PORT, 300, local);
		final ServerSocket orders = new ServerSocket(ORDER_PORT, 50, local);
		HttpServer pictures = HttpServer.create(new InetSocketAddress(local, PICTURE_PORT), 0);
		pictures.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				System.out.println("in-house: GET " + exchange.getRequestURI().getPath());
				// 与替代后台相同：AsyncImageLoader把URL.getContent()当作InputStream
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, PICTURE.length);
				exchange.getResponseBody().write(PICTURE);
				exchange.close();
			}
		});
		pictures.start();
		// 探测端口：接受连接即关闭；订单端口：一个连接接一个连接地处理，订单行按发送顺序到达
		daemon(new Runnable() {
			public void run() {
				while (true) {
					try {
						probe.accept().close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		daemon(new Runnable() {
			public void run() {
				while (true) {
					try (Socket socket = orders.accept()) {
						socket.setSoTimeout(20000);
						serve(socket);
					} catch (IOException | RuntimeException e) {
						System.out.println("in-house: " + e);
					}
				}
			}
		});
	}

	private static void daemon(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
	}

	/** 请求帧 "ST" + 长度 + 封包(功能号5 + 协议码2 + 登录名50 + 密码50 + key‖value&…)；回复一帧或一串帧后关闭 */
	private void serve(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		OutputStream out = socket.getOutputStream();
		byte[] head = new byte[2];
		in.readFully(head);
		if (!"ST".equals(new String(head, StandardCharsets.UTF_8)))
			return;
		byte[] length = new byte[4];
		in.readFully(length);
		byte[] body = new byte[ByteUtil.bytesToInteger(length)];
		in.readFully(body);
		String text = Encapsulation.antiEncapsulation(body);
		Map<String, String> paras = new LinkedHashMap<String, String>();
		for (String pair : text.substring(Math.min(107, text.length())).split("&")) {
			int at = pair.indexOf("‖");
			if (at >= 0)
				paras.put(pair.substring(0, at), pair.substring(at + 1));
		}
		String type = paras.get("ServiceType");
		System.out.println("in-house: " + paras);
		if ("0022".equals(type)) {
			// 同步：1022，再是同步时间之后改动的每条记录，最后 transferend（之前没有数据时为 transferendwithdata）
			out.write(frame("ServiceType", "1022"));
			String nearesttime = paras.containsKey("nearesttime") ? paras.get("nearesttime") : "";
			int sent = 0;
			for (Map<String, String> record : records(null))
				if (!record.get("insertname").equals("checknumber") && record.get("time").compareTo(nearesttime) > 0) {
					out.write(frame(record));
					sent++;
				}
			out.write(frame("insertname", sent > 0 ? "transferend" : "transferendwithdata"));
		} else if ("0111".equals(type)) {
			// 单条同步：分类与餐厅信息
			out.write(frame("ServiceType", "1111"));
			for (Map<String, String> record : records(null))
				if (record.get("insertname").equals("categorylists") || record.get("insertname").equals("RestaurantInfo"))
					out.write(frame(record));
			out.write(frame("insertname", "transferend"));
		} else if ("0100".equals(type)) {
			// 被点过的菜及其次数，1023结束
			for (Map.Entry<String, Integer> e : orderedCounts().entrySet()) {
				String[] key = e.getKey().split("/");
				Map<String, String> dish = dish(key[0], key[1]), picture = one("RestaurantMenu", key[0], key[1]);
				if (dish == null)
					continue;
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("ServiceType", "1101");
				row.put("RMID", key[0]);
				row.put("category", key[1]);
				row.put("name", dish.get("name"));
				row.put("ordernumber", String.valueOf(e.getValue()));
				row.put("filepath", picture == null ? "" : picture.get("playfilepath") + picture.get("filename"));
				for (String field : new String[] { "value", "recommandflag", "discountvalue", "discountdate" })
					row.put(field, dish.get(field));
				out.write(frame(row));
			}
			out.write(frame("ServiceType", "1023"));
		} else if ("0091".equals(type)) {
			out.write(frame("ServiceType", "1091", "RMID", String.valueOf(addSelfService(paras.get("name"), paras.get("pingyin")))));
		} else if ("0011".equals(type)) {
			out.write(orderLine(paras));
		}
		out.flush();
	}

	private synchronized List<Map<String, String>> records(String insertname) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> record : menu)
			if (insertname == null || insertname.equals(record.get("insertname")))
				found.add(record);
		return found;
	}

	private Map<String, String> one(String insertname, String RMID, String category) {
		for (Map<String, String> record : records(insertname))
			if (record.get("RMID").equals(RMID) && record.get("category").equals(category))
				return record;
		return null;
	}

	private Map<String, String> dish(String RMID, String category) {
		return one("MenuDetailName", RMID, category);
	}

	private synchronized Map<String, Integer> orderedCounts() {
		return new LinkedHashMap<String, Integer>(ordered);
	}

	/** 自助菜：加到“自助”分类，返回新的RMID；没有“自助”分类时为-1 */
	private synchronized int addSelfService(String name, String pingyin) {
		String category = null;
		int RMID = 0;
		for (Map<String, String> record : menu) {
			if (record.get("insertname").equals("categorylists") && record.get("categoryname").equals("自助"))
				category = record.get("categoryindex");
			if (record.get("insertname").equals("MenuDetailName"))
				RMID = Math.max(RMID, Integer.parseInt(record.get("RMID")));
		}
		if (category == null)
			return -1;
		RMID++;
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		Map<String, String> dish = record("MenuDetailName", "ID", String.valueOf(RMID), "RMID", String.valueOf(RMID), "name", name,
				"category", category, "value", "0", "piquancydegree", "0", "discountvalue", "0", "recommandflag", "0",
				"discountdate", "0", "status", "1", "time", time, "pingyin", pingyin);
		menu.add(dish);
		menu.add(record("RestaurantMenu", "ID", String.valueOf(RMID), "RMID", String.valueOf(RMID), "playfilepath", "",
				"filename", "", "status", "1", "category", category, "recommandflag", "0", "time", time));
		return RMID;
	}

	/**
	 * 订单行：类别-2开始一单，其后每行一个菜，类别-1结束。结束时认证号（check number）已知则收下整单，回复1013，
	 * 否则1014（订单ID不存在）。其余行以1011应答：客户端对此不做处理。
	 */
	private synchronized byte[] orderLine(Map<String, String> line) throws IOException {
		String category = line.get("category");
		if ("-2".equals(category)) {
			pending.clear();
		} else if (!"-1".equals(category)) {
			pending.add(line);
		} else {
			boolean known = false;
			for (Map<String, String> record : menu)
				known |= record.get("insertname").equals("checknumber") && record.get("number").equals(line.get("authnumber"));
			if (!known)
				return frame("ServiceType", "1014");
			for (Map<String, String> dish : pending) {
				String key = dish.get("RMID") + "/" + dish.get("category");
				Integer count = ordered.get(key);
				ordered.put(key, (count == null ? 0 : count) + Integer.parseInt(dish.get("ordernumber")));
			}
			pending.clear();
			return frame("ServiceType", "1013");
		}
		return frame("ServiceType", "1011");
	}

	private static Map<String, String> record(String... fields) {
		Map<String, String> record = new LinkedHashMap<String, String>();
		record.put("insertname", fields[0]);
		for (int i = 1; i + 1 < fields.length; i += 2)
			record.put(fields[i], fields[i + 1]);
		return record;
	}

	private static byte[] frame(String... pairs) throws IOException {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < pairs.length; i += 2)
			row.put(pairs[i], pairs[i + 1]);
		return frame(row);
	}

	/** "ST" + 类型"01" + 长度 + 封包后的 key‖value&…，一次写出 */
	private static byte[] frame(Map<String, String> row) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : row.entrySet())
			sb.append(e.getKey()).append("‖").append(e.getValue()).append("&");
		byte[] body = Encapsulation.encapsulate(sb.toString());
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write("ST01".getBytes(StandardCharsets.UTF_8));
		frame.write(ByteUtil.integerToBytes(body.length, 4));
		frame.write(body);
		return frame.toByteArray();
	}
}
