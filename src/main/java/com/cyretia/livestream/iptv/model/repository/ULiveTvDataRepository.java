/*
 * Gives the app one source of data by forwarding each IDataRepository call to one of two
 * delegates: a network-backed repository or a local one. Callers reach it through getInstance().
 * The choice of delegate is fixed per method. Watch history, watch list, collections, playback
 * definition, area code and readTxt use the local store, and everything else uses the network.
 * Both delegates are created on first use and then reused for the life of the singleton. Only
 * newChannels adds logic of its own: it keeps the last non-empty network result under a key-value
 * entry and uses it, or a bundled asset, when the network call fails.
 */
package com.cyretia.livestream.iptv.model.repository;

import android.text.TextUtils;

import com.cyretia.livestream.iptv.App;
import com.cyretia.livestream.iptv.model.bean.AdConfig;
import com.cyretia.livestream.iptv.model.bean.AppConfig;
import com.cyretia.livestream.iptv.model.bean.AreaCode;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tv.core.utils.FileUtils;
import com.tv.core.utils.kv.KVHelper;

import java.util.List;

/**
 * Implements the same interface it delegates to, so callers can use it wherever an IDataRepository
 * is expected without knowing which backend serves a call. The private constructor means the only
 * instance is the one held by SingletonHolder.
 */
public class ULiveTvDataRepository implements IDataRepository{

    /**
     * Stays null until getRemoteRepository() is first called. Methods reach it only through that
     * getter, so they never see the null.
     */
    private IDataRepository mRemoteDataRepository;
    /**
     * Null until getLocalRepository() is first called. As with the remote field, every use goes
     * through the getter.
     */
    private IDataRepository mLocalDataRepository;
    private ULiveTvDataRepository() {
    }

    /**
     * SingletonHolder is not loaded until this method first touches it, so the instance is built
     * lazily. JVM class initialisation guarantees it is built only once.
     */
    public static ULiveTvDataRepository getInstance(){
        return  SingletonHolder.INSTANCE;
    }

    /**
     * Creates NetDataRepositoryImpl on the first call and returns that same object on every later
     * call. All remote methods below share one network repository and whatever state it holds.
     */
    public  IDataRepository getRemoteRepository() {
        if(mRemoteDataRepository == null){
            mRemoteDataRepository = new NetDataRepositoryImpl();
        }
        return mRemoteDataRepository;
    };

    /**
     * Same lazy pattern for LocalDataRepositoryImpl. Every local method below shares this one
     * instance.
     */
    public IDataRepository getLocalRepository(){
        if(mLocalDataRepository == null){
            mLocalDataRepository = new LocalDataRepositoryImpl();
        }
        return mLocalDataRepository;
    }

    /**
     * Watch history, watch list, collection and playback-definition calls pass straight to the
     * local delegate with their arguments and callback unchanged. Results and errors come back
     * only through that delegate's callback.
     */
    @Override
    public void addToHistoryList(WatchHistory watchHistory, DataCallback<Boolean> callback) {
        getLocalRepository().addToHistoryList(watchHistory,callback);
    }

    @Override
    public void removeFromWatchList(VodVideoData videoData, DataCallback<Boolean> callback) {
        getLocalRepository().removeFromWatchList(videoData,callback);
    }

    @Override
    public void getHistoryList(boolean force, DataCallback<List<WatchHistory>> callback) {
        getLocalRepository().getHistoryList(force,callback);
    }

    @Override
    public void addToWatchList(VodVideoData videoData, DataCallback<Boolean> callback) {
        getLocalRepository().addToWatchList(videoData,callback);
    }

    @Override
    public void addToCollectList(CollectData collectData,DataCallback<Boolean> callback) {
        getLocalRepository().addToCollectList(collectData,callback);
    }

    /**
     * The chosen playback definition is kept locally, so it is read back by getPlayDefine from the
     * same local delegate and not from the server.
     */
    @Override
    public void addPlayDefine(String define,DataCallback<Boolean> callback){
        getLocalRepository().addPlayDefine(define,callback);
    }

