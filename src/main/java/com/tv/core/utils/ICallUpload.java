/*
 * Single-method callback interface passing one String message to implementers.
 */
package com.tv.core.utils;

public interface ICallUpload {
	public void CallEnd(String msg);
}
