/*
 * Serves the app's data requests from the network. Each repository method gets an Observable from
 * a lazily created AppApiService and hands it, with the caller's DataCallback, to DataLoader, so
 * the calls here return at once and results reach the callback instead. The app config read from
 * Configs is shared state: when it is already held, card and tab requests that depend on it are
 * chained onto it without fetching it again. Requests for the ids "recommend" and "recommend_live"
 * first resolve the real card id from that config.
 */
package com.cyretia.livestream.iptv.model.repository;

import android.text.TextUtils;

import com.cyretia.livestream.iptv.http.AppApiService;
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
import com.cyretia.livestream.iptv.util.UtilsConfig;
import com.tv.core.net.TGNetManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Each method starts one request and reports through the given callback; no method returns data
 * directly, and the only state kept between calls is the cached API service.
 */
public class NetDataRepositoryImpl implements IDataRepository {

    /**
     * Null until the first getApiService call; the methods read it only through getApiService so
     * the service is built on demand.
     */
    private AppApiService appApiService;

    /**
     * Asks TGNetManager to create an AppApiService implementation on the first call and returns
     * that same instance on every later call, so creation happens once per repository instance.
     */
    private AppApiService getApiService() {
        if (appApiService == null) {
            appApiService = TGNetManager.getInstance().create(AppApiService.class);
        }
        return appApiService;
    }

    /**
     * Picks the config source when this method is called, not when the result is subscribed. If
     * Configs already holds an AppConfig it is wrapped with Observable.just and no request is
     * made; otherwise getGlobalAppConfig is requested. Either source goes through
     * DataLoader.loadSimpleResData, which here yields an Observable of AppConfig for the callers
     * to chain on.
     */
    private Observable<AppConfig> getAppConfigOb() {
        AppConfig appConfig = Configs.getAppConfig();
        return DataLoader.loadSimpleResData(appConfig == null ? getApiService().getGlobalAppConfig()
                : Observable.just(appConfig));
    }

    @Override
    public void areaCode(DataCallback<AreaCode> callback) {

    }

    @Override
    public void appConfig(DataCallback<AppConfig> callback) {
        // Always requests the config from the server, unlike getAppConfigOb, which reuses the
        // config held in Configs when present.
        DataLoader.loadSimpleResData(getApiService().getGlobalAppConfig(), callback);
    }

    /**
     * There are three routes. "recommend" uses the config's VOD recommend card id, and
     * "recommend_live" uses its live recommend card id. Any other value, including null because
     * TextUtils.equals tolerates null, is sent as the card id itself.
     */
    @Override
    public void cardDetail(String cardId, DataCallback<CardDetailData> callback) {
        if (TextUtils.equals("recommend", cardId)) {
            // The card request runs inside flatMap, so it is issued only after the config
            // Observable emits. An error while obtaining the config is not caught by the
            // onErrorResumeNext below and reaches DataLoader as is.
            DataLoader.loadCommonResData(getAppConfigOb()
                    .flatMap(new Function<AppConfig, ObservableSource<BaseResponse<CardDetailData>>>() {
                        @Override
                        public ObservableSource<BaseResponse<CardDetailData>> apply(AppConfig appConfig) {
                            String vodRecommendCardId = appConfig.getVodRecommendCardId();
                            // onErrorResumeNext covers only this card request: if it fails, the
                            // stream continues with a substitute response instead of an error.
                            return getApiService().cardDetail(vodRecommendCardId)
                                    .onErrorResumeNext(new Function<Throwable, ObservableSource<BaseResponse<CardDetailData>>>() {
                                        @Override
                                        public ObservableSource<BaseResponse<CardDetailData>> apply(Throwable throwable) {
                                            // The substitute is a BaseResponse with code 0 and a
                                            // new, empty CardDetailData, so the callback receives
                                            // an empty card rather than the failure. For example,
                                            // a failed "recommend" request yields code 0 with
                                            // default CardDetailData fields.
                                            CardDetailData detailData = new CardDetailData();
                                            BaseResponse<CardDetailData> response = new BaseResponse<>();
                                            response.setCode(0);
                                            response.setData(detailData);
                                            return Observable.just(response);
                                        }
                                    });
                        }
                    }), callback);
        } else if (TextUtils.equals("recommend_live", cardId)) {
            DataLoader.loadCommonResData(getAppConfigOb()
                    .flatMap(new Function<AppConfig, ObservableSource<BaseResponse<CardDetailData>>>() {
                        @Override
                        public ObservableSource<BaseResponse<CardDetailData>> apply(AppConfig appConfig) {
                            // Same route as the "recommend" branch, except that the card id comes
                            // from getLiveRecommendCardId; a failed request gets the same empty
                            // code-0 substitute.
                            String liveRecommendCardId = appConfig.getLiveRecommendCardId();
                            return getApiService().cardDetail(liveRecommendCardId)
                                    .onErrorResumeNext(new Function<Throwable, ObservableSource<BaseResponse<CardDetailData>>>() {
                                        @Override
                                        public ObservableSource<BaseResponse<CardDetailData>> apply(Throwable throwable) {
                                            CardDetailData detailData = new CardDetailData();
                                            BaseResponse<CardDetailData> response = new BaseResponse<>();
                                            response.setCode(0);
                                            response.setData(detailData);
                                            return Observable.just(response);
                                        }
                                    });
                        }
                    }), callback);
        } else {
            // This route has no onErrorResumeNext, so a failure of this request passes on to
            // DataLoader unchanged.
            DataLoader.loadCommonResData(getApiService().cardDetail(cardId), callback);
        }
    }

