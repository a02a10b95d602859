/*
 * Callback interface handing an event key and a Bundle to implementers.
 */
package com.tv.core.utils;

import android.os.Bundle;

/**
 * 自定义日志上报接口
 */
public interface AnaCallBack {
	public void report(String EventKey,Bundle bundle);
}
