/*
 * Static helpers for an Android app: looking up a service's process name and whether a package is
 * installed, reading a version number from a JSON asset, parsing query-style strings, sending HTTP
 * GET and POST requests, writing, renaming and setting permissions on files, gunzipping and
 * MD5-hashing in-memory buffers, and reading device identifiers. The methods share no state, so
 * each call stands alone and they can be called in any order. Many of them catch exceptions, log
 * them through LogTool and return a fallback value (null, 0, false or an empty string) instead of
 * throwing. The HTTP methods route through the system default proxy unless the URL starts with the
 * literal loopback prefix. doHttpGet builds on getHttpURLConnection, which returns a configured
 * GET connection that is not yet connected, and then reads the response body from it.
 */
package com.lansario.scloud.func;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * Holds only static methods, so it is never instantiated and nothing is kept between calls.
 */
public class Func {
    /**
     * 获取服务实际进程名
     * @param context
     * @param clazz
     * @return
     */
    public static String getRealProcessName(Context context, Class clazz) {
        // Stays null if the lookup fails, for example when the class is not declared as a service
        // in the manifest, so callers must handle null.
        String processName = null;
        try {
            ComponentName cn = new ComponentName(context, clazz);
            // getServiceInfo throws NameNotFoundException for an unregistered component, and the
            // catch below handles it; processName is the service's process attribute, or the
            // application's process when none is set.
            ServiceInfo info = context.getPackageManager().getServiceInfo(cn, PackageManager.GET_SERVICES);
            processName = info.processName;
        } catch (Exception e) {
            LogTool.e("[Func.getRealProcessName] " + e.toString());
        }
        return processName;
    }

