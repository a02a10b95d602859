package com.evvidor.newtv.liveplugin.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 缓存启动器传来的数据
 */
public class HelperParams {
    /**
     * A static, unsynchronized map shared by all callers. Later puts overwrite earlier values for
     * the same key.
     */
    private static final HashMap<String, String> HELPER_PARAMS = new HashMap<>();

    /**
     * 初始化启动器参数
     * @param paramMap paramMap
     */
    public static void initHelperParams(Map<String, String> paramMap) {
        // A null map throws NullPointerException.
        HELPER_PARAMS.putAll(paramMap);
    }

    /**
     * 增加单个参数
     * @param key key
     * @param sp sp
     */
    public static void addHelperParams(String key, String sp) {
        HELPER_PARAMS.put(key, sp);
    }


    /**
     * 获取启动器的一些特殊信息
     * @param key key
     * @return specialString
     */
    public static String getHelperParam(String key) {
        return HELPER_PARAMS.get(key);
    }

    /**
     * @return 获取所有启动器参数
     */
    public static Map<String, String> getHelperParams() {
        // A read-only view, not a copy, so later additions show through.
        return Collections.unmodifiableMap(HELPER_PARAMS);
    }
}
