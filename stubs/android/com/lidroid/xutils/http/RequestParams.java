// Small working replacement for xUtils 2's RequestParams: query-string and body parameters, in the order added.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	/** Each entry is {name, value}; a body value is a String or a File. */
	private final List<Object[]> bodyParams = new ArrayList<Object[]>();
	private final List<Object[]> queryParams = new ArrayList<Object[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new Object[] { name, value });
	}

	/**
	 * Used by HttpUtils: opens the connection with the query parameters on the URL and, for POST,
	 * writes the body (url-encoded form, or multipart/form-data when a File was added).
	 */
	public HttpURLConnection open(HttpRequest.HttpMethod method, String url, int timeoutMs) throws IOException {
		if (!queryParams.isEmpty()) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + encode(queryParams);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeoutMs);
		conn.setReadTimeout(timeoutMs);
		conn.setRequestMethod(method.name());
		if (method != HttpRequest.HttpMethod.POST) {
			return conn;
		}
		boolean multipart = false;
		for (Object[] p : bodyParams) {
			multipart |= p[1] instanceof File;
		}
		conn.setDoOutput(true);
		if (!multipart) {
			byte[] body = encode(bodyParams).getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return conn;
		}
		String boundary = "----xutils" + System.nanoTime();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setChunkedStreamingMode(8192);
		OutputStream out = conn.getOutputStream();
		for (Object[] p : bodyParams) {
			StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(p[0]).append('"');
			if (p[1] instanceof File) {
				File file = (File) p[1];
				head.append("; filename=\"").append(file.getName()).append("\"\r\n")
						.append("Content-Type: application/octet-stream\r\n\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
			} else {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
				if (p[1] != null) {
					head.append(p[1]);
				}
				out.write(head.toString().getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		return conn;
	}

	/** name=value pairs joined by '&'; a null value gives the bare name. */
	private static String encode(List<Object[]> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Object[] p : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode((String) p[0], "UTF-8"));
			if (p[1] != null) {
				sb.append('=').append(URLEncoder.encode((String) p[1], "UTF-8"));
			}
		}
		return sb.toString();
	}
}
