package com.ralredor.appengine.download;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Downloads one file over HTTP into "<save path>.tmp" and moves it to the save path once it is
 * whole. With auto-resume, the bytes of an earlier interrupted attempt are kept and only the rest
 * is asked for (a Range request); a server that answers with the whole file starts it over.
 * A given MD5 must match, or the file is deleted and the load fails; without one, a given
 * length must match.
 */
class HttpRequest implements Closeable {

    private final RequestParams mParams;
    private final ProgressHandler mProgressHandler;
    private volatile HttpURLConnection mConnection;
    private volatile boolean mClosed;

    HttpRequest(RequestParams params, ProgressHandler progressHandler) {
        mParams = params;
        mProgressHandler = progressHandler;
    }

    /**
     * Blocks until the file is loaded and checked. Throws when the server refuses, the transfer
     * breaks, the check fails or the request is closed.
     */
    File loadResult() throws IOException {
        File file = new File(mParams.getSaveFilePath());
        File temp = new File(file.getPath() + ".tmp");
        // Without resume, any leftover partial file is dropped, so start is 0 and the whole file
        // is asked for.
        if (!mParams.isAutoResume()) {
            temp.delete();
        }
        // The bytes already on disk. length() is 0 when there is no temp file.
        long start = temp.length();
        HttpURLConnection connection = (HttpURLConnection) new URL(mParams.getUrl()).openConnection();
        // Stored before connecting so that close() on another thread can disconnect it.
        mConnection = connection;
        try {
            Map<String, String> headers = mParams.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (start > 0) {
                // An open-ended range: with 1000 bytes kept, the request is "bytes=1000-".
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // A 200 ignores the range and sends the whole file, so the temp file is rewritten
                // from zero.
                start = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                // Any other code fails the load, including 416 for a range past the end of the
                // file.
                throw new IOException("HTTP " + code + " for " + mParams.getUrl());
            }
            long length = connection.getContentLengthLong();
            // The content length covers only the rest: 1000 kept plus 4000 sent gives a total of
            // 5000. An unknown length falls back to the caller's value, which is -1 by default.
            long total = length < 0 ? mParams.getFileLength() : start + length;
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            // Appends only when a partial response continues the kept bytes.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp, start > 0)) {
                byte[] buffer = new byte[8192];
                long current = start;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked after each chunk arrives, so nothing more is written once the
                    // request is closed.
                    if (mClosed) {
                        throw new IOException("download closed");
                    }
                    out.write(buffer, 0, read);
                    current += read;
                    // Runs on the loading thread after every chunk; total may be -1.
                    mProgressHandler.updateProgress(total, current);
                }
            }
        } finally {
            // Disconnects on every path, failures included.
            connection.disconnect();
        }
        // Checked before the move, so a file that fails the check never reaches the save path.
        check(temp);
        // A file already at the save path is deleted first. If either step fails, the temp file is
        // kept.
        if (file.exists() && !file.delete() || !temp.renameTo(file)) {
            throw new IOException("can't move the download to " + file);
        }
        return file;
    }

    private void check(File temp) throws IOException {
        String md5 = mParams.getMD5();
        // The MD5 wins. The length is checked only when no MD5 is given and the given length is
        // positive.
        if (!TextUtils.isEmpty(md5)) {
            if (!md5.equalsIgnoreCase(md5Of(temp))) {
                // The bad file is deleted so that a later resume doesn't build on it.
                temp.delete();
                throw new IOException("MD5 mismatch for " + mParams.getUrl());
            }
        } else if (mParams.getFileLength() > 0 && temp.length() != mParams.getFileLength()) {
            temp.delete();
            throw new IOException("length mismatch for " + mParams.getUrl());
        }
    }

    private static String md5Of(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            // Zero-padded to 32 lowercase hex digits, so a digest that starts with 0x0a still
            // starts with "0a". The expected value is compared ignoring case.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /**
     * Stops a load in progress from another thread: the loading thread then throws.
     */
    @Override
    public void close() {
        // Set before disconnecting, so the loop stops even if a read still returns data.
        mClosed = true;
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }
}
