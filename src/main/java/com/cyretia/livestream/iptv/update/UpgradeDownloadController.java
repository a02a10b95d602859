/*
 * Downloads an update APK on a background thread, checks it against the MD5 in UpdateInfo, and
 * launches the system installer, reporting each stage to the caller's Handler through the MSG_
 * codes. A download first picks a storage path, either the external cache or a private temp
 * directory, named by package and version code. It reuses a matching file already there and
 * otherwise streams the file while sending per-chunk progress. Only a verified result sets the
 * apkPath field that installApk and deleteApkFile use, so an install must follow
 * MSG_DOWNLOADING_COMPLETE. The static helpers classify types: 1 is optional and 3 is forced.
 */
package com.cyretia.livestream.iptv.update;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.cyretia.livestream.iptv.model.bean.UpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

public class UpgradeDownloadController {
    private static final String TAG = "UpgradeDownload";

    /**
     * Codes sent to callerHandler; START carries the expected total length and PROGRESS the bytes
     * of one chunk, both in arg1.
     */
    public static final int MSG_DOWNLOADING_START = 1;
    public static final int MSG_DOWNLOADING_PROGRESS = 2;
    public static final int MSG_DOWNLOADING_COMPLETE = 3;
    public static final int MSG_DOWNLOADING_FAILED = 4;
    public static final int MSG_NO_VALID_STORAGE = 5; // 无可用存储空间
    public static final int MSG_INSTALL_APK_START = 10;
    public static final int MSG_INVALID_APK_FILE = 11;
    public static final int MSG_COMMON_ERROR = 20;

    private Context context;
    private UpdateInfo updateInfo;

    /**
     * Set only once a file is verified or a matching file is found; the download threads use a
     * local of the same name until then.
     */
    private String apkPath;

    private Handler callerHandler;

    public UpgradeDownloadController(Context context, UpdateInfo updateInfo, Handler handler) {
        this.context = context;
        this.updateInfo = updateInfo;
        this.callerHandler = handler;
    }