    @Override
    public void getPlayDefine(DataCallback<String> callback){
        getLocalRepository().getPlayDefine(callback);
    }


    @Override
    public void getWatchList(boolean force, DataCallback<List<VodVideoData>> callback) {
        getLocalRepository().getWatchList(force,callback);
    }

    @Override
    public void getCollectList(boolean force, DataCallback<List<CollectData>> callback) {
        getLocalRepository().getCollectList(force,callback);
    }


    @Override
    public void removeCollectList(String cid, DataCallback<Boolean> callback) {
        getLocalRepository().removeCollectList(cid,callback);
    }

    @Override
    public void queryIsAddCollect(String cid,DataCallback<Boolean> callback) {
        getLocalRepository().queryIsAddCollect(cid,callback);
    }

    @Override
    public void queryIsAddWatchList(VodVideoData videoData, DataCallback<Boolean> callback) {
        getLocalRepository().queryIsAddWatchList(videoData,callback);
    }

    /**
     * From here most content and configuration calls go to the network delegate. areaCode just
     * below is an exception and is answered locally.
     */
    @Override
    public void appConfig(DataCallback<AppConfig> callback) {
        getRemoteRepository().appConfig(callback);
    }

    /**
     * Served by the local delegate even though it sits among network-backed configuration calls.
     */
    @Override
    public void areaCode(DataCallback<AreaCode> callback) {
        getLocalRepository().areaCode(callback);
    }

    @Override
    public void cardDetail(String cardId, DataCallback<CardDetailData> callback) {
        getRemoteRepository().cardDetail(cardId,callback);
    }

    @Override
    public void tabList(DataCallback<HomeTabData> callback) {
        getRemoteRepository().tabList(callback);
    }

    @Override
    public void pageData(String tabId, DataCallback<HomePageData> callback) {
        getRemoteRepository().pageData(tabId, callback);
    }

    @Override
    public void search(String word, DataCallback<SearchResultData> callback) {
        getRemoteRepository().search(word, callback);
    }

    @Override
    public void liveStream(String channelId, DataCallback<LiveStreamData> callback) {
        getRemoteRepository().liveStream(channelId, callback);
    }

    @Override
    public void channelPlaybill(String channelId, String date, DataCallback<LiveChannelPlaybillData> callback) {
        getRemoteRepository().channelPlaybill(channelId, date, callback);
    }

    @Override
    public void vodInfo(String cid, DataCallback<VodVideoData> callback) {
        getRemoteRepository().vodInfo(cid, callback);
    }

    @Override
    public void vodRecommend(String cid, DataCallback<HomePageData> callback) {
        getRemoteRepository().vodRecommend(cid, callback);
    }

    @Override
    public void vodStream(String cid, DataCallback<VodStreamData> callback) {
        getRemoteRepository().vodStream(cid, callback);
    }

    @Override
    public void channels(DataCallback<LiveChannel> callback) {
        getRemoteRepository().channels(callback);
    }

