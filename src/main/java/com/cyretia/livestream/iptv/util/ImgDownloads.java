/*
 * Keeps one splash background image cached as a JPEG in an app-specific directory and refreshes it
 * when the splash version key changes. The key stored through LiveApp's getAdSplash and
 * setAdSplash decides whether the cached file is stale. A stale or missing file is deleted and
 * downloaded again over HTTP. The bytes are decoded to a Bitmap and re-encoded as JPEG under a
 * fixed name, which getImage later reads back with the same directory and name constants. The
 * shared instance comes from getInstance.
 */
package com.cyretia.livestream.iptv.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.tv.core.main.LiveApp;
import com.tv.core.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImgDownloads {
    private static final String TAG = "ImgDownloads";
    private static ImgDownloads instance;
    public static final String FILE_PATH = "dianshjia";

    public static final String IMAGE_SPLASH_BG = "appSplashBg";


    private ImgDownloads(){

    }

    /**
     * Creates the instance lazily. The second null check inside the class lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static ImgDownloads getInstance(){
        if (instance==null){
            synchronized (ImgDownloads.class){
                if (instance==null){
                    instance=new ImgDownloads();
                }
            }
        }
        return instance;
    }

    /**
     * The public entry always downloads on a new background thread, so it returns before the file
     * is written.
     */
    public void downloadSplashImage(Context context, String pictureUrl, String versionCode) {
        LogUtil.d(TAG, "downloadSplashImage " + pictureUrl);
        downloadSplashImage(context, pictureUrl, versionCode, true);
    }

    public void deleteSavedImage(Context context) {
        LogUtil.d(TAG, "deleteSavedImage ");
        deleteImage(context, FILE_PATH, IMAGE_SPLASH_BG);

    }

    /**
     * An empty URL clears the cached file. Otherwise an empty versionCode falls back to the URL,
     * so the URL itself becomes the key: with versionCode "" and URL u, a stored key equal to u
     * skips the download while the file exists.
     */
    private void downloadSplashImage(Context context, String pictureUrl, String versionCode, boolean newThread) {
        if (TextUtils.isEmpty(pictureUrl)) {
            deleteImage(context, FILE_PATH, IMAGE_SPLASH_BG);
        } else {
            if (TextUtils.isEmpty(versionCode)) {
                versionCode = pictureUrl;
            }
            // A different stored key means the cached image is stale. The old file is deleted
            // before the new download starts. The key is recorded right after the download is
            // started, which in thread mode is before it finishes.
            if (!LiveApp.getInstance().getAdSplash().equals(versionCode)) {
                deleteImage(context, FILE_PATH, IMAGE_SPLASH_BG);
                downloadImage(context, pictureUrl, FILE_PATH, IMAGE_SPLASH_BG, newThread);
                LiveApp.getInstance().setAdSplash(versionCode);
            } else {
                // Same key but no decodable file, for example after an earlier download failed
                // once its key was already recorded, triggers a fresh download.
                Bitmap bitmap = getImage(context, FILE_PATH, IMAGE_SPLASH_BG);
                if (bitmap == null) {
                    downloadImage(context, pictureUrl, FILE_PATH, IMAGE_SPLASH_BG, newThread);
                    LiveApp.getInstance().setAdSplash(versionCode);
                }
            }
        }
    }


    /**
     * @param pictureUrl 图片网络地址
     * @param filePath   图片存放位置 文件名称
     * @param fileName   图片名称
     * @param newThread  是否使用新子线程不会阻塞主线程
     */
    private void downloadImage(final Context context, final String pictureUrl, final String filePath, final String fileName, boolean newThread) {
        if (newThread) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadImage(context, pictureUrl, filePath, fileName);
                }
            }).start();
        } else {
            downloadImage(context, pictureUrl, filePath, fileName);
        }
    }

    /**
     * Runs on whatever thread calls it. Every exception is printed and swallowed, so a failed
     * download leaves no file and reports nothing to the caller. Nothing is written when the
     * response is not 200 or the bytes don't decode to a Bitmap.
     */
    private void downloadImage(final Context context, final String pictureUrl, final String filePath, final String fileName) {
        try {
            LogUtil.d(TAG, "downloadImage start " + filePath + "  " + fileName);
            byte[] data = getImage(pictureUrl);
            if (data != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    // The bitmap is re-encoded as JPEG, so the saved .jpg file holds JPEG data
                    // whatever format the server sent.
                    saveImage(context, bitmap, filePath, fileName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null when the file is absent or BitmapFactory cannot decode it.
     */
    public Bitmap getImage(Context context, String filePath, String fileName) {
        File directoryFile = getDirectoryFile(context, filePath);
        Bitmap bitmap = null;
        try {
            File imageFile = new File(directoryFile, fileName + ".jpg");
            if (imageFile.exists()) {
                bitmap = BitmapFactory.decodeFile(directoryFile.getPath() + File.separator + fileName + ".jpg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void deleteImage(Context context, String filePath, String fileName) {
        File directoryFile = getDirectoryFile(context, filePath);
        if (directoryFile == null) return;
        File imageFile = new File(directoryFile, fileName + ".jpg");
        if (imageFile.exists()) {
            imageFile.delete();
        }
    }

    /**
     * Overwrites any existing file of the same name; quality 100 is the highest JPEG setting.
     */
    private void saveImage(Context context, Bitmap bitmap, String filePath, String fileName) throws IOException {
        File directoryFile = getDirectoryFile(context, filePath);
        if (directoryFile == null) return;
        File imageFile = new File(directoryFile, fileName + ".jpg");
        FileOutputStream outStream = new FileOutputStream(imageFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        outStream.flush();
        outStream.close();
    }

    /**
     * Uses the app-specific external files dir when external storage is mounted, otherwise the
     * internal files dir. If anything in that lookup throws, it falls back to the application
     * context's internal files dir. The filePath subdirectory is created when missing, and the
     * File is returned even if mkdirs fails.
     */
    private File getDirectoryFile(Context context, String filePath) {
        File mDirectoryFile;
        String directoryPath = "";
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                mDirectoryFile = context.getExternalFilesDir(null);
                LogUtil.d(TAG, "getDirectoryFile directoryPath1 =" + mDirectoryFile.toString());
            } else {
                mDirectoryFile = context.getFilesDir();
            }
            if (mDirectoryFile == null) {
                mDirectoryFile = context.getFilesDir();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDirectoryFile = context.getApplicationContext().getFilesDir();
        }
        directoryPath = mDirectoryFile + File.separator + filePath;
        LogUtil.d(TAG, "getDirectoryFile directoryPath =" + directoryPath);

        File file = new File(directoryPath);
        if (file.exists() == false) {
            file.mkdirs();
        }
        return file;
    }


    /**
     * Only a 5-second connect timeout is set. Returns the whole body for status 200 and null for
     * any other status.
     */
    private byte[] getImage(String imageUrl) throws IOException {
        URL url = new URL(imageUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setRequestMethod("GET");
        InputStream stream = connection.getInputStream();
        if (connection.getResponseCode() == 200) {
            return readStream(stream);
        }
        return null;
    }


    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1, then closes the
     * input stream.
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        inputStream.close();
        return bos.toByteArray();
    }

}