    /**
     * Lenient variant: a file already on disk is reused only when the expected MD5 is non-empty
     * and matches, but a fresh download is accepted unchecked when the expected MD5 is empty.
     */
    public void downloadApk() {
        Log.i(TAG, "downloadNewApk");
        new Thread() {
            @Override
            public void run() {
                InputStream is = null;
                // 1. 获得存储路径
                String apkPath = getApkFileStoragePath();
                Log.i(TAG, "downloadNewApk: apk path=" + apkPath);
                if (!TextUtils.isEmpty(apkPath)) {
                    // 2. 判断下载的Apk文件是否已经存在
                    File existedFile = new File(apkPath);
                    if (existedFile.exists()) {
                        String expectedMd5 = updateInfo.getMD5();
                        if (!TextUtils.isEmpty(expectedMd5) && expectedMd5.equalsIgnoreCase(getFileMd5(existedFile))) {
                            UpgradeDownloadController.this.apkPath = apkPath;
                            sendCallerMessage(MSG_DOWNLOADING_COMPLETE);
                            return;
                        }
                        // A leftover file that does not match is deleted, so the new download
                        // starts from an empty file.
                        boolean result = existedFile.delete();
                        Log.d(TAG, "existed file removed. deleteResult=" + result);
                    }
                    try {
                        //1. 首先获取远程应用程序文件的总字节数
                        Message startMsg = new Message();
                        startMsg.what = MSG_DOWNLOADING_START;
                        // The length comes from a separate GET before the download itself; it is
                        // -1 when the server sends no length or the length exceeds
                        // Integer.MAX_VALUE.
                        startMsg.arg1 = getContentLengthFromUrl(updateInfo.getAppPath());
                        callerHandler.sendMessage(startMsg);

                        //2.  获取输入流
                        is = getInputStreamFromUrl(updateInfo.getAppPath());
                        Log.i(TAG, "downloadNewApk: get input stream successfully");
                        //3.  向应用程序缓存文件写文件
                        writeInputStreamToStorage(apkPath, is);
                        String expectedMd5 = updateInfo.getMD5();
                        if (TextUtils.isEmpty(expectedMd5)
                                || expectedMd5.equalsIgnoreCase(UpgradeUtil.getFileMD5String(new File(apkPath)))) {
                            UpgradeDownloadController.this.apkPath = apkPath;
                            sendCallerMessage(MSG_DOWNLOADING_COMPLETE);
                        } else {
                            Log.i(TAG, "downloadApk: md5 is wrong");
                            sendCallerMessage(MSG_DOWNLOADING_FAILED);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any network, write or hash failure ends as DOWNLOADING_FAILED; a partly
                        // written file stays on disk and is deleted on the next attempt because
                        // its MD5 will not match.
                        sendCallerMessage(MSG_DOWNLOADING_FAILED);
                    }finally {
                        if (is!=null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    Log.e(TAG, "No storage available!");
                    sendCallerMessage(MSG_NO_VALID_STORAGE);
                }
            }
        }.start();
    }

    // use apk file md5 validator.
    public void downloadNewApk() {
        // Strict variant: reusing an existing file and accepting a new download both need a
        // non-empty computed MD5 equal to the expected one, so an empty expected MD5 always fails.
        Log.i(TAG, "downloadNewApk");
        new Thread() {
            @Override
            public void run() {
                InputStream is = null;
                // 1. 获得存储路径
                String apkPath = getApkFileStoragePath();
                Log.i(TAG, "downloadNewApk: apk path=" + apkPath);
                if (!TextUtils.isEmpty(apkPath)) {
                    // 2. 判断下载的Apk文件是否已经存在
                    File existedFile = new File(apkPath);
                    if (existedFile.exists()) {
                        String md5 = null;
                        try {
                            // Hash errors leave md5 null, which counts as a mismatch and removes
                            // the file.
                            md5 = UpgradeUtil.getFileMD5String(existedFile);
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (!TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(updateInfo.getMD5())) {
                            Log.d(TAG, "upgrade apk already downloaded!");
                            UpgradeDownloadController.this.apkPath = apkPath;
                            sendCallerMessage(MSG_DOWNLOADING_COMPLETE);
                            return;
                        } else {
                            Log.d(TAG, "existed file is invalid. md5=" + md5);
                            boolean result = existedFile.delete();
                            Log.d(TAG, "existed file is invalid. deleteResult=" + result);
                        }
                    }

                    try {
                        //1. 首先获取远程应用程序文件的总字节数
                        Message startMsg = new Message();
                        startMsg.what = MSG_DOWNLOADING_START;
                        startMsg.arg1 = getContentLengthFromUrl(updateInfo.getAppPath());
                        callerHandler.sendMessage(startMsg);

                        //2.  获取输入流
                        is = getInputStreamFromUrl(updateInfo.getAppPath());
                        Log.i(TAG, "downloadNewApk: get input stream successfully");
                        //3.  向应用程序缓存文件写文件
                        writeInputStreamToStorage(apkPath, is);
                        String fileMd5 = UpgradeUtil.getFileMD5String(new File(apkPath));
                        if (!TextUtils.isEmpty(fileMd5) && fileMd5.equalsIgnoreCase(updateInfo.getMD5())) {
                            Log.i(TAG, "downloadNewApk: md5 is correct");
                            UpgradeDownloadController.this.apkPath = apkPath;
                            sendCallerMessage(MSG_DOWNLOADING_COMPLETE);
                        } else {
                            Log.i(TAG, "downloadNewApk: md5 is wrong");
                            sendCallerMessage(MSG_DOWNLOADING_FAILED);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendCallerMessage(MSG_DOWNLOADING_FAILED);
                    }finally {
                        if (is!=null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    Log.e(TAG, "No storage available!");
                    sendCallerMessage(MSG_NO_VALID_STORAGE);
                }
            }
        }.start();
    }

    /**
     * Reads the apkPath field, so it must run after a download reported complete. The archive is
     * parsed first, and a file the package manager cannot read yields INVALID_APK_FILE instead of
     * launching the installer.
     */
    public void installApk() {
        Log.i(TAG, "installApk:" + apkPath);

        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            // show error
            sendCallerMessage(MSG_COMMON_ERROR);
            return;
        }

        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            // Opens the file to other users so the installer can read it through a plain file Uri.
            apkFile.setExecutable(true, false);
            apkFile.setReadable(true, false);
            apkFile.setWritable(true);
            Intent i = new Intent(Intent.ACTION_VIEW);
            try {
                Uri data;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Android N a file Uri cannot be handed to another app, so a FileProvider
                    // content Uri with a read grant is used; a provider must be declared with the
                    // authority of package name plus .fileProvider.
                    data = FileProvider.getUriForFile(context, getAppPackageName(context) + ".fileProvider", apkFile);
                    i.setAction("android.intent.action.INSTALL_PACKAGE");
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }else{
                    data = Uri.fromFile(apkFile);
                    i.setAction("android.intent.action.VIEW");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                i.setDataAndType(data, "application/vnd.android.package-archive");
                context.startActivity(i);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sent even when starting the installer threw, because those exceptions are only
            // logged.
            sendCallerMessage(MSG_INSTALL_APK_START);
        } else {
            Log.i(TAG, "installApk: invalid apk file");
            sendCallerMessage(MSG_INVALID_APK_FILE);
        }
    }

    /**
     * Returns false when no verified path is known, the file is gone, or deletion fails.
     */
    public boolean deleteApkFile() {
        if (!TextUtils.isEmpty(apkPath)) {
            File apkFile = new File(apkPath);
            if (apkFile.exists()) {
                return apkFile.delete();
            }
        }
        return false;
    }

    /**
     * Type 3 means forced; hasNewVersion also accepts type 1, and a null UpdateInfo counts as
     * neither.
     */
    public static boolean isForceUpgrade(UpdateInfo upgradeInfo) {
        return upgradeInfo != null && upgradeInfo.getType() == 3;
    }

    public static boolean hasNewVersion(UpdateInfo upgradeInfo) {
        return upgradeInfo != null && (upgradeInfo.getType() == 3
                || upgradeInfo.getType() == 1);
    }

    public static String getAppPackageName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Takes the package of the top task's activity and falls back to this app's package
            // when the lookup throws, for example when no task is returned.
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            String currentPackageName = cn.getPackageName();
            return currentPackageName;
        } catch (Exception e) {
        }
        return context.getPackageName();
    }

    private String getFileMd5(File file) {
        try {
            return UpgradeUtil.getFileMD5String(file);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Carries only the code; nothing is sent when no handler was given.
     */
    private void sendCallerMessage(int what) {
        if (callerHandler != null) {
            Message msg = new Message();
            msg.what = what;
            callerHandler.sendMessage(msg);
        }
    }

    /**
     * 获取更新App的输入流
     */
    private InputStream getInputStreamFromUrl(String path) throws IOException {
        URL url = new URL(path);
        // Connect timeout is 10 seconds; the stream is returned open and the caller closes it.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10 * 1000);
        conn.setRequestProperty("Content-type", "text/html");
        conn.setRequestProperty("Accept-Charset", "utf-8");
        conn.setRequestProperty("contentType", "utf-8");
        conn.setRequestMethod("GET");
        InputStream is = conn.getInputStream();
        return is;
    }

    /**
     * 把数据写入文件中
     *
     * @return 写入的文件
     */
    private File writeInputStreamToStorage(String path, InputStream inputStream) throws Exception {
        int len = 0;
        byte buffer[] = new byte[4 * 1024];
        OutputStream os = null;
        File file = null;
        try {
            file = new File(path);
            os = new FileOutputStream(file);
            // Each read is up to 4 KB and is reported at once, so the caller must add up the arg1
            // values; a 10000-byte body read in full chunks gives 4096, 4096 and 1808.
            while ((len = inputStream.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                // 通知调用方本次写入的字节数
                Message msg = Message.obtain();
                msg.what = MSG_DOWNLOADING_PROGRESS;
                msg.arg1 = len;
                callerHandler.sendMessage(msg);
            }
            os.flush();
        } finally {
            try {
                // Closes the file even when reading or writing fails, and the exception still
                // reaches the caller.
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    private int getContentLengthFromUrl(String path) throws IOException {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10 * 1000);
        conn.setRequestProperty("Content-type", "text/html");
        conn.setRequestProperty("Accept-Charset", "utf-8");
        conn.setRequestProperty("contentType", "utf-8");
        conn.setRequestMethod("GET");
        return conn.getContentLength();
    }

    private String getApkFileStoragePath() {
        String result = null;
        // External cache is used only when media is mounted and the directory exists or can be
        // created; otherwise the file goes to the app-private temp directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 外部存储空间
            File externalCacheDir = getExternalCacheDir(context);
            if (externalCacheDir != null) {
                result = externalCacheDir.getAbsolutePath() + "/" + generateApkFileName();
            } else {
                // 使用内部存储空间存储临时文件
                result = context.getDir("temp", Context.MODE_PRIVATE).getAbsolutePath() + "/" + generateApkFileName();
            }
        } else {
            // 使用内部存储空间存储临时文件
            result = context.getDir("temp", Context.MODE_PRIVATE).getAbsolutePath() + "/" + generateApkFileName();
        }
        return result;
    }

    private File getExternalCacheDir(Context context) {
        File dataDir = context.getExternalCacheDir();
        if (dataDir != null) {
            // The .nomedia marker is written only when the directory is newly made, which keeps
            // the APK out of media scans; failing to create either returns null so the caller uses
            // internal storage.
            if (!dataDir.exists()) {
                if (!dataDir.mkdirs()) {
                    Log.w(TAG, "Unable to create external cache directory");
                    return null;
                }
                try {
                    new File(dataDir, ".nomedia").createNewFile();
                } catch (IOException e) {
                    Log.w(TAG, "Can't create \".nomedia\" file in application external cache directory");
                    return null;
                }
            }
        }
        return dataDir;
    }

    private String generateApkFileName() {
        // One file per version: version code 42 gives the package name followed by _v42.apk, so a
        // later version never reuses an older file.
        return context.getPackageName() + "_v" + updateInfo.getVersionCode() + ".apk";
    }
}
