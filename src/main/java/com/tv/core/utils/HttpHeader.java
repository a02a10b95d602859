/*
 * Builds a fresh map of HTTP request headers describing the app, device, region, user token and
 * language on each call. Device and region values pass through getEncodedValue, which URL-encodes
 * them and substitutes fixed text for empty values; app id, versions, market channel, token and
 * app channel go in unencoded. Region codes come from the LiveApp singleton through three small
 * getters.
 */
package com.tv.core.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tv.core.main.LiveApp;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpHeader {

	private static final String HEADER_USER_AGENT = "User-Agent";
	private static final String HEADER_CONNECTION = "Connection";// close
	private static final String HEADER_AREA_CODE = "areaCode";// 域码  省
	private static final String HEADER_CITY_CODE = "cityCode";// 城市码
	private static final String HEADER_COUNTRY_CODE = "countryCode";// 国家码
	private static final String HEADER_OS_VERSION = "osVersionCode";// 系统版本号
	private static final String HEADER_HWMAC = "hwWlanMac";// MAC
	private static final String HEADER_HWBRAND = "hwBrand";// 品牌
	private static final String HEADER_HWDEVICE = "hwDevice";// 设备名
	private static final String HEADER_LANGUAGE = "Accept-Language";// curLanguage
	private static final String HEADER_TOKEN = "token";
	private static final String HEADER_MARKET = "marketChannelName";// 渠道
	private static final String HEADER_GENERATION = "generation"; // 包名
	private static final String HEADER_ACCEPT_ENCODING="Accept-Encoding";//gzip,deflate

	private static final String HEADER_ETHMAC = "hwEthMac"; // 以太网Mac地址
	private static final String HEADER_HWMODEL = "hwModel"; //  机型
	private static final String HEADER_HWHARDWARE = "hwHardware"; // 硬件
	private static final String HEADER_VERSION_CODE = "appVersionCode"; // 内部版本号
	private static final String HEADER_VERSION_NAME = "appVersionName"; // 外部版本号
	private static final String HEADER_PLATFORM = "platform"; // 平台类型
	private static final String APPID = "appId";
	private static final String HEADER_UUID="hwUuid";
	private static final String HEADER_DEVICE_ID="deviceId";

	private static final String HEADER_APP_CHANNEL="appChannel";//渠道号


	/**
	 * 获取头部信息报文
	 *
	 * @param context
	 * @return
	 */
	public static Map<String, String> getHttpHeaders(Context context) {
		// A new HashMap on each call, so callers can change it without affecting later requests.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put(HEADER_USER_AGENT, "hr/Client_1.0(Android)");
		headers.put(HEADER_CONNECTION, "close");
		headers.put(HEADER_ACCEPT_ENCODING, "gzip,deflate");
		headers.put(HEADER_GENERATION, "com.cyretia.livestream.iptv");
		headers.put(APPID, AppInfo.getAppId());
		headers.put(HEADER_VERSION_CODE, AppInfo.getVersionCode(context) + "");
		headers.put(HEADER_VERSION_NAME, AppInfo.getVersionName(context));
		headers.put(HEADER_OS_VERSION, DeviceUtil.getSystemVersion());
		headers.put(HEADER_PLATFORM, "1");
		headers.put(HEADER_MARKET, LiveApp.getInstance().getApp_channel()); //渠道
		headers.put(HEADER_AREA_CODE, getEncodedValue(getProvinceCode()));
		headers.put(HEADER_COUNTRY_CODE, getEncodedValue(getCountryCode()));
		headers.put(HEADER_CITY_CODE, getEncodedValue(getCityCode()));
		// Appending "" turns a null MAC into the text "null", which isn't empty, so "null" is sent
		// instead of the "id" fallback.
		headers.put(HEADER_ETHMAC, getEncodedValue(NetworkUtils.getEthMac() + ""));
		headers.put(HEADER_HWMAC, getEncodedValue(NetworkUtils.getWlanMac(context) + ""));
		headers.put(HEADER_HWDEVICE, getEncodedValue(Build.DEVICE));
		headers.put(HEADER_HWBRAND, getEncodedValue(Build.BRAND));
		headers.put(HEADER_HWMODEL, getEncodedValue(Build.MODEL));
		headers.put(HEADER_HWHARDWARE, getEncodedValue(Build.HARDWARE));
		headers.put(HEADER_TOKEN, LiveApp.getInstance().getToken());
		// deviceId and hwUuid carry the same value.
		headers.put(HEADER_DEVICE_ID, getEncodedValue(DeviceUtil.getUuid(context)));
		headers.put(HEADER_UUID, getEncodedValue(DeviceUtil.getUuid(context)));
		headers.put(HEADER_LANGUAGE, getEncodedValue(Utils.getLanguage()));
		headers.put(HEADER_APP_CHANNEL, LiveApp.getInstance().getApp_channel());
		return headers;
	}

	/**
	 * Null or empty gives "id"; otherwise UTF-8 URL encoding turns spaces into + and : into %3A,
	 * e.g. "A B:1" becomes "A+B%3A1"; an encoding failure gives "en".
	 */
	private static String getEncodedValue(String value) {
		if (TextUtils.isEmpty(value)) {
			return "id";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "en";
		}
	}

	/**
	 * Province, country and city codes are read from LiveApp on every call, so the headers reflect
	 * its current values.
	 */
	private static String getProvinceCode() {
		return LiveApp.getInstance().getRegionId();
	}

	private static String getCountryCode() {
		return LiveApp.getInstance().getCountryId();
	}

	private static String getCityCode() {
		return LiveApp.getInstance().getCityId();
	}

	private static String getCurLanguage() {

		return "id";
	}
}
