/*
 * Static helpers used across the app: null-tolerant collection checks, two-pass bitmap decoding
 * with power-of-two downsampling, colour, string and display-metric lookups, audio-route and
 * package queries, number and text formatting, and AES/Base64 string encryption. Colour, string
 * and display-metric lookups go through getResources, which reads the Resources of the UtilsConfig
 * app context and, on a background thread, waits until they are available. Bitmap decoding reads
 * the same input twice, first for bounds only and then for pixels, with calculateInSampleSize
 * choosing the scale in between. Shared state is limited to two static maps: the CJK block set
 * read by isChineseCharacter and the host-to-address cache filled by getIp.
 */
package com.cyretia.livestream.iptv.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.collection.ArrayMap;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 工具类
 *
 */
public class Utils {
    public static final String TAG = "Utils";
    public static final String AES_KEY="YOUR_AES_KEY_16B";
    public static String iv="YOUR_AES_IV_16BY";//偏移量

    /**
     * Full-width forms map onto ASCII by a fixed offset: code points 65281..65374 minus 65248 give
     * 33..126, and the ideographic space 12288 becomes the ASCII space 32; toDBC relies on these
     * values.
     */
    public static final int DBC_CASE_SPACE = 32;
    public static final int SBC_CASE_SPACE = 12288;
    public static final int SBC_CASE_CHAR_START = 65280;
    public static final int SBC_CASE_CHAR_END = 65375;
    public static final int SBC_TO_DBC_DIFFERENCE = 65248;

    //浮点数比较常量，常量过大导致误差较大
    public static final float MIN_FLOAT_DELTA = 0.000000001F;

    /**
     * Used as a set: only the keys matter and every value is null. Besides ideographs it holds CJK
     * punctuation, full-width forms and general punctuation, so characters such as '，' or '！' also
     * count as Chinese.
     */
    public static final ArrayMap<Character.UnicodeBlock, Object> CHINESE_UNICODE_BLOCKS;

    /**
     * Cache of host name to address text filled by getIp; an entry is never removed, so a host is
     * looked up at most once per process unless its cached value is empty.
     */
    public static final HashMap<String, String> domainIpMap = new HashMap<String, String>();

    static {
        // Initial capacity 10 leaves room for the seven blocks added below without the map
        // growing.
        CHINESE_UNICODE_BLOCKS = new ArrayMap<Character.UnicodeBlock, Object>(10);
        CHINESE_UNICODE_BLOCKS.put(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS, null);
        CHINESE_UNICODE_BLOCKS.put(Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS, null);
        CHINESE_UNICODE_BLOCKS.put(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A, null);
        CHINESE_UNICODE_BLOCKS.put(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B, null);
        CHINESE_UNICODE_BLOCKS.put(Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION, null);
        CHINESE_UNICODE_BLOCKS.put(Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS, null);
        CHINESE_UNICODE_BLOCKS.put(Character.UnicodeBlock.GENERAL_PUNCTUATION, null);
    }

    /**
     * 向Collection添加元素item，若Collection不包含这个元素的话
     * @param collection
     * @param item
     * @param <T>
     */
    public static <T> void addIfAbsent(Collection<T> collection, T item) {
        // contains() is a linear scan for lists, so repeated calls on a large list cost O(n) each;
        // a null collection is ignored silently.
        if (null != collection && !collection.contains(item)) {
            collection.add(item);
        }
    }

