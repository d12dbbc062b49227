// Stand-in for the game's high-score server, for this machine only. Start it with
//   java stubs/server/ScoreServer.java SCORES_FILE [PORT [MIN_VERSION]]
// (port 8765 and minimum version 1 when left out). SCORES_FILE is plain text, one score a line:
//   list,name,score,time
// where list is limited or unlimited and time an instant such as 2026-12-17T10:00:00Z; it is read
// again for every request. It answers, one name,score a line, highest first:
//   GET /scores?list=L&days=N  the scores of list L made in the last N days
//   GET /totals?days=N         each name's scores over both lists in the last N days, summed
// and "update" to a client whose version parameter is below the minimum version.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
		int minVersion = args.length > 2 ? Integer.parseInt(args[2]) : 1;
		start(Paths.get(args[0]), port, minVersion);
		System.out.println("score server on http://127.0.0.1:" + port + "/ serving " + args[0]);
	}

	public static HttpServer start(Path scores, int port, int minVersion) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> query = query(exchange);
			String path = exchange.getRequestURI().getPath();
			if (!path.equals("/scores") && !path.equals("/totals")) {
				reply(exchange, 404, "");
			} else if (Integer.parseInt(query.getOrDefault("version", "0")) < minVersion) {
				reply(exchange, 200, "update\n");
			} else {
				Instant since = Instant.now().minus(Duration.ofDays(Long.parseLong(query.get("days"))));
				String list = path.equals("/totals") ? null : query.get("list");
				reply(exchange, 200, answer(Files.readAllLines(scores), since, list));
			}
		});
		server.start();
		return server;
	}

	/**
	 * the scores since the given time, of the given list, or summed by name over both lists
	 * when list is null
	 */
	static String answer(List<String> lines, Instant since, String list) {
		List<Map.Entry<String, Integer>> rows = new ArrayList<>();
		Map<String, Integer> totals = new HashMap<>();
		for (String line : lines) {
			String[] f = line.split(",");
			if (f.length != 4 || Instant.parse(f[3]).isBefore(since))
				continue;
			int score = Integer.parseInt(f[2]);
			if (list == null)
				totals.merge(f[1], score, Integer::sum);
			else if (f[0].equals(list))
				rows.add(Map.entry(f[1], score));
		}
		rows.addAll(totals.entrySet());
		rows.sort((a, b) -> b.getValue() - a.getValue());
		StringBuilder answer = new StringBuilder();
		for (Map.Entry<String, Integer> row : rows)
			answer.append(row.getKey()).append(',').append(row.getValue()).append('\n');
		return answer.toString();
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new LinkedHashMap<>();
		String raw = exchange.getRequestURI().getQuery();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		return query;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
