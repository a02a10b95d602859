/*
 * Static entry point that starts the live-play helper and forwards playback, stream, decoder and
 * player-event calls to one shared LivePlayController. startUp must run first: it stores the
 * application and domain, sets logging and proxy blocking from the debug flag, starts
 * TvBusManager, loads the host class through LiveHost, creates the controller and refreshes
 * HelperConfig. Every forwarding method checks the controller for null, so before startUp or after
 * shutDown they do nothing or return null, -1, 0 or false. getEpg goes to EpgSpider directly and
 * does not need the controller.
 */
package com.evvidor.newtv.liveplugin;

import android.app.Application;

import com.evvidor.newtv.liveplugin.play.LiveHost;
import com.evvidor.newtv.liveplugin.play.LivePlayController;
import com.evvidor.newtv.liveplugin.spider.epg.impl.EpgSpider;
import com.evvidor.newtv.liveplugin.utils.HelperParams;
import com.evvidor.newtv.liveplugin.utils.Logger;
import com.tvbus.engine.TvBusManager;

import java.util.List;
import java.util.Map;

public class HelperAgent {
    /**
     * Returned by getCurStreamIndex when there is no controller.
     */
    private final static int UNKNOWN_VALUE = -1;
    /**
     * Null before startUp and after shutDown; every method that uses it checks for null first.
     */
    private static LivePlayController sPlayController;
    private static boolean sDebug;
    /**
     * Only an initial value, since startUp overwrites it with the inverse of the debug flag.
     */
    private static boolean sProxyBlock = true;//默认阻断
    private static Application sApplication;
    private static String sDomain;

    public static void startUp(Application application, String liveHostPath, String domain, boolean debug) {
        sApplication = application;
        sDomain = domain;
        setDebug(debug);

        // 调试模式不阻断
        setProxyBlock(!debug);

        /*************************************
         * Helper初始化调用顺序
         *************************************/
        TvBusManager.getInstance().startUp(application);

        // LiveHost loads its class only while none is loaded, so a repeated startUp with a
        // different path keeps the first class.
        LiveHost.init(application, liveHostPath);
        // A second startUp replaces the controller without calling shutDown on the earlier one, so
        // call shutDown first.
        sPlayController = new LivePlayController(application);
        // Resets the stored render-play count if the device build has changed since the last run.
        HelperConfig.getInstance().init();
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static String getDomain() {
        return sDomain;
    }

    public static boolean isNeedRefreshRender() {
        return true;
    }


    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * 设置日志开关，默认是关闭的，一般线上请关闭，不会影响SDK主流程
     */
    public static void setDebug(boolean debug) {
        sDebug = debug;
        // Debug selects Logger level 3; otherwise level 5 is used.
        if (debug) {
            Logger.setLevel(3);
        } else {
            Logger.setLevel(5);
        }
    }

    public static boolean isProxyBlock() {
        return false;
    }

    public static void setProxyBlock(boolean block) {
        sProxyBlock = block;
    }

    /**
     * 初始化入参
     * 各个入参的key，参考{@link HelperParams}
     */
    public static void initParams(Map<String, String> params) {
        // Keys and values go straight to HelperParams; see that class for the accepted keys.
        HelperParams.initHelperParams(params);
    }

    /**
     * 添加一个入参
     */
    public static void addParams(String key, String val) {
        HelperParams.addHelperParams(key, val);
    }

    public static void playLiveChannel(String vcsChannelId) {
        if (sPlayController != null) {
            sPlayController.playChannel(vcsChannelId);
        }
    }

    public static String getCurrentUrl() {
        if (sPlayController == null) {
            return null;
        }
        return  sPlayController.getCurPlayUrl();
    }

    public static void playTimeShiftChannel(String vcsChannelId, long position) {
        if (sPlayController != null) {
            sPlayController.playChannel(vcsChannelId, position);
        }
    }

    public static void stopPlay() {
        if (sPlayController != null) {
            sPlayController.stopPlay();
        }
    }

    public static Map<String, List<String>> getCurLiveStreams() {
        if (sPlayController == null) {
            return null;
        }
        return sPlayController.getCurLiveStreams();
    }

    public static Map<String, List<String>> getCurShiftStreams() {
        if (sPlayController == null) {
            return null;
        }
        return sPlayController.getCurShiftStreams();
    }

    public static int getCurStreamIndex() {
        // Gives -1 (UNKNOWN_VALUE) without a controller, so callers can tell this apart from a
        // real index.
        return null != sPlayController ? sPlayController.getCurStreamIndex() : UNKNOWN_VALUE;
    }

    public static void setCurStreamIndex(int index) {
        if (sPlayController != null) {
            sPlayController.setCurStreamIndex(index);
        }
    }

    public static void onPrepared() {
        if (sPlayController != null) {
            sPlayController.onPrepared();
        }
    }

    public static boolean onInfo(int what, int extra) {
        // Short-circuits to false without a controller; otherwise the controller's answer is
        // returned.
        return sPlayController != null && sPlayController.onInfo(what, extra);
    }

    public static void onCompletion() {
        if (sPlayController != null) {
            sPlayController.onCompletion();
        }
    }

    public static boolean onError(int what, int extra) {
        return sPlayController != null && sPlayController.onError(what, extra);
    }

    public static int getDefaultDecoder() {
        if (null == sPlayController) {
            // Falls back to 0 when there is no controller.
            return 0;
        }
        return sPlayController.getDefaultDecoder();
    }

    public static void setDefaultDecoder(int decoder) {
        if (null == sPlayController) {
            return;
        }

        sPlayController.setDefaultDecoder(decoder);
    }

    public static void clearDefaultDecoder() {
        if (null == sPlayController) {
            return;
        }

        sPlayController.clearDefaultDecoder();
    }

    public static String getEpg(String vcsChannelId, String date) {
        // Not guarded by the controller check; before startUp the application passed here is still
        // null.
        return EpgSpider.getInstance().crawl(sApplication, vcsChannelId, date);
    }

    public static void shutDown() {
        if (sPlayController != null) {
            sPlayController.shutDown();
            // Clearing the reference turns later calls into no-ops until the next startUp; the
            // application and domain are kept.
            sPlayController = null;
        }
    }
}
