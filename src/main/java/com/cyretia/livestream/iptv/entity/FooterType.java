package com.cyretia.livestream.iptv.entity;

/**
 * 底部样式
 */
public class FooterType {
}
