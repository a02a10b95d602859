/*
 * Holds shared constants. The API domain comes from HelperAgent.getDomain() when it is non-null,
 * and otherwise from the test or production default chosen by HelperAgent.isDebug(). The stream
 * and EPG URL templates are built on it once, when the interface is first initialised, so later
 * domain changes are not seen.
 */
package com.evvidor.newtv.liveplugin.utils;

import com.evvidor.newtv.liveplugin.HelperAgent;

public interface IConstant {
    /**
     * [Log]统一TAG
     */
    String TAG = "cibn_live_plugin";

    /**
     * 默认正式请求域名
     */
    String DEFAULT_API_BASE_URL = "http://cibn.api.service.example";
    /**
     * 默认测试请求域名
     */
    String DEFAULT_TEST_BASE_URL = "http://test.api.service.example";

    /**
     * 域名
     */
    String DOMAIN = HelperAgent.getDomain() == null ? (HelperAgent.isDebug() ? DEFAULT_TEST_BASE_URL : DEFAULT_API_BASE_URL) : HelperAgent.getDomain();
    /**
     * 拉流接口 域名+"/v2/api/zhibo/streams/%s"
     */
    String API_STREAMS_URL = DOMAIN + "/v2/api/zhibo/streams/%s";
    /**
     * EPG接口 域名+"/v2/api/programme/get"
     */
    String API_EPG_URL = DOMAIN + "/v2/api/programme/get?channelId=%s&date=%s";

    /**
     * 联接时间
     */
    int CONNECT_TIMEOUT = 5000;

    /**
     * 读取时间
     */
    int READ_TIMEOUT = 8000;

    /**
     * HelperParams key that SceSpider reads to override its local port.
     */
    String PARAM_SCE_PORT = "sceServicePort";
}
