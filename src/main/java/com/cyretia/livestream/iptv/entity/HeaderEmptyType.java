package com.cyretia.livestream.iptv.entity;

/**
 * 顶部占位样式
 */
public class HeaderEmptyType {
}