    /**
     * 获取assets目录中（if find）的SO版本号
     * @param context
     * @return
     */
    public static int getAssetsSoVersionCode(Context context) {
        // 0 means both "no asset" and "unreadable asset", because the catch also resets the result
        // to 0.
        int versionCode = 0;
        InputStream inputStream = null;
        try {
            // open throws if sce.json is not in assets, which leads to the 0 result.
            inputStream = context.getAssets().open("sce.json");

            byte[] tempBuffer = new byte[32];
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            int readLen = -1;
            while (true) {
                readLen = inputStream.read(tempBuffer);
                // read returns -1 at end of stream; the <= 0 test also stops on a zero-length
                // read.
                if (readLen <= 0)
                    break;

                byteArrayOutputStream.write(tempBuffer, 0, readLen);
            }

            // toString decodes the bytes with the platform default charset.
            String json = byteArrayOutputStream.toString();
            JSONObject object = new JSONObject(json);
            // optInt returns 0 when the key is missing or not numeric, so a missing key looks the
            // same as a missing file.
            versionCode = object.optInt("version_code");
        } catch (Exception e) {
            LogTool.e("[Func.getAssetsSoVersionCode] " + e.toString());
            versionCode = 0;
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                    inputStream = null;
                } catch (IOException e) {
                    LogTool.e("[Func.getAssetsSoVersionCode] " + e.toString());
                }
            }
        }

        return versionCode;
    }
    /**
     * key1=value1&amp;key2=value2&amp;key3=value3...
     * @param paramsString
     * @return
     */
    public static HashMap<String, String> getValueFromParams(String paramsString) {
        // Null or empty input gives null, not an empty map.
        if (TextUtils.isEmpty(paramsString))
            return null;

        HashMap<String, String> hashMap = new HashMap<String, String>();

        // Example "a=1&b=&c=3=4&d=5": "b=" splits to ["b"] because trailing empty strings are
        // dropped, "c=3=4" splits to three parts, and both are skipped, leaving {a=1, d=5}. A
        // repeated key keeps its last value, and nothing is URL-decoded.
        String[] array = paramsString.split("&");
        for (String param : array) {
            String[] keyValue = param.split("=");
            if (keyValue == null || keyValue.length != 2)
                continue;

            hashMap.put(keyValue[0], keyValue[1]);
        }

        return hashMap;
    }

    /**
     * Sends data as a POST body and only logs the response code. It returns nothing, so the caller
     * cannot tell success from failure.
     */
    public static void dataReport(String urlString, String data) {
        LogTool.d("[Func.dataReport] start sce the statistical report,data: " + data);

        HttpURLConnection httpURLConection = null;
        int responseCode = 0;

        try {
            // Proxy.getDefaultHost returns the system-wide proxy host, or null or empty when no
            // proxy is set, and in that case a plain connection is opened.
            String proxyHost = Proxy.getDefaultHost();
            if (TextUtils.isEmpty(proxyHost)) {
                httpURLConection = (HttpURLConnection) new URL(urlString).openConnection();

            } else {
                if (urlString.startsWith("http://127.0.0.1")) {
                    httpURLConection = (HttpURLConnection) new URL(urlString).openConnection(java.net.Proxy.NO_PROXY);

                } else {
                    httpURLConection = (HttpURLConnection) new URL(urlString).openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP,
                            new InetSocketAddress(Proxy.getDefaultHost(), Proxy.getDefaultPort())));
                }
            }
            httpURLConection.addRequestProperty("Connection", "close");
            httpURLConection.setRequestProperty("User-Agent", "Dsj/Log1.0(Android)");
            // Only a read timeout is set here; the connect timeout keeps the connection's default.
            httpURLConection.setReadTimeout(10 * 1000);
            httpURLConection.setRequestMethod("POST");
            httpURLConection.setDoInput(true);
            // setDoOutput(true) must come before getOutputStream below, or the connection refuses
            // to give an output stream.
            httpURLConection.setDoOutput(true);
            httpURLConection.setUseCaches(false);

            DataOutputStream dataOutputStream = new DataOutputStream(httpURLConection.getOutputStream());
            // writeBytes sends only the low eight bits of each char, so the body goes out as
            // single-byte characters.
            dataOutputStream.writeBytes(data);

            httpURLConection.connect();

            // 获取状态行的状态码
            responseCode = httpURLConection.getResponseCode();
            LogTool.i("[Func.dataReport] sce the statistical report responseCode value: " + responseCode);

            //200的状态码表示联网成功(比如urlString地址存在)，其他如404表示URL找不到资源等

        } catch (Exception e) {
            LogTool.e("[Func.dataReport] " + e.toString());
        } finally {
            // Runs on success and on failure, so the connection is released whenever one was
            // opened.
            if (null != httpURLConection)
                httpURLConection.disconnect();
            httpURLConection = null;
        }

    }

    /**
     * Deletes an existing destination first so renameTo can take its name. The results of delete
     * and renameTo are ignored, so a failed rename goes unreported.
     */
    public static void renameFile(String srcFile, String dstFile) {
        if (TextUtils.isEmpty(srcFile) || TextUtils.isEmpty(dstFile))
            return;

        File file = new File(srcFile);
        File newFile = new File(dstFile);
        if (newFile.exists())
            newFile.delete();
        file.renameTo(newFile);
    }

    /**
     * 计算剩余可用空间（MB）
     *
     * @return statFs为null时返回0，否则返回剩余空间大小
     */
    public static float calculateSizeInMB(StatFs statFs) {
        // A null StatFs gives 0, so 0 stands for both "no space" and "unknown".
        if (null == statFs)
            return 0;

        int availableBlocks = statFs.getAvailableBlocks();
        int blockSize = statFs.getBlockSize();
        // The block size is converted to MB in float before multiplying, for example 1000 blocks ×
        // (4096 / 1048576) = 3.90625 MB.
        return (float) (availableBlocks * (blockSize / (1024F * 1024F)));
    }
    /**
     * 保存下载到内存中的文件到本地
     * @param filePath
     * @return
     */
    public static boolean saveFileToLocal(String filePath, byte[] fileBuff) {
        // A null buffer returns false without touching the disk, while an empty array still
        // creates an empty file.
        if (null == fileBuff)
            return false;

        File file = null;
        FileOutputStream fileOutputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        try {
            // The folder is everything before the last separator; a path with no separator makes
            // lastIndexOf return -1, substring throws, and the method returns false.
            String folderPath = filePath.substring(0, filePath.lastIndexOf(File.separator));
            File fileFolder = new File(folderPath);
            // The mkdirs result is not checked; a failure shows up later when the output stream is
            // opened.
            if (!fileFolder.exists())
                fileFolder.mkdirs();

            file = new File(filePath);
            // createNewFile returns false if the file already exists; FileOutputStream below then
            // truncates it.
            file.createNewFile();
            // The one-argument setters change only the owner's permission bits.
            file.setExecutable(true);
            file.setReadable(true);
            file.setWritable(true);
            //copy input stream to file
            byteArrayInputStream = new ByteArrayInputStream(fileBuff);

            fileOutputStream = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            byte[] tempBuffer = new byte[1024];
            int readLen = -1;
            while ((readLen = byteArrayInputStream.read(tempBuffer)) != -1)
                bufferedOutputStream.write(tempBuffer, 0, readLen);
            bufferedOutputStream.flush();

            // The streams are closed here on the success path and set to null so the finally block
            // skips them.
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                    fileOutputStream = null;
                } catch (IOException e) {
                    LogTool.e("[Func.saveFileToLocal] " + e.toString());
                }
            }

            if (null != bufferedOutputStream) {
                try {
                    bufferedOutputStream.close();
                    bufferedOutputStream = null;
                } catch (IOException e) {
                    LogTool.e("[Func.saveFileToLocal] " + e.toString());
                }
            }

            if (null != byteArrayInputStream) {
                try {
                    byteArrayInputStream.close();
                    byteArrayInputStream = null;
                } catch (IOException e) {
                    LogTool.e("[Func.saveFileToLocal] " + e.toString());
                }
            }

            return true;

        } catch (Exception e) {
            LogTool.e("[Func.saveFileToLocal] " + e.toString());
            // On failure the partly written file is deleted, so no truncated file remains.
            if (null != file && file.exists())
                file.delete();

        } finally {
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                    fileOutputStream = null;
                } catch (IOException e) {
                    LogTool.e("[Func.saveFileToLocal] " + e.toString());
                }
            }

            if (null != bufferedOutputStream) {
                try {
                    bufferedOutputStream.close();
                    bufferedOutputStream = null;
                } catch (IOException e) {
                    LogTool.e("[Func.saveFileToLocal] " + e.toString());
                }
            }

            if (null != byteArrayInputStream) {
                try {
                    byteArrayInputStream.close();
                    byteArrayInputStream = null;
                } catch (IOException e) {
                    LogTool.e("[Func.saveFileToLocal] " + e.toString());
                }
            }
        }

        // Reached only after an exception, because the success path returns true inside the try.
        return false;
    }

    public static void setCanReadAndWrite(String filePath) {
        // Runtime.exec passes these words as arguments without a shell, so each command runs in
        // its own call.
        String[] cp = new String[] {"chmod", "777", filePath};
        // Both commands are started in turn, with no wait for either process and no exit-code
        // check; if the first exec throws, the busybox variant never runs.
        String[] busyboxCp = new String[] {"busybox", "chmod", "777", filePath};
        try {
            Runtime.getRuntime().exec(cp);
            Runtime.getRuntime().exec(busyboxCp);
        } catch (Exception ioe) {
            LogTool.e("[Func.setCanReadAndWrite] " + ioe.toString());
        }
    }

    public static byte[] decompressGz(byte[] gzByteData) {
        // Null input gives null.
        if (null == gzByteData)
            return null;

        ByteArrayInputStream byteInput = null;
        ByteArrayOutputStream byteOutput = null;
        GZIPInputStream gunzipInput = null;
        BufferedOutputStream bufferedOutput = null;
        byte[] buf = new byte[1024];

        try {
            byteInput = new ByteArrayInputStream(gzByteData);
            // The GZIPInputStream constructor reads the gzip header at once, so non-gzip input
            // throws here and ends in the IOException branch.
            gunzipInput = new GZIPInputStream(byteInput);
            byteOutput = new ByteArrayOutputStream();
            bufferedOutput = new BufferedOutputStream(byteOutput);

            int bytesRead = 0;
            while ((bytesRead = gunzipInput.read(buf, 0, buf.length)) != -1 ) {
                bufferedOutput.write(buf, 0, bytesRead);
            }
            // Flushing moves bytes still held in the buffered stream into byteOutput before
            // toByteArray copies it.
            bufferedOutput.flush();

            return byteOutput.toByteArray();
        } catch (EOFException eof) {
            // EOFException means the compressed stream ended early.
            LogTool.e("[Func.decompressGz] " + eof.toString());
            // truncated data: return what was decompressed so far
            return null == byteOutput ? null : byteOutput.toByteArray();
        } catch (IOException io) {
            // Other IO errors, such as a bad header or a checksum mismatch, give null.
            LogTool.e("[Func.decompressGz] " + io.toString());
            return null;
        } finally {
            if (null != byteOutput) {
                try {
                    byteOutput.close();
                    byteOutput = null;
                } catch (IOException e) {
                    LogTool.e("[Func.decompressGz] " + e.toString());
                }
            }

            if (null != bufferedOutput) {
                try {
                    bufferedOutput.close();
                    bufferedOutput = null;
                } catch (IOException e) {
                    LogTool.e("[Func.decompressGz] " + e.toString());
                }
            }

            if (null != gunzipInput) {
                try {
                    gunzipInput.close();
                    gunzipInput = null;
                } catch (IOException e) {
                    LogTool.e("[Func.decompressGz] " + e.toString());
                }
            }

            if (null != byteInput) {
                try {
                    byteInput.close();
                    byteInput = null;
                } catch (IOException e) {
                    LogTool.e("[Func.decompressGz] " + e.toString());
                }
            }
        }

    }
    /**
     * 获取下载到内存中的文件md5值
     * @param inputArray
     * @return
     */
    public static String getFileMD5(byte[] inputArray) {
        // Null input gives null, while an error during hashing gives the empty string set just
        // below.
        if (null == inputArray)
            return null;

        String md5 = "";
        ByteArrayInputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(inputArray);
            MessageDigest md5Generator = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8 * 1024];
            int bytesRead = 0;
            while ((bytesRead = inputStream.read(buffer)) != -1 ) {
                md5Generator.update(buffer, 0, bytesRead);
            }
            // Signum 1 makes the digest a positive number. toString(16) drops leading zeros, so a
            // digest whose first byte is 0x0a yields 31 hex digits, and the loop prepends one "0"
            // to reach 32. The digits are lowercase.
            BigInteger bigInteger = new BigInteger(1, md5Generator.digest());
            md5 = bigInteger.toString(16);
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }

        } catch (Exception e) {
            LogTool.e("[Func.getFileMD5] " + e.toString());

        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    LogTool.e("[Func.getFileMD5] " + e.toString());
                }
            }
        }

        return md5;
    }
    /**
     * 判断应用是否已经安装
     *
     * @param packageName
     * @return
     */
    public static boolean isInstallPackage(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the method reports that as false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return false;
        }
        if (packageInfo == null)
            return false;

        return true;
    }

    /**
     * Returns a GET connection that is configured but not connected, or null for an empty URL. If
     * an exception occurs after openConnection, the partly configured connection is still
     * returned, so null means only "empty URL" or "open failed".
     */
    public static HttpURLConnection getHttpURLConnection(String httpApiUrl, Map<String, String> paramsMap) {
        if (TextUtils.isEmpty(httpApiUrl))
            return null;

        HttpURLConnection httpURLConnection = null;
        try {
            String proxyHost = Proxy.getDefaultHost();
            if (TextUtils.isEmpty(proxyHost)) {
                httpURLConnection = (HttpURLConnection) new URL(httpApiUrl).openConnection();

            } else {
                if (httpApiUrl.startsWith("http://127.0.0.1")) {
                    httpURLConnection = (HttpURLConnection) new URL(httpApiUrl).openConnection(java.net.Proxy.NO_PROXY);
                } else {
                    httpURLConnection = (HttpURLConnection) new URL(httpApiUrl).openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP,
                            new InetSocketAddress(Proxy.getDefaultHost(), Proxy.getDefaultPort())));
                }
            }
            //增加http请求头字段
            if (null != paramsMap) {
                Iterator iterator = null;
                Map.Entry<String, String> entry = null;
                for (iterator = paramsMap.entrySet().iterator(); iterator.hasNext();) {
                    entry = (Map.Entry<String, String>) iterator.next();
                    // Entries with a null or empty value are skipped; setRequestProperty replaces
                    // any earlier header with the same name.
                    if (TextUtils.isEmpty(entry.getValue()))
                        continue;

                    httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // Allows a response to come from an installed HTTP response cache, if one exists.
            httpURLConnection.setUseCaches(true);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(5 * 1000);        //设置连接超时时间
            httpURLConnection.setReadTimeout(10 * 1000);        //设置读取数据超时时间

        } catch (Exception e) {
            LogTool.e("[Func.getHttpURLConnection] " + e.toString() + ", url: " + httpApiUrl);
        }

        return httpURLConnection;
    }

    public static String doHttpGet(String httpApiUrl) {
        // Same as the two-argument form with no extra request headers.
        return doHttpGet(httpApiUrl, null);
    }

    public static String doHttpGet(String httpApiUrl, Map<String, String> paramsMap) {
        HttpURLConnection httpURLConnection = null;
        int responseCode = 0;
        StringBuffer stringBuffer = null;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        String line = null;
        String result = null;

        try {
            httpURLConnection = getHttpURLConnection(httpApiUrl, paramsMap);
            // getHttpURLConnection only returns null for an empty URL or a failed open, so this
            // null return covers both cases.
            if (null == httpURLConnection)
                return null;

            // 获取状态行的状态码
            responseCode = httpURLConnection.getResponseCode();
            // The getResponseCode call just above connects and sends the request, because the
            // connection arrives unconnected.
            LogTool.d("[Func.doHttpGet] responseCode: " + responseCode + ", url: " + httpApiUrl);

            //200的状态码表示联网成功(比如urlString地址存在)，其他如404表示URL找不到资源等
            if( 200 == responseCode ) {
                stringBuffer = new StringBuffer();

                inputStream = httpURLConnection.getInputStream();

                // InputStreamReader decodes with the platform default charset and does not use the
                // response's Content-Type.
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                while((line = bufferedReader.readLine()) != null) {
                    // readLine strips line endings, so each line gets "\n" back. For example, the
                    // body "a\r\nb" becomes "a\nb\n", with CRLF turned into LF and a trailing
                    // newline always added.
                    stringBuffer.append(line + "\n");
                }

                result = stringBuffer.toString();
            }

        } catch (Exception e) {
            LogTool.e("[Func.doHttpGet] " + e.toString() + ", url: " + httpApiUrl);
        } finally {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                    bufferedReader = null;
                } catch (Exception e) {
                    LogTool.e("[Func.doHttpGet] " + e.toString() + ", url: " + httpApiUrl);
                }
            }

            // The stream is closed before disconnect; one shared catch means a failed close also
            // skips the disconnect.
            try {
                if (null != inputStream) {
                    inputStream.close();
                    inputStream = null;
                }

                if (null != httpURLConnection) {        //关闭连接
                    httpURLConnection.disconnect();
                    httpURLConnection = null;
                }

            } catch (Exception e) {
                LogTool.e("[Func.doHttpGet] " + e.toString() + ", url: " + httpApiUrl);
            }
        }

        return result;
    }

    public static String getWifiMacAddress(Context context) {
        try {
            // Any exception, such as a missing service, leads to the empty-string return below.
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // The value from WifiInfo is returned as it is, without uppercasing or trimming.
            return info.getMacAddress();
        } catch (Exception e) {
            LogTool.e("[Func.getWifiMacAddress] " + e.toString());
        }

        return "";
    }

    public static String getLocalMacAddress() {
        String macAddress = "";
        try {
            // Reads the eth0 interface address from sysfs; a missing file makes loadFileAsString
            // return "", and this method then returns "" as well.
            String macAddressFile = "/sys/class/net/eth0/address";
            String fileContent = loadFileAsString(macAddressFile);
            if (TextUtils.isEmpty(fileContent))
                return "";

            // The first 17 characters hold "xx:xx:xx:xx:xx:xx" and drop the trailing newline, so
            // "aa:bb:cc:dd:ee:ff\n" becomes "AA:BB:CC:DD:EE:FF"; shorter content throws, which is
            // caught, and the method returns "".
            macAddress = fileContent.toUpperCase().substring(0, 17);
        } catch (Exception e) {
            LogTool.e("[Func.getLocalMacAddress] " + e.toString());
        }
        return macAddress;
    }

    public static String loadFileAsString(String fileName) {
        // Never returns null: on an error it returns whatever was read before the failure, which
        // may be "".
        StringBuffer sb = new StringBuffer(1000);
        BufferedReader br = null;
        char[] buf = new char[1024];
        int numRead=0;

        try {
            // FileReader decodes with the platform default charset.
            br = new BufferedReader(new FileReader(fileName));
            while( (numRead=br.read(buf)) != -1){
                sb.append(String.valueOf(buf, 0, numRead));
            }
        } catch (Exception e) {
            LogTool.e("[Func.loadFileAsString] " + e.toString());
        } finally {
            if (null != br) {
                try {
                    br.close();
                } catch (IOException e) {
                    LogTool.e("[Func.loadFileAsString] " + e.toString());
                }
            }
        }

        return sb.toString();
    }

    public static String getDeviceModel() {
        String deviceModel = Build.MODEL;
        // A null or empty model becomes "unknown", which the uppercasing below turns into
        // "UNKNOWN".
        if (TextUtils.isEmpty(deviceModel))
            deviceModel = "unknown";
        // Only spaces are removed, so "Pixel 7" becomes "PIXEL7" while tabs and other characters
        // stay.
        deviceModel = deviceModel.replace(" ", "");
        deviceModel = deviceModel.toUpperCase();
        return deviceModel;
    }

    public static String getDeviceVendor() {
        String deviceVendor = Build.MANUFACTURER;
        // Same normalization as getDeviceModel, applied to the manufacturer.
        if (TextUtils.isEmpty(deviceVendor))
            deviceVendor = "unknown";
        deviceVendor = deviceVendor.replace(" ", "");
        deviceVendor = deviceVendor.toUpperCase();
        return deviceVendor;
    }

    public static String getDeviceBrand() {
        String deviceBrand = Build.BRAND;
        // Same normalization as getDeviceModel, applied to the brand.
        if (TextUtils.isEmpty(deviceBrand))
            deviceBrand = "unknown";
        deviceBrand = deviceBrand.replace(" ", "");
        deviceBrand = deviceBrand.toUpperCase();
        return deviceBrand;
    }
}
