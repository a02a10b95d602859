package com.cyretia.livestream.iptv.http;

import com.cyretia.livestream.iptv.model.bean.AdConfig;
import com.cyretia.livestream.iptv.model.bean.AppConfig;
import com.cyretia.livestream.iptv.model.bean.BaseResponse;
import com.cyretia.livestream.iptv.model.bean.CardDetailData;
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

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit endpoint declarations. Every call returns a cold RxJava Observable, so nothing is sent
 * until it is subscribed. Paths starting with "/" replace any path on the base URL, while the
 * favourite-record path, which lacks the slash, is resolved relative to it. The
 * "tg_net_domain_header_key" header names a key that a DomainFunc can use to rewrite the request
 * host. Passwords, codes and sign-in tokens of the login, register and reset calls travel in the
 * form body of the POST; other codes and ids travel as query parameters.
 */
public interface AppApiService {

    //获取APP默认配置信息
    @Headers(value = {"tg_net_domain_header_key:cdn"})
    @GET("/app/config/appconfig.json")
    public Observable<AppConfig> getGlobalAppConfig();

    //更新
    @GET("/v2/api/sys/upgrade")
    public Observable<BaseResponse<UpdateInfo>> update();

    //检测是否已被使用
    @GET("/v2/api/user/CheckUsed")
    public Observable<BaseResponse<Object>> checkUsed(@Query("medium") String medium, @Query("from") int from);

    //获取验证码（邮箱）
    @GET("/v2/api/user/getCodeByEmail/{email}")
    public Observable<BaseResponse<Object>> getCodeByEmail(@Path("email") String email);

    //获取验证码（电话）
    @GET("/v2/api/user/getCodeByPhone/{phone}")
    public Observable<BaseResponse<Object>> getCodeByPhone(@Path("phone") String phone);

    //验证验证码
    @GET("/v2/api/user/validateCode")
    public Observable<BaseResponse<Object>> validateCode(@Query("medium") String medium,
                                                         @Query("code") String code,
                                                         @Query("from") int from);

    //重置密码
    @FormUrlEncoded
    @POST("/v2/api/user/resetPasswd")
    public Observable<BaseResponse<Object>> resetPasswd(@Field("medium") String medium,
                                                        @Field("password") String password,
                                                        @Field("from") int from,
                                                        @Field("code") String code);

    //注册
    @FormUrlEncoded
    @POST("/v2/api/user/register")
    public Observable<BaseResponse<LoginData>> register(@Field("password") String password,
                                                        @Field("email") String email,
                                                        @Field("code") String code,
                                                        @Field("phone") String phone);

    //登录
    @FormUrlEncoded
    @POST("/v2/api/user/login")
    public Observable<BaseResponse<LoginData>> login(@Field("from") int from,
                                                     @Field("password") String password,
                                                     @Field("medium") String medium);

    //退出登录
    @GET("/v2/api/user/loginOut")
    public Observable<BaseResponse<Object>> logout();

    //谷歌登入
    @FormUrlEncoded
    @POST("/v2/api/user/google/login")
    public Observable<BaseResponse<LoginData>> googleLogin(@Field("idTokenString") String idTokenString);

    //获取个人信息
    @GET("/v2/api/user/getUserInfo")
    public Observable<BaseResponse<UserInfo>> getUserInfo();

    //获取广告信息
    @GET("/v2/api/ad/get")
    public Observable<BaseResponse<AdConfig>> getAd();

    //获取图片配置信息
    @GET("/v2/api/config/img")
    public Observable<BaseResponse<ImgConfig>> getConfigImg();

    //获取TabList
    @GET("/v2/api/home/tabs")
    public Observable<BaseResponse<HomeTabData>> tabList();

    //获取HomeTab页面
    @GET("/v2/api/home/pages/{pageId}")
    public Observable<BaseResponse<HomePageData>> pageData(@Path("pageId") String pageId);

    //获取卡片详情
    @GET("/v2/api/home/card/{cardid}")
    public Observable<BaseResponse<CardDetailData>> cardDetail(@Path("cardid") String cardid);

    //搜索推荐数据
    @GET("/v2/api/search/recommend")
    public Observable<BaseResponse<SearchRecommendData>> getSearchRecommend();

    //获取搜索结果
    @GET("/v2/api/home/search")
    public Observable<BaseResponse<SearchResultData>> search(@Query("word") String word);

    //获取频道
    @GET("/v2/api/zhibo/channels")
    public Observable<BaseResponse<LiveChannel>> channels();
    //获取频道列表
    @GET("/v2/api/zhibo/channels")
    public Observable<BaseResponse<List<NewLiveChannel>>> newChannels();

    //根据id获取频道
    @GET("/v2/api/zhibo/channels")
    public Observable<BaseResponse<LiveChannel>> getHistoryChannelList(@Query("ids") List<String> ids);

    //获取频道节目单
    @GET("/v2/api/programme/get")
    public Observable<BaseResponse<LiveChannelPlaybillData>> channelPlaybill(@Query("channelId") String channelId,
                                                                             @Query("date") String date);

    //获取直播源
    @GET("/v2/api/zhibo/streams/{channelId}")
    public Observable<BaseResponse<LiveStreamData>> liveStream(@Path("channelId") String channelId);

    //获取点播推荐
    @Headers(value = {"tg_net_domain_header_key:vod"})
    @GET("/v2/api/dianbo/recommend")
    public Observable<BaseResponse<HomePageData>> vodRecommend(@Query("id") String id);

    //获取vod信息
    @Headers(value = {"tg_net_domain_header_key:vod"})
    @GET("/v2/api/dianbo/collection/{cid}")
    public Observable<BaseResponse<VodVideoData>> vodInfo(@Path("cid") String cid);

    //获取vod播放源
    @GET("/v2/api/dianbo/streams/{vid}")
    public Observable<BaseResponse<VodStreamData>> vodStream(@Path("vid") String vid);


    //激活
    @GET("/v2/api/code/activate")
    public Observable<BaseResponse<Object>> activate(@Query("code") String code);


    //上报播放记录
    @POST("/v2/api/user/uploadPlayRecord")
    public Observable<BaseResponse<Object>> uploadPlayRecord(@Query("label") int label,
                                                             @Query("id") int id,
                                                             @Query("playProgress") int playProgress);

    //下载播放记录
    @POST("/v2/api/user/downloadPlayRecord")
    public Observable<BaseResponse<PlayRecordData>> getPlayRecord(@Query("label") int label,
                                                                  @Query("pageSize") int pageSize,
                                                                  @Query("pageNo") int pageNo);

    //收藏记录
    @POST("/v2/api/user/signFavoriteRecord")
    public Observable<BaseResponse<Object>> signFavoriteRecord(@Query("label") int label,
                                                               @Query("id") int id);

    //取消收藏记录
    @POST("/v2/api/user/cancelFavoriteRecord")
    public Observable<BaseResponse<Object>> cancelFavoriteRecord(@Query("label") int label,
                                                                 @Query("id") int id);

    //拉取收藏记录
    @POST("v2/api/user/getFavoriteRecord")
    public Observable<BaseResponse<CollectRecordData>> getFavoriteRecord(@Query("label") int label);


    /**
     * 获取私有域名
     */
    @GET
    public Observable<BaseResponse<String>> getPrivateUrl(@Url String url);
}
