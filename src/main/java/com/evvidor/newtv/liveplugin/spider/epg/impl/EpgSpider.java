/*
 * Fetches a channel's programme guide for a date, preferring a copy that EpgSaver returns
 * non-blank and otherwise requesting the EPG endpoint. The JSON reply is walked through data and
 * then the channel code, and that channel object is saved and returned only when its programs
 * array is non-empty; every other outcome yields null. A single shared instance is reached through
 * getInstance.
 */
package com.evvidor.newtv.liveplugin.spider.epg.impl;

import android.content.Context;

import com.evvidor.newtv.liveplugin.spider.epg.EpgSaver;
import com.evvidor.newtv.liveplugin.spider.epg.ISpider;
import com.evvidor.newtv.liveplugin.utils.HelperParams;
import com.github.kevinsawicki.http.HttpRequest;
import com.evvidor.newtv.liveplugin.utils.IConstant;
import com.evvidor.newtv.liveplugin.utils.Logger;
import com.evvidor.newtv.liveplugin.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpgSpider implements ISpider {
    private static final EpgSpider INSTANCE = new EpgSpider();

    public static EpgSpider getInstance() {
        return INSTANCE;
    }

    private EpgSpider() {
    }

    @Override
    public String crawl(Context context, String premierCode, String date) {
        try {
            String json = EpgSaver.getEpg(context, premierCode, date);
            if (!StringUtil.isBlank(json)) {
                return json;
            }

            // 没有获取到缓存的EPG，则生成目标URL去获取
            String url = String.format(IConstant.API_EPG_URL, premierCode, date);
            // Every launcher parameter held by HelperParams goes out as a request header, together
            // with the shared connect and read timeouts.
            HttpRequest request = HttpRequest.get(url).headers(HelperParams.getHelperParams())
                    .connectTimeout(IConstant.CONNECT_TIMEOUT)
                    .readTimeout(IConstant.READ_TIMEOUT);
            String epg = request.body();
            JSONObject object = new JSONObject(epg);
            object = object.getJSONObject("data");
            // For a reply {"data":{"ch1":{"programs":[...]}}} and code ch1 this picks the inner
            // object, so the saved and returned text is {"programs":[...]}.
            JSONObject object1 = object.getJSONObject(premierCode);
            JSONArray array = object1.getJSONArray("programs");
            if (array.length() > 0) {
                // 有数据则保存并返回
                String s = object1.toString();
                EpgSaver.saveEpg(context, s, premierCode, date);
                return s;
            } else {
                // 无数据则返回空
                return null;
            }
        } catch (Throwable t) {
            // Network errors and missing data or channel keys also end here, so a null result does
            // not tell a failure apart from an empty guide.
            Logger.w("crawl epg", t);
        }
        return null;
    }

}
