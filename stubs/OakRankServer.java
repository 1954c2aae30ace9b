/*
 * Stand-in for the game's rank server (OakRank), which can't be had: a plain server on the JDK's
 * own HTTP server that keeps in memory what is uploaded and serves it back. It is no part of the
 * MIDlet and the MIDlet jar leaves it out.
 *
 * GET  /OakRank/getdata.do: six writeUTF strings, the name lists of normal, one-slash and
 *      survival, then their score lists, best first; every entry ends in '^' and every name list
 *      starts with a title entry.
 * POST /OakRank/update.do: reads five writeUTF strings (name, best score of modes 1, 2 and 3,
 *      device id), keeps the best score of each name in each mode, answers writeUTF of a
 *      '^'-ended message list, then writeUTF "true", or "false" when another device id holds the
 *      name.
 *
 * Start: java stubs/OakRankServer.java PORT (it listens on 127.0.0.1).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OakRankServer {
	static final String[] TITLES = { "普通模式排行", "一斩模式排行", "生存模式排行" };
	static final String[] MODES = { "普通模式", "一斩模式", "生存模式" };
	static final int SHOWN = 10;

	// name -> device id that first uploaded it
	private final Map<String, String> owners = new HashMap<String, String>();
	// per mode: name -> best score
	private final List<Map<String, Integer>> best = new ArrayList<Map<String, Integer>>();

	public OakRankServer() {
		for (int i = 0; i < 3; i++) {
			best.add(new HashMap<String, Integer>());
		}
	}

	public static HttpServer start(int port) throws IOException {
		final OakRankServer rank = new OakRankServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/OakRank/getdata.do", exchange -> rank.answer(exchange, rank.rankData()));
		server.createContext("/OakRank/update.do",
				exchange -> rank.answer(exchange, rank.update(new DataInputStream(exchange.getRequestBody()))));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("OakRank stand-in listening on 127.0.0.1:" + args[0]);
	}

	synchronized String[] rankData() {
		String[] lists = new String[6];
		for (int mode = 0; mode < 3; mode++) {
			List<Map.Entry<String, Integer>> rows = new ArrayList<Map.Entry<String, Integer>>(best.get(mode).entrySet());
			rows.sort((a, b) -> b.getValue() - a.getValue());
			StringBuilder names = new StringBuilder(TITLES[mode] + "^");
			StringBuilder scores = new StringBuilder();
			for (Map.Entry<String, Integer> row : rows.subList(0, Math.min(SHOWN, rows.size()))) {
				names.append(row.getKey()).append('^');
				scores.append(row.getValue()).append('^');
			}
			lists[mode] = names.toString();
			lists[mode + 3] = scores.toString();
		}
		return lists;
	}

	synchronized String[] update(DataInputStream in) throws IOException {
		String name = in.readUTF();
		int[] scores = { Integer.parseInt(in.readUTF()), Integer.parseInt(in.readUTF()),
				Integer.parseInt(in.readUTF()) };
		String deviceId = in.readUTF();
		String owner = owners.get(name);
		if (owner != null && !owner.equals(deviceId)) {
			return new String[] { "[" + name + "] 已有人使用!^请换一个名字再上传!^", "false" };
		}
		owners.put(name, deviceId);
		StringBuilder messages = new StringBuilder("[" + name + "] 上传成功!^");
		for (int mode = 0; mode < 3; mode++) {
			Integer old = best.get(mode).get(name);
			if (old == null || scores[mode] > old) {
				best.get(mode).put(name, scores[mode]);
			}
			messages.append(MODES[mode]).append(": ").append(best.get(mode).get(name)).append("分^");
		}
		return new String[] { messages.toString(), "true" };
	}

	void answer(HttpExchange exchange, String[] strings) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (String s : strings) {
			out.writeUTF(s);
		}
		exchange.sendResponseHeaders(200, bytes.size());
		exchange.getResponseBody().write(bytes.toByteArray());
		exchange.close();
	}
}