    /**
     * Wraps the caller's callback so a successful network result is also cached, and a failed one
     * can still end in onSuccess with older or bundled data. The caller cannot tell from the
     * callback which of the three sources supplied the list.
     */
    @Override
    public void newChannels(DataCallback<List<NewLiveChannel>> callback) {
        getRemoteRepository().newChannels(new DataCallback<List<NewLiveChannel>>() {
            @Override
            public void onSuccess(List<NewLiveChannel> data) {
                // The caller is notified before the cache write, so slow or failing serialization
                // cannot delay or block delivery of fresh data.
                if(callback!=null){
                    callback.onSuccess(data);
                }
                // Only a non-empty list is stored. An empty or null network result therefore
                // leaves the last good cached list in place for later failures. Any Gson or
                // key-value store error here is swallowed, because the caller has already been
                // served.
                try{
                    if(data!=null && !data.isEmpty()){
                        KVHelper.encode("CACHE_CHANNELS",new Gson().toJson(data));
                    }
                }catch (Throwable e){

                }
            }

            // Falls back to the cached channel list, then to the bundled channels.json asset.
            @Override
            public void onFail(int status, String msg) {
                // The order is: cache, then asset, then the original failure. The whole fallback
                // sits in one try, so a parse error in either source ends in onFail and never in
                // an uncaught exception.
                try{
                    String cacheChannel = KVHelper.decodeString("CACHE_CHANNELS");
                    if(!TextUtils.isEmpty(cacheChannel)){
                        List<NewLiveChannel> cacheChannels = new Gson().fromJson(cacheChannel,new TypeToken<List<NewLiveChannel>>() {}.getType());
                        // A cache entry that parses to null or an empty list is handled like a
                        // missing entry. For example, a stored "[]" gives an empty list, so the
                        // code goes on to read channels.json.
                        if(cacheChannels!=null && !cacheChannels.isEmpty()){
                            if(callback!=null){
                                callback.onSuccess(cacheChannels);
                            }
                        }else{
                            // Reads the bundled channels.json through the application context,
                            // which App.getAppContext() must have ready by the time a network
                            // failure arrives.
                            String channelsString = FileUtils.readAssetsString(App.getAppContext(),"channels.json");
                            if(!TextUtils.isEmpty(channelsString)){
                                List<NewLiveChannel> channels = new Gson().fromJson(channelsString,new TypeToken<List<NewLiveChannel>>() {}.getType());
                                if(channels!=null && !channels.isEmpty()){
                                    if(callback!=null){
                                        callback.onSuccess(channels);
                                    }
                                }else{
                                    // The status and msg of the network failure are passed on
                                    // unchanged, so when cache and asset both give nothing, the
                                    // caller sees the original error.
                                    callback.onFail(status,msg);
                                }
                            }else{
                                callback.onFail(status,msg);
                            }
                        }
                    }else{
                        // Same asset fallback as in the branch above, used here when no cached
                        // string exists at all.
                        String channelsString = FileUtils.readAssetsString(App.getAppContext(),"channels.json");
                        if(!TextUtils.isEmpty(channelsString)){
                            List<NewLiveChannel> channels = new Gson().fromJson(channelsString,new TypeToken<List<NewLiveChannel>>() {}.getType());
                            if(channels!=null && !channels.isEmpty()){
                                if(callback!=null){
                                    callback.onSuccess(channels);
                                }
                            }else{
                                callback.onFail(status,msg);
                            }
                        }else{
                            callback.onFail(status,msg);
                        }
                    }
                }catch (Throwable e){
                    // Any throwable from reading, parsing or the caller's own onSuccess is
                    // reported as the original network failure. This means a callback that throws
                    // inside onSuccess can also receive onFail afterwards.
                    if(callback!=null){
                        callback.onFail(status,msg);
                    }
                }
            }
        });
    }

    /**
     * Account calls (login, registration, verification codes, password reset, activation, user
     * info, logout) all go to the network delegate with their arguments in the same order.
     */
    @Override
    public void googleLogin(String access_token, DataCallback<LoginData> callback) {
        getRemoteRepository().googleLogin(access_token,callback);
    }

    @Override
    public void checkUsed(String username, int type, DataCallback<Object> callback) {
        getRemoteRepository().checkUsed(username,type,callback);
    }

    @Override
    public void getCodeByEmail(String email, DataCallback<Object> callback) {
        getRemoteRepository().getCodeByEmail(email,callback);
    }

    @Override
    public void getCodeByPhone(String phone, DataCallback<Object> callback) {
        getRemoteRepository().getCodeByPhone(phone,callback);
    }

    @Override
    public void validateCode(String username, String code, int type ,DataCallback<Object> callback) {
        getRemoteRepository().validateCode(username,code,type, callback);
    }

