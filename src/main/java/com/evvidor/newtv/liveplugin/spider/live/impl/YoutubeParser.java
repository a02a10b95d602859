package com.evvidor.newtv.liveplugin.spider.live.impl;

import android.content.Context;
import android.util.Log;

import com.evvidor.newtv.liveplugin.spider.live.BasePluginSpider;
import com.github.kevinsawicki.http.HttpRequest;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 直播油管解析
 */
public class YoutubeParser extends BasePluginSpider {
    /**
     * Sent as User-Agent and Referer on both the page request and the playlist request.
     */
    private String UA = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.15; rv:108.0) Gecko/20100101 Firefox/108.0";
    private String REF = "https://www.youtube.com/";

    @Override
    public String crawl(Context context, String link) {
        try {
            String vid = getVidFromLink(link);
            String apiurl = "https://" + vid;
            String mainip = "200";
            if (vid.contains("list=")) {
                mainip = "201";
            }

            printInfo("mbody==apiUrl:" + apiurl);
            String mbody = HttpRequest.get(apiurl).referer(REF).userAgent(UA).body();
            printInfo("mbody==:" + mbody);

            if (mbody.contains("url") && "201".equals(mainip)) {
                String[] s = mbody.split("url");
                for (int k = 0; k < s.length; k++) {
                    if (s[k].contains("mp4") && s[k].contains("videoplayback")) {
                        String linkpref = s[k];
                        Matcher matcher1 = Pattern.compile("https://(.*?)\"").matcher(linkpref);
                        if (matcher1.find()) {
                            linkpref = matcher1.group(0);
                            try {
                                URLDecoder.decode(linkpref.replaceAll("\"", ""), "utf-8");
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }

            if (mbody.contains("hlsManifestUrl")) {
                // Only the text after the first hlsManifestUrl occurrence is searched, and the
                // lazy group stops at the earliest index.m3u8.
                String linkpref = mbody.split("hlsManifestUrl")[1];
                printInfo("linkpref:" + linkpref);
                Matcher matcher1 = Pattern.compile("https://(.*?)index.m3u8").matcher(linkpref);
                // The break means only the first match is tested; if it lacks the manifest prefix,
                // the method falls through to null.
                while (matcher1.find()) {
                    linkpref = matcher1.group(0);
                    if (linkpref.startsWith("https://manifest")) {
                        printInfo("livem3u8===第一层:" + linkpref);
                        return parserTs(linkpref);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            printInfo("fail to load linkpref:" + Log.getStackTraceString(e));
        }
        return null;
    }

    private String parserTs(String url) {
        try {
            String mbody = HttpRequest.get(url).referer(REF).userAgent(UA).body();
            String linkpref = "";
            Matcher matcher1 = Pattern.compile("https://(.*?)index.m3u8").matcher(mbody);
            int k = 1;
            // The pattern has one group, so groupCount is 1 and group(k - 1) is group(0), the
            // whole match; after the loop, linkpref holds the last match in the playlist.
            while (matcher1.find()) {
                k = matcher1.groupCount();
                linkpref = matcher1.group(k - 1);
                printInfo(k + "==livem3u8===解析ts:" + linkpref);
            }
            // With no match, linkpref stays empty and fails this check, which gives the empty
            // result.
            if (linkpref.startsWith("https://manifest")) {
                return linkpref;
            }
        } catch (Throwable t) {
        }
        return "";
    }

    private void printInfo(String msg) {
    }
}
