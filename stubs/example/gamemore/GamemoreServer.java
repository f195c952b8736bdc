/*
 * Stands in for the statistics server that df.util.gamemore posts to at gamemore.example: register,
 * activity, pay and product_list over https, product_config over http; that server is not part of
 * this project. Its TLS certificate (gamemore.example, self-signed) is in gamemore.p12 beside this file.
 * It keeps in memory what is posted and answers "200" for a record it kept ("400" when the body holds
 * no fields). product_config answers "true" when it knows a product other than the asking package
 * (products come from register posts and from addProduct / the command line); product_list is an HTML
 * page listing those other products.
 *
 * Start, from the project folder: java stubs/example/gamemore/GamemoreServer.java <port> [package=name ...]
 * The port is a proxy for gamemore.example: a CONNECT (https) is tunnelled to the TLS side, any other
 * request goes to the plain side. The code is pointed at it by settings, not a code change: run the
 * app's JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> -Dhttps.proxyHost=127.0.0.1
 * -Dhttps.proxyPort=<port> -Djavax.net.ssl.trustStore=stubs/example/gamemore/gamemore.p12
 * -Djavax.net.ssl.trustStorePassword=gamemore (the tests' surefire configuration does so).
 */
package example.gamemore;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GamemoreServer {

	/** {'key':'value',...} as HttpWorkQueue writes it, or key:value as getProductConfig does */
	private static final Pattern QUOTED_FIELD = Pattern.compile("'([^']*)':'([^']*)'");
	private static final Pattern PLAIN_FIELD = Pattern.compile("^\\s*(\\w+):(.*)$");

	private static final String KEY_STORE = "stubs/example/gamemore/gamemore.p12";
	private static final char[] KEY_STORE_PASSWORD = "gamemore".toCharArray();

	private final ServerSocket proxy;
	private final HttpServer server;
	private final HttpsServer secureServer;
	private final Map<String, List<Map<String, String>>> records = new LinkedHashMap<String, List<Map<String, String>>>();
	/** package name -> product name */
	private final Map<String, String> products = new LinkedHashMap<String, String>();

	private GamemoreServer(int port) throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		proxy = new ServerSocket(port, 50, loopback);
		server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		secureServer = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
		secureServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		for (final String kind : new String[] {"register", "activity", "pay"}) {
			records.put(kind, new ArrayList<Map<String, String>>());
			secureServer.createContext("/" + kind, exchange -> keep(exchange, kind));
		}
		server.createContext("/product_config", exchange -> {
			String asking = parse(readBody(exchange)).get("product_packet_name");
			answer(exchange, "text/plain", otherProducts(asking).isEmpty() ? "false" : "true");
		});
		secureServer.createContext("/product_list", exchange -> {
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>More games</title></head><body><ul>");
			for (Map.Entry<String, String> product : otherProducts(query(exchange, "product_packet_name")).entrySet()) {
				html.append("<li><a href=\"market://details?id=").append(escape(product.getKey())).append("\">")
					.append(escape(product.getValue())).append("</a></li>");
			}
			answer(exchange, "text/html; charset=utf-8", html.append("</ul></body></html>").toString());
		});
	}

	public static GamemoreServer start(int port) throws IOException {
		GamemoreServer gamemoreServer = new GamemoreServer(port);
		gamemoreServer.server.start();
		gamemoreServer.secureServer.start();
		Thread accepting = new Thread(gamemoreServer::accept);
		accepting.setDaemon(true);
		accepting.start();
		return gamemoreServer;
	}

	public void stop() {
		try {
			proxy.close();
		} catch (IOException e) {
		}
		server.stop(0);
		secureServer.stop(0);
	}

	public synchronized void addProduct(String packageName, String name) {
		products.put(packageName, name);
	}

	/** the records kept for "register", "activity" or "pay", oldest first */
	public synchronized List<Map<String, String>> records(String kind) {
		return new ArrayList<Map<String, String>>(records.get(kind));
	}

	public static void main(String[] args) throws IOException {
		GamemoreServer gamemoreServer = start(Integer.parseInt(args[0]));
		for (int i = 1; i < args.length; i++) {
			String[] product = args[i].split("=", 2);
			gamemoreServer.addProduct(product[0], product.length > 1 ? product[1] : product[0]);
		}
		System.out.println("gamemore stats server on 127.0.0.1:" + args[0]);
	}

	private static SSLContext sslContext() throws IOException {
		try (InputStream in = new FileInputStream(KEY_STORE)) {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(in, KEY_STORE_PASSWORD);
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(keyStore, KEY_STORE_PASSWORD);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private void accept() {
		try {
			while (true) {
				final Socket client = proxy.accept();
				Thread forwarding = new Thread(() -> forward(client));
				forwarding.setDaemon(true);
				forwarding.start();
			}
		} catch (IOException closed) {
		}
	}

	/** Reads the request head: CONNECT opens a tunnel to the TLS side, anything else is passed on to the plain side. */
	private void forward(Socket client) {
		try (Socket from = client) {
			InputStream in = client.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				head.write(b);
			}
			boolean tunnel = head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
			int port = (tunnel ? secureServer.getAddress() : server.getAddress()).getPort();
			try (Socket to = new Socket(server.getAddress().getAddress(), port)) {
				if (tunnel) {
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				} else {
					to.getOutputStream().write(head.toByteArray());
				}
				Thread up = new Thread(() -> pipe(in, to));
				up.setDaemon(true);
				up.start();
				pipe(to.getInputStream(), client);
			}
		} catch (IOException e) {
		}
	}

	private static void pipe(InputStream from, Socket to) {
		try {
			from.transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException closed) {
		}
	}

	private void keep(HttpExchange exchange, String kind) throws IOException {
		Map<String, String> fields = parse(readBody(exchange));
		synchronized (this) {
			if (!fields.isEmpty()) {
				records.get(kind).add(fields);
				if (kind.equals("register") && fields.get("product_packet_name") != null) {
					products.put(fields.get("product_packet_name"), String.valueOf(fields.get("product_name")));
				}
			}
		}
		answer(exchange, "text/plain", fields.isEmpty() ? "400" : "200");
	}

	private synchronized Map<String, String> otherProducts(String asking) {
		Map<String, String> others = new LinkedHashMap<String, String>(products);
		others.remove(asking);
		return others;
	}

	static Map<String, String> parse(String body) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		Matcher quoted = QUOTED_FIELD.matcher(body);
		while (quoted.find()) {
			fields.put(quoted.group(1), quoted.group(2));
		}
		Matcher plain = PLAIN_FIELD.matcher(body);
		if (fields.isEmpty() && plain.find()) {
			fields.put(plain.group(1), plain.group(2).trim());
		}
		return Collections.unmodifiableMap(fields);
	}

	private static String query(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue[0].equals(name) && nameValue.length > 1) {
				return URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String readBody(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		return body.toString(StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, String contentType, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
