package com.cyretia.livestream.iptv.entity;

/**
 * 个人页占位样式
 */
public class SelfEmptyType {
}
