/*
 * Assembles a start_play event for a play success or failure, together with device, app and
 * version identifiers, on a new background thread and writes the resulting JSON to the verbose log
 * through LogUtil.
 */
package com.tv.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tv.core.upgrade.UpdateAgent;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileEventUploader {
    private static final String TAG = "MobileEventUploader:";
    /**
     * Read once when the class is initialised, though the public field can be reassigned later.
     */
    public static String APP_ID = AppInfo.getAppId();

    /**
     * 组装播放成功、失败事件数据并输出日志
     *
     * @param time       耗时
     * @param statusPlay 播放状态  播放成功，还是失败
     * @param context    上下文
     * @param errorType  error类型
     */
    public static void uploadSceData(long time, final boolean statusPlay, String cid, final String sid, final int errorType, final Context context) {
        LogUtil.v(TAG, "time:" + time + ",statusPlay:" + statusPlay + ",cid:" + cid + ",sid:" + sid + ",errorType:" + errorType);
        // A duration below 1 becomes 1000, so 0 or -5 is reported as 1000 while 250 stays 250.
        final long playTime = time < 1 ? 1000L : time;
        // Every sce_ occurrence is removed, so sce_42 becomes 42; null, empty or unprefixed ids
        // pass through unchanged.
        final String chId = (TextUtils.isEmpty(cid) || !cid.contains("sce_")) ? cid : cid.replace("sce_", "");
        // Each call starts its own thread, which captures context, so JSON building and device
        // lookups happen off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject dataUploadJson = new JSONObject();
                    dataUploadJson.put("uuid", DeviceUtil.getUuid(context));
                    dataUploadJson.put("uid", "");
                    dataUploadJson.put("appid", APP_ID);
                    dataUploadJson.put("appver", UpdateAgent.getVersionName(context));
                    JSONObject event = new JSONObject();
                    event.put("id", "start_play");             //事件ID
                    // Concatenating with an empty string turns a null sid or cid into the text
                    // null in the event.
                    event.put("sid", "" + sid);
                    event.put("cid", "" + chId);
                    event.put("status", statusPlay);                   //事件状态
                    event.put("fid", 1);
                    event.put("st", 1);
                    event.put("ft", errorType);                    //error类型
                    event.put("sp_time", playTime);                 //耗时
                    event.put("tm", System.currentTimeMillis());    //时间戳
                    JSONArray array = new JSONArray();
                    array.put(event);
                    dataUploadJson.put("el", array);
                    LogUtil.v(TAG, "dataUploadJson:" + dataUploadJson.toString());
                } catch (Exception ex) {
                    // A JSON or lookup failure is only logged, and in LogClose mode nothing shows.
                    LogUtil.printExcep(ex);
                }
            }
        }).start();
    }
}