    @Override
    public void tabList(DataCallback<HomeTabData> callback) {


        // The tab request is chained after the config Observable. With no cached config, two
        // requests run in order: the global config first, then tabList.
        DataLoader.loadCommonResData(getAppConfigOb()
                .flatMap(new Function<AppConfig, ObservableSource<? extends BaseResponse<HomeTabData>>>() {
                    @Override
                    public ObservableSource<? extends BaseResponse<HomeTabData>> apply(AppConfig appConfig) {
                        List<AppConfig.PageTab> pageTab = appConfig.getTabs();
                        // The language code is "en" when UtilsConfig.isLanguageEn() is true and
                        // "id" otherwise.
                        String language = UtilsConfig.isLanguageEn() ? "en" : "id";
                        // If getTabs returns null, the for-each throws a NullPointerException
                        // inside apply; RxJava turns that into an error event, and tabList is not
                        // requested.
                        for (AppConfig.PageTab pt : pageTab) {
                            String lan = pt.getLan();
                            pt.getTabListId();
                            TextUtils.equals(lan, language);
                        }
                        // The returned tabs come from the server's tabList call, which takes no
                        // argument from the config.
                        return getApiService().tabList();
                    }
                }), callback);
    }

    @Override
    public void pageData(String pageId, DataCallback<HomePageData> callback) {
        // pageId is forwarded unchanged. From here through getPrivateUrl, each method maps onto
        // one API service call with the same arguments and uses DataLoader.loadCommonResData with
        // no local fallback.
        DataLoader.loadCommonResData(getApiService().pageData(pageId), callback);
    }

    @Override
    public void search(String word, DataCallback<SearchResultData> callback) {
        DataLoader.loadCommonResData(getApiService().search(word), callback);
    }

    @Override
    public void liveStream(String channelId, DataCallback<LiveStreamData> callback) {
        DataLoader.loadCommonResData(getApiService().liveStream(channelId), callback);
    }

    @Override
    public void channelPlaybill(String channelId, String date, DataCallback<LiveChannelPlaybillData> callback) {
        // date is passed as the string the caller gives; no formatting or validation is done here.
        DataLoader.loadCommonResData(getApiService().channelPlaybill(channelId, date), callback);
    }

    @Override
    public void vodInfo(String cid, DataCallback<VodVideoData> callback) {
        DataLoader.loadCommonResData(getApiService().vodInfo(cid), callback);
    }

    @Override
    public void vodRecommend(String cid, DataCallback<HomePageData> callback) {
        DataLoader.loadCommonResData(getApiService().vodRecommend(cid), callback);
    }

    @Override
    public void vodStream(String vid, DataCallback<VodStreamData> callback) {
        DataLoader.loadCommonResData(getApiService().vodStream(vid), callback);
    }

    @Override
    public void channels(DataCallback<LiveChannel> callback) {
        DataLoader.loadCommonResData(getApiService().channels(), callback);
    }

    @Override
    public void newChannels(DataCallback<List<NewLiveChannel>> callback) {
        // The callback is typed for a List of NewLiveChannel, matching the response data type the
        // API service declares for this call.
        DataLoader.loadCommonResData(getApiService().newChannels(), callback);
    }

    @Override
    public void googleLogin(String idToken, DataCallback<LoginData> callback) {
        DataLoader.loadCommonResData(getApiService().googleLogin(idToken), callback);
    }

    /**
     * medium and from are forwarded unchanged; this layer does not check what form medium takes.
     */
    @Override
    public void checkUsed(String medium, int from, DataCallback<Object> callback) {
        DataLoader.loadCommonResData(getApiService().checkUsed(medium, from), callback);
    }

    @Override
    public void getCodeByEmail(String email, DataCallback<Object> callback) {
        DataLoader.loadCommonResData(getApiService().getCodeByEmail(email), callback);
    }

    @Override
    public void getCodeByPhone(String phone, DataCallback<Object> callback) {
        DataLoader.loadCommonResData(getApiService().getCodeByPhone(phone), callback);
    }

    @Override
    public void validateCode(String medium, String code, int from, DataCallback<Object> callback) {
        // The three arguments reach the service in the caller's order; the code is neither trimmed
        // nor checked here.
        DataLoader.loadCommonResData(getApiService().validateCode(medium, code, from), callback);
    }

    // 注册
    @Override
    public void register(String password, String email, String code, String phone, DataCallback<LoginData> callback) {
        // Arguments are passed in the order password, email, code, phone, matching this method's
        // own parameters; empty email or phone values are sent as given.
        DataLoader.loadCommonResData(getApiService().register(password, email, code, phone), callback);
    }

