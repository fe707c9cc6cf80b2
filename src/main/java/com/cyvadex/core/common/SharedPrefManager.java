/*
 * Wraps the app's private preferences file named by Constants.APPLICATION_NAME. Strings, ints and
 * booleans are stored directly. Serializable objects are stored as Base64 text of their Java
 * serialization. Each put uses commit, which writes synchronously before the call returns.
 */
package com.cyvadex.core.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.cyvadex.jinai.util.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地存储：基本类型直接存入SharedPreferences，对象以Java序列化后的Base64字符串存入
 */
public class SharedPrefManager {

	private SharedPreferences mPreferences;

	public SharedPrefManager(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences(
				Constants.APPLICATION_NAME, Context.MODE_PRIVATE);
	}

	/** 系统已缓存SharedPreferences，这里每次按应用的Context取，换了应用也不会拿到旧的 */
	public static SharedPrefManager getInstance(Context context) {
		return new SharedPrefManager(context);
	}

	public String get(String key) {
		// A missing string key reads as the empty string, so absence and a saved empty value look
		// the same.
		return mPreferences.getString(key, "");
	}

	public int get(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public boolean get(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void put(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public void put(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public void put(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * 读取对象，没有或无法还原时返回null
	 */
	public Object getObject(String key) {
		// The null default here, unlike get, separates a never-saved key from a stored value.
		String value = mPreferences.getString(key, null);
		if (value == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(value, Base64.DEFAULT)));
			Object obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存可序列化的对象
	 */
	public void putObject(String key, Object obj) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// writeObject throws if obj or anything it references is not Serializable; then
			// nothing is saved and any old value stays. Saving null stores a serialized null,
			// which reads back as null.
			out.writeObject(obj);
			out.close();
			put(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
