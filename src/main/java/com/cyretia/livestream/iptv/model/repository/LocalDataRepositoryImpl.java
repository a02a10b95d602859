/*
 * Serves the data repository interface from local storage. Some lookups read bundled asset files
 * and parse them with Gson. The watch history, watch list, collect list and playback define value
 * are kept in a key-value store, mostly as JSON strings under fixed keys. Each working operation
 * builds an RxJava Observable whose body runs only on subscription, and hands it with the caller's
 * DataCallback to DataLoader, which delivers the result. List updates always decode the whole
 * stored list, edit it in memory and encode the whole list back under the same key.
 */
package com.cyretia.livestream.iptv.model.repository;

import android.text.TextUtils;

import com.cyretia.livestream.iptv.App;
import com.cyretia.livestream.iptv.model.bean.AdConfig;
import com.cyretia.livestream.iptv.model.bean.AppConfig;
import com.cyretia.livestream.iptv.model.bean.AreaCode;
import com.cyretia.livestream.iptv.model.bean.BaseResponse;
import com.cyretia.livestream.iptv.model.bean.CardDetailData;
import com.cyretia.livestream.iptv.model.bean.CollectData;
import com.cyretia.livestream.iptv.model.bean.CollectRecordData;
import com.cyretia.livestream.iptv.model.bean.HomePageData;
import com.cyretia.livestream.iptv.model.bean.HomeTabData;
import com.cyretia.livestream.iptv.model.bean.ImgConfig;
import com.cyretia.livestream.iptv.model.bean.LiveChannel;
import com.cyretia.livestream.iptv.model.bean.LiveChannelPlaybillData;
import com.cyretia.livestream.iptv.model.bean.LiveStreamData;
import com.cyretia.livestream.iptv.model.bean.LoginData;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel;
import com.cyretia.livestream.iptv.model.bean.PlayRecordData;
import com.cyretia.livestream.iptv.model.bean.SearchRecommendData;
import com.cyretia.livestream.iptv.model.bean.SearchResultData;
import com.cyretia.livestream.iptv.model.bean.UpdateInfo;
import com.cyretia.livestream.iptv.model.bean.UserInfo;
import com.cyretia.livestream.iptv.model.bean.VodStreamData;
import com.cyretia.livestream.iptv.model.bean.VodVideoData;
import com.cyretia.livestream.iptv.model.pagedata.WatchHistory;
import com.cyretia.livestream.iptv.util.Configs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tv.core.utils.FileUtils;
import com.tv.core.utils.kv.KVHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

/**
 * Declares no fields, so every call reads assets or the key-value store afresh and nothing is
 * cached between calls.
 */
public class LocalDataRepositoryImpl implements IDataRepository {

