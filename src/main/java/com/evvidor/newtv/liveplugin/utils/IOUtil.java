/*
 * Small I/O helpers: a check of whether the current process is the app's main process, loading a
 * classpath resource as text with optional gzip decoding, a stream copy, and a close that logs
 * instead of throwing.
 */
package com.evvidor.newtv.liveplugin.utils;

import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public class IOUtil {

    private IOUtil() {
    }

    public static boolean isMainProcess(Context context) {
        // Defaults to true, so a failure to read or compare the process name treats the process as
        // the main one.
        boolean result = true;
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new FileReader("/proc/" + Process.myPid() + "/cmdline"));
            // cmdline ends in a NUL byte, which trim removes because it is below space, so
            // "com.x\0" compares as "com.x".
            String processName = cmdlineReader.readLine().trim();
            String mainProcessName = context.getPackageName();
            result = mainProcessName.equals(processName);
        } catch (Throwable t) {
            Logger.w("isMainProcess", t);
        } finally {
            closeSafely(cmdlineReader);
        }
        return result;
    }

    public static String loadFromResource(String resFileName, boolean isGzip) {
        String result = null;
        InputStream is = null;
        try {
            is = IOUtil.class.getResourceAsStream("/" + resFileName);
            if (isGzip) {
                is = new GZIPInputStream(is);
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            copyStream(is, baos);
            // Decodes with the platform default charset; a missing resource or bad gzip data ends
            // in the catch and yields null.
            result = baos.toString();
        } catch (Throwable ex) {
            Logger.w("loadFromResource", ex);
        } finally {
            closeSafely(is);
        }
        return result;
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 8192-byte chunks until end of stream and closes neither stream.
        byte[] bytes = new byte[8192];
        int cnt;
        while ((cnt = in.read(bytes)) != -1) {
            out.write(bytes, 0, cnt);
        }
    }

    public static void closeSafely(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Throwable t) {
            Logger.w("closeSafely", t);
        }
    }

}