    // 登录
    @Override
    public void login(int from, String password, String medium, DataCallback<LoginData> callback) {
        // The int from comes first in both this signature and the service call, followed by
        // password and medium.
        DataLoader.loadCommonResData(getApiService().login(from, password, medium), callback);
    }

    @Override
    public void resetPasswd(String medium, String password, int from, String code, DataCallback<Object> callback) {
        // The parameter order differs from validateCode: here password comes before from, and code
        // is last. The service receives them in that same order.
        DataLoader.loadCommonResData(getApiService().resetPasswd(medium, password, from, code), callback);
    }

    @Override
    public void activate(String code, DataCallback<Object> callback) {
        DataLoader.loadCommonResData(getApiService().activate(code), callback);
    }

    @Override
    public void getUserInfo(DataCallback<UserInfo> callback) {
        DataLoader.loadCommonResData(getApiService().getUserInfo(), callback);
    }

    @Override
    public void logout(DataCallback<Object> callback) {
        DataLoader.loadCommonResData(getApiService().logout(), callback);
    }

    @Override
    public void update(DataCallback<UpdateInfo> callback) {
        DataLoader.loadCommonResData(getApiService().update(), callback);
    }

    @Override
    public void getConfigImg(DataCallback<ImgConfig> callback) {
        DataLoader.loadCommonResData(getApiService().getConfigImg(), callback);
    }

    @Override
    public void getHistoryChannelList(List<String> array, DataCallback<LiveChannel> callback) {
        // The id list is handed to the service as given, and no check for an empty list is made
        // here.
        DataLoader.loadCommonResData(getApiService().getHistoryChannelList(array), callback);
    }

    @Override
    public void uploadPlayRecord(int label, int id, int playProgress, DataCallback<Object> callback) {
        // label, id and playProgress are forwarded unchanged, and the int values get no range
        // check in this method.
        DataLoader.loadCommonResData(getApiService().uploadPlayRecord(label, id, playProgress), callback);
    }

    @Override
    public void getPlayRecord(int label, int pageSize, int pageNo, DataCallback<PlayRecordData> callback) {
        // The paging values pass through untouched, so the page numbering base is whatever the
        // server uses.
        DataLoader.loadCommonResData(getApiService().getPlayRecord(label, pageSize, pageNo), callback);
    }

    @Override
    public void signFavoriteRecord(int label, int id, DataCallback<Object> callback) {
        // label and id are forwarded unchanged; cancelFavoriteRecord below takes the same pair of
        // values.
        DataLoader.loadCommonResData(getApiService().signFavoriteRecord(label, id), callback);
    }

    @Override
    public void cancelFavoriteRecord(int label, int id, DataCallback<Object> callback) {
        DataLoader.loadCommonResData(getApiService().cancelFavoriteRecord(label, id), callback);
    }

    @Override
    public void getFavoriteRecord(int label, DataCallback<CollectRecordData> callback) {
        // Only label is sent, and the result is the CollectRecordData that the server returns for
        // that label.
        DataLoader.loadCommonResData(getApiService().getFavoriteRecord(label), callback);
    }

    @Override
    public void getAd(DataCallback<AdConfig> callback) {
        DataLoader.loadCommonResData(getApiService().getAd(), callback);
    }

    @Override
    public void getSearchRecommendData(DataCallback<SearchRecommendData> callback) {
        DataLoader.loadCommonResData(getApiService().getSearchRecommend(), callback);
    }

    @Override
    public void getPrivateUrl(String url, DataCallback<String> callback) {
        // The url is forwarded as given, and the callback is typed for a String result.
        DataLoader.loadCommonResData(getApiService().getPrivateUrl(url), callback);
    }

    @Override
    public void readTxt(String fileName, DataCallback<String> callback) {

    }

    @Override
    public void removeCollectList(String id, DataCallback<Boolean> callback) {

    }

    @Override
    public void getCollectList(boolean refresh, DataCallback<List<CollectData>> callback) {

    }

    @Override
    public void addToCollectList(final CollectData collectData, DataCallback<Boolean> callback) {

    }

    @Override
    public void addToHistoryList(WatchHistory watchHistory, DataCallback<Boolean> callback) {

    }

    @Override
    public void getHistoryList(boolean refresh, DataCallback<List<WatchHistory>> callback) {

    }

    @Override
    public void addPlayDefine(String define, DataCallback<Boolean> callback) {

    }

    @Override
    public void getPlayDefine(DataCallback<String> callback) {

    }

    @Override
    public void queryIsAddCollect(String id, DataCallback<Boolean> callback) {

    }

    @Override
    public void getWatchList(boolean refresh, DataCallback<List<VodVideoData>> callback) {

    }

    @Override
    public void addToWatchList(VodVideoData vodVideoData, DataCallback<Boolean> callback) {

    }

    @Override
    public void queryIsAddWatchList(VodVideoData vodVideoData, DataCallback<Boolean> callback) {

    }

    @Override
    public void removeFromWatchList(VodVideoData vodVideoData, DataCallback<Boolean> callback) {

    }
}
