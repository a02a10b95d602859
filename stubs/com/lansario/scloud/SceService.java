package com.lansario.scloud;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SCE native service (its engine is a native library that can't be had; no P2P):
 * bound by SceManager with the SCE parameters, it answers the port named in them (6990 by default),
 * hands play URLs back unchanged and sends the ready broadcast tagged with the app's package.
 */
public class SceService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        ServiceHelper.UPGRADE_HOST = intent.getStringExtra("host_param");
        ServiceHelper.LOG_HOST = intent.getStringExtra("log_host_param");
        Matcher port = Pattern.compile("(^|&)port=(\\d+)").matcher(String.valueOf(intent.getStringExtra("sce_param")));
        long servicePort = port.find() ? Long.parseLong(port.group(2)) : 6990;
        sendBroadcast(new Intent("com.lansario.sce.action.sce_ready").putExtra("sce_flag", getPackageName()));
        return new ISceBinder.Stub() {
            @Override
            public String getServiceVersion() {
                return "stand-in";
            }

            @Override
            public long getServicePort() {
                return servicePort;
            }

            @Override
            public boolean isOpen() {
                return true;
            }

            @Override
            public String getPlayUrl(String lionshellUrl) {
                return lionshellUrl;
            }

            @Override
            public int getUpgradePercent() {
                return 0;
            }
        };
    }
}
