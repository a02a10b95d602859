/*
 * Wraps a native playback service behind Java methods. startService stores the handle returned by
 * native code, and the later port and play calls act only when that handle is positive, so
 * startService must run first. These guarded queries log failures and return null or 0 instead of
 * throwing.
 */
package com.lansario.scloud;

import com.lansario.scloud.func.LogTool;

public class SceAgent {
    /**
     * Holds the handle from the last startService call; it stays unset at 0 until then and is not
     * cleared by stopService.
     */
    private long mServiceHandle;

    public long startService(String params) {
        mServiceHandle = nStartService(params);
        return mServiceHandle;
    }

    public long stopService() {
        // Passes whatever handle is stored, including 0 if startService never ran.
        return nStopService(mServiceHandle);
    }

    public String getVersionName() {
        return nGetVersionName();
    }

    public long getVersionCode() {
        return nGetVersionCode();
    }

    public String getPlayUrl(String lionshellUrl, String taskId) {
        try {
            // The handle guards this call even though only the url and taskId reach native code.
            if (mServiceHandle > 0) {
                return nGetPlayUrl(lionshellUrl, taskId);
            }
        } catch (Exception e) {
            LogTool.e("[SceAgent.getPlayUrl] exception: " + e.toString());
        } catch (Error error) {
            LogTool.e("[SceAgent.getPlayUrl] error: " + error.toString());
        }
        return null;
    }

    public long getServicePort() {
        long port = 0;
        try {
            if (mServiceHandle > 0) {
                port = nGetServicePort(mServiceHandle);
            }
        } catch (Exception e) {
            LogTool.e("[SceAgent.getServicePort] exception: " + e.toString());
        } catch (Error error) {
            LogTool.e("[SceAgent.getServicePort] error: " + error.toString());
        }
        return port;
    }

    public void setNetworkType(int networkType) {
        try {
            nSetNetworkType(networkType);
        } catch (Exception e) {
            LogTool.i("[SceAgent.setNetworkType]", e);
        }
    }

    private native String nGetVersionName();

    private native long nGetVersionCode();

    private native long nStartService(String params);

    private native long nStopService(long serviceHandle);

    private native String nGetPlayUrl(String url, String taskId);

    private native long nGetServicePort(long serviceHandle);

    private native int nSetNetworkType(int type);
}