    @Override
    public void register(String password, String email, String code,String phone, DataCallback<LoginData> callback) {
        getRemoteRepository().register(password,email,code, phone,callback);
    }

    @Override
    public void login(int type, String password, String medium, DataCallback<LoginData> callback) {
        getRemoteRepository().login(type,password, medium, callback);
    }

    @Override
    public void resetPasswd(String username, String password,int type, String code, DataCallback<Object> callback) {
        getRemoteRepository().resetPasswd(username,password, type,code,callback);
    }

    @Override
    public void activate(String code,DataCallback<Object> callback) {
        getRemoteRepository().activate(code,callback);
    }

    @Override
    public void getUserInfo(DataCallback<UserInfo> callback) {
        getRemoteRepository().getUserInfo(callback);
    }

    @Override
    public void logout(DataCallback<Object> callback) {
        getRemoteRepository().logout(callback);
    }

    /**
     * Update information, image config and ad config are always fetched from the network. No cache
     * or fallback is applied, unlike newChannels.
     */
    @Override
    public void update(DataCallback<UpdateInfo> updateInfoDataCallback) {
        getRemoteRepository().update(updateInfoDataCallback);
    }

    @Override
    public void getConfigImg(DataCallback<ImgConfig> callback) {
        getRemoteRepository().getConfigImg(callback);
    }

    @Override
    public void getAd(DataCallback<AdConfig> callback) {
        getRemoteRepository().getAd(callback);
    }

    /**
     * The list of ids is handed to the network delegate as given. Any filtering or handling of an
     * empty list happens there.
     */
    @Override
    public void getHistoryChannelList(List<String> ids, DataCallback<LiveChannel> callback) {
        getRemoteRepository().getHistoryChannelList(ids,callback);
    }

    /**
     * Play and favorite records are stored on the server through these calls, separate from the
     * local watch history and collections above.
     */
    @Override
    public void uploadPlayRecord(int label, int id, int playTime, DataCallback<Object> callback) {
        getRemoteRepository().uploadPlayRecord(label, id,playTime,callback);
    }

    /**
     * Paging is passed through as is. The meaning of videoType, pageSize and currentPage is
     * defined by the network delegate.
     */
    @Override
    public void getPlayRecord(int videoType, int pageSize, int currentPage, DataCallback<PlayRecordData> callback) {
        getRemoteRepository().getPlayRecord(videoType, pageSize,currentPage, callback);
    }

    @Override
    public void signFavoriteRecord(int label, int id, DataCallback<Object> callback) {
        getRemoteRepository().signFavoriteRecord(label, id, callback);
    }

    @Override
    public void cancelFavoriteRecord(int label, int id, DataCallback<Object> callback) {
        getRemoteRepository().cancelFavoriteRecord(label, id, callback);
    }

    @Override
    public void getFavoriteRecord(int videoType, DataCallback<CollectRecordData> callback) {
        getRemoteRepository().getFavoriteRecord(videoType, callback);
    }

    @Override
    public void getSearchRecommendData(DataCallback<SearchRecommendData> callback) {
        getRemoteRepository().getSearchRecommendData(callback);
    }

    /**
     * Resolving a private URL is done remotely, while readTxt just below is handled by the local
     * delegate even though it also takes a url.
     */
    @Override
    public void getPrivateUrl(String url, DataCallback<String> callback) {
        getRemoteRepository().getPrivateUrl(url, callback);
    }

    /**
     * Routed to the local delegate, so any handling of the url argument is up to
     * LocalDataRepositoryImpl.
     */
    @Override
    public void readTxt(String url, DataCallback<String> callback) {
        getLocalRepository().readTxt(url, callback);
    }

    /**
     * Holder class for lazy, class-loading-based initialisation. It is not loaded until
     * getInstance() first reads INSTANCE.
     */
    private static final class SingletonHolder{
        private static final ULiveTvDataRepository INSTANCE = new ULiveTvDataRepository();
    }
}
