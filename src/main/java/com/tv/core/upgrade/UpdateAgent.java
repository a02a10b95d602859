/*
 * Drives in-app upgrades: check builds UpdateOptions with AppUpdateParser and the shared HTTP
 * headers and hands them to UpdateEngine. The parser calls shouldShowUpdate, which compares the
 * server reply with two preferences written by saveUpgradeRemindTime to postpone reminders.
 * startDownload and stopDownLoad delegate to UpdateEngine, and installApk or installApp pass a
 * downloaded file to the system installer. The remaining static helpers read package info, open
 * the Play Store page and compare dotted version names.
 */
package com.tv.core.upgrade;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import com.ralredor.appengine.download.DownloadCallBack;
import com.ralredor.update.UpdateEngine;
import com.ralredor.update.UpdateListener;
import com.ralredor.update.UpdateOptions;
import com.tv.core.utils.HttpHeader;
import com.tv.core.utils.LogUtil;
import com.tv.core.utils.SPHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UpdateAgent {
    /**
     * The remind time is stored as a string of epoch milliseconds; the next version name is the
     * version whose reminder was postponed.
     */
    public static final String PREFERENCE_KEY_REMIND_UPGRADE_TIME = "remind_upgrade_time";
    public static final String PREFERENCE_KEY_NEXT_VERSION_NAME = "next_version_name";

    private final static String TAG = "UpdateAgent";
    /**
     * Public static flag; startDownload refuses to start while it is true, and this class only
     * reads it.
     */
    public static boolean sIsDownloading;

    public static void check(Context context,UpdateListener listener) {
        check(context,listener,false);
    }

    public static void check(Context context,UpdateListener listener,boolean testMode){
        String updateUrl = "";
        if(testMode){
            // Test mode adds the check=1 query to the request URL.
            updateUrl += "?check=1";
        }
        LogUtil.d("LW","updateUrl:"+updateUrl);
        UpdateOptions updateOptions = new UpdateOptions.Builder(context)
                .setParser(new AppUpdateParser(context))
                .checkUrl(updateUrl).addHttpHeaders(HttpHeader.getHttpHeaders(context)).build();
        UpdateEngine agent = new UpdateEngine(context);
        agent.check(updateOptions, listener);
    }

    /**
     * Checks run in order: a forced update always shows, an update without an http or https URL
     * never shows, and a version that differs from the postponed one shows at once. Otherwise it
     * shows only after the saved remind time. For example, if 2.1.0 was postponed seven days ago,
     * server 2.1.0 shows only after that time, while server 2.2.0 shows immediately.
     */
    public static boolean shouldShowUpdate(Context context, AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.isForceUpdate()) {
            return true;
        }
        if (!URLUtil.isNetworkUrl(appUpdateInfo.getUrl())) {
            return false;
        }
        SPHelper helper = new SPHelper(context);
        String nextVersionName = helper.getString(PREFERENCE_KEY_NEXT_VERSION_NAME).trim();

        if (!TextUtils.isEmpty(appUpdateInfo.getVersion().trim())) {
            if (!TextUtils.equals(appUpdateInfo.getVersion(), nextVersionName)) {
                return true;
            }
        }

        // A missing or unparsable value leaves remindUpgradeTime at 0, so the final comparison
        // returns true.
        String remindUpgradeTimeStr = helper.getString(PREFERENCE_KEY_REMIND_UPGRADE_TIME, "");
        long remindUpgradeTime = 0;
        try {

            if (!TextUtils.isEmpty(remindUpgradeTimeStr)) {
                remindUpgradeTime = Long.parseLong(remindUpgradeTimeStr);
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "", e);
        }

        long now = System.currentTimeMillis();
        return now > remindUpgradeTime;
    }

    /**
     * Stores a reminder time of local midnight seven days ahead, together with the version being
     * postponed. Called at 15:30, it stores the millisecond value of 00:00 on the seventh day
     * after.
     */
    public static void saveUpgradeRemindTime(Context context, String nextVersionName) {
        //保存下次提示升级的时间（7天后）
        String dateStr = "";
        long mills = 0;
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        try {
            // Formatting to yyyy-MM-dd and parsing back drops the time of day.
            Date date = dft.parse(dft.format(calendar.getTime()));
            mills = date.getTime();
            dateStr = mills + "";
        } catch (ParseException e) {
            Log.e(TAG, "", e);
        }
        SPHelper helper = new SPHelper(context);
        // When parsing fails, mills stays 0 and neither preference is written, so earlier values
        // remain.
        if (mills > 0) {
            helper.putString(PREFERENCE_KEY_REMIND_UPGRADE_TIME, dateStr);
            helper.putString(PREFERENCE_KEY_NEXT_VERSION_NAME, nextVersionName);
        }
    }

    /**
     * getPackageInfo throws when the package is absent; the empty catch turns that, and any other
     * failure, into false.
     */
    public static boolean isInstall(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        return packageInfo != null;
    }
    /**
     * Does nothing for a null info, while sIsDownloading is set, or when the URL or the MD5 is
     * empty.
     */
    public static void startDownload(AppUpdateInfo updateInfo, final DownloadCallBack downloadListener,Context mContext) {
        if (updateInfo == null) {
            return;
        }
        if (sIsDownloading) {
            return;
        }
        if (TextUtils.isEmpty(updateInfo.getUrl()) || TextUtils.isEmpty(updateInfo.getFileMd5())) {
            return;
        }
        UpdateEngine.startDownload(mContext, updateInfo, downloadListener);
    }


    public static void stopDownLoad(Context context,AppUpdateInfo updateInfo){
        UpdateEngine.stopDownload(context,updateInfo);
    }

    /**
     * Rejects files that PackageManager cannot parse as an APK, then opens the installer. On
     * Android N and later, it uses a FileProvider content URI with a read grant, because exposing
     * file URIs to other apps throws there.
     */
    public static void installApk(Context context, File apkPath) {

        Log.i(TAG, "installApk");
        if (!apkPath.exists() || context == null) {
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        PackageInfo info = packageManager.getPackageArchiveInfo(apkPath.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        if (info == null) {
            //不能读取，APK已损坏
            Log.i(TAG, "installApk: invalid apk file");
            return;
        }
        // World-readable permission lets the installer process read the file when it is given a
        // plain file URI.
        apkPath.setExecutable(true, false);
        apkPath.setReadable(true, false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            Uri data;
            String type = "application/vnd.android.package-archive";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match a provider declared in the manifest; otherwise
                // getUriForFile throws IllegalArgumentException, which is caught below.
                data = FileProvider.getUriForFile(context, "com.cyretia.livestream.iptv.fileProvider", apkPath);
                intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                data = Uri.fromFile(apkPath);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Added in both branches because the context may not be an Activity; the older
            // branch's setFlags would otherwise be the only source.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(data, type);
            context.startActivity(intent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like installApk, but the provider authority is built from the package name plus
     * ".fileProvider", the action stays ACTION_VIEW, and there is no check that the file parses as
     * an APK.
     */
    public static void installApp(Context context,File file){
        if(file==null || context==null || !file.exists()){
            return;
        }
        try {
            file.setReadable(true, false);
            file.setExecutable(true, false);
            Intent i = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setDataAndType(FileProvider.getUriForFile(context, getAppPackageName(context) + ".fileProvider", file), "application/vnd.android.package-archive");
            } else {
                i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            // addFlags keeps the read grant set at the start of the Android N branch.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        } catch (Exception e) {
            LogUtil.d("UpdateAgent","安装发生异常");
            e.printStackTrace();
        }
    }

    public static int getVersionCode(Context context)//获取版本号(内部识别号)
    {
        // Stays 0 when the package lookup fails.
        int versionCode=0;
        try
        {
            String pkName = context.getPackageName();
            versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionCode;
    }
    public static String getVersionName(Context context)//获取版本号
    {
        String versionName;
        try
        {
            String pkName = context.getPackageName();
            versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            versionName = "";
            e.printStackTrace();
        }
        return versionName;
    }

    public static boolean IntentGoolePlay(Context context)
    {
        try {
            if (TextUtils.isEmpty(getAppPackageName(context))){
                return false;
            }
            // setPackage limits the intent to the Play Store app; if it is missing, startActivity
            // throws ActivityNotFoundException, and the method returns false.
            Uri uri = Uri.parse("market://details?id=" + getAppPackageName(context));
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.setPackage("com.android.vending");
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * Takes the package name of this app from the context. Any failure falls
     * back to a fixed name.
     */
    public static String getAppPackageName(Context context){
        try {
            return context.getPackageName();
        }catch (Exception e){
            return "com.live.tv.home";
        }
    }
    /**
     * Returns true only when the server version is strictly newer. Each version must have two or
     * three numeric parts, and any non-numeric part or null input gives false. "1.10" vs "1.9.5"
     * gives true because 10 > 9. "2.0.1" vs "2.0" gives true, "2.0.0" vs "2.0" gives false, and
     * "2.0" vs "2.0.3" gives false.
     */
    public static boolean versionNameCompare(String serverVersion, String clientVersion)
    {
        try {
            String service[] = serverVersion.split("\\.");
            String client[] = clientVersion.split("\\.");
            if ((service.length == 2 || service.length == 3)
                    && (client.length == 3 || client.length == 2))
            {
                if (Integer.parseInt(service[0]) > Integer.parseInt(client[0])) {

                    return true;
                }
                if (Integer.parseInt(service[0]) < Integer.parseInt(client[0])) {
                    return false;
                }
                if (Integer.parseInt(service[1]) > Integer.parseInt(client[1])) {
                    return true;
                }
                if (Integer.parseInt(service[1]) < Integer.parseInt(client[1])) {
                    return false;
                }
                // From here on, the major and minor parts are equal, so only third parts can
                // decide.
                if(service.length == 2 && client.length == 2){
                    return false;
                }
                if (service.length == 2 && client.length == 3)
                {
                        return false;
                }
                if (service.length == 3 && client.length == 2)
                {
                    if (Integer.parseInt(service[2]) !=0)
                    {
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
                // Both versions have three parts here.
                if (Integer.parseInt(service[2]) > Integer.parseInt(client[2])) {

                    return true;
                }
                return false;
            }
            else
            {
                return false;
            }
        }catch (Exception e){
            return false;
        }
    }
}
