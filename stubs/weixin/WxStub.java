// Stand-in for WeChat's API (/cgi-bin: token, getcallbackip, media/get) and the tuling123 robot (/openapi/api), which can't be reached from here.
// Start: java stubs/weixin/WxStub.java [port]   (on localhost, port 8081 unless one is given)
package weixin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WxStub {

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// Unlike WeChat, which validates the appid and the secret, this stub rejects only an empty
		// secret and issues a random token for anything else.
		server.createContext("/cgi-bin/token", ex -> reply(ex, params(ex).getOrDefault("secret", "").isEmpty() ? "{\"errcode\":41004,\"errmsg\":\"appsecret missing\"}" : "{\"access_token\":\"" + UUID.randomUUID() + "\",\"expires_in\":7200}"));
		// The real getcallbackip lists WeChat's server addresses; this stub returns the address it
		// listens on.
		server.createContext("/cgi-bin/getcallbackip", ex -> reply(ex, "{\"ip_list\":[\"" + ex.getLocalAddress().getAddress().getHostAddress() + "\"]}"));
		server.createContext("/cgi-bin/media/get", ex -> reply(ex, "media " + params(ex).get("media_id")));
		server.createContext("/openapi/api", ex -> reply(ex, robot(params(ex).getOrDefault("info", ""))));
		server.start();
		return server;
	}

	static String robot(String info) {
		if (info.isEmpty())
			return "{\"code\":40002,\"text\":\"info is empty\"}";
		String text = info.replace("\\", "\\\\").replace("\"", "\\\"");
		String url = "http://localhost/search?q=" + URLEncoder.encode(info, StandardCharsets.UTF_8);
		if (info.contains("link"))
			return "{\"code\":200000,\"text\":\"" + text + ": \",\"url\":\"" + url + "\"}";
		if (info.contains("news"))
			return "{\"code\":302000,\"text\":\"" + text + ": \",\"list\":[{\"article\":\"news of " + text + " \",\"detailurl\":\"" + url + "\"}]}";
		if (info.contains("recipe"))
			return "{\"code\":308000,\"text\":\"" + text + ": \",\"list\":[{\"name\":\"recipe of " + text + " \",\"detailurl\":\"" + url + "\"}]}";
		return "{\"code\":100000,\"text\":\"you said: " + text + "\"}";
	}

	static Map<String, String> params(HttpExchange ex) {
		Map<String, String> params = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return params;
	}

	static void reply(HttpExchange ex, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
