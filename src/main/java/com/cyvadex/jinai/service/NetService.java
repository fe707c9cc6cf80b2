/*
 * Sends HTTP POST requests and returns the response body as a UTF-8 string. Each public overload
 * collects its non-null files into two parallel lists, field names and files, through addFile,
 * then passes them with the parameter map to post. post picks form encoding when the file list is
 * empty and multipart otherwise. It owns the connection for the whole call, disconnects it on
 * every exit that opened one, and rethrows each IOException wrapped in HttpException.
 */
package com.cyvadex.jinai.service;

import android.content.Context;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.jinai.util.Constants;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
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
import java.util.Map;
import java.util.UUID;

/**
 * HTTP POST：表单（application/x-www-form-urlencoded，UTF-8），带文件时为multipart/form-data。
 * 返回响应体；无法连接或响应码不是200时抛出HttpException。值为null的参数和为null的文件不发送。
 */
public class NetService {

	public static String sendPostHttpClientMap(Context context, String url, Map<String, Object> params)
			throws HttpException {
		// Empty lists make post send a URL-encoded form body instead of multipart.
		return post(url, params, new ArrayList<String>(), new ArrayList<File>());
	}

	public static String sendPostHttpClientMap(Context context, String url, Map<String, Object> params,
			File file, String fileKey) throws HttpException {
		List<String> keys = new ArrayList<String>();
		List<File> files = new ArrayList<File>();
		// A null file adds nothing, so this call then behaves like the form-only overload.
		addFile(keys, files, fileKey, file);
		return post(url, params, keys, files);
	}

	public static String sendPostHttpClientMap(Context context, String url, Map<String, Object> params,
			File file, String fileKey, File video, String videoKey) throws HttpException {
		List<String> keys = new ArrayList<String>();
		List<File> files = new ArrayList<File>();
		// Order of the addFile calls sets part order: the fileKey part is written before the
		// videoKey part. If both files are null the request falls back to form encoding.
		addFile(keys, files, fileKey, file);
		addFile(keys, files, videoKey, video);
		return post(url, params, keys, files);
	}

	public static String sendPostHttpClientMap(Context context, String url, Map<String, Object> params,
			String filesKey, ArrayList<File> fileList) throws HttpException {
		List<String> keys = new ArrayList<String>();
		List<File> files = new ArrayList<File>();
		// A null list means no files. Every file in the list gets the same field name, so the
		// server receives repeated parts under filesKey.
		if (fileList != null) {
			for (File file : fileList) {
				addFile(keys, files, filesKey, file);
			}
		}
		return post(url, params, keys, files);
	}

	/**
	 * Keeps the two lists the same length so index i names file i. post relies on this pairing
	 * when it writes file parts.
	 */
	private static void addFile(List<String> keys, List<File> files, String key, File file) {
		if (file != null) {
			keys.add(key);
			files.add(file);
		}
	}

	private static String post(String url, Map<String, Object> params, List<String> fileKeys,
			List<File> files) throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(Constants.CONNECT_TIME_OUT);
			conn.setReadTimeout(Constants.READ_TIME_OUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			if (files.isEmpty()) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				StringBuilder body = new StringBuilder();
				// params must be non-null in both branches, and entries with null values are
				// skipped. For example {a=1, b=null, c="x y"} becomes a=1&c=x+y, because
				// URLEncoder turns a space into '+'.
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					if (entry.getValue() == null) {
						continue;
					}
					// The separator goes only between pairs, so the body never starts or ends with
					// '&'.
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				}
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			} else {
				// A random UUID serves as the boundary, making it very unlikely to appear inside a
				// value or in the file bytes.
				String boundary = UUID.randomUUID().toString();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					if (entry.getValue() == null) {
						continue;
					}
					// Each non-null parameter becomes its own text part. The value is turned into
					// text by string concatenation.
					out.write(("--" + boundary + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
							+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
							+ entry.getValue() + "\r\n").getBytes("UTF-8"));
				}
				// fileKeys.get(i) matches files.get(i) because addFile appended to both lists
				// together.
				for (int i = 0; i < files.size(); i++) {
					File file = files.get(i);
					out.write(("--" + boundary + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + fileKeys.get(i)
							+ "\"; filename=\"" + file.getName() + "\"\r\n"
							+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					// The file is streamed in READ_DATA_LENGTH chunks instead of being loaded
					// whole. A missing file throws FileNotFoundException, an IOException, so the
					// caller receives HttpException.
					InputStream in = new FileInputStream(file);
					try {
						byte[] buf = new byte[Constants.READ_DATA_LENGTH];
						int len;
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
						}
					} finally {
						// Closes the file even when a write to the connection fails partway.
						in.close();
					}
					// CRLF ends the part data before the next boundary line.
					out.write("\r\n".getBytes("UTF-8"));
				}
				// The trailing "--" on the boundary marks the end of the multipart body.
				out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Only 200 counts as success. Other 2xx codes such as 201 or 204 also throw.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new HttpException("HTTP " + code + " " + url);
			}
			// The whole body is buffered in memory before it is decoded as UTF-8.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buf = new byte[Constants.READ_DATA_LENGTH];
			int len;
			while ((len = in.read(buf)) != -1) {
				result.write(buf, 0, len);
			}
			in.close();
			return result.toString("UTF-8");
		} catch (IOException e) {
			// Timeouts, refused connections and read failures all reach the caller as
			// HttpException wrapping the cause.
			throw new HttpException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
