/*
 * Constants for the three stream-loading strategies and for the two data origins reported in a
 * load result, each group paired with a source-retained marker annotation for annotated int
 * parameters.
 */
package com.evvidor.newtv.liveplugin.play.stream;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 加载Stream接口
 */
public interface LoadStream {

    /**
     * 只加载服务器数据
     */
    int STRATEGY_ONLY_SERVER = 0;

    /**
     * 先加载缓存数据（同时加载服务器数据并更新），如果没有数据，则加载服务器数据
     */
    int STRATEGY_CACHE_FIRST = 1;

    /**
     * 先加载服务器数据，如果没有，则加载缓存数据
     */
    int STRATEGY_SERVER_FIRST = 2;

    @Retention(RetentionPolicy.SOURCE)
    @interface STRATEGY {
    }

    /**
     * 数据来源于缓存
     */
    int DATA_CACHE = 0;

    /**
     * 数据来源于服务器
     */
    int DATA_SERVER = 1;

    @Retention(RetentionPolicy.SOURCE)
    @interface DATA {
    }

}
