/*
 * Shows the current programme name for a channel in a TextView and fetches a channel's daily
 * programme guide, caching both in memory. fetchEpg serves a name from memory when it is under ten
 * minutes old; otherwise it hides the view and starts an EpgTask on a shared pool of eight
 * threads. The task's result is shown only if the view's tag still equals the most recently
 * requested channel id. getEpgAll looks up the guide in memory, then in SharedPreferences under a
 * per-day key, then over HTTP, storing a fetched result in both; getEpgHK reads a guide JSON file
 * from the app's files directory instead.
 */
package com.tv.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EpgUtils {

    /**
     * Eager shared instance; the constructor is public as well, and every instance created starts
     * its own eight-thread pool.
     */
    private static EpgUtils instance = new EpgUtils();

    /**
     * WeakHashMap holds keys weakly, so an entry can vanish once no other strong reference to its
     * id string remains, and fetchEpg then starts a new task.
     */
    private WeakHashMap<String, ProgramBean> memory;

    private ExecutorService mExecutor;
    private String TAG = "EpgUtils:";
    /**
     * Ten minutes, compared with ProgramBean.expireTime in fetchEpg.
     */
    private long EXPIRE_TIME = 10 * 60 * 1000;


    /**
     * Guide text by normalized id for getEpgAll, with the same weak-key eviction as memory; unlike
     * the SharedPreferences copy its key carries no date.
     */
    private WeakHashMap<String, String> cache;

    /**
     * 当前ID
     */
    private String channelId;

    public static EpgUtils getInstance() {
        return instance;
    }

    public EpgUtils() {
        mExecutor = Executors.newFixedThreadPool(8);
        memory = new WeakHashMap<>();
        cache = new WeakHashMap<>();
    }

    /**
     * 显示频道当前节目名称，无缓存或已过期时异步获取
     *
     * @param txt
     * @param channelId
     */
    public void fetchEpg(TextView txt, String channelId) {
        // Stored before validation, so even an ignored call changes which channel a pending task
        // checks against in onPostExecute.
        this.channelId = channelId;
        if (TextUtils.isEmpty(channelId) || txt == null) {
            return;
        }
        ProgramBean bean = memory.get(channelId);

        boolean isExpire = false;

        if (bean != null) {
            // expireTime holds when the entry was stored, so an entry older than 600,000 ms counts
            // as expired.
            isExpire = (System.currentTimeMillis() - bean.expireTime) > EXPIRE_TIME;
        }

        if (bean != null && !TextUtils.isEmpty(bean.name) && !isExpire) {
            txt.setVisibility(View.VISIBLE);
            txt.setText(bean.name);
        } else {
            // Clearing and hiding the view first keeps an earlier channel's name from showing
            // while the task runs.
            txt.setText("");
            txt.setVisibility(View.GONE);
            EpgTask task = new EpgTask(channelId, txt, isExpire);
            task.executeOnExecutor(mExecutor);
        }
    }

    /**
     * 根据CNTVId获取Epg
     *
     * @param mctx
     * @param id
     * @return
     */
    public String getEpgAll(Context mctx, String id) {
        String epg = "";
        try {
            if (TextUtils.isEmpty(id)) {
                return epg;
            }
            // Strips every "hw-" and lowercases, e.g. "hw-ABC" becomes "abc", so both spellings
            // share the memory key and the day key "abc/" plus today's date.
            id = id.replaceAll("hw-", "").replaceAll("hw-", "").toLowerCase();
            String name = id + "/" + DateUtils.getDateEpg();
            if (cache.containsKey(id)) {
                String tmp = cache.get(id);
                // An empty cached value falls through to the stored and network lookups.
                if (!TextUtils.isEmpty(tmp)) {
                    return tmp;
                }
            }

            // One stored entry per id per day, so the first call on a new day misses and fetches
            // again.
            SharedPreferences prefs = mctx.getSharedPreferences("epgcache_day", 0);
            epg= prefs.getString(name,"");
            if(!TextUtils.isEmpty(epg)){
                return epg;
            }
            String url = "http://iepg.app.cctv.com/api/getEPG/%s";
            url = String.format(url, name);

            // Network I/O runs on the calling thread, so on the UI thread Android raises an
            // exception, which is swallowed here and the empty string returned.
            SimpleHttpUtils util = new SimpleHttpUtils();
            epg = util.executeHttpGet(url, null);

            // Only non-empty responses are cached, so a failed fetch is tried again on the next
            // call.
            if (!TextUtils.isEmpty(epg)) {
                cache.put(id, epg);
                prefs.edit().putString(name,epg).apply();
            }

        } catch (Exception e) {
        }
        return epg;
    }

    /**
     * 根据id获取对应的epg
     *
     * @param mctx
     * @param id
     * @return
     */
    public String getEpgHK(Context mctx, String id, String title) {
        try {
            String local = mctx.getFilesDir().getAbsolutePath();
            // Looks for <filesDir>/<id>.json; a missing file or any error gives an empty string.
            String rPath = local + File.separator + id + ".json";

            File f = new File(rPath);
            if (f.exists()) {
                return FileUtils.getContentFromFile(rPath);
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Background job started by fetchEpg that fills memory for its channel and hands a String to
     * onPostExecute on the UI thread.
     */
    public class EpgTask extends AsyncTask {
        private String id = "";
        private TextView txt = null;
        private boolean isExpire=false;

        public EpgTask(String id, TextView txt,boolean isExpire) {
            this.id = id;
            this.txt = txt;
            this.isExpire=isExpire;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                ProgramBean bean = memory.get(id);
                String name = "";
                if (bean == null || isExpire) {
                    if (!TextUtils.isEmpty(name)) {
                        ProgramBean p = new ProgramBean();
                        p.name = name;
                        p.expireTime = System.currentTimeMillis();
                        memory.put(id, p);
                    }
                }

            } catch (Exception e) {
            }
            return "";
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Results that are not Strings are ignored.
            if(o==null||!(o instanceof String)){
                return;
            }
            String p= (String) o;
            // Shows the text only when the view's tag equals the latest requested channel id, so a
            // reply for a view since rebound to another channel is dropped; the view needs a tag
            // for this check.
            if (!TextUtils.isEmpty(p) && txt.getTag().equals(channelId)) {
                txt.setText(p);
                txt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * EPG 信息
     */
    public class ProgramBean {
        /**
         * 过期时间
         */
        public long expireTime;

        /**
         * 名称
         */
        public String name;

    }


}
