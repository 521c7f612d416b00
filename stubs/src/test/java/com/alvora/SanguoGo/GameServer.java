// Stand-in for the game's server (login.php), on loopback: its start points the JVM's HTTP proxy at it,
// so the game's URLs stay as written and never leave this machine.
package com.alvora.SanguoGo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class GameServer {
	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/SanguoGoSDK/android/360/login.php", exchange -> {
			Map<String, String> query = new HashMap<>();
			for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
			String code = query.get("code");
			String body = "get_info".equals(query.get("act")) && code != null && !code.isEmpty()
					? String.format("{\"id\":\"u_%s\",\"name\":\"player_%s\",\"session\":\"s%s_%s\",\"access_token\":\"t_%s\"}",
							code, code, query.get("serverUid"), code, code)
					: "{\"error\":\"invalid code\"}";
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}
}
