package org.norvotor.stubs.backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.norvotor.server.tool.ByteUtil;
import org.norvotor.tool.encapsulation.tcp.Encapsulation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the app's back-end, which cannot be had: a plain JVM program serving on
 * 127.0.0.1 the merchant server (TCP 7017, TcpDataService/OldTcpDataService), the push server
 * (TCP and UDP 7010, UdpTcpDataService/UdpDataService) and the file server (HTTP 6050: pictures,
 * videos, update_app.json and the apk of Update_apk). Answers are computed by {@link Requests}
 * from the {@link Store}. Start: see README.md, "Replacement back-end".
 */
public class BackEnd {

	public static final int MERCHANT_PORT = 7017, PUSH_PORT = 7010, FILE_PORT = 6050;

	/** 占位图片（1×1 PNG）、占位视频与安装包（空zip） */
	static final byte[] PICTURE = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
	static final byte[] VIDEO = "placeholder video".getBytes(StandardCharsets.UTF_8);
	static final byte[] APK = { 'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	private final Requests requests;

	public static void main(String[] args) throws Exception {
		start(Paths.get(args.length > 0 ? args[0] : "stubs/backend-store.tsv"));
		System.out.println("back-end on 127.0.0.1: merchant " + MERCHANT_PORT + ", push " + PUSH_PORT + ", files " + FILE_PORT);
		Thread.currentThread().join();
	}

	/** 在三个端口上开始服务（后台线程） */
	public static BackEnd start(Path storeFile) throws IOException {
		return new BackEnd(new Requests(new Store(storeFile)));
	}

	private BackEnd(Requests requests) throws IOException {
		this.requests = requests;
		InetAddress local = InetAddress.getByName("127.0.0.1");
		final ServerSocket merchant = new ServerSocket(MERCHANT_PORT, 50, local);
		final ServerSocket push = new ServerSocket(PUSH_PORT, 50, local);
		final DatagramSocket pushUdp = new DatagramSocket(PUSH_PORT, local);
		HttpServer files = HttpServer.create(new InetSocketAddress(local, FILE_PORT), 0);
		// 图片以application/octet-stream发出：AsyncImageLoader把URL.getContent()当作InputStream，
		// 在JVM上image/png会得到图像对象
		files.createContext("/pic/", new FileHandler("application/octet-stream", PICTURE));
		files.createContext("/video/", new FileHandler("video/mp4", VIDEO));
		files.createContext("/utility_system/install/apk/", new FileHandler(null, APK));
		files.createContext("/order_android_upload/upload/", new FileHandler("application/octet-stream", PICTURE));
		files.start();
		accept(merchant, true);
		accept(push, false);
		daemon(new Runnable() {
			public void run() {
				byte[] buffer = new byte[1024];
				while (true) {
					try {
						DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
						pushUdp.receive(packet);
						byte[] reply = heartbeat(new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8));
						pushUdp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
					} catch (IOException e) {
						e.printStackTrace();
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

	/** 每个连接一个线程：商户服务器或推送服务器 */
	private void accept(final ServerSocket server, final boolean isMerchant) {
		daemon(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket socket = server.accept();
						daemon(new Runnable() {
							public void run() {
								try {
									socket.setSoTimeout(60000);
									if (isMerchant)
										serveMerchant(socket);
									else
										servePush(socket);
								} catch (IOException e) {
									System.out.println("back-end: " + e);
								} finally {
									try {
										socket.close();
									} catch (IOException e) {
									}
								}
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private byte[] heartbeat(String request) {
		String reply = requests.heartbeat(request);
		System.out.println("back-end: heartbeat " + request.substring(0, 2) + " -> " + reply);
		return reply.getBytes(StandardCharsets.UTF_8);
	}

	/** 心跳：客户端一次写入请求，读一次回复 */
	private void servePush(Socket socket) throws IOException {
		byte[] buffer = new byte[1024];
		int length = socket.getInputStream().read(buffer);
		if (length > 2)
			socket.getOutputStream().write(heartbeat(new String(buffer, 0, length, StandardCharsets.UTF_8)));
	}

	/** "ST"请求帧：回复一个"ST"帧后关闭；"SP"上传帧：保存图片，回复其NUM，再"OV" */
	private void serveMerchant(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		OutputStream out = socket.getOutputStream();
		byte[] head = new byte[2];
		in.readFully(head);
		String flag = new String(head, StandardCharsets.UTF_8);
		if ("SP".equals(flag)) {
			in.readFully(head);
			byte[] picture = new byte[readLength(in)];
			in.readFully(picture);
			int num = requests.upload(picture);
			System.out.println("back-end: upload " + picture.length + " bytes -> NUM " + num);
			out.write(frame("01", "NUM‖" + num + "&"));
			out.write("OV".getBytes(StandardCharsets.UTF_8));
			out.flush();
			in.read(head);// 客户端回复的"OV"
			return;
		}
		if (!"ST".equals(flag))
			return;
		byte[] body = new byte[readLength(in)];
		in.readFully(body);
		String text = Encapsulation.antiEncapsulation(body);
		String type = "01", reply;
		try {
			if (text == null || text.length() < 115)
				throw new Requests.Refused("bad request");
			// 功能号(5) + 协议码(2) + 用户名(50) + 密码(50) + 请求码(8) + 参数
			String code = text.substring(107, 115);
			Map<String, String> paras = new LinkedHashMap<String, String>();
			for (String pair : text.substring(115).split("&")) {
				int at = pair.indexOf("‖");
				if (at >= 0)
					paras.put(pair.substring(0, at), pair.substring(at + 1));
			}
			reply = rows(requests.answer(code, text.substring(7, 57).trim(), text.substring(57, 107).trim(), paras));
			System.out.println("back-end: " + code + " " + paras + " -> " + reply);
		} catch (Requests.Refused e) {
			type = "10";
			reply = "ERROR‖" + e.getMessage() + "&";
			System.out.println("back-end: refused: " + e.getMessage());
		}
		out.write(frame(type, reply));
		out.flush();
	}

	private static int readLength(DataInputStream in) throws IOException {
		byte[] length = new byte[4];
		in.readFully(length);
		return ByteUtil.bytesToInteger(length);
	}

	/** 各行之间用"╬"，每行为 key‖value& */
	private static String rows(List<Map<String, String>> rows) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> row : rows) {
			if (sb.length() > 0)
				sb.append("╬");
			for (Map.Entry<String, String> e : row.entrySet())
				sb.append(e.getKey()).append("‖").append(e.getValue()).append("&");
		}
		return sb.toString();
	}

	/** "ST" + 类型 + 长度 + 封包后的数据，一次写出 */
	private static byte[] frame(String type, String text) throws IOException {
		byte[] body = Encapsulation.encapsulate(text);
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(("ST" + type).getBytes(StandardCharsets.UTF_8));
		frame.write(ByteUtil.integerToBytes(body.length, 4));
		frame.write(body);
		return frame.toByteArray();
	}

	/** 文件服务器：store写到的图片、视频（占位内容）、上传的图片；安装包目录下的update_app.json与apk */
	private class FileHandler implements HttpHandler {
		private final String contentType;
		private final byte[] placeholder;

		FileHandler(String contentType, byte[] placeholder) {
			this.contentType = contentType;
			this.placeholder = placeholder;
		}

		public void handle(HttpExchange exchange) throws IOException {
			String path = exchange.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			byte[] content;
			String type = contentType;
			if (contentType == null) {
				boolean json = name.equals("update_app.json");
				content = json ? requests.update().getBytes(StandardCharsets.UTF_8) : name.endsWith(".apk") ? placeholder : null;
				type = json ? "application/json; charset=utf-8" : "application/vnd.android.package-archive";
			} else {
				// 店内菜品图片（内网方式）都用占位图片
				content = path.startsWith("/order_android_upload/") ? placeholder : requests.file(name, placeholder);
			}
			System.out.println("back-end: GET " + path + (content == null ? " -> 404" : ""));
			try (InputStream in = exchange.getRequestBody(); OutputStream out = exchange.getResponseBody()) {
				if (content == null) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				exchange.getResponseHeaders().set("Content-Type", type);
				exchange.sendResponseHeaders(200, content.length);
				out.write(content);
			}
		}
	}
}