    /**
     * 若collection含有一个元素满足filter的过滤则返回true
     * @param collection
     * @param filter
     * @param <T>
     * @return
     */
    public static <T> boolean any(Collection<T> collection, Function<T, Boolean> filter) {
        // A null collection yields false without calling filter; the filter must return a non-null
        // Boolean because its result is unboxed in the if.
        if (null == collection) {
            return false;
        }

        for (T t : collection) {
            if (filter.call(t)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 返回一个含有数组里面的元素的list
     * @param array
     * @param <T>
     * @return
     */
    public static <T> ArrayList<T> arrayOf(T... array) {
        // Arrays.asList gives a fixed-size view, so its elements are copied into a new ArrayList
        // that the caller may grow or shrink.
        ArrayList<T> list = new ArrayList<T>(array.length);
        list.addAll(Arrays.asList(array));
        return list;
    }

    /**
     * 计算采样大小
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        // The scale doubles until both halved dimensions fit, e.g. a 800x1000 source with a
        // 200x200 target goes 1, 2, 4, 8: at 8 the size is 100x125, so 8 is returned. reqWidth and
        // reqHeight are expected to be positive.
        int inSampleSize = 1;

        // 计算出实际宽高和目标宽高的比率
        while ((height / inSampleSize > reqHeight) || (width / inSampleSize > reqWidth)) {
            inSampleSize *= 2;  // 一定是2的指数
        }
        return inSampleSize;
    }

    /**
     * The isEmpty overloads that take String, Map, String[] and Collection delegate to BaseUtils;
     * the byte[], SparseArray and ListenerMgr overloads further down test null or size directly.
     */
    public static boolean isEmpty(String string) {
        return BaseUtils.isEmpty(string);
    }

    public static boolean isEmpty(Map map) {
        return BaseUtils.isEmpty(map);
    }

    public static boolean isEmpty(String[] strings) {
        return BaseUtils.isEmpty(strings);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return BaseUtils.isEmpty(collection);
    }

    public static boolean contains(String[] strings, String str) {
        if (isEmpty(strings)) {
            return false;
        }

        // str may be null (then nothing equals it and false is returned), but every element of
        // strings must be non-null because equals is called on it.
        for (String s : strings) {
            if (s.equals(str)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Shallow copy: the new list holds the same element references, and a null list gives null
     * rather than an empty list.
     */
    public static <T> ArrayList<T> copy(List<T> list) {
        if (null == list) {
            return null;
        }

        ArrayList<T> copiedList = new ArrayList<T>(list.size());
        copiedList.addAll(list);
        return copiedList;
    }

    /**
     * 根据ImageView适当地压缩的图片
     */
    public static Bitmap decodeSampledBitmap(InputStream in, int reqWidth, int reqHeight) {
        // Reads the stream twice: a bounds-only pass fills outWidth/outHeight, the stream is
        // reset, then a second pass decodes pixels at the computed sample size.
        if (in == null) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // 标记流的位置，读取尺寸后重置以便再次解析
        if (!in.markSupported()) {
            in = new BufferedInputStream(in);
        }
        // Wrapping in BufferedInputStream guarantees mark support, and a read limit of
        // Integer.MAX_VALUE keeps the mark valid however many header bytes the bounds pass
        // consumes, so the reset below can rewind to the start.
        in.mark(Integer.MAX_VALUE);
        BitmapFactory.decodeStream(in, null, options);

        // Always true at this point because of the wrapping above; if the reset still fails, no
        // second decode is attempted and null is returned.
        if (in.markSupported()) {
            try {
                in.reset();
            } catch (IOException ex) {
                return null;
            }
        }

        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // 使用获得到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        // A bitmap too large for memory yields null instead of propagating OutOfMemoryError.
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Only reads the image size (inJustDecodeBounds), returning the filled Options; no pixels are
     * decoded.
     */
    public static BitmapFactory.Options decodeStream(InputStream in) {
        if (in == null) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // 标记流的位置，读取尺寸后重置
        if (in.markSupported()) {
            // The mark allows only 1000 bytes to be read before reset; if the bounds pass reads
            // further, reset throws and null is returned. A stream without mark support is not
            // rewound, so it is left advanced past the header.
            in.mark(1000);
        }
        BitmapFactory.decodeStream(in, null, options);

        if (in.markSupported()) {
            try {
                in.reset();
            } catch (IOException ex) {
                return null;
            }
        }

        return options;
    }

    public static void delete(ArrayList<? extends Object> list, int index) {
        // Null or empty lists and indexes at or beyond the end are ignored; other indexes go
        // straight to ArrayList.remove.
        if (isEmpty(list) || index >= list.size()) {
            return;
        }

        list.remove(index);
    }

    public static String emptyAs(String str, String defaultValue) {
        return BaseUtils.emptyAs(str, defaultValue);
    }

    /**
     * 重载方法，判断两个列表是否相等，按顺序比较
     * @param a
     * @param b
     */
    public static boolean equals(List a, List b) {
        // Two nulls are equal; otherwise the lists must have the same size and pairwise-equal
        // elements in order. Elements of a must be non-null, since equals is called on them.
        if (null == a && null == b) {
            return true;
        } else if (null == a || null == b || a.size() != b.size()) {
            return false;
        }

        final int length = a.size();
        for (int i = 0; i < length; i++) {
            if (!a.get(i).equals(b.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * 运行runnable在UI线程中
     * @param r
     */
    public static void executeInUiThread(Runnable r) {
        // On the main thread the runnable runs synchronously before this method returns; from any
        // other thread it is handed to HandlerUtil.getInstance().mainPost, so it runs later.
        if (isInMainThread()) {
            r.run();
        } else {
            HandlerUtil.getInstance().mainPost(r);
        }
    }

    /**
     * The Formatter appends its output into the supplied buffer and uses the default locale for
     * numbers and dates.
     */
    public static Formatter extracted(StringBuffer buffer) {
        return new Formatter(buffer, Locale.getDefault());
    }

    /**
     * 过滤collection,过滤规则为filter过滤后的值,并把过滤后的值生成ArrayList<T>
     * @param collection
     * @param filter
     * @param <T>
     * @return
     */
    public static <T> ArrayList<T> filter(Collection<T> collection, Filter<T> filter) {
        // The result is a new list and never null: a null collection gives an empty list, and
        // matching elements keep their iteration order.
        ArrayList<T> list = new ArrayList<T>();
        if (null == collection) {
            return list;
        }

        for (T t : collection) {
            if (filter.accept(t)) {
                list.add(t);
            }
        }

        return list;
    }

    /**
     * 过滤掉collection中null的值,生成ArrayList<T>
     * @param collection
     * @param <T>
     * @return
     */
    public static <T> ArrayList<T> filterNull(Collection<T> collection) {
        return filter(collection, new NullFilter<T>());
    }

    /**
     * 为collection中元素运行visitor
     * @param collection
     * @param visitor
     * @param <T>
     */
    public static <T> void forEach(Collection<T> collection, Visitor<T> visitor) {
        forEach(collection, visitor, false);
    }

    /**
     * 为collection中值不为null的元素运行visitor
     * @param collection
     * @param visitor
     * @param <T>
     */
    public static <T> void forEachNotNull(Collection<T> collection, Visitor<T> visitor) {
        forEach(collection, visitor, true);
    }

    /**
     * 为collection中全部元素生成visitor
     * @param collection
     * @param visitor
     * @param skipNull
     * @param <T>
     */
    public static <T> void forEach(Collection<T> collection, Visitor<T> visitor, boolean skipNull) {
        // A null collection or visitor makes this a no-op; with skipNull set, null elements are
        // skipped instead of being passed to visit.
        if (null == collection || null == visitor) {
            return;
        }

        for (T t : collection) {
            if (skipNull && null == t) {
                continue;
            }

            visitor.visit(t);
        }
    }

    public static String formatDate(String format, long time) {
        // Zero or negative timestamps give an empty string; a new SimpleDateFormat with the
        // default locale is built on every call, so the pattern can differ per call.
        if (time <=0) {
            return "";
        }
        return new SimpleDateFormat(format).format(new Date(time));
    }

    /**
     * 返回list的index位置的元素，index不在list的索引中就返回null
     * @param list
     * @param index
     * @param <E>
     * @return
     */
    public static <E> E get(List<E> list, int index) {
        // size(list) treats a null list as size 0, so a null list or an out-of-range index
        // (negative or >= size) gives null instead of throwing.
        if (index < 0 || size(list) <= index) {
            return null;
        } else {
            return list.get(index);
        }
    }

    /**
     * 返回XML资源里的定义颜色
     * @param id
     * @return
     */
    public static int getColor(int id) {
        // getResources can return null on the main thread before resources exist, in which case
        // this call throws NullPointerException.
        return Utils.getResources().getColor(id);
    }

    public static String getDomainName(String url){
        if(TextUtils.isEmpty(url)) return null;
        try {
            Pattern p=Pattern.compile("[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)", Pattern.CASE_INSENSITIVE);
            Matcher matcher =p.matcher(url);
            if (matcher.find()) {
                return matcher.group();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 高亮关键字
     * @param content
     * @param start
     * @param len
     * @param colorRes
     * @return
     */
    public static SpannableString getHighlightText(CharSequence content, int start, int len, int colorRes) {
        int colorHighlight = Utils.getResources().getColor(colorRes);
        SpannableString ss = new SpannableString(content);
        // The span covers start up to but not including start+len, e.g. start 2, len 3 colours
        // characters 2..4; exclusive-exclusive means text inserted at either edge later is not
        // coloured.
        ss.setSpan(new ForegroundColorSpan(colorHighlight), start, start + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static LayoutInflater getInflater() {
        return LayoutInflater.from(UtilsConfig.getAppContext());
    }

    public static int getInt(JSONObject o, String key) {
        return getInt(o, key, 0);
    }

    public static int getInt(JSONObject o, String key, int defaultValue) {
        try {
            // Any failure, including a missing key, a value that is not a number or a null
            // JSONObject, yields the default instead of an exception.
            return o.getInt(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getIp(String host) {
        if(TextUtils.isEmpty(host)) return null;
        String ip;
        // do/while(false) acts as a block that break can leave early when the cache already holds
        // a non-empty address.
        do{
            // A cached address is returned without another DNS lookup.
            ip=domainIpMap.get(host);
            if (!TextUtils.isEmpty(ip)) break;
            try {
                // InetAddress.getByName may do a network lookup and block the calling thread.
                final InetAddress inetAddress =InetAddress.getByName(host);
                ip=inetAddress.getHostAddress();
            }catch (Exception e){
                e.printStackTrace();
            }
            // A failed lookup stores the text "ip address not found!" as the value, so later calls
            // for the same host return that text without retrying.
            if (TextUtils.isEmpty(ip)) ip ="ip address not found!";
            domainIpMap.put(host,ip);
        }while(false);
        return ip;
    }

    public static int getMaxStreamVolume(int streamType) {
        try {
            AudioManager audioManager = (AudioManager) UtilsConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            return audioManager.getStreamMaxVolume(streamType);
        } catch (Throwable t) {
            // Any failure, such as a missing audio service, falls back to 10 so callers still have
            // a positive maximum.
            return 10;//默认最大音量为10
        }
    }

    public static String getMetaInfo(Context context, String metaName) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            // appInfo is null only after NameNotFoundException; in that case the method returns
            // null.
            return appInfo.metaData.getString(metaName);
        }
        return null;
    }

    /**
     * 使用转义将count转为可显示string
     *    1. 若count为负数或<=0返回""
     *    2. 若count<=99,返回""+count
     *    3. 若count>99,返回"99+"
     * @param count
     * @return
     */
    public static String getMsgCountString(int count) {
        // Examples: 0 or -3 give "", 42 gives "42", 150 gives "99+".
        if (count <= 0) {
            return "";
        }

        return count <= 99 ? "" + count : "99+";
    }

    /**
     * 使用转换为getMsgCountString(count),并左右增加()
     * @param count
     * @return
     */
    public static String getMsgCountWithParenthese(int count) {
        String countString = getMsgCountString(count);
        // An empty count string means count <= 0, so no empty "()" is produced.
        if (Utils.isEmpty(countString)) {
            return "";
        }

        return "(" + countString + ")";
    }

    /**
     * 获取弱引用指向的对象
     * @param reference
     * @param <T>
     * @return
     */
    public static <T> T getReferredObject(WeakReference<T> reference) {
        // Returns null both for a null reference and for one whose object has been collected.
        return null != reference ? reference.get() : null;
    }

    public static Resources getResources() {
        Resources resources = UtilsConfig.getAppContext().getResources();
        // If resources already exist they are returned at once.
        boolean shouldReturnAtOnce = resources != null;

        // resources为null且在主线程中时直接返回
        if (!shouldReturnAtOnce && !Utils.isSubThread()) {
            // On the main thread the method never waits, since sleeping there would block the UI;
            // null may therefore be returned.
            shouldReturnAtOnce = true;
        }

        // 子线程中休眠后重试，直到resources可用
        while (!shouldReturnAtOnce) {
            // Only background threads reach this loop; they poll every 5 ms and keep waiting even
            // when interrupted, returning only once resources appear.
            try {
                Thread.sleep(5);
            } catch (InterruptedException ignore) {
            }

            // 不停尝试
            resources = UtilsConfig.getAppContext().getResources();
            if (resources != null) break;
        }
        return resources;
    }
    public static int getScreenCenter(Activity activity) {
        int screenHeight = getScreenHeight();
        int notificationHeight = getStatusBarHeight(activity);
        // Half the height below the status bar, e.g. 1920 px screen and 72 px status bar give
        // (1920-72)/2 = 924.
        return (screenHeight - notificationHeight) / 2;
    }
    public static int getScreenHeight() {
        return Utils.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取手机屏幕的宽度
     *
     * @return
     */
    public static int getScreenWidth() {
        return Utils.getResources().getDisplayMetrics().widthPixels;
    }
    public static int getStatusBarHeight(Activity activity) {
        // Without an activity a fixed 50 px is assumed; otherwise the top edge of the window's
        // visible frame is taken as the status bar height.
        if (activity == null) return 50;
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    public static int getStreamVolume(int streamType) {
        AudioManager audioManager = (AudioManager) UtilsConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(streamType);
    }

    public static String getString(int id) {
        String str = "";
        try {
            str = Utils.getResources().getString(id);
        } catch (Exception e) {
            //ignore this exception
        }

        return str;
    }

    public static String getString(int id, Object... formatObject) {
        return Utils.getResources().getString(id, formatObject);
    }

    public static String getStringColor(int resId) {
        int color = getResources().getColor(resId);
        StringBuffer buffer = new StringBuffer();
        buffer.append("#");
        // Alpha is dropped and each channel becomes two lowercase hex digits, e.g. 0xFF336699
        // gives "#336699".
        buffer.append(String.format("%02x", (color & 0x00ff0000) >> 16));
        buffer.append(String.format("%02x", (color & 0x0000ff00) >> 8));
        buffer.append(String.format("%02x", color & 0x000000ff));
        return buffer.toString();
    }

    public static int getUid(String packageName) {
        ApplicationInfo info = null;
        try {
            PackageManager pm = UtilsConfig.getAppContext().getPackageManager();
            info = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 未安装时返回0
        }
        // 0 is returned both when the package is not installed and when lookup fails.
        return (info != null ? info.uid : 0);
    }

    public static String getVersion()
    {
        try {
            PackageManager manager = UtilsConfig.getAppContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(UtilsConfig.getAppContext().getPackageName(), 0);
            // Returns null if the package info cannot be read.
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断index是否在collection的范围内
     * @param collection
     * @param index
     * @return
     */
    public static boolean inRange(Collection<? extends Object> collection, int index) {
        // True only for 0 <= index < size; a null collection is never in range.
        return collection != null && index >= 0 && index < collection.size();
    }

    /**
     * 将int 转换成千分位表达的字符串
     * @param value
     * @return
     */
    public static String intToSpecialString(int value){
        String str = value + "";
        int length = str.length();
        if ( length <= 0) {
            return str;
        }
        // j is the number of separators to insert, and each pass inserts one three digits further
        // from the right: 1234567 has length 7, j = 2, k=0 gives m=4 and "1234,567", k=1 gives m=1
        // and "1,234,567".
        int j = (length - 1) / 3;
        for (int k = 0; k < j; k++) {
            int m = length - 3 * (k + 1);
            str = str.substring(0, m) + "," + str.substring(m, str.length());
        }
        return str;
    }

    /**
     * 判断View是否已经附加到window上
     * @param view
     */
    public static boolean isAttachedToWindow(View view) {
        if (null == view) return false;

        // From API 19 the platform method answers directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return view.isAttachedToWindow();
        }

        // Older releases have no public call, so a non-null result from ReflectUtil.getField for
        // the view's mAttachInfo field is taken to mean the view is attached.
        Object obj = ReflectUtil.getField(View.class, "mAttachInfo", view);
        return obj != null;
    }

    /**
     * 蓝牙音响是否打开
     *
     * @return 如果返回true，说明蓝牙音响打开了。
     * <p/>
     * 如果返回false，说明蓝牙音响未打开。
     */
    public static boolean isBluetoothA2dpOn() {
        try {
            AudioManager localAudioManager = (AudioManager) UtilsConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            return localAudioManager.isBluetoothA2dpOn();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 确定单个字符是否为中文
     * <p>
     * 如果ch为中文返回true
     *
     * @param ch
     * @return
     */
    public static boolean isChineseCharacter(char ch) {
        // UnicodeBlock.of maps the char to its block, which is then looked up among the
        // CHINESE_UNICODE_BLOCKS keys.
        return CHINESE_UNICODE_BLOCKS.containsKey(Character.UnicodeBlock.of(ch));
    }

    /**
     * 判断是否为false,即不是true(1)
     *
     * @param value
     * @return
     */
    public static boolean isFalse(int value) {
        // Any value other than 1 counts as false, e.g. 0, 2 and -1 all give true here.
        return !isTrue(value);
    }

    /**
     * 是否戴耳机，包括蓝牙耳机或者是有线的耳机。<br>
     * 插了有线耳机或者使用蓝牙耳机，isHeadSetOn就会返回true，否则返回false。
     * @return
     */
    public static boolean isHeadSetOn() {
        boolean bRet = false;
        try {
            AudioManager localAudioManager = (AudioManager) UtilsConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            // True if either a wired headset or Bluetooth A2DP audio is reported; any failure
            // gives false.
            bRet = localAudioManager.isWiredHeadsetOn() || localAudioManager.isBluetoothA2dpOn();
        } catch (Throwable t) {
            bRet = false;
        }
        return bRet;
    }

    /**
     * 是否为主线程
     *
     * @return
     */
    public static boolean isInMainThread() {
        // Compares loopers: a thread without a Looper has myLooper() null and so is never reported
        // as the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 判断某个包是否已安装
     *
     * @param packageName
     * @return 如果已安装返回true, 如果未安装则返回false
     */
    public static boolean isInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for packages that are not installed,
            // which is turned into false; an empty name gives false without a lookup.
            return UtilsConfig.getAppContext().getPackageManager()
                    .getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "mobile qq is not installed");
            return false;
        }
    }

    /**
     * 判断 value 是否在 array 中
     * @param value
     * @param array
     * @return
     */
    public static boolean isIntInArray(int value, int[] array) {
        if (array == null || array.length == 0) return false;
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return true;
            }
        }

        return false;
    }

    /**
     * 扬声器是否打开
     *
     * @return 如果返回true，说明扬声器打开了。
     * <p/>
     * 如果返回false，说明扬声器未打开。
     */
    public static boolean isSpearkOn() {
        try {
            AudioManager audiomanager = (AudioManager) UtilsConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            return audiomanager.isSpeakerphoneOn();
        } catch (Throwable t) {
            // Unlike the other audio queries, a failure here reports the speaker as on.
            return true;
        }
    }

    /**
     * 判断当前线程是否是子线程
     *
     * @return
     */
    public static boolean isSubThread() {
        // Compares Thread objects rather than loopers, so a background thread with its own Looper
        // still counts as a sub thread.
        return !(Thread.currentThread() == Looper.getMainLooper().getThread());
    }

    /**
     * 判断当前线程是否是UI线程
     *
     * @return
     */
    public static boolean isUIThread() {
        // Gives the same answer as isInMainThread for the main thread, but works from the thread
        // identity and needs no Looper on the current thread.
        return Thread.currentThread().equals(Looper.getMainLooper().getThread());
    }

    /**
     * 如果bitmap有效,返回true
     * <p>
     * 目前Bitmap是否可用只管isRecycled这一处
     *
     * @param bitmap
     * @return
     */
    public static boolean isValidBitmap(Bitmap bitmap) {
        return !(bitmap == null || bitmap.isRecycled());
    }

    /**
     * 有线耳机是否打开
     *
     * @return 如果返回true，说明有线耳机打开了
     * <p/>
     * 如果返回false，说明有线耳机未打开
     */
    public static boolean isWiredHeadsetOn() {
        try {
            AudioManager localAudioManager = (AudioManager) UtilsConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            return localAudioManager.isWiredHeadsetOn();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 仅当listView已附加到window上时调用adapter的notifyDataSetChanged
     *
     * @param listView
     * @param adapter
     * @return 调用了notifyDataSetChanged时返回true
     */
    public static boolean notifyDataSetChanged(View listView, BaseAdapter adapter) {
        // Skips the notify while the view is detached, and tells the caller through the return
        // value whether it ran.
        if (null == listView || null == adapter || !isAttachedToWindow(listView)) {
            return false;
        }

        adapter.notifyDataSetChanged();
        return true;
    }

    public static int nullAsNil(Integer value) {
        return null == value ? 0 : value;
    }

    /**
     * 执行，打开指定应用
     * @param pkgName
     * @param context
     */
    public static void openApp(String pkgName, Context context){
        if (null == context || TextUtils.isEmpty(pkgName)) {
            return;
        }
        // A package with no launcher activity gives a null intent and nothing is started.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (null == launchIntent) {
            return;
        }
        context.startActivity(launchIntent);
    }

    public static int size(Collection<?> collection) {
        return null == collection ? 0 : collection.size();
    }

    public static <T> ArrayList<T> subArray(ArrayList<T> list, int start, int end) {
        // subList is only a view of list, so it is copied into a new ArrayList that stays
        // independent; start and end must satisfy 0 <= start <= end <= size or subList throws.
        return new ArrayList<T>(list.subList(start, end));
    }

    /**
     * 去除小数点后的0
     * @param s
     * @return
     */
    public static String subZeroAndDot(String s){
        // Only strings with a '.' after the first character are touched, so integers such as "100"
        // keep their zeros.
        if(s.indexOf(".") > 0){
            // Anchored at the end, this removes the whole run of trailing zeros, e.g. "12.500"
            // becomes "12.5" and "12.000" becomes "12." before the next step gives "12".
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * 全角转半角。
     *
     * @param source 待转换的字符串。
     * @return 全角转半角后的字符串。
     */
    public static String toDBC(String source) {
        char[] chars = source.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            // The full-width space lies outside the offset range, so it is mapped on its own.
            if (chars[i] == SBC_CASE_SPACE) {
                chars[i] = DBC_CASE_SPACE;
            } else if (chars[i] > SBC_CASE_CHAR_START && chars[i] < SBC_CASE_CHAR_END) {
                // Only 65281..65374 reach this branch, so the result stays in printable ASCII
                // 33..126, e.g. 65281 '！' minus 65248 is 33 '!'.
                chars[i] -= SBC_TO_DBC_DIFFERENCE;
            }
        }

        return new String(chars);
    }

    /**
     * 简单的比较两个float是否相等
     * @param a
     * @param b
     * @return
     */
    public static boolean equals(float a, float b) {
        // Near 1.0 two unequal floats differ by at least about 1.2e-7, far above the 1e-9 delta,
        // so there this test behaves as exact equality; only values very close to zero can differ
        // and still compare equal.
        final float diff = a - b;
        return Math.abs(diff) < MIN_FLOAT_DELTA;
    }

    /**
     * Filter that keeps non-null elements; filterNull builds a new instance for each call.
     */
    private static class NullFilter<T> implements Filter<T> {

        @Override
        public boolean accept(T elem) {
            return elem != null;
        }
    }

    /**
     * Predicate used by filter: true keeps the element.
     */
    public interface Filter<T> {
        boolean accept(T elem);
    }

    /**
     * Maps an element to a result; any() uses it with a Boolean result as a predicate.
     */
    public interface Function<T, E> {
        E call(T elem);
    }

    /**
     * Callback run once per element by the forEach methods.
     */
    public interface Visitor<T> {
        void visit(T elem);
    }

    public static <T> boolean equals(Collection<T> collection1, Collection<T> collection2, Comparator<T> comparator) {
        // The same reference, including both null, is equal without comparing elements.
        if (collection1 == collection2) {
            return true;
        }

        if (collection1 == null || collection2 == null || collection1.size() != collection2.size()) {
            return false;
        }

        Iterator<T> iterator1 = collection1.iterator();
        Iterator<T> iterator2 = collection2.iterator();
        // Elements are paired in iteration order, so for collections with no defined order the
        // result can depend on how each one iterates; the size check above means both iterators
        // run out together.
        while (iterator1.hasNext() && iterator2.hasNext()) {
            T first = iterator1.next();
            T second = iterator2.next();
            if (comparator.compare(first, second) != 0) {
                return false;
            }
        }

        return true;
    }

    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        // Same two-pass scheme as the stream version, but decodeResource can read the resource
        // again, so no mark or reset is needed.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(res, resId, options);
        } catch (OutOfMemoryError e) {
            return null;
        }

        return bitmap;
    }

    /**
     * 关闭Closeable
     * @param closeables
     */
    public static void closeSafely(Closeable... closeables) {
        if (null != closeables && closeables.length > 0) {
            for (Closeable closeable : closeables) {
                try {
                    // A null element throws inside the try and is printed like any close failure,
                    // so the remaining closeables are still closed.
                    closeable.close();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }


            }
        }
    }

    public static boolean checkEmail(String email) {
        if(email == null || email.length() <= 0) {
            return false;
        }
        String regex = "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);//编译正则表达式
        Matcher m = p.matcher(email);//忽略大小写的写法
        return m.find();//如果字符串中有匹配正则表达式的即返回true
    }
    public static String Encrypt(String sSrc, String sKey) throws Exception {
        if (sKey == null) {
            System.out.print("Key为空null");
            return null;
        }
        // 判断Key是否为16位
        if (sKey.length() != 16) {
            // The length check counts chars, but the key bytes are taken as UTF-8, so only a
            // 16-character ASCII key gives the 16-byte AES-128 key.
            System.out.print("Key长度不是16位");
            return null;
        }
        byte[] raw = sKey.getBytes("utf-8");
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // ECB mode uses no initialisation vector, so equal plaintexts under the same key give
        // equal ciphertexts.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");//"算法/模式/补码方式"
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));

        // NO_WRAP keeps the Base64 text on one line; Decrypt decodes with DEFAULT, which also
        // reads this form.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);//此处使用BASE64做转码
    }

    public static  String Decrypt(String sSrc, String sKey) throws Exception {

        // Every failure inside, including a wrong key, bad padding or invalid Base64, is caught
        // and turned into null, so the throws clause is never used by this body.
        try {
            // 判断Key是否正确
            if (sKey == null) {
                System.out.print("Key为空null");
                return null;
            }
            // 判断Key是否为16位
            if (sKey.length() != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }
            byte[] raw = sKey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // Decoding mirrors Encrypt in reverse order: Base64 first, then AES, then UTF-8 text.
            byte[] encrypted1 = Base64.decode(sSrc,Base64.DEFAULT);//先用base64解码

            byte[] original = cipher.doFinal(encrypted1);
            String originalString = new String(original, "utf-8");

            return originalString;
        } catch (Exception ex){

        }
        return null;
    }

    /**
     * 判断<code>byte[]</code> 是否为空
     * @param bytes
     * @return
     */
    public static boolean isEmpty(byte[] bytes) {
        return null == bytes || bytes.length <= 0;
    }

    /**
     * 判端<code>SparseArray</code>是否为空
     * @param array
     * @return
     */
    public static boolean isEmpty(SparseArray array) {
        return null == array || array.size() <= 0;
    }

    /**
     * 判端<code>ListenerMgr</code>是否为空
     * @param listenerMgr
     * @return
     */
    public static boolean isEmpty(ListenerMgr<?> listenerMgr) {
        // Empty means null or a size() of 0 as reported by ListenerMgr.
        return null == listenerMgr || listenerMgr.size() == 0;
    }

    /**
     * 判断对象两个对象是否相等,规则为相等或都为null或equal
     * @param first
     * @param second
     * @return
     * @see {@link Object#equals(Object obj)}
     */
    public static boolean equals(Object first, Object second) {
        if (null == first && null == second) {
            return true;
        }

        if (null == first || null == second) {
            return false;
        }

        // Both non-null, so the outcome depends on first's equals implementation.
        return first.equals(second);
    }

    /**
     * 判断一个int是奇数
     * @param i
     * @return
     */
    public static boolean isOdd(int i) {
        // Testing the low bit also works for negatives: -3 & 1 is 1, whereas -3 % 2 is -1.
        return (i & 1) != 0;
    }
    public static boolean isTrue(int value) {
        // Only 1 counts as true; 2 or -1 are false.
        return value == 1;
    }

    /**
     * 判断当前进程是否位于主进程中
     * @param context 必须为非空
     * @return
     */
    public static boolean isInMainProcess(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        }

        // The current process is found by matching its pid in the list of running app processes.
        int pid = android.os.Process.myPid();

        String currentName = "";

        ActivityManager activityManager =
                (ActivityManager) context.getApplicationContext().
                        getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // No break, so if several entries share the pid the last one wins; if none matches
                // the name stays "".
                if (appProcess.pid == pid) {
                    currentName = appProcess.processName;
                }
            }
        }

        String packageName = context.getApplicationContext().getPackageName();

        // The default main process is named after the package, so any other process name, or no
        // match at all, gives false.
        return TextUtils.equals(packageName, currentName);
    }

    /**
     * The nullAsNil overloads turn null into the type's empty value: "" for String, 0 for Integer
     * and 0L for Long.
     */
    public static String nullAsNil(String str) {
        return null == str ? "" : str;
    }

    public static long nullAsNil(Long value) {
        return null == value ? 0L : value;
    }
}
