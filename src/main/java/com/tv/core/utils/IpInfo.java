/*
 * Looks up the device's public network location over HTTP and copies the country, region, city,
 * ISP and IP fields of the JSON reply into the LiveApp singleton. update() makes the blocking
 * request and reads the body, then hands the trimmed text to getIpInfo() for parsing. Any failure
 * in either step is printed and swallowed, so callers get no signal and the earlier LiveApp values
 * stay in place.
 */
package com.tv.core.utils;

import com.cyretia.livestream.iptv.util.IOUtil;
import com.tv.core.main.LiveApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class IpInfo {
    private final static String MozillaAgent = "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)";
    public static void update() {
        BufferedReader breader = null;
        try {
            URL url = new URL("http://ip.taobao.com/service/getIpInfo.php?ip=myip");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", MozillaAgent);
            conn.setRequestProperty("Connection", "close");
            // Each timeout is 1000 ms, so an unreachable host is abandoned after about a second,
            // and a stalled reply after a second with no data on a read.
            conn.setConnectTimeout(1000);
            conn.setReadTimeout(1000);
            int responseCode = conn.getResponseCode();
            // Only 200 and 206 count as success; any other code leaves the stream unread and
            // returns without touching LiveApp.
            if (200 == responseCode || 206 == responseCode) {
                breader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuffer sbuffer = new StringBuffer();
                String line = null;
                // readLine drops line breaks, so a multi-line body is joined into one line, which
                // JSON parsing tolerates.
                while ((line = breader.readLine()) != null) {
                    sbuffer.append(line);
                }
                String responString = sbuffer.toString();
                if (!StringUtils.isBlank(responString)) {
                    IpInfo.getIpInfo(responString.trim());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeSafely(breader);
        }
    }

    private static void getIpInfo(String jsonstring) {
        if (StringUtils.isBlank(jsonstring)){
            return;
        }
        try {
            JSONObject formatObj = new JSONObject(jsonstring);
            JSONObject jsonObj = formatObj.optJSONObject("data");
            if(jsonObj == null){
                return;
            }
            String country = jsonObj.optString("country_id");
            // optString turns a missing key into an empty string and blank values are skipped, so
            // each setter only overwrites LiveApp with a non-blank value.
            if(!StringUtils.isBlank(country)){
                LiveApp.getInstance().setCountryId(country);
            }
            String region = jsonObj.optString("region_id");
            if(!StringUtils.isBlank(region)){
                LiveApp.getInstance().setRegionId(region);
            }
            String city = jsonObj.optString("city_id");
            if(!StringUtils.isBlank(city)){
                LiveApp.getInstance().setCityId(city);
            }
            String isp = jsonObj.optString("isp");
            if(!StringUtils.isBlank(isp)){
                LiveApp.getInstance().setIspName(isp);
            }
            String ip = jsonObj.optString("ip");
            if(!StringUtils.isBlank(ip)){
                LiveApp.getInstance().setIp(ip);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
