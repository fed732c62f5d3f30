/*
 * Blocking HTTP helpers over HttpURLConnection. request sends an optional text body and returns
 * the response decoded as text. requestFile streams the response body into a file and returns the
 * file's path. A response status of 400 or above makes getInputStream throw an IOException, so
 * callers see failures as exceptions rather than as error bodies.
 */
package nd.huayu.gyt.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class HttpClient {

	public static String request(String url, String data, String contentType, String charset, String reqType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// reqType is upper-cased, so "get" and "post" are accepted as well as "GET" and "POST".
		conn.setRequestMethod(reqType.toUpperCase());
		conn.setRequestProperty("Content-Type", contentType);
		// An empty charset means UTF-8, and the same charset both encodes the request and decodes
		// the response.
		Charset cs = charset.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(charset);
		// The body is written only when data is non-empty, so an empty string sends no body at
		// all.
		if (!data.isEmpty()) {
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(data.getBytes(cs));
			}
		}
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), cs);
		}
	}

	public static String requestFile(String url, String reqType, String dir, String fileName) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(reqType.toUpperCase());
		// The directory and any missing parents are created first, and an existing file with the
		// same name is overwritten.
		Path file = Files.createDirectories(Path.of(dir)).resolve(fileName);
		try (InputStream in = conn.getInputStream()) {
			Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
		}
		return file.toString();
	}
}
