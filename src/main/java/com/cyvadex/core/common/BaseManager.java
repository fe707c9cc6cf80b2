/*
 * Base for business managers. It holds an HttpManager whose GET returns the response body as a
 * UTF-8 string. It also fills a bean from flat XML by matching element names to field names
 * through reflection. The usual path is get for the text, then xmlToBean to build a model.
 * xmlToBean returns null instead of throwing when the bean cannot be instantiated or the XML is
 * malformed.
 */
package com.cyvadex.core.common;

import android.content.Context;
import android.util.Xml;

import com.cyvadex.core.async.http.HttpException;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 业务层基类：提供GET请求与XML解析
 */
public class BaseManager {

	protected HttpManager httpManager = new HttpManager();

	/**
	 * 把XML中与字段同名的元素的文本填入一个新的bean（String、int、long、double、boolean字段）
	 */
	public <T> T xmlToBean(String xml, Class<T> cls) {
		try {
			T bean = cls.newInstance();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			// tag names the innermost open element and is cleared on any end tag. Whitespace after
			// a closing child is therefore not assigned to the element that just closed.
			String tag = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
				} else if (event == XmlPullParser.END_TAG) {
					tag = null;
				} else if (event == XmlPullParser.TEXT && tag != null) {
					try {
						setField(bean, tag, parser.getText().trim());
					} catch (NumberFormatException e) {
						// 值为空或不是数字时跳过该字段，保留默认值
					}
				}
				event = parser.next();
			}
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void setField(Object bean, String name, String text) throws IllegalAccessException {
		// Searches the bean's class and then each superclass, so inherited private fields are
		// filled too. The first class that declares the name wins.
		for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
			Field field;
			try {
				field = c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				continue;
			}
			field.setAccessible(true);
			Class<?> type = field.getType();
			if (type == String.class) {
				field.set(bean, text);
			} else if (type == int.class || type == Integer.class) {
				field.set(bean, Integer.valueOf(text));
			} else if (type == long.class || type == Long.class) {
				field.set(bean, Long.valueOf(text));
			} else if (type == double.class || type == Double.class) {
				field.set(bean, Double.valueOf(text));
			} else if (type == boolean.class || type == Boolean.class) {
				// Boolean.valueOf yields true only for "true" in any case; any other text,
				// including "1", gives false.
				field.set(bean, Boolean.valueOf(text));
			}
			// Returns after the first match even when the field type is none of the handled ones,
			// leaving that field untouched. If no class declares the name, nothing changes.
			return;
		}
	}

	public static class HttpManager {

		/**
		 * HTTP GET，返回响应体
		 */
		public String get(Context context, String url) throws HttpException {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				// 25 s for connecting and 25 s of waiting between reads; a timeout surfaces as an
				// IOException.
				conn.setConnectTimeout(25000);
				conn.setReadTimeout(25000);
				// Any status other than 200 becomes an HttpException carrying the code and URL,
				// e.g. "HTTP 404 " followed by the URL.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new HttpException("HTTP " + conn.getResponseCode() + " " + url);
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len;
				// Copies the body in 1 KB chunks until read returns -1, holding the whole body in
				// memory before decoding.
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
				return out.toString("UTF-8");
			} catch (java.io.IOException e) {
				throw new HttpException(e);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
