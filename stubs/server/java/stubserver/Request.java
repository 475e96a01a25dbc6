package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One request as the endpoints see it: the parameters of the query and of the body (form or
 * multipart, as HttpHelper and xUtils write them), the uploaded files and the caller's
 * X-API-USERID / X-API-TOKEN headers.
 */
final class Request {
	/** A file part of a multipart body. */
	static final class Upload {
		final String filename;
		final byte[] bytes;

		Upload(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	final String method;
	final String path;
	final String userid;
	final String token;
	private final Map<String, String> params = new HashMap<String, String>();
	/** Every value of each name, in order (pic[]=a&pic[]=b). */
	private final Map<String, List<String>> allValues = new LinkedHashMap<String, List<String>>();
	private final Map<String, Upload> files = new HashMap<String, Upload>();

	private Request(HttpExchange exchange) {
		method = exchange.getRequestMethod();
		path = exchange.getRequestURI().getPath();
		userid = header(exchange, "X-API-USERID");
		token = header(exchange, "X-API-TOKEN");
	}

	static Request read(HttpExchange exchange) throws IOException {
		Request request = new Request(exchange);
		request.readForm(exchange.getRequestURI().getRawQuery());
		byte[] body = readAll(exchange.getRequestBody());
		String type = header(exchange, "Content-Type");
		int at = type.indexOf("boundary=");
		if (type.startsWith("multipart/") && at >= 0) {
			request.readMultipart(body, type.substring(at + "boundary=".length()).trim());
		} else if (body.length > 0) {
			request.readForm(new String(body, StandardCharsets.UTF_8));
		}
		return request;
	}

	/** The named parameter, "" when absent. */
	String param(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	boolean has(String name) {
		return params.containsKey(name);
	}

	/** Every value sent under the name (a repeated "pic[]"), in order; empty when absent. */
	List<String> values(String name) {
		List<String> values = allValues.get(name);
		return values == null ? new ArrayList<String>() : values;
	}

	/** The names of all parameters sent, in order ("weights[12]", ...). */
	Set<String> names() {
		return allValues.keySet();
	}

	/** The named file part, or null. */
	Upload file(String name) {
		return files.get(name);
	}

	private static String header(HttpExchange exchange, String name) {
		String value = exchange.getRequestHeaders().getFirst(name);
		return value == null ? "" : value;
	}

	/** Reads "a=1&b=2&" (the app leaves a trailing '&'); the first value of a name wins. */
	private void readForm(String text) {
		if (text == null) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq));
			add(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	/** Keeps the value; the first value of a name is the one param() answers. */
	private void add(String name, String value) {
		if (!params.containsKey(name)) {
			params.put(name, value);
			allValues.put(name, new ArrayList<String>());
		}
		allValues.get(name).add(value);
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (IllegalArgumentException e) {
			return text; // a value the app put into the URL without encoding it
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Parts are split at "--boundary". Each part's content ends with the line break before the next
	 * delimiter, and the body ends with the closing "--boundary--"; a part that no delimiter follows
	 * is not taken.
	 */
	private void readMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		List<Integer> marks = new ArrayList<Integer>();
		for (int i = indexOf(body, delimiter, 0); i >= 0; i = indexOf(body, delimiter, i + delimiter.length)) {
			marks.add(i);
		}
		for (int k = 0; k + 1 < marks.size(); k++) {
			int start = marks.get(k) + delimiter.length;
			int end = marks.get(k + 1) - 2;
			if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
				start += 2;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > end) {
				continue; // a part without a head
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			String name = attribute(head, "name");
			if (name == null) {
				continue;
			}
			int from = headEnd + 4;
			byte[] content = new byte[Math.max(0, end - from)];
			System.arraycopy(body, from, content, 0, content.length);
			String filename = attribute(head, "filename");
			if (filename != null) {
				files.put(name, new Upload(filename, content));
			} else {
				add(name, new String(content, StandardCharsets.UTF_8));
			}
		}
	}

	/** The value of name="..." in a part's Content-Disposition, or null. */
	private static String attribute(String head, String key) {
		String marker = " " + key + "=\"";
		int at = head.indexOf(marker);
		if (at < 0) {
			marker = ";" + key + "=\"";
			at = head.indexOf(marker);
		}
		if (at < 0) {
			return null;
		}
		int from = at + marker.length();
		int to = head.indexOf('"', from);
		return to < 0 ? null : head.substring(from, to);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
