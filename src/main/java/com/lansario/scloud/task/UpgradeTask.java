/*
 * Periodically asks an upgrade server for a newer native library, then downloads it, verifies it
 * and stages it on disk. A java.util.Timer runs startUpgradeEngine on its own thread, which sends
 * a signed GET request and passes the JSON reply to sceUpgradeHandle. That method downloads the
 * file, gunzips it when needed and checks its MD5. It then writes a temp file, renames it to the
 * upgrade name and stores the new version code in SharedPreferences. Each outcome posts
 * MSG_DATA_REPORT, whose Handler sends a report and switches the timer between a one-minute retry
 * schedule and a three-hour schedule. Call init before startTimerTask, since the engine reads the
 * context, preferences, urls and storage path that init sets.
 */
package com.lansario.scloud.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lansario.scloud.ServiceHelper;
import com.lansario.scloud.func.Func;
import com.lansario.scloud.func.LogTool;
import org.apache.commons.lang3.StringUtils;
import com.lansario.scloud.listener.OnUpgradeListener;
import org.apache.commons.lang3.reflect.MethodUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpgradeTask {
    // 消息
    private final static int MSG_DATA_REPORT = 1;
    // so文件存储目录
    private String mDownloadFileStoragePath;
    // util
    private Timer mTimer;
    // context
    private Context mContext;
    /**
     * Together with mTimer, this means "running" while both are non-null; stopTimerTask sets both
     * back to null.
     */
    private TimerTask mTimerTask;
    /**
     * Holds "so_version", the installed library's version code; getLocalVersionCode reads it and a
     * successful install updates it.
     */
    private SharedPreferences mSharedPreferences;
    // full upgrade url
    private String mUpgradeUrl;
    // appId
    private String mAppId;
    // device mac
    private String mDeviceMac;
    // channel
    private String mAppChannel;
    // uuid
    private String mUUID;
    // uid
    private String mUID;
    // network type
    private int mNetworkType;
    // upgrade period time
    private long mUpgradePeriodTime = 3 * 60 * 60 * 1000;
    // upgrade delay time
    private long mUpgradeDelayTime = 0;
    // task enable
    private boolean mTaskEnabled = true;
    // network error
    private boolean mNetworkError = false;
    // const upgrade json obj
    private JSONObject mJsonObject;
    // data report url
    private String mReportUrl;
    // local version code
    private int mLocalVersionCode;
    // upgrade version code
    private int mUpgradeVersionCode;

    /**
     * Gets completed(true/false) when a check or install ends and progress(...) during downloads;
     * these calls come from the timer thread, not the Handler's thread.
     */
    private OnUpgradeListener mListener;

    /**
     * These defaults last only when init gets a null map; otherwise init replaces all four ids
     * with map values, which are null for absent keys.
     */
    public UpgradeTask() {
        mAppId = "test";
        mDeviceMac = "";
        mAppChannel = "";
        mUUID = "";
        mUID = "";
    }

    // handler
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        // Runs on the thread that built this object, because the no-argument Handler binds to that
        // thread's Looper, so results leave the timer thread before reports and schedule changes
        // happen.
        @Override
        public void handleMessage(Message msg) {
            // arg1 is the stage (0 version check, 1 download and install) and arg2 the result. 0
            // is success and 1 is "server code 5". Negative values name the failing step: -1
            // request or other error, -2 download, -3 hashing, -4 gunzip, -6 MD5 mismatch, -7
            // save.
            if (msg.what == MSG_DATA_REPORT) {
                // 数据统计& 日志分析统一上报
                dataReport(msg.arg1, msg.arg2);
                // 检测到最新
                if (msg.arg1 == 0 && msg.arg2 == 0) {
                    // (0, 0) is posted just before the download starts, and that stage posts its
                    // own message later, so the schedule is left alone here.
                    return;
                }
                if (!mTaskEnabled) {
                    // When disabled, the report still goes out, but the timer keeps its current
                    // schedule.
                    return;
                }
                // 网络异常
                if (mNetworkError) {
                    // mNetworkError is set only when the version request returns nothing or the
                    // download returns null; every run clears it first.
                    networkErrorHandle();
                } else {
                    // Every other outcome, including MD5 and save failures, counts as a working
                    // network.
                    networkNormalHandle();
                }
            }
        }
    };


    /**
     * The task is stopped first because startTimerTask returns early while a timer and task exist;
     * the new schedule runs after one minute and then every minute.
     */
    private void networkErrorHandle() {
        // stop task
        stopTimerTask();
        // upgrade delay to 1 min
        mUpgradeDelayTime = 60 * 1000;
        // period time to 1 min
        mUpgradePeriodTime = 60 * 1000;
        // task start
        startTimerTask();
    }

    protected void networkNormalHandle() {
        // A 60000 ms period marks retry mode, and only then does the task go back to three hours.
        // Example: after a failed request the period is 60000, so the next good check reschedules
        // with delay and period 10800000. The first three-hour schedule (delay 0) never enters
        // this branch.
        if (mUpgradePeriodTime == 60 * 1000) {
            // stop task
            stopTimerTask();
            // set delay time to 3 hour
            mUpgradeDelayTime = 3 * 60 * 60 * 1000;
            // set period time to 3 hour
            mUpgradePeriodTime = 3 * 60 * 60 * 1000;
            // task start
            startTimerTask();
        }
    }

    /**
     * 数据统计、日志分析数据上报
     */
    private void dataReport(final int action, final int ret) {
        // Without a log host, init leaves mReportUrl null and nothing is sent. The HTTP call runs
        // on a new thread so the Handler's thread does not wait on it.
        if (mReportUrl != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Func.dataReport(mReportUrl, getReportData(action, ret));
                }
            }).start();
        }
    }

    /******************************升级处理************************************/

    public void init(Context context, SharedPreferences sharedPreferences, Map<String, String> params) {
        mContext = context;
        mSharedPreferences = sharedPreferences;
        // Without a map, the constructor defaults stay in place.
        if (params != null) {
            mAppId = params.get("app_id");
            mUUID = params.get("uuid");
            mAppChannel = params.get("app_channel");
            mUID = params.get("uid");
        }
        // set upgrade url
        if (!StringUtils.isBlank(ServiceHelper.UPGRADE_HOST)) {
            // The url already has a query string, so getUrl appends its parameters beginning with
            // '&'.
            mUpgradeUrl = String.format("https://%s/api/v1/plugin?module=sce", ServiceHelper.UPGRADE_HOST);
        } else {
            mUpgradeUrl = String.format("https://%s/api/v1/plugin?module=sce", "api.upgrade-host.example");
        }
        // report url
        if (!StringUtils.isBlank(ServiceHelper.LOG_HOST)) {
            // Reports use plain http and exist only when a log host is configured.
            mReportUrl = String.format("http://%s/act?tag=plugin&ver=1", ServiceHelper.LOG_HOST);
        }
        // Must come after mContext and mSharedPreferences are assigned, since getLocalVersionCode
        // reads both.
        mLocalVersionCode = getLocalVersionCode();
        // so file storage path
        mDownloadFileStoragePath = mContext.getDir("datas", Context.MODE_PRIVATE).getAbsolutePath();
    }

    private int getLocalVersionCode() {
        // 0 means nothing is stored yet. In that case the version bundled in assets is read and
        // saved, so later calls use the stored value. Example: the first run stores the asset
        // version 3, and after an upgrade to 5 this returns 5.
        int localVersionCode = mSharedPreferences.getInt("so_version", 0);
        // init shared
        if (localVersionCode == 0) {
            localVersionCode = Func.getAssetsSoVersionCode(mContext);
            mSharedPreferences.edit().putInt("so_version", localVersionCode).apply();
        }
        return localVersionCode;
    }

    private void newTimerTask() {
        // A cancelled TimerTask cannot be scheduled again, so stopTimerTask drops it and
        // startTimerTask builds a fresh one here.
        mTimerTask = new TimerTask() {
            public void run() {
                startUpgradeEngine();
            }
        };
    }

    private void startUpgradeEngine() {
        // Runs on the Timer thread, so the blocking HTTP calls below do not hold up the Handler's
        // thread.
        String buffer = getUrl().trim();
        LogTool.i("[UpgradeTask.startUpgradeEngine] start sce upgrade request, url: " + buffer);
        // reset network error flag
        mNetworkError = false;
        // build request data
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", mAppId);
        params.put("marketChannelName", mAppChannel);
        params.put("uuid", mUUID);
        // form get request upgrade url
        String data = Func.doHttpGet(buffer, params);
        // A null or empty reply counts as a network failure: the listener gets false, the retry
        // flag is set and the report is stage 0, result -1.
        if (TextUtils.isEmpty(data)) {
            LogTool.i("[UpgradeTask.startUpgradeEngine] end sce upgrade request get json is null");
            if (mListener != null) {
                mListener.completed(false);
            }
            // network error
            mNetworkError = true;
            mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 0, -1));
            return;
        }
        LogTool.i("[UpgradeTask.startUpgradeEngine] end sce upgrade request get json data success,json content: " + data);
        // upgrade handle
        sceUpgradeHandle(data);
    }

    private String getUrl() {
        // tm is in Unix seconds. sign is the MD5 of tm followed by "sce1.0". Example: tm 1000
        // hashes "1000sce1.0", giving
        // "...module=sce&verCode=3&sdk=37&aver=1.0&tm=1000&sign=<md5>&osbit=64".
        long tm = System.currentTimeMillis() / 1000;
        boolean is64bit = is64Bit();
        String sign = tm + "sce1.0";
        String osbit = is64bit ? "64" : "32";
        String query = "";
        query += "&verCode=" + mLocalVersionCode;
        query += "&sdk=" + "37";
        query += "&aver=" + "1.0";
        query += "&tm=" + tm;
        query += "&sign=" + Func.getFileMD5(sign.getBytes());
        query += "&osbit=" + osbit;
        return mUpgradeUrl + query;
    }

    private static final boolean is64Bit() {
        try {
            // Before API 21 the result is always 32-bit.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }

            // Calls VMRuntime.getRuntime().is64Bit() by reflection. Any exception or non-Boolean
            // result falls through to false, so building the url cannot fail here.
            Class<?> classVMRuntime = Class.forName("dalvik.system.VMRuntime");
            Object objectVMRuntime = MethodUtils.invokeStaticMethod(classVMRuntime, "getRuntime");
            final Object is64bit = MethodUtils.invokeMethod(objectVMRuntime, "is64Bit");
            if (is64bit instanceof Boolean) {
                return (Boolean) is64bit;
            }
        } catch (Throwable e) {
            // ignore
            LogTool.w("[UpgradeTask.sceUpgradeHandle]", e);
        }
        return false;
    }

    private String getReportData(int action, int ret) {
        // Builds the top-level ids plus an "el" array holding one event object. If any put throws,
        // this returns null.
        JSONObject data = new JSONObject();
        try {
            data.put("uid", mUID);
            data.put("uuid", mUUID);
            data.put("appid", mAppId);
            data.put("appver", "");// 宿主ver

            JSONObject el = new JSONObject();
            el.put("id", "upgrade");
            el.put("module", "sce");
            el.put("act", action);
            el.put("ret", ret);
            el.put("net", mNetworkType);
            // These device strings are URL-encoded before they go into the JSON, so a model "Pixel
            // 7" is sent as "Pixel+7".
            el.put("osver", URLEncoder.encode(Build.VERSION.RELEASE));// androidVersion
            el.put("vendor", URLEncoder.encode(Build.MANUFACTURER));// manufacturer
            el.put("model", URLEncoder.encode(Build.MODEL)); // model
            el.put("lver", mLocalVersionCode);
            // Stays 0 until a reply with an upgrade has been parsed.
            el.put("sver", mUpgradeVersionCode);
            JSONArray elList = new JSONArray();
            elList.put(el);
            data.put("el", elList);
        } catch (Exception e) {
            return null;
        }
        return data.toString();
    }

    private void sceUpgradeHandle(String jsonData) {
        try {
            mJsonObject = new JSONObject(jsonData);
            int code = mJsonObject.getInt("errCode");
            LogTool.d("[UpgradeTask.sceUpgradeHandle] detected sce upgrade response json data,code value: " + code);
            // errCode 0 means an upgrade is offered and 5 means there is none, which still counts
            // as success; any other code ends as stage 0, result -1.
            if (code != 0 && code != 5) {
                if (mListener != null) {
                    mListener.completed(false);
                }
                // 数据统计
                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 0, -1));
                return;
            }
            if (code == 5) {
                if (mListener != null) {
                    mListener.completed(true);
                }
                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 0, 1));
                return;
            }
            int localVersionCode = mLocalVersionCode;
            // A missing "data", "verCode" or file field throws JSONException, which the catch
            // below reports as stage 1, result -1.
            mJsonObject = mJsonObject.getJSONObject("data");
            mUpgradeVersionCode = mJsonObject.getInt("verCode");
            LogTool.d("[UpgradeTask.sceUpgradeHandle] detected sce upgrade response json data,upgrade version: " + mUpgradeVersionCode + ",local version: " + localVersionCode);
            // Marks a successful check before any download work begins.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 0, 0));
            // startDownload
            String soFileMd5Value = "" + mJsonObject.getString("fileMd5");
            String download_type = "" + mJsonObject.getString("fileType");
            String downloadUrl = "" + mJsonObject.getString("fileUrl");
            LogTool.i("[UpgradeTask.sceUpgradeHandle] start download file request,url: " + downloadUrl);
            long downloadStartTime = System.currentTimeMillis();
            byte[] downloadData = downloadFile(downloadUrl);
            // A failed download is treated as a network error, so the Handler switches to the
            // one-minute retry schedule.
            if (downloadData == null) {
                LogTool.i("[UpgradeTask.sceUpgradeHandle] end download file failed");
                if (mListener != null) {
                    mListener.completed(false);
                }
                mNetworkError = true;
                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -2));
                return;
            }
            LogTool.d("[UpgradeTask.sceUpgradeHandle] end download file success,time consuming: " + (System.currentTimeMillis() - downloadStartTime));
            // check
            LogTool.d("[UpgradeTask.sceUpgradeHandle] start file md5 checkout...");
            // This hash is of the bytes as downloaded and is only tested for null; the value
            // compared below is recomputed after any decompression.
            String soDownloadMd5Value = Func.getFileMD5(downloadData);
            // data check
            if (soDownloadMd5Value == null) {
                LogTool.i("[UpgradeTask.sceUpgradeHandle] download data not find");
                if (mListener != null) {
                    mListener.completed(false);
                }
                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -3));
                return;
            }
            long decompressStartTime = System.currentTimeMillis();
            // decompress handle
            if ("gz".equals(download_type)) {
                LogTool.d("[UpgradeTask.sceUpgradeHandle] start decompress gz file...");
                downloadData = Func.decompressGz(downloadData);
                // data check
                if (downloadData == null) {
                    LogTool.i("[UpgradeTask.sceUpgradeHandle] end decompress gz file failed");
                    if (mListener != null) {
                        mListener.completed(false);
                    }
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -4));
                    return;
                }
                LogTool.d("[UpgradeTask.sceUpgradeHandle] end decompress gz file success,time consuming: " + (System.currentTimeMillis() - decompressStartTime));
            }
            // compare
            LogTool.d("[UpgradeTask.sceUpgradeHandle] start so file md5 checkout...");
            soDownloadMd5Value = Func.getFileMD5(downloadData);
            // The hash of the final bytes must equal fileMd5, ignoring case; an empty expected
            // value also fails.
            if (TextUtils.isEmpty(soFileMd5Value) || !soFileMd5Value.equalsIgnoreCase(soDownloadMd5Value)) {
                LogTool.i("[UpgradeTask.sceUpgradeHandle] end so file md5 error,soFileMd5Value: " + soFileMd5Value + ",soDownloadMd5Value: " + soDownloadMd5Value);
                if (mListener != null) {
                    mListener.completed(false);
                }
                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -6));
                return;
            }
            LogTool.d("[UpgradeTask.sceUpgradeHandle] end so file md5 checkout success");
            // save to local file
            String localCopyUrl = mDownloadFileStoragePath + File.separator + "libsce.so.temp";
            LogTool.d("[UpgradeTask.sceUpgradeHandle] start save the so file to local,storePath: " + localCopyUrl);
            long saveStartTime = System.currentTimeMillis();
            boolean success = Func.saveFileToLocal(localCopyUrl, downloadData);
            // data check
            if (!success) {
                LogTool.i("[UpgradeTask.sceUpgradeHandle] end save the so file to local failed");
                if (mListener != null) {
                    mListener.completed(false);
                }
                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -7));
                return;
            }
            LogTool.i("[UpgradeTask.sceUpgradeHandle] end sava the so file to local success,time consuming: " + (System.currentTimeMillis() - saveStartTime));

            // rename
            String sceFilePath = mDownloadFileStoragePath + File.separator + "libsce.so.upgrade";
            File sceFile = new File(localCopyUrl);
            File sceUpgradeFile = new File(sceFilePath);
            // File.renameTo behaves differently across platforms when the target exists, so the
            // old upgrade file is removed first.
            if (sceUpgradeFile.exists()) {
                sceUpgradeFile.delete();
            }
            sceFile.renameTo(sceUpgradeFile);

            LogTool.i("[UpgradeTask.sceUpgradeHandle] file rename: " + localCopyUrl + " => " + sceFilePath);
            // Stored in memory and in preferences, so the next getUrl sends the new verCode.
            mLocalVersionCode = mUpgradeVersionCode;
            mSharedPreferences.edit().putInt("so_version", mLocalVersionCode).apply();
            if (mListener != null) {
                mListener.completed(true);
            }
            mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, 0));
        } catch (Exception e) {
            // Any exception here is reported as stage 1, even one raised while parsing the version
            // reply.
            LogTool.e("[UpgradeTask.sceUpgradeHandle] " + e.toString());
            if (mListener != null) {
                mListener.completed(false);
            }
            mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_REPORT, 1, -1));
        }
    }

    public void setChangeParams(int netWorkType) {
        this.mNetworkType = netWorkType;
        // Network type 1 and type 2 use different MAC lookups, and other values keep the previous
        // MAC. Type 2 needs mContext, so it needs init first; mNetworkType also goes into every
        // report.
        if (netWorkType == 1) {
            mDeviceMac = Func.getLocalMacAddress();
        } else if (netWorkType == 2) {
            mDeviceMac = Func.getWifiMacAddress(mContext);
        }
    }

    public void enableTask(boolean task_enabled) {
        // Only controls the Handler's schedule switching; the timer keeps running either way.
        this.mTaskEnabled = task_enabled;
    }

    /******************************升级任务************************************/

    public void startTimerTask() {
        // Already running: the method returns without rescheduling, which is why both schedule
        // switches stop the task first.
        if (mTimer != null && mTimerTask != null) {
            return;
        }
        try {
            if (mTimer == null) {
                mTimer = new Timer();
            }
            // init task
            if (mTimerTask == null) {
                newTimerTask();
            }
            // Uses the current delay and period fields with fixed-delay scheduling. Errors such as
            // a negative delay are logged, not thrown.
            mTimer.schedule(mTimerTask, mUpgradeDelayTime, mUpgradePeriodTime);
            LogTool.i("[UpgradeTask.startTimerTask]");
        } catch (Exception e) {
            LogTool.e("[UpgradeTask.startTimerTask] failed: " + e.toString());
        }
    }

    public void stopTimerTask() {
        try {
            // Drops queued results so that none can restart the timer through the Handler after
            // the stop.
            mHandler.removeMessages(MSG_DATA_REPORT);
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
            if (mTimer != null) {
                // Timer.cancel does not interrupt a check that is already running. A cancelled
                // Timer cannot take new tasks, so it is purged and set to null for startTimerTask
                // to rebuild.
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }

            LogTool.i("[UpgradeTask.stopTimerTask]");
        } catch (Exception e) {
            LogTool.e("[UpgradeTask.stopTimerTask] failed: " + e.toString());
        }
    }

    /******************************下载器************************************/

    /**
     * 下载
     */
    private byte[] downloadFile(String url) {
        byte[] data = null;
        ByteArrayOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = Func.getHttpURLConnection(url, null);
            // A null connection, a non-200 response, an exception or a timeout all return null to
            // the caller.
            if (httpURLConnection == null) {
                return null;
            }
            // A single read may block for up to 120 s; the loop below also caps the whole transfer
            // at 120 s.
            httpURLConnection.setReadTimeout(120000);
            int code = httpURLConnection.getResponseCode();
            LogTool.d("[UpgradeTask.downloadFile] gz file download request responseCode value: " + code);
            if (HttpURLConnection.HTTP_OK != code) {
                return null;
            }
            // Content length is the server-declared size, used as the denominator for progress
            // percentages.
            long contentLength = httpURLConnection.getContentLength();
            long downloadSize = 0;
            inputStream = httpURLConnection.getInputStream();
            fileOutputStream = new ByteArrayOutputStream();
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            int len = 0;
            final byte buf[] = new byte[1024 * 10];
            long startTime = System.currentTimeMillis();
            long currentTime = startTime;
            while ((len = inputStream.read(buf)) != -1) {
                bufferedOutputStream.write(buf, 0, len);
                downloadSize += len;
                // 通知进度
                if (mListener != null) {
                    // Percent of the declared size. Example: 51200 of 204800 bytes gives 25, and
                    // it is sent at most once per 500 ms.
                    int progress = Double.valueOf(100f * downloadSize / contentLength).intValue();
                    if (System.currentTimeMillis() - currentTime > 500) {
                        mListener.progress(progress);
                        currentTime = System.currentTimeMillis();
                    }
                }
                // give up when the whole download takes longer than 2 minutes
                if (System.currentTimeMillis() - startTime > 1000 * 120) {
                    return null;
                }
            }
            // Flushing first moves bytes still held in the BufferedOutputStream into the array.
            bufferedOutputStream.flush();
            data = fileOutputStream.toByteArray();
        } catch (Exception e) {
            LogTool.e("[UpgradeTask.downloadFile] " + e.toString());
            data = null;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    LogTool.e("[UpgradeTask.downloadFile] " + e.toString());
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    LogTool.e("[UpgradeTask.downloadFile] " + e.toString());
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogTool.e("[UpgradeTask.downloadFile] " + e.toString());
                }
            }
            if (httpURLConnection != null) {
                // Releases the connection on every path, including early returns.
                httpURLConnection.disconnect();
            }
        }
        return data;
    }

    public void setOnUpgradeListener(OnUpgradeListener onUpgradeListener) {
        // May be replaced at any time; the timer thread reads the field again at each callback.
        this.mListener = onUpgradeListener;
    }

    public OnUpgradeListener getOnUpgradeListener() {
        return mListener;
    }
}
