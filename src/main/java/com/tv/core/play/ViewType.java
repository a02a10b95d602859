/*
 * Display modes with stored codes 0, 1 and 2; valueOf(int) maps these back, and any unknown code,
 * such as 7, falls back to INTELLIGENT_MATCH_PARENT.
 */
package com.tv.core.play;

public enum ViewType {
	/**
	 * 智能全屏
	 */
	INTELLIGENT_MATCH_PARENT(0), 

	/**
	 * 拉伸全屏
	 */
	MATCH_PARENT(1), 

	/**
	 * 非全屏
	 */
	WRAP_CONTENT(2);

	private int mValue;

	private ViewType(int value) {
		mValue = value;
	}

	public static ViewType valueOf(int value) {
		switch (value) {
		case 0:
			return INTELLIGENT_MATCH_PARENT;
		case 1:
			return MATCH_PARENT;
		case 2:
			return WRAP_CONTENT;
		default:
			return INTELLIGENT_MATCH_PARENT;
		}
	}

	public int toInt() {
		return mValue;
	}

	 
}
