/*
 * Reads install and device information: manifest meta-data, the version code, the Wi-Fi IPv4
 * address, the model and the OS release.
 */
package com.cyvadex.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * 设备与安装信息
 */
public class PhoneUtil {

	/**
	 * 读取manifest中application的meta-data，没有时返回null
	 */
	public static String getAppMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData == null) {
				return null;
			}
			Object value = info.metaData.get(key);
			// Bundle values keep their manifest type, for example an Integer for numeric
			// meta-data. String.valueOf gives their text form.
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 版本号versionCode */
	public static int getAppVersion(Context context) {
		return CommonUtils.getAppVersion(context);
	}

	/** WiFi下的IP地址，如 192.168.1.10 */
	public static String getIpAddressFromWifi(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// The address int holds the first octet in its low byte, so octets are read lowest byte
		// first; 0x0A01A8C0 becomes 192.168.1.10. & 0xFF keeps each octet in 0–255 despite the
		// sign-extending shift. Without an address the result is 0.0.0.0.
		int ip = wifiManager.getConnectionInfo().getIpAddress();
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
				+ ((ip >> 24) & 0xFF);
	}

	/** 手机型号 */
	public static String getPhoneVersion() {
		return Build.MODEL;
	}

	/** 系统版本 */
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}
}
