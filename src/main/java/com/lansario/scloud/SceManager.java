/*
 * Process-wide client for the playback service. init builds a parameter string and binds to the
 * service, passing those parameters and the static debug and host settings as intent extras.
 * Readiness needs two events in either order: the binder connection and a broadcast carrying this
 * app's package name. When both have arrived, the receiver is dropped and the listener is called.
 * Queries go through the binder and fall back to defaults when it is absent, while playback
 * commands and status are HTTP GETs to loopback addresses on the service's port.
 */
package com.lansario.scloud;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.lansario.scloud.func.Func;
import com.lansario.scloud.func.LogTool;
import com.lansario.scloud.listener.OnReadyListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class SceManager {

    /**
     * These static settings are read only when the bind intent is built in start, so they must be
     * set before start to reach the service.
     */
    private static String LOG_HOST;
    private static String UPGRADE_HOST;
    private static boolean DEBUGGABLE;
    private static SceManager sSingleton;
    private Context mContext;
    private ISceBinder mSceBinder;
    private SceServiceConnection mSceServiceConnection;
    private SceReadyBroadcastReceiver mReceiver;
    /**
     * Set by the ready broadcast, while mIsConnected is set by the connection callback; doOnReady
     * needs both.
     */
    private boolean mIsSceReady;
    private boolean mIsConnected;
    private OnReadyListener mListener;
    private String mParams;

    private SceManager() {
    }

    public static SceManager getInstance() {
        if (sSingleton == null) {
            synchronized (SceManager.class) {
                // Checking again inside the lock ensures that threads racing past the first test
                // construct only one instance.
                if (sSingleton == null) {
                    sSingleton = new SceManager();
                }
            }
        }
        return sSingleton;
    }

    public static void setDebuggable(boolean isDebuggable) {
        DEBUGGABLE = isDebuggable;
        // Only enabling debugging changes the log level; passing false leaves the level as it was.
        if (DEBUGGABLE) {
            LogTool.setLogLevel(3);
        }
    }

    public static void setUpgradeHost(String upgradeHost) {
        UPGRADE_HOST = upgradeHost;
    }

    public static void setLogHost(String logHost) {
        LOG_HOST = logHost;
    }

    public void init(Context context,
                     String appId,
                     String uuid,
                     String channel) {
        init(context, buildSceParams(appId, uuid, channel));
    }

    public void init(Context context, String params) {
        if (TextUtils.isEmpty(params)) {
            params = "";
        }
        // Missing keys are appended, so empty params become "&ostype=android&hwtype=" followed by
        // the URL-encoded device model.
        if (params.indexOf("ostype=") < 0) {
            params += "&ostype=android";
        }
        if (params.indexOf("hwtype=") < 0) {
            try {
                params += "&hwtype=" + URLEncoder.encode(Func.getDeviceModel(), "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
                params += "&hwtype=unknown";
            }
        }
        mParams = params;
        // Keeps the application context because the singleton outlives any activity that calls
        // init.
        mContext = context.getApplicationContext();
        // The same connection object is reused so that unbindService in stop receives the object
        // bindService was given.
        if (mSceServiceConnection == null) {
            mSceServiceConnection = new SceServiceConnection();
        }
        start();
    }

    public static String buildSceParams(String appId,
                                        String uuid,
                                        String channel) {
        String hwType    = Uri.encode(Func.getDeviceModel());
        String deviceBrand   = Uri.encode(Func.getDeviceBrand());
        String deviceVendor  = Uri.encode(Func.getDeviceVendor());
        // The port here matches the 6990 fallback in getServicePort.
        return String.format("app_id=%s&uuid=%s&port=6990&ostype=android&os_version=%s&hwtype=%s&vendor=%s&brand=%s&app_channel=%s",
                appId, uuid, Build.VERSION.RELEASE, hwType, deviceVendor, deviceBrand, channel);
    }

    public void start() {
        // When already bound and the service reports open, no new bind happens; the listener is
        // just offered the ready event again.
        if (mIsConnected && isReady()) {
            LogTool.i("[SceManager.start] SceService already bind, ignore.");
            doOnReady();
        } else {
            try {
                // The receiver is registered before binding so a ready broadcast sent while the
                // connection is forming is not missed.
                registerReceiver();

                // some devices run the service in the app's own process
                Intent intent = null;
                if (isSingleProcess()) {
                    intent = new Intent(mContext, SceServiceCompat.class);
                 } else {
                    intent = new Intent(mContext, SceService.class);
                }

                intent.putExtra("sce_param", mParams);
                intent.putExtra("debuggable_param", DEBUGGABLE);
                intent.putExtra("host_param", UPGRADE_HOST);
                intent.putExtra("log_host_param", LOG_HOST);

                // BIND_AUTO_CREATE starts the service if needed; a false result means no
                // connection callback will follow.
                boolean ret = mContext.bindService(intent,
                        mSceServiceConnection,
                        Context.BIND_AUTO_CREATE);
                LogTool.i("[SceManager.start] bind SceService, result: " + ret);
            } catch (Exception e) {
                LogTool.e("[SceManager.start] " + e.toString());
            }
        }
    }

    public void stop() {
        try {
            if (mSceServiceConnection != null) {
                // An explicit unbind does not trigger onServiceDisconnected, so the flags are
                // reset by hand below to let start bind again.
                mContext.unbindService(mSceServiceConnection);
            }
        } catch (Exception e) {
            LogTool.e("[SceManager.stop] " + e.toString());
        }
        unregisterReceiver();
        mSceBinder = null;
        mIsSceReady = false;
        mIsConnected = false;
        LogTool.i("[SceManager.stop] unbind SceService");
    }

    public long getServicePort() {
        long port = 0;
        try {
            if (mSceBinder != null) {
                port = mSceBinder.getServicePort();
            }
        } catch (Exception e) {
            LogTool.e("[SceManager.getServicePort] " + e.toString());
        }
        // A missing binder, a failed call or a port of 0 all give 6990.
        if (port <= 0) {
            port = 6990;
        }
        LogTool.d("[SceManager.getServicePort] get SCE service port: " + port);
        return port;
    }

    public String getServiceVersion() {
        String version = null;
        try {
            if (mSceBinder != null) {
                version = mSceBinder.getServiceVersion();
            }
        } catch (Exception e) {
            LogTool.e("[SceManager.getServiceVersion] " + e.toString());
        }
        LogTool.d("[SceManager.getServiceVersion] get SCE service version: " + version);
        return version;
    }

    public boolean isReady() {
        try {
            if (mSceBinder != null) {
                // Asks the service on every call, so the result tracks its current state; it is
                // false when unbound or when the call fails.
                return mSceBinder.isOpen();
            }
        } catch (Exception e) {
            LogTool.e("[SceManager.isReady] " + e.toString());
        }
        return false;
    }

    public String getPlayUrl(String lionshellUrl) {
        try {
            if (mSceBinder != null) {
                return mSceBinder.getPlayUrl(lionshellUrl);
            }
        } catch (Exception e) {
            LogTool.e("[SceManager.getPlayUrl] " + e.toString());
        }
        return null;
    }

    public String getStopUrl(String lionshellUrl) {
        return new PlayUrl(getServicePort(), lionshellUrl, "", "").getStop();
    }

    public String getPauseUrl(String lionshellUrl) {
        return new PlayUrl(getServicePort(), lionshellUrl, "", "").getPause();
    }

    public String getResumeUrl(String lionshellUrl) {
        return new PlayUrl(getServicePort(), lionshellUrl, "", "").getResume();
    }

    public String getStatePlayUrl(String lionshellUrl) {
        // Unlike the other commands, the state query carries extra parameters, giving
        // "...&sce=1&simple=1&maxDuration=1000".
        return new PlayUrl(getServicePort(), lionshellUrl, "", "sce=1&simple=1&maxDuration=1000").getStatePlay();
    }

    public void stopPlay(final String url) {
        LogTool.d("[SceManager.stopPlay] stop SCE play, url: " + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Network calls on the main thread throw on Android, so there the request moves to a new
        // thread; threads without a looper run it inline.
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Func.doHttpGet(getStopUrl(url));
                }
            }).start();
        } else {
            Func.doHttpGet(getStopUrl(url));
        }
    }

    public void pausePlay(final String linkshellUrl) {
        LogTool.d("[SceManager.pausePlay] pause SCE play, url: " + linkshellUrl);
        if (TextUtils.isEmpty(linkshellUrl)) {
            return;
        }
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Func.doHttpGet(getPauseUrl(linkshellUrl));
                }
            }).start();
        } else {
            Func.doHttpGet(getPauseUrl(linkshellUrl));
        }
    }

    public void resumePlay(final String linkshellUrl) {
        LogTool.d("[SceManager.resumePlay] resume SCE play, url: " + linkshellUrl);
        if (TextUtils.isEmpty(linkshellUrl)) {
            return;
        }
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Func.doHttpGet(getResumeUrl(linkshellUrl));
                }
            }).start();
        } else {
            Func.doHttpGet(getResumeUrl(linkshellUrl));
        }
    }

    public long getDownloadSpeed(String lionshellUrl) {
        if (TextUtils.isEmpty(lionshellUrl)) {
            LogTool.d("[SceManager.getDownloadSpeed] parameter is null.");
            return 0;
        }

        // The GET is synchronous here. The reply is expected as
        // {"state":{"resource":{"download_rate":n}}}, and any missing level leaves the speed at 0.
        String json = Func.doHttpGet(getDownloadSpeedUrl(lionshellUrl));
        if (TextUtils.isEmpty(json)) {
            return 0;
        }
        long speed = 0;
        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONObject stateObj = jsonObj.getJSONObject("state");
            JSONObject resourceObj = stateObj.getJSONObject("resource");
            speed = resourceObj.getLong("download_rate");
            LogTool.d("[SceManager.getDownloadSpeed] download rate: " + speed);
        } catch (Exception e) {
            LogTool.e("[SceManager.getDownloadSpeed] " + e.toString());
        }
        return speed;
    }

    public String getDownloadSpeedUrl(String lionshellUrl) {
        if (TextUtils.isEmpty(lionshellUrl)) {
            LogTool.d("[SceManager.getDownloadSpeedUrl] parameter is null.");
            return null;
        }
        // This address carries no extra query parameters, unlike the ones PlayUrl builds.
        String url = "http://127.0.0.1:"
                + getServicePort()
                + "/state/play?enc=base64&url="
                + Base64.encodeToString(lionshellUrl.getBytes(), Base64.NO_WRAP);
        return url;
    }

    public String getHelpNumber(String phoneNum) {
        String sourceUrl = getHelperNumberUrl(phoneNum);

        LogTool.d("[SceManager.getHelpNumber] url : " + sourceUrl);

        String json = Func.doHttpGet(sourceUrl);
        if (TextUtils.isEmpty(json)) {
            LogTool.i("[SceManager.getHelpNumber] data exception");
            return null;
        }
        String phoneNumber = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getInt throws when errorCode is absent, so the service number is then skipped and
            // null is returned.
            int errorCode = jsonObject.getInt("errorCode");
            LogTool.d("[SceManager.getHelpNumber] errorCode : " + errorCode);
            phoneNumber = jsonObject.getString("serviceNumber");
            LogTool.i("[SceManager.getHelpNumber] service number : " + phoneNumber);
        } catch (Exception e) {
            LogTool.e("[SceManager.getHelpNumber] " + e.toString());
        }
        return phoneNumber;
    }

    public String getHelperNumberUrl(String phoneNum) {
        String param = "";
        try {
            // An empty or failed encoding leaves the contact parameter empty rather than omitting
            // it.
            if (!TextUtils.isEmpty(phoneNum)) param = URLEncoder.encode(phoneNum, "UTF-8");
        } catch (Exception ignore) {
        }
        String sourceUrl = "http://127.0.0.1:"
                + getServicePort()
                + "/support/open?contact="
                + param;
        return sourceUrl;
    }

    public int getUpgradePercent() {
        try {
            if (mSceBinder != null) {
                return mSceBinder.getUpgradePercent();
            }
        } catch (Exception e) {
            LogTool.e("[SceManager.getUpgradePercent] " + e.toString());
        }
        return 0;
    }

    public void setOnReadyListener(OnReadyListener listener) {
        mListener = listener;
    }

    private void registerReceiver() {
        // The null check keeps repeated start calls from registering a second receiver.
        if (mReceiver == null) {
            mReceiver = new SceReadyBroadcastReceiver();
            mContext.registerReceiver(mReceiver,
                    new IntentFilter("com.lansario.sce.action.sce_ready"));
        }
    }

    private void unregisterReceiver() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private void doOnReady() {
        if (mIsSceReady && mIsConnected) {
            // Without a listener the receiver stays registered and readiness is kept, so a later
            // start can still report it.
            if (mListener == null) {
                return;
            }
            // Unregistering before the callback means later ready broadcasts are ignored until
            // start registers again.
            unregisterReceiver();
            mListener.onReady();
        }
    }

    private class SceServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder iBinder) {
            mSceBinder = ISceBinder.Stub.asInterface(iBinder);
            // Marked connected even if asInterface returned null; doOnReady is then skipped, but
            // isReady still reports false.
            mIsConnected = true;
            if (mSceBinder != null) {
                LogTool.i("[SceServiceConnection.onReady] SCE service is connected.");
                doOnReady();
            } else {
                LogTool.i("[SceServiceConnection.onReady] "
                        + "SCE service connect failed.");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogTool.i("[SceServiceConnection.onServiceDisconnected] SCE service is disconnected");
            mSceBinder = null;
            mIsConnected = false;
            // An unexpected loss of the service clears readiness too, so the next ready event
            // needs a fresh broadcast.
            mIsSceReady = false;
        }
    }

    private class SceReadyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                String action = intent.getAction();
                String flag = intent.getStringExtra("sce_flag");
                LogTool.i("[SceReadyBroadcastReceiver.onReceive]"
                        + " broadcast action: " + action
                        + ",service flag: " + flag);
                // The flag must equal this app's package name, so ready broadcasts sent for other
                // apps' services are ignored.
                if ("com.lansario.sce.action.sce_ready".equals(action)
                        && mContext.getPackageName().equals(flag)) {
                    mIsSceReady = true;
                    doOnReady();
                }
            } catch (Exception e) {
                LogTool.e("" + e.toString());
            }
        }
    }

    private static boolean isSingleProcess() {
        // Three specific brand and model pairs, matched without regard to case, select the
        // in-process service class.
        return ("Allwinner".equalsIgnoreCase(Build.BRAND) && "QABOX_1".equalsIgnoreCase(Build.MODEL))
                || ("Allwinner".equalsIgnoreCase(Build.BRAND) && "QABOX_2".equalsIgnoreCase(Build.MODEL))
                || ("HiDPT".equalsIgnoreCase(Build.BRAND) && "Konka Android TV 551".equalsIgnoreCase(Build.MODEL));
    }
}
