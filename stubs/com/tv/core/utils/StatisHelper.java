package com.tv.core.utils;

/**
 * Stand-in for the maker's analytics helper, which can't be had: the update views only keep the
 * instance LiveApp hands out and call nothing on it.
 */
public class StatisHelper {
}
