/*
 * Declares the app's data operations as callback-style calls. Every method returns void and
 * reports only through the DataCallback passed last: the data, or an error code and message. The
 * operations cover search, on-demand video and live channels, account flows, configuration and
 * several user lists. Because no value comes back from a call directly, any follow-up step must
 * start inside onSuccess or onFail.
 */
package com.cyretia.livestream.iptv.model.repository;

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

import java.util.List;

public interface IDataRepository {

    void getSearchRecommendData(DataCallback<SearchRecommendData> callback);

    void cardDetail(String cardId, DataCallback<CardDetailData> callback);

    /**
     * vodInfo and vodRecommend take the same String vod id; one returns the video's VodVideoData
     * and the other a HomePageData, the same type that pageData returns for a tab.
     */
    void vodInfo(String vodId, DataCallback<VodVideoData> callback);

    void vodRecommend(String vodId, DataCallback<HomePageData> callback);

    void search(String keyword, DataCallback<SearchResultData> callback);

    void appConfig(DataCallback<AppConfig> callback);

    /**
     * vid is a String here, but an int in signFavoriteRecord, cancelFavoriteRecord and
     * WatchHistory, so a caller moving ids between them must convert.
     */
    void vodStream(String vid, DataCallback<VodStreamData> callback);

    void getAd(DataCallback<AdConfig> callback);

    void activate(String code, DataCallback<Object> callback);

    /**
     * label, id and playProgress are ints here, while WatchHistory keeps playTime as a long.
     */
    void uploadPlayRecord(int label, int id, int playProgress, DataCallback<Object> callback);

    void getPlayRecord(int label, int pageSize, int pageNo, DataCallback<PlayRecordData> callback);

    void getUserInfo(DataCallback<UserInfo> userInfoCallback);

    /**
     * getCollectList, getHistoryList and getWatchList each take a boolean force flag; nothing in
     * this interface defines what it changes.
     */
    void getCollectList(boolean force, DataCallback<List<CollectData>> callback);

    /**
     * The collect list is queried and cleared by a String vid, but an entry is added from a whole
     * CollectData.
     */
    void queryIsAddCollect(String vid, DataCallback<Boolean> callback);

    void addToCollectList(CollectData collectData, DataCallback<Boolean> callback);

    void removeCollectList(String vid, DataCallback<Boolean> callback);

    void getPlayDefine(DataCallback<String> callback);

    void addPlayDefine(String key, DataCallback<Boolean> callback);

    void tabList(DataCallback<HomeTabData> callback);

    void pageData(String tid, DataCallback<HomePageData> callback);

    void getHistoryList(boolean force, DataCallback<List<WatchHistory>> callback);

    /**
     * Watch-list calls take the full VodVideoData for query, add and removal, unlike the collect
     * list, which removes by id alone.
     */
    void queryIsAddWatchList(VodVideoData data, DataCallback<Boolean> callback);

    void addToWatchList(VodVideoData data, DataCallback<Boolean> callback);

    void removeFromWatchList(VodVideoData data, DataCallback<Boolean> callback);

    void getWatchList(boolean force, DataCallback<List<VodVideoData>> callback);

    /**
     * History is written one WatchHistory at a time and read back by getHistoryList as a list of
     * the same type.
     */
    void addToHistoryList(WatchHistory data, DataCallback<Boolean> callback);


    void channels(DataCallback<LiveChannel> callback);

    void liveStream(String channelId, DataCallback<LiveStreamData> callback);

    void channelPlaybill(String channelId, String date, DataCallback<LiveChannelPlaybillData> callback);

    void register(String phone, String code, String password, String bindCode, DataCallback<LoginData> callback);

    /**
     * Takes a list of channel id strings yet reports a single LiveChannel, the same type that
     * channels returns.
     */
    void getHistoryChannelList(List<String> idStrs, DataCallback<LiveChannel> callback);

    void update(DataCallback<UpdateInfo>  callback);

    void areaCode(DataCallback<AreaCode> callback);

    void getPrivateUrl(String url, DataCallback<String> callback);

    void readTxt(String url, DataCallback<String> callback);

    void newChannels(DataCallback<List<NewLiveChannel>> callback);

    void logout(DataCallback<Object> callback);

    void getCodeByPhone(String phone, DataCallback<Object> callback);

    void getCodeByEmail(String email, DataCallback<Object> callback);

    void getConfigImg(DataCallback<ImgConfig> callback);

    /**
     * login chooses its method by an int type, while googleLogin takes only a token id; both
     * report LoginData, as register does.
     */
    void login(int type, String userName, String pwd, DataCallback<LoginData> callback);

    void googleLogin(String tokenId, DataCallback<LoginData> callback);

    void checkUsed(String userName, int verifyType, DataCallback<Object> callback);

    void resetPasswd(String userName, String pwd, int resetPwdType, String auth, DataCallback<Object> callback);

    void validateCode(String userName, String code, int verifyType, DataCallback<Object> callback);

    /**
     * Favorite records are kept apart from the collect list: they are fetched by an int type as
     * CollectRecordData, and signed or cancelled by that type plus an int vid.
     */
    void getFavoriteRecord(int type, DataCallback<CollectRecordData> callback);

    void signFavoriteRecord(int type, int vid, DataCallback<Object> callback);

    void cancelFavoriteRecord(int type, int vid, DataCallback<Object> callback);

}