    /**
     * Reads an asset file and parses it with Gson into the given class. If
     * the read or the parse throws, the stack trace is printed and the observable emits nothing,
     * neither a value nor completion.
     */
    private <T> io.reactivex.Observable<T> getDataObsFromAssets(String assetsFileName, Class<T> type) {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) {
                try {
                    // The read happens inside subscribe, not when the observable is built, so each
                    // new subscription reads and parses the asset again.
                    String context = FileUtils.readAssetsString(App.getAppContext(), assetsFileName);
                    Gson gson = new Gson();
                    // A plain Class token only suits non-generic result types; payloads wrapped in
                    // BaseResponse go through the TypeToken variant below.
                    T t = gson.fromJson(context, type);
                    emitter.onNext(t);
                    emitter.onComplete();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Emits the asset text exactly as read, with no parsing. Like the parsed variant, a failed
     * read prints the stack trace and emits neither a value nor completion.
     */
    private io.reactivex.Observable getDataObsStringFromAssets(String assetsFileName) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                try {
                    String context = FileUtils.readAssetsString(App.getAppContext(), assetsFileName);
                    emitter.onNext(context);
                    emitter.onComplete();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses the asset as a BaseResponse envelope. The payload type comes from the TypeToken
     * because a Class object cannot carry a generic argument such as BaseResponse<HomeTabData>.
     * Each caller's anonymous TypeToken subclass keeps that argument available at runtime.
     */
    private <T> Observable<BaseResponse<T>> getCommonDataObsFromAssets(String assetsFileName, TypeToken<BaseResponse<T>> typeToken) {
        return Observable.create(new ObservableOnSubscribe<BaseResponse<T>>() {
            @Override
            public void subscribe(ObservableEmitter<BaseResponse<T>> emitter) {
                try {
                    String context = FileUtils.readAssetsString(App.getAppContext(), assetsFileName);
                    Gson gson = new Gson();
                    // getType returns the full parameterized type, so Gson can build the inner
                    // payload as T and not as a generic map.
                    Type type = typeToken.getType();
                    BaseResponse<T> t = gson.fromJson(context, type);
                    emitter.onNext(t);
                    emitter.onComplete();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    @Override
    public void vodInfo(String cid, DataCallback<VodVideoData> callback) {

    }

    @Override
    public void getUserInfo(DataCallback<UserInfo> callback) {

    }

    /**
     * Joins the asset parse to DataLoader.loadSimpleResData, which receives the parsed object as
     * the callback's value type.
     */
    private <T> void loadDataFromAssets(String assetsFileName, Class<T> type, DataCallback<T> callback) {
        Observable<T> observable = getDataObsFromAssets(assetsFileName, type);
        DataLoader.loadSimpleResData(observable, callback);
    }

    /**
     * Passes the raw asset text through to the callback with no Gson step.
     */
    private void loadDataFromStringAssets(String assetsFileName, DataCallback<String> callback) {
        Observable<String> observable = getDataObsStringFromAssets(assetsFileName);
        DataLoader.loadSimpleResData(observable, callback);
    }

    private void loadDataStringFromAssets(String assetsFileName, DataCallback<String> callback) {
        Observable<String> observable = getDataObsStringFromAssets(assetsFileName);
        DataLoader.loadSimpleResData(observable, callback);
    }

    /**
     * The observable carries the whole BaseResponse envelope while the callback is typed on the
     * payload T alone. Unwrapping the payload is therefore left to DataLoader.loadCommonResData.
     */
    private <T> void loadCommonDataFromAssets(String assetsFileName, TypeToken<BaseResponse<T>> typeToken,
                                              DataCallback<T> callback) {
        Observable<BaseResponse<T>> observable = getCommonDataObsFromAssets(assetsFileName, typeToken);
        DataLoader.loadCommonResData(observable, callback);
    }

    @Override
    public void tabList(DataCallback<HomeTabData> callback) {
        // The type argument must match the JSON shape of tab_list.json, since Gson builds the
        // payload from this token.
        loadCommonDataFromAssets("tab_list.json", new TypeToken<BaseResponse<HomeTabData>>() {
        }, callback);
    }

    @Override
    public void channels(DataCallback<LiveChannel> callback) {

    }

    @Override
    public void getHistoryChannelList(List<String> array, DataCallback<LiveChannel> callback) {

    }

    @Override
    public void newChannels(DataCallback<List<NewLiveChannel>> callback) {

    }

    @Override
    public void pageData(String pageId, DataCallback<HomePageData> callback) {
        // The pageId argument is not used here, so every page id receives the same page_data.json
        // content.
        loadCommonDataFromAssets("page_data.json", new TypeToken<BaseResponse<HomePageData>>() {
        }, callback);
    }

    @Override
    public void vodRecommend(String cid, DataCallback<HomePageData> callback) {

    }

    @Override
    public void channelPlaybill(String channelId, String date, DataCallback<LiveChannelPlaybillData> callback) {
        // channelId and date are not used, so every channel and day receives the same
        // playbills.json content.
        loadCommonDataFromAssets("playbills.json", new TypeToken<BaseResponse<LiveChannelPlaybillData>>() {
        }, callback);
    }

    @Override
    public void cardDetail(String cardId, DataCallback<CardDetailData> callback) {
        // cardId is not used, so the same recommend_episodes.json content comes back for any card.
        loadCommonDataFromAssets("recommend_episodes.json", new TypeToken<BaseResponse<CardDetailData>>() {
        }, callback);
    }

    @Override
    public void update(DataCallback<UpdateInfo> callback) {

    }

    @Override
    public void appConfig(DataCallback<AppConfig> callback) {
        // The app config file is parsed straight into AppConfig, with no BaseResponse envelope,
        // and goes through the simple loader.
        loadDataFromAssets("app_config.json", AppConfig.class, callback);
    }

    @Override
    public void vodStream(String vid, DataCallback<VodStreamData> callback) {

    }

    @Override
    public void liveStream(String channelId, DataCallback<LiveStreamData> callback) {

    }

    @Override
    public void search(String word, DataCallback<SearchResultData> callback) {

    }

    @Override
    public void getSearchRecommendData(DataCallback<SearchRecommendData> callback) {

    }

    @Override
    public void areaCode(DataCallback<AreaCode> callback) {
        // Parses areas.json straight into AreaCode, with no envelope, like appConfig.
        loadDataFromAssets("areas.json", AreaCode.class, callback);
    }

    @Override
    public void activate(String code, DataCallback<Object> callback) {

    }

    @Override
    public void register(String password, String email, String version, String phone, DataCallback<LoginData> callback) {

    }

    @Override
    public void login(int from, String password, String medium, DataCallback<LoginData> callback) {

    }

    @Override
    public void logout(DataCallback<Object> callback) {

    }

    @Override
    public void getCodeByPhone(String phone, DataCallback callback) {

    }

    @Override
    public void getCodeByEmail(String email, DataCallback callback) {

    }

    @Override
    public void checkUsed(String medium, int from, DataCallback callback) {

    }

    @Override
    public void validateCode(String medium, String code, int from, DataCallback callback) {

    }

    @Override
    public void resetPasswd(String medium, String password, int from, String code, DataCallback<Object> callback) {

    }

    @Override
    public void getAd(DataCallback<AdConfig> callback) {

    }

    @Override
    public void getConfigImg(DataCallback<ImgConfig> callback) {

    }

    @Override
    public void getPrivateUrl(String url, DataCallback<String> callback) {

    }

    @Override
    public void googleLogin(String idToken, DataCallback<LoginData> callback) {

    }

    @Override
    public void readTxt(String fileName, DataCallback<String> callback) {
        // fileName is taken as an asset path, and the file's text reaches the callback unparsed.
        loadDataFromStringAssets(fileName, callback);
    }

    @Override
    public void uploadPlayRecord(int label, int id, int playProgress, DataCallback<Object> callback) {

    }

    @Override
    public void getPlayRecord(int label, int pageSize, int pageNo, DataCallback<PlayRecordData> callback) {

    }

    @Override
    public void getFavoriteRecord(int label, DataCallback<CollectRecordData> callback) {

    }

    @Override
    public void signFavoriteRecord(int label, int id, DataCallback<Object> callback) {

    }

    @Override
    public void cancelFavoriteRecord(int label, int id, DataCallback<Object> callback) {

    }

    @Override
    public void addToHistoryList(WatchHistory watchHistory, DataCallback<Boolean> dataCallback) {
        // A null entry fails at once with code -1 through the callback, and no observable is built
        // or subscribed.
        if (watchHistory == null) {
            dataCallback.onFail(-1, "data null");
            return;
        }
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    // Storing is done by Configs.saveWatchHistoryList. Any throwable is turned
                    // into a false value instead of an error, so the callback receives a Boolean
                    // either way.
                    Configs.saveWatchHistoryList(watchHistory);
                    emitter.onNext(true);
                    emitter.onComplete();

                } catch (Throwable t) {
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            }
        });
        DataLoader.loadSimpleResData(observable, dataCallback);
    }

    @Override
    public void getHistoryList(boolean update, DataCallback<List<WatchHistory>> dataCallback) {
        Observable<List<WatchHistory>> observable = Observable.create(new ObservableOnSubscribe<List<WatchHistory>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WatchHistory>> emitter) throws ParseException {
                List<WatchHistory> data = null;
                // With update true, the Configs list is skipped and the stored JSON is read
                // directly. With update false, the Configs list is used unless it is null or
                // empty, in which case the JSON fallback runs.
                if (!update) {
                    data = Configs.getWatchHistoryList();
                }
                if (data == null || data.isEmpty()) {
                    try {
                        // If the JSON parse throws, the error is swallowed and data keeps its
                        // earlier value. That value is null, or the empty list returned by
                        // Configs.
                        String str = KVHelper.decodeString("CACHE_WATCH_HISTORY_LIST");
                        if (!TextUtils.isEmpty(str)) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<WatchHistory>>() {
                            }.getType();
                            data = gson.fromJson(str, type);
                        }

                    } catch (Throwable t) {
                    }
                }

                // Turns a missing history into an empty list, so the callback never receives null
                // from this branch.
                if (data == null) {
                    emitter.onNext(new ArrayList<WatchHistory>());
                    emitter.onComplete();
                    return;
                }

                // This pattern keeps minutes and drops seconds and milliseconds. Formatting and
                // reparsing both times through it truncates them to the minute before they are
                // subtracted.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                // drop entries recorded 30 or more days ago
                ListIterator<WatchHistory> iterator = data.listIterator();
                // Entries are dropped through iterator.remove, which allows the list to shrink
                // while it is being walked without a ConcurrentModificationException.
                while (iterator.hasNext()) {
                    WatchHistory watchHistory = iterator.next();
                    Date curDate = new Date(System.currentTimeMillis());
                    try {
                        // curDate starts as the exact current time. It keeps that untruncated
                        // value if the reformat and reparse throw.
                        curDate = sdf.parse(sdf.format( new Date(System.currentTimeMillis())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A ParseException here is not caught locally. It escapes subscribe, which
                    // declares it, and Observable.create turns it into an error instead of a list.
                    Date historyDate = sdf.parse(sdf.format(new Date(watchHistory.getRecordTime())));

                    // Integer division floors the millisecond gap to whole days. A gap of 29 days
                    // 23 hours gives 29 and the entry stays, while exactly 30 days gives 30 and
                    // the entry is removed. A recordTime in the future gives a negative count and
                    // is kept.
                    long intervalDays = (curDate.getTime() - historyDate.getTime()) / (24 * 3600 * 1000);

                    if (intervalDays >= 30) {
                        iterator.remove();
                    }
                }
                emitter.onNext(data);
                emitter.onComplete();
            }
        });

        DataLoader.loadSimpleResData(observable, dataCallback);
    }

    @Override
    public void queryIsAddWatchList(VodVideoData currentItem, DataCallback<Boolean> dataCallback) {
        if (currentItem == null) {
            dataCallback.onFail(-1, "data null");
            return;
        }
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    // The watch list is stored as one JSON array of VodVideoData under this key.
                    // It is shared with addToWatchList, removeFromWatchList and getWatchList.
                    String str = KVHelper.decodeString("CACHE_ADD_WATCH_LIST");
                    List<VodVideoData> data = null;
                    if (!TextUtils.isEmpty(str)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<VodVideoData>>() {
                        }.getType();
                        data = gson.fromJson(str, type);
                    }
                    if (data == null) {
                        data = new ArrayList<>();
                    }

                    boolean isAdd = false;
                    for (VodVideoData videoData : data) {
                        // Matching is by cid through TextUtils.equals, which also treats two null
                        // cids as equal. The loop does not stop at the first hit, but the result
                        // is the same.
                        if (TextUtils.equals(videoData.getCid(), currentItem.getCid())) {
                            isAdd = true;
                        }
                    }

                    emitter.onNext(isAdd);
                    emitter.onComplete();
                } catch (Throwable t) {
                    // A decode failure reports false, so the caller cannot tell "not in the list"
                    // from "lookup failed".
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            }
        });

        DataLoader.loadSimpleResData(observable, dataCallback);
    }

    @Override
    public void addToWatchList(VodVideoData vodVideoData, DataCallback<Boolean> dataCallback) {
        if (vodVideoData == null) {
            dataCallback.onFail(-1, "data null");
            return;
        }
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    String str = KVHelper.decodeString("CACHE_ADD_WATCH_LIST");
                    List<VodVideoData> data = null;
                    if (!TextUtils.isEmpty(str)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<VodVideoData>>() {
                        }.getType();
                        data = gson.fromJson(str, type);
                    }
                    if (data == null) {
                        data = new ArrayList<>();
                    }

                    boolean isAdd = false;
                    // This duplicate check makes cid unique within the stored list. An item whose
                    // cid is already present is not added a second time.
                    for (VodVideoData videoData : data) {
                        if (TextUtils.equals(videoData.getCid(), vodVideoData.getCid())) {
                            isAdd = true;
                        }
                    }
                    if (!isAdd) {
                        // New items are appended at the end, so the watch list keeps the oldest
                        // additions first.
                        data.add(vodVideoData);
                    }

                    Gson gson = new Gson();
                    // The list is written back even when nothing changed, and true is emitted in
                    // both cases. For example, stored [A, B] plus B stays [A, B] and still reports
                    // true.
                    KVHelper.encode("CACHE_ADD_WATCH_LIST", gson.toJson(data));
                    emitter.onNext(true);
                    emitter.onComplete();
                } catch (Throwable t) {
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            }
        });

