package com.cyretia.livestream.iptv.entity;

/**
 * 按键监听返回事件
 */
public class BackEvent {
}
