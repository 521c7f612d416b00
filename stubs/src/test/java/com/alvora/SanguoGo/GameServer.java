// Stand-in for the game's server (login.php), on loopback over HTTPS with a key made for the run: its
// start points the JVM's HTTPS proxy at a tunnel to it, so the game's URLs stay as written and stay here.
package com.alvora.SanguoGo;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class GameServer {
	private static SSLContext tls;
	private static int port;

	public static HttpServer start() throws Exception {
		if (tls == null) {
			tls = makeTls();
			tunnel();
		}
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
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
		port = server.getAddress().getPort();
		return server;
	}

	/** A self-signed key for s6.game.example, made by the JDK's keytool and trusted by HttpsURLConnection. */
	private static SSLContext makeTls() throws Exception {
		File file = Files.createTempDirectory("gameserver").resolve("key.p12").toFile();
		char[] pass = "gameserver".toCharArray();
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
				"-keystore", file.getPath(), "-storepass", "gameserver", "-dname", "CN=s6.game.example",
				"-ext", "SAN=dns:s6.game.example").inheritIO().start().waitFor();
		KeyStore keys = KeyStore.getInstance(file, pass);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(keys, pass);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
		tmf.init(keys);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		return context;
	}

	/** The HTTPS proxy: answers each CONNECT, then passes the bytes both ways to the current server. */
	private static void tunnel() throws IOException {
		ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				Socket client = proxy.accept();
				Socket target = new Socket(InetAddress.getLoopbackAddress(), port);
				InputStream in = client.getInputStream();
				for (int c, ends = 0; ends < 4 && (c = in.read()) != -1;) {
					ends = c == '\r' || c == '\n' ? ends + 1 : 0;
				}
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
				daemon(() -> in.transferTo(target.getOutputStream()));
				daemon(() -> target.getInputStream().transferTo(client.getOutputStream()));
			}
		});
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
	}

	private static void daemon(Callable<?> job) {
		Thread thread = new Thread(() -> {
			try {
				job.call();
			} catch (Exception e) {
				// the connection closed
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