        DataLoader.loadSimpleResData(observable, dataCallback);
    }

    @Override
    public void removeFromWatchList(VodVideoData vodVideoData, DataCallback<Boolean> dataCallback) {
        if (vodVideoData == null) {
            dataCallback.onFail(-1, "data null");
            return;
        }
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    String str = KVHelper.decodeString("CACHE_ADD_WATCH_LIST");
                    List<VodVideoData> data = null;
                    if (!TextUtils.isEmpty(str)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<VodVideoData>>() {
                        }.getType();
                        data = gson.fromJson(str, type);
                    }
                    if (data == null) {
                        data = new ArrayList<>();
                    }

                    VodVideoData removeItem = null;
                    // With duplicate cids the loop keeps the last match. data.remove(Object) then
                    // deletes the first element that equals() that item, so at most one entry goes
                    // per call.
                    for (VodVideoData videoData : data) {
                        if (TextUtils.equals(videoData.getCid(), vodVideoData.getCid())) {
                            removeItem = videoData;
                        }
                    }

                    // An unknown cid reports false and leaves the store untouched.
                    if (removeItem == null) {
                        emitter.onNext(false);
                        emitter.onComplete();
                        return;
                    }

                    if (data.remove(removeItem)) {
                        Gson gson = new Gson();
                        // Only a successful removal rewrites the stored JSON, and it writes the
                        // whole remaining list.
                        KVHelper.encode("CACHE_ADD_WATCH_LIST", gson.toJson(data));
                        emitter.onNext(true);
                        emitter.onComplete();
                    } else {
                        emitter.onNext(false);
                        emitter.onComplete();
                    }
                } catch (Throwable t) {
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            }
        });

        DataLoader.loadSimpleResData(observable, dataCallback);
    }

    @Override
    public void getWatchList(boolean update, DataCallback<List<VodVideoData>> dataCallback) {
        // The update flag does not change what is read. The list always comes from the stored
        // JSON.
        Observable<List<VodVideoData>> observable = Observable.create(new ObservableOnSubscribe<List<VodVideoData>>() {
            @Override
            public void subscribe(ObservableEmitter<List<VodVideoData>> emitter) {
                List<VodVideoData> data = null;
                try {
                    String str = KVHelper.decodeString("CACHE_ADD_WATCH_LIST");
                    if (!TextUtils.isEmpty(str)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<VodVideoData>>() {
                        }.getType();
                        data = gson.fromJson(str, type);
                    }

                } catch (Throwable t) {
                }

                // An absent key, an empty string or a parse failure all reach the callback as an
                // empty list and never as null.
                emitter.onNext(data == null ? new ArrayList<VodVideoData>() : data);
                emitter.onComplete();
            }
        });

        DataLoader.loadSimpleResData(observable, dataCallback);
    }

    @Override
    public void addToCollectList(CollectData collectData, DataCallback<Boolean> dataCallback) {
        if (collectData == null) {
            dataCallback.onFail(-1, "data null");
            return;
        }
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    // The collect list uses its own key, separate from the watch list, and is
                    // shared with getCollectList, removeCollectList and queryIsAddCollect.
                    String str = KVHelper.decodeString("CACHE_ADD_COLLECT_LIST");
                    List<CollectData> data = null;
                    if (!TextUtils.isEmpty(str)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<CollectData>>() {
                        }.getType();
                        data = gson.fromJson(str, type);
                    }
                    if (data == null) {
                        data = new ArrayList<>();
                    }

                    boolean isAdd = false;
                    for (CollectData videoData : data) {
                        if (TextUtils.equals(videoData.getCid(), collectData.getCid())) {
                            isAdd = true;
                        }
                    }
                    if (!isAdd) {
                        // Insertion at index 0 keeps the newest collect first, unlike the watch
                        // list, which appends. For example, [A, B] plus C becomes [C, A, B], while
                        // adding A again leaves [A, B] unchanged and still reports true.
                        data.add(0, collectData);
                    }

                    Gson gson = new Gson();
                    // The whole list is re-encoded and stored even when the cid was already
                    // present.
                    KVHelper.encode("CACHE_ADD_COLLECT_LIST", gson.toJson(data));
                    emitter.onNext(true);
                    emitter.onComplete();
                } catch (Throwable t) {
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            }
        });

        DataLoader.loadSimpleResData(observable, dataCallback);
    }

    @Override
    public void addPlayDefine(String define, DataCallback<Boolean> dataCallback) {
        // An empty or null define returns without building an observable and without invoking the
        // callback at all.
        if (TextUtils.isEmpty(define)) {
            return;
        }
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {

                    // Stored as a plain string, not JSON, and each call replaces the previous
                    // value.
                    KVHelper.encode("CACHE_ADD_PLAY_DEFINE", define);
                    emitter.onNext(true);
                    emitter.onComplete();
                } catch (Throwable t) {
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            }
        });

        DataLoader.loadSimpleResData(observable, dataCallback);
    }

    @Override
    public void getPlayDefine(DataCallback<String> dataCallback) {

        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                try {
                    // Whatever KVHelper.decodeString returns is passed on unchanged. Only a thrown
                    // error is mapped to an empty string.
                    emitter.onNext(KVHelper.decodeString("CACHE_ADD_PLAY_DEFINE"));
                    emitter.onComplete();
                } catch (Throwable t) {
                    emitter.onNext("");
                    emitter.onComplete();
                }
            }
        });
        DataLoader.loadSimpleResData(observable, dataCallback);
    }

    @Override
    public void getCollectList(boolean update, DataCallback<List<CollectData>> dataCallback) {
        Observable<List<CollectData>> observable = Observable.create(new ObservableOnSubscribe<List<CollectData>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CollectData>> emitter) {
                // update is not consulted, so every call decodes the stored JSON. Because of
                // addToCollectList, the list comes back newest first.
                List<CollectData> data = null;
                try {
                    String str = KVHelper.decodeString("CACHE_ADD_COLLECT_LIST");
                    if (!TextUtils.isEmpty(str)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<CollectData>>() {
                        }.getType();
                        data = gson.fromJson(str, type);
                    }

                } catch (Throwable t) {
                }

                // Any decode failure or absent value yields an empty list, so the callback never
                // receives null.
                emitter.onNext(data == null ? new ArrayList<CollectData>() : data);
                emitter.onComplete();
            }
        });

        DataLoader.loadSimpleResData(observable, dataCallback);
    }

    @Override
    public void removeCollectList(String cid, DataCallback<Boolean> dataCallback) {
        // Takes the cid directly instead of a CollectData object. An empty or null cid fails at
        // once with code -1.
        if (TextUtils.isEmpty(cid)) {
            dataCallback.onFail(-1, "data null");
            return;
        }
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    String str = KVHelper.decodeString("CACHE_ADD_COLLECT_LIST");
                    List<CollectData> data = null;
                    if (!TextUtils.isEmpty(str)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<CollectData>>() {
                        }.getType();
                        data = gson.fromJson(str, type);
                    }
                    if (data == null) {
                        data = new ArrayList<>();
                    }

                    CollectData removeItem = null;
                    // The last entry with a matching cid is chosen. Removal then deletes one
                    // element per call, as in removeFromWatchList.
                    for (CollectData videoData : data) {
                        if (TextUtils.equals(videoData.getCid(), cid)) {
                            removeItem = videoData;
                        }
                    }

                    if (removeItem == null) {
                        emitter.onNext(false);
                        emitter.onComplete();
                        return;
                    }

                    // The stored list is rewritten only when remove reports a change. Otherwise
                    // false is emitted and the key is left as it was.
                    if (data.remove(removeItem)) {
                        Gson gson = new Gson();
                        KVHelper.encode("CACHE_ADD_COLLECT_LIST", gson.toJson(data));
                        emitter.onNext(true);
                        emitter.onComplete();
                    } else {
                        emitter.onNext(false);
                        emitter.onComplete();
                    }
                } catch (Throwable t) {
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            }
        });

        DataLoader.loadSimpleResData(observable, dataCallback);
    }

    @Override
    public void queryIsAddCollect(String cid, DataCallback<Boolean> dataCallback) {
        // An empty cid is rejected before any read, since TextUtils.equals would otherwise match
        // entries whose cid is null only when cid itself is null.
        if (TextUtils.isEmpty(cid)) {
            dataCallback.onFail(-1, "data null");
            return;
        }
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    String str = KVHelper.decodeString("CACHE_ADD_COLLECT_LIST");
                    List<CollectData> data = null;
                    if (!TextUtils.isEmpty(str)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<CollectData>>() {
                        }.getType();
                        data = gson.fromJson(str, type);
                    }
                    if (data == null) {
                        data = new ArrayList<>();
                    }

                    boolean isAdd = false;
                    for (CollectData videoData : data) {
                        // Presence is decided by cid alone, using the same comparison as
                        // addToCollectList's duplicate check. A collect that add refused as a
                        // duplicate therefore also reports true here.
                        if (TextUtils.equals(videoData.getCid(), cid)) {
                            isAdd = true;
                        }
                    }

                    emitter.onNext(isAdd);
                    emitter.onComplete();
                } catch (Throwable t) {
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            }
        });

        DataLoader.loadSimpleResData(observable, dataCallback);
    }
}
