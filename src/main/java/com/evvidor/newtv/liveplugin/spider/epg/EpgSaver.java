/*
 * Saves and reads program-guide JSON for one channel and date as a plain file in an epg folder
 * under the app cache directory. Both directions build the same file name from channel id and
 * date, so a save followed by a read with equal arguments hits the same file. Failures are silent:
 * reads return null and write errors are ignored.
 */
package com.evvidor.newtv.liveplugin.spider.epg;

import android.content.Context;

import com.evvidor.newtv.liveplugin.utils.IOUtil;
import com.evvidor.newtv.liveplugin.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * EPG保存器
 */
public class EpgSaver {

    /**
     * Filled as channel id then date, e.g. channel 5 and date d give "epg-5-d.json".
     */
    private static final String EPG_FILE_NAME = "epg-%s-%s.json";

    public static void saveEpg(Context context, String content, String channelId, String date) {
        File epg = new File(
                getEpgCacheDir(context),
                String.format(EPG_FILE_NAME, channelId, date)
        );
        setFile(epg, content);
    }

    public static String getEpg(Context context, String channelId, String date) {
        File epg = new File(
                getEpgCacheDir(context),
                String.format(EPG_FILE_NAME, channelId, date)
        );
        return getFile(epg);
    }

    /**
     * 获取EPG目录
     *
     * @param context 上下文
     * @return dir
     */
    private static File getEpgCacheDir(Context context) {
        File epgDir = new File(context.getCacheDir(), "epg");
        // If a plain file occupies the epg path it is deleted first so that mkdirs can create the
        // directory in its place.
        if (!epgDir.isDirectory()) {
            if (epgDir.exists()) {
                epgDir.delete();
            }
            epgDir.mkdirs();
        }
        return epgDir;
    }

    private static String getFile(File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // The buffer is sized from available() and filled in one read; a missing file makes
            // the constructor throw, which leads to the null return.
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            // Bytes are decoded with the platform default charset, the same one getBytes() uses in
            // setFile.
            return new String(bytes);
        } catch (Throwable throwable) {
            // ignore
        } finally {
            IOUtil.closeSafely(is);
        }
        return null;
    }

    private static void setFile(File file, String content) {
        // Blank content is never written, so an existing file for that channel and date is kept.
        if (file == null || StringUtil.isBlank(content)) {
            return;
        }
        if (file.exists()) {
            file.delete();
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(content.getBytes());
        } catch (Throwable throwable) {
            // ignore
        } finally {
            IOUtil.closeSafely(os);
        }
    }

}
