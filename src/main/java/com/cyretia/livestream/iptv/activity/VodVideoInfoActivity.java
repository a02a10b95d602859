/*
 * Shows the detail page of one video-on-demand compilation and plays its episodes in an embedded
 * frame that can switch to full screen. loadData fetches the compilation, picks the starting
 * episode and resume point from server play records when a login token exists or from local watch
 * history otherwise, then fills the grid with a header row and later recommendation rows.
 * loadStreamData fetches the stream list for the current episode and chooses a quality from the
 * preferred definition; the LivePlayController callbacks then drive loading views, seeking, stream
 * rotation on errors and moving to the next episode on completion. Episode switches, full-screen
 * changes and hiding the video area arrive as EventBus events, received only between onStart and
 * onStop, and most stops and switches save watch history and report play statistics.
 */
package com.cyretia.livestream.iptv.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnChildSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.adapter.selector.VodContentPresenterSelector;
import com.cyretia.livestream.iptv.base.BaseActivity;
import com.cyretia.livestream.iptv.entity.HeaderFocus;
import com.cyretia.livestream.iptv.entity.LoadReommend;
import com.cyretia.livestream.iptv.event.AddHistoryListEvent;
import com.cyretia.livestream.iptv.event.BackRequest;
import com.cyretia.livestream.iptv.event.FullScreenEvent;
import com.cyretia.livestream.iptv.event.FullScreenRequest;
import com.cyretia.livestream.iptv.event.HideCover;
import com.cyretia.livestream.iptv.event.HideSurface;
import com.cyretia.livestream.iptv.event.SwitchExiposeEvent;
import com.cyretia.livestream.iptv.event.VodCompilationsRefreshEvent;
import com.cyretia.livestream.iptv.home.presenter.header.BaseHeaderItem;
import com.cyretia.livestream.iptv.home.presenter.item.FourItemPresenter;
import com.cyretia.livestream.iptv.home.presenter.item.FourLiveItemPresenter;
import com.cyretia.livestream.iptv.home.presenter.item.TwoItemPresenter;
import com.cyretia.livestream.iptv.model.bean.HomePageData;
import com.cyretia.livestream.iptv.model.bean.PlayRecordData;
import com.cyretia.livestream.iptv.model.bean.VodStreamData;
import com.cyretia.livestream.iptv.model.bean.VodVideoData;
import com.cyretia.livestream.iptv.model.pagedata.DetailHeaderData;
import com.cyretia.livestream.iptv.model.pagedata.EpisodeHeader;
import com.cyretia.livestream.iptv.model.pagedata.WatchHistory;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.util.EventBusMgr;
import com.cyretia.livestream.iptv.util.HsEventStaticUploader;
import com.tv.core.utils.LogUtil;
import com.cyretia.livestream.iptv.widget.FullScreenLoadingView;
import com.cyretia.livestream.iptv.widget.VodBottomControlView;
import com.ralredor.uicompat.scale.ScaleCalculator;
import com.tv.core.main.LiveApp;
import com.tv.core.play.LivePlayController;
import com.tv.core.play.PlaySource;
import com.tv.core.play.ViewType;
import com.tv.core.utils.DateUtils;
import com.tv.core.utils.SpeedNetHelper;
import com.tv.libflow.OverstepBorderListener;
import com.tv.libflow.utils.AnimationUtils;
import com.tv.libflow.widget.TvVerticalGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频详情
 */
public class VodVideoInfoActivity extends BaseActivity implements LivePlayController.PlayStateListener {
    private final static String TAG = VodVideoInfoActivity.class.getSimpleName() + "_tag";

    //     获取参数
    public static final String KEY_COMPILATIONS_ID = "cid";
    /**
     * Optional extra that is copied into the detail_display report as display_source; it stays
     * empty when absent.
     */
    public static final String KEY_FROM = "key_from";
    /**
     * Compilation id used by every repository call here; a VodCompilationsRefreshEvent replaces it
     * and runs loadData again.
     */
    private String cid;

    /**
     * Created in attatchVideoView, which onCreate calls before attachControlView so that the
     * control view receives a non-null controller.
     */
    private LivePlayController livePlayController;

    private VodBottomControlView mVodBottomControlView;
    private TvVerticalGridView mVerticalGridView;
    private VodContentPresenterSelector mPresenterSelector;
    private ArrayObjectAdapter mAdapter;

    /**
     * Set only by addItem, when a recommendation card type maps to a presenter; freshData reports
     * it through LoadReommend.
     */
    private boolean hasRecommend;
    private FrameLayout mFlParent, mFlVideo;
    private TextView mTvContinuePlay;
    private FullScreenLoadingView mFullScreenLoading;

    //记录上次播放时间--更具上次播放时间判断是否显示继续播放和是否seek到指定位置。
    private long seekTime = 0;

    /**
     * Position of each quality in the current stream list, or -1 when that quality is absent; the
     * four fields are reset and refilled on every getPlayDefine success and read by getIndex.
     */
    private int index_720 = -1;
    private int index_1080 = -1;
    private int index_360 = -1;
    private int index_480 = -1;
    /**
     * Singleton speed monitor: setVideoStream and onBufferingStart start it, while onPrepared,
     * onBufferingEnd and onDestroy stop it.
     */
    private SpeedNetHelper speedNetHelper = SpeedNetHelper.getInstance();

    //记录轮训次数
    private int circleCount = 0;
    //记录当前播放link的index
    private int currentStreamIndex = 0;
    //记录缓存播放播放index
    private int startPlayIndex;

    /**
     * Built in onPrepared from seekTime just before seekTime is cleared, and shown later by
     * addContinuePlayTip.
     */
    private String continueTxt;
    /**
     * URL last passed to setVideoStream; the restart runnable replays it, and uploadFrozen reports
     * it as frozen_link.
     */
    private String currentLink;

    //视频基本信息
    private VodVideoData videoData;
    //当前播放视频基本信息
    private VodVideoData.VideosInfo currentVideoInfo;
    /**
     * After refreshData this is the same list object as videoData's videos; onCompete looks up
     * currentVideoInfo in it to find the next episode.
     */
    private List<VodVideoData.VideosInfo> videosInfoList;

    //视频流信息
    private VodStreamData vodStreamData;

    /**
     * Poster URL taken from the compilation data; saveWatchHistory stores it as the cover of local
     * history entries.
     */
    private String picUrl = "";
    private ProgressBar mPbLoading;

    /**
     * Vid of the current episode as a string; vodStream receives it, and saveWatchHistory parses
     * it back to an int for the server upload.
     */
    private String videoId;
    /**
     * Set in onPrepared; saveWatchHistory stores it as the play time when a full play is saved.
     */
    private long duration;
    /**
     * Limits the continue-play tip to one showing per activity; onError also clears it, so after a
     * failed play the tip does not appear.
     */
    private boolean firstTip = true;

    /**
     * Set when the first prepare seeks to a resume point and consumed by the next onBufferingEnd,
     * which shows the tip and then clears the flag.
     */
    private boolean needShowContinuePlay;
    /**
     * Separates the first prepare, which resumes from history with 10-second margins, from later
     * prepares, which restore any position inside the video.
     */
    private boolean firstOprepare = true;

    /**
     * Load timing: start is taken in loadStreamData and end on prepare or on failure; uploadPlay
     * reports the difference in seconds as load_time.
     */
    private long start;
    private long end;

    /**
     * Bounds of the current buffering stall, set by onBufferingStart and onBufferingEnd and
     * reported by uploadFrozen.
     */
    private long frozenStart;
    private long frozenEnd;
    /**
     * playStart is taken in onPrepared and playEnd just before a successful play is reported;
     * their difference becomes play_time.
     */
    private long playStart;
    private long playEnd;

    private String from = "";

    // 记录卡顿次数
    private int frozenTimes = 0;
    /**
     * One-based episode number used in reports; refreshData sets it to 1 for every channel type
     * except the series type.
     */
    private int episode = 1;

    /**
     * Restarts playback after the video area was hidden: it shows the frame and the loading view,
     * posts a sticky HideCover, then reloads currentLink. The scroll listener posts it with a 200
     * ms delay and selecting any row other than 0 cancels it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mFlVideo.setVisibility(View.VISIBLE);
            // 发送隐藏封面的事件
            EventBusMgr.postSticky(new HideCover());
            mFullScreenLoading.showLoadingView();
            setVideoStream(currentLink);
        }
    };
    /**
     * True between scaleFullScreen and scaleNormal; it blocks focus-background changes and
     * scroll-triggered restarts, and it routes keys to the control view.
     */
    private boolean fullscreen = false;
    /**
     * Cleared whenever a new source is set or an error occurs, and set again in onPrepared.
     */
    private boolean isPlaySuccess;

    @Override
    protected void handlePageParams(Bundle pageParams) {
        super.handlePageParams(pageParams);

        cid = pageParams.getString(KEY_COMPILATIONS_ID, "");
        from = pageParams.getString(KEY_FROM, "");
        // Without a compilation id nothing can be loaded, so the activity finishes; an empty value
        // and a missing extra both land here because of the "" default.
        if (TextUtils.isEmpty(cid)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_video_info);
        mFlVideo = findViewById(R.id.fl_surface);
        mFlParent = findViewById(R.id.fl_parent);

        // Must follow the mFlVideo lookup, since the controller attaches into that frame, and must
        // precede attachControlView, which hands the controller over.
        attatchVideoView();
        mPbLoading = findViewById(R.id.pb_loading);

        mVerticalGridView = findViewById(R.id.vod_content);
        // The negative scaled spacing makes adjacent rows overlap vertically.
        mVerticalGridView.setVerticalSpacing(ScaleCalculator.getInstance().scaleHeight(-48));
        mVerticalGridView.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View containerView, int direction) {
                // Directions 1 and 3 give a vertical shake and 0 and 2 a horizontal one, and both
                // return true to consume the move; any other value returns false so the grid
                // handles it.
                switch (direction) {
                    case 1:
                    case 3:
                        AnimationUtils.shakeY(containerView);
                        return true;
                    case 0:
                    case 2:
                        AnimationUtils.shakeX(containerView);
                        return true;
                }
                return false;
            }
        });
        mVerticalGridView.setSurfaceDismiss(new TvVerticalGridView.SurfaceDismiss() {
            @Override
            public void surfaceShow() {
                // When the surface shows again, the grid scrolls back to the top and a sticky
                // HeaderFocus is posted.
                mVerticalGridView.smoothScrollToPosition(0);
                EventBusMgr.postSticky(new HeaderFocus());
            }
        });

        mVerticalGridView.setOnChildSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup parent, View view, int position, long id) {
                // Moving away from row 0 cancels a pending restart, so playback does not resume
                // while lower rows are being browsed.
                if (position != 0) {
                    mFlParent.removeCallbacks(runnable);
                }
            }
        });

        mVerticalGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A restart is scheduled only once scrolling has stopped on row 0 while the video
                // frame is not visible, for example after HideSurface hid it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        mVerticalGridView.getSelectedPosition() == 0 &&
                        mFlVideo.getVisibility() != View.VISIBLE) {
                    //全屏状态下不处理
                    if (fullscreen) {
                        return;
                    }
                    // 启动视频播放
                    LogUtil.d(TAG, "SCROLL");
                    // The 200 ms delay gives onChildSelected a chance to cancel the restart if the
                    // selection leaves row 0 first.
                    mFlParent.postDelayed(runnable, 200);
                }
            }
        });

        mPresenterSelector = new VodContentPresenterSelector(this);
        mAdapter = new ArrayObjectAdapter(mPresenterSelector);
        mVerticalGridView.setAdapter(new ItemBridgeAdapter(mAdapter));

        // The control and loading views must exist before loadData, because its callbacks call
        // both of them.
        attachControlView();
        attachFullScreenView();
        loadData();
    }


    /**
     * Creates the loading view once and inserts it at child index 1 of the video frame instead of
     * appending it; every call schedules showLoadingView 200 ms later.
     */
    public void attachFullScreenView() {
        if (mFullScreenLoading == null) {
            mFullScreenLoading = new FullScreenLoadingView(mContext);
            mFullScreenLoading.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mFlVideo.addView(mFullScreenLoading, 1);
        }
        mFlVideo.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFullScreenLoading.showLoadingView();
            }
        }, 200);
    }

    /**
     * Creates the bottom control view once with the shared play controller; every call rebinds it
     * to the parent play layout.
     */
    public void attachControlView() {
        if (mVodBottomControlView == null) {
            mVodBottomControlView = new VodBottomControlView(mContext);
            mVodBottomControlView.setLivePlayController(livePlayController);
            mVodBottomControlView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mFlVideo.addView(mVodBottomControlView);
        }
        mVodBottomControlView.setPlayLayout(mFlParent);
    }

    /**
     * Runs only while firstTip is true: it creates a centred 450x100 scaled text view on first
     * use, sets continueTxt and hides the view 3000 ms later. firstTip is cleared on every call,
     * so the tip appears at most once.
     */
    public void addContinuePlayTip() {
        if (firstTip) {
            if (mTvContinuePlay == null) {
                mTvContinuePlay = new TextView(mContext);
                mTvContinuePlay.setTextColor(Color.WHITE);
                mTvContinuePlay.setGravity(Gravity.CENTER);
                mTvContinuePlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleCalculator.getInstance().scaleTextSize(36));
                mTvContinuePlay.setBackgroundResource(R.drawable.bg_continue);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScaleCalculator.getInstance().scaleWidth(450), ScaleCalculator.getInstance().scaleWidth(100));
                layoutParams.gravity = Gravity.CENTER;
                mTvContinuePlay.setLayoutParams(layoutParams);
                mFlVideo.addView(mTvContinuePlay);
            }
            try {
                mTvContinuePlay.setText(continueTxt);
                mTvContinuePlay.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTvContinuePlay.setVisibility(View.GONE);
                    }
                }, 3000);
            } catch (Exception e) {

            }
        }
        firstTip = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop, so any switch or full-screen event
        // posted while stopped is not handled here.
        EventBusMgr.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusMgr.unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenterSelector != null) {
            // Releases the presenter selector, stops the speed monitor and stops playback; an
            // exception thrown by stopPlayback is ignored.
            mPresenterSelector.onDestroy();
        }
        speedNetHelper.stopSpeedMonitor();
        try {
            livePlayController.stopPlayback();
        } catch (Exception e) {

        }
    }


    @Subscribe
    public void onMessage(VodCompilationsRefreshEvent vodCompilationsRefreshEvent) {
        // Takes the new compilation id and reloads everything; loadData clears the grid on success
        // before rebuilding it.
        this.cid = vodCompilationsRefreshEvent.getCId();
        loadData();
    }

    // 此处事件名字起反了 这里是surface获取焦点后的事件
    @Subscribe
    public void onMessage(FullScreenRequest fullScreenRequest) {
        // A true request gives the frame its focused background and a false one makes it
        // transparent; in full screen both are ignored.
        if (fullScreenRequest.isRequest()) {
            if (fullscreen) {
                return;
            }
            mFlParent.setBackgroundResource(R.drawable.surface_bg_focus);
        } else {
            if (fullscreen) {
                return;
            }
            mFlParent.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    // 隐藏视频区域，记录当前播放位置并停止播放
    @Subscribe
    public void onMessage(HideSurface hideSurface) {
        // Works only while the frame is visible. History is saved before the stop because
        // saveWatchHistory skips when nothing is playing; a background thread then stores the
        // position in seekTime, which the next non-first prepare seeks back to.
        if (mFlVideo.getVisibility() == View.VISIBLE) {
            mFlVideo.setVisibility(View.GONE);
            saveWatchHistory(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    seekTime = livePlayController.getCurrentPosition();
                    livePlayController.stopPlayback();
                }
            }).start();
        }
    }


    /**
     * Runs on the main thread. Clearing seekTime first makes the new episode start from zero, and
     * saving history and reporting happen before currentVideoInfo changes, so they describe the
     * episode being left.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(SwitchExiposeEvent switchExiposeEvent) {
        seekTime = 0;
        if (mTvContinuePlay != null) {
            mTvContinuePlay.setVisibility(View.GONE);
        }
        saveWatchHistory(false);
        playEnd = System.currentTimeMillis();
        uploadPlay(true);
        frozenTimes = 0;
        //重新赋值，更新历史记录
        livePlayController.stopPlayback();
        mFullScreenLoading.showLoadingView();
        mVodBottomControlView.changePlayStart();
        mVodBottomControlView.hideMenu();
        currentVideoInfo = switchExiposeEvent.getVideosInfo();
        mVodBottomControlView.setCurrentVideoInfo(currentVideoInfo);
        int position = switchExiposeEvent.getPosition();
        // The event position is zero-based while episode is one-based: position 0 becomes episode
        // 1.
        episode = position + 1;
        if (currentVideoInfo != null) {
            videoId = String.valueOf(currentVideoInfo.getVid());
            if (mFullScreenLoading != null) {
                // For the series channel type the name gets a two-digit episode suffix: position 0
                // gives "01" and position 9 gives "10", because the "0" prefix is added only below
                // 9.
                if ("电视剧".equals(videoData.getChType())) {
                    // 替换文字为如 乘风破浪的姐姐 01集
                    mFullScreenLoading.refreshName(videoData.getName() + " " + (position < 9 ? "0" : "") + (position + 1) + "集");
                } else {
                    mFullScreenLoading.refreshName(currentVideoInfo.getName());
                }
            }
        }
        if ("电视剧".equals(videoData.getChType())) {
            mVodBottomControlView.freshTitle(videoData.getName() + " " + (position < 9 ? "0" : "") + (position + 1) + "集");
        } else {
            mVodBottomControlView.freshTitle(currentVideoInfo.getName());
        }
        mVodBottomControlView.freshIndex(position);
        // Fetches streams for the videoId that was just updated from the event's video info.
        loadStreamData();

    }

    @Subscribe
    public void onMessage(FullScreenEvent fullScreenEvent) {
        // Leaving full screen also posts a sticky BackRequest after the frame shrinks back.
        if (fullScreenEvent.isFullScreen()) {
            scaleFullScreen();
        } else {
            scaleNormal();
            EventBusMgr.postSticky(new BackRequest());
        }
    }

    /**
     * Fetches the compilation, reports detail_display, rebuilds the header and then chooses the
     * start episode. When the compilation has no videos, no header row is added and no stream is
     * loaded.
     */
    private void loadData() {
        ULiveTvDataRepository.getInstance().vodInfo(cid, new DataCallback<VodVideoData>() {
            @Override
            public void onSuccess(VodVideoData data) {
                picUrl = data.getPosterUrl();
                videoData = data;
                Map<String, String> params = new HashMap<>();
                params.put("content_id", cid);
                params.put("content_name", videoData.getName());
                params.put("content_type", videoData.getChType());
                params.put("display_source", from);
                HsEventStaticUploader.reportEvent("detail_display", params);
                LogUtil.d(TAG, "data: " + data.getActor());
                if (mAdapter != null) {
                    // Clearing first means that a refresh through VodCompilationsRefreshEvent
                    // replaces the rows instead of adding more.
                    mAdapter.clear();
                }
                mVodBottomControlView.setCurrentVideoData(data);
                if (mPresenterSelector != null) {
                    mPresenterSelector.setVodVideoData(data);
                }

                final EpisodeHeader episodeHeader = new EpisodeHeader();
                episodeHeader.setBgImgUrl(data.getPosterUrl());
                episodeHeader.setCid(data.getCid());
                episodeHeader.setTitle(data.getName());
                // Time, country and rating are concatenated without separators, and empty parts
                // are skipped: "A", "" and "C" give "AC".
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(data.getTime())) {
                    sb.append(data.getTime());
                }
                if (!TextUtils.isEmpty(data.getCountry())) {
                    sb.append(data.getCountry());
                }
                if (!TextUtils.isEmpty(data.getPg())) {
                    sb.append(data.getPg());
                }
                episodeHeader.setSubtitle(sb.toString());
                episodeHeader.setDesc(data.getDesc());

                int videoCount = 0;
                if (data.getVideos() != null) {
                    videoCount = data.getVideos().size();
                }
                if (videoCount > 0) {
                    VodVideoData.VideosInfo videosInfo = data.getVideos().get(0);
                    // A missing poster or cid on the compilation falls back to the first video's
                    // picture and cid.
                    if (TextUtils.isEmpty(episodeHeader.getBgImgUrl())) {
                        episodeHeader.setBgImgUrl(videosInfo.getPicurl());
                    }
                    if (TextUtils.isEmpty(episodeHeader.getCid())) {
                        episodeHeader.setCid(videosInfo.getCid());
                    }
                    // With a login token the resume point comes from server play records; without
                    // one it comes from the local history list.
                    if (!TextUtils.isEmpty(LiveApp.getInstance().getToken())) {
                        ULiveTvDataRepository.getInstance().getPlayRecord(
                                1, 2000, 1, new DataCallback<PlayRecordData>() {
                                    @Override
                                    public void onSuccess(PlayRecordData playRecordData) {
                                        List<PlayRecordData.PlayRecord> list = playRecordData.getData();
                                        int index = 0;
                                        if (list != null && !list.isEmpty()) {
                                            records:
                                            for (PlayRecordData.PlayRecord record : list) {
                                                // Records for other compilations are skipped; the
                                                // labelled break ends both loops at the first match.
                                                if (!TextUtils.equals(record.getCid(), cid)) {
                                                    continue;
                                                }
                                                String recordVid = String.valueOf(record.getId());
                                                // Only the first record whose cid matches and whose
                                                // id is found among the videos decides the episode.
                                                for (int i = 0; i < data.getVideos().size(); i++) {
                                                    if (TextUtils.equals(String.valueOf(data.getVideos().get(i).getVid()), recordVid)) {
                                                        //已看完则从下一集开头播放，最后一集除外
                                                        if (record.getDuration() > 0 && record.getPlayProgress() * 100 / record.getDuration() == 100) {
                                                            index = i + 1;
                                                            if (index < data.getVideos().size()) {
                                                                seekTime = 0;
                                                                break records;
                                                            }
                                                        }
                                                        index = i;
                                                        // Server progress is scaled by 1000 to match
                                                        // seekTime, which onPrepared compares with duration
                                                        // and with 10 * 1000 margins; saveWatchHistory
                                                        // uploads the position divided by 1000.
                                                        seekTime = record.getPlayProgress() * 1000;
                                                        break records;
                                                    }
                                                }
                                            }
                                            // Order matters: refreshData sets videoId, which
                                            // loadStreamData needs, and recommendation rows are
                                            // appended after the header row.
                                            refreshData(index, episodeHeader, data);
                                        } else {
                                            refreshData(0, episodeHeader, data);
                                        }
                                        lazyLoadRecommendData();
                                        loadStreamData();
                                    }

                                    @Override
                                    public void onFail(int errCode, String errMsg) {
                                        // If the records request fails, playback starts at episode
                                        // 1 without a seek, and recommendations are not requested.
                                        refreshData(0, episodeHeader, data);
                                        loadStreamData();
                                    }
                                }
                        );
                    } else {
                        ULiveTvDataRepository.getInstance().getLocalRepository().getHistoryList(true, new DataCallback<List<WatchHistory>>() {
                            @Override
                            public void onSuccess(List<WatchHistory> list) {
                                int index = 0;
                                if (list != null && !list.isEmpty()) {
                                    records:
                                    for (WatchHistory record : list) {
                                        if (!TextUtils.equals(record.getCid(), cid)) {
                                            continue;
                                        }
                                        String recordVid = String.valueOf(record.getVid());
                                        for (int i = 0; i < data.getVideos().size(); i++) {
                                            if (TextUtils.equals(String.valueOf(data.getVideos().get(i).getVid()), recordVid)) {
                                                //已看完则从下一集开头播放，最后一集除外
                                                if (record.getPercent() == 100) {
                                                    index = i + 1;
                                                    if (index < data.getVideos().size()) {
                                                        seekTime = 0;
                                                        break records;
                                                    }
                                                }
                                                index = i;
                                                seekTime = record.getPlayTime();
                                                break records;
                                            }
                                        }
                                    }
                                    refreshData(index, episodeHeader, data);
                                } else {
                                    refreshData(0, episodeHeader, data);
                                }
                                lazyLoadRecommendData();
                                loadStreamData();
                            }

                            @Override
                            public void onFail(int errCode, String errMsg) {
                                refreshData(0, episodeHeader, data);
                                loadStreamData();
                            }
                        });
                    }
                }

            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A failure only logs, leaving the grid and the player empty.
                LogUtil.d(TAG, "errCode: " + errCode + ", errMsg: " + errMsg);
            }
        });
    }

    /**
     * Marks the selected episode checked and all others unchecked, gives each one its one-based
     * position string, and makes the selected one current. The header row then goes to grid
     * position 0 and the titles are refreshed.
     */
    public void refreshData(int selected, EpisodeHeader episodeHeader, VodVideoData data) {
        //组装数据——记录选中项
        for (int i = 0; i < data.getVideos().size(); i++) {
            VodVideoData.VideosInfo videosInfo = data.getVideos().get(i);
            if (i == selected) {
                currentVideoInfo = videosInfo;
                videoId = String.valueOf(videosInfo.getVid());
                videosInfo.setChecked(true);
            } else {
                videosInfo.setChecked(false);
            }
            // The position string is one-based: index 0 gets "1".
            videosInfo.setPosInfo((i + 1) + "");
            data.getVideos().set(i, videosInfo);
        }
        videosInfoList = data.getVideos();
        // Inserting at 0 keeps the header ahead of recommendation rows, which addItem appends at
        // the end.
        addAdapter(0, new DetailHeaderData(episodeHeader, data, selected));
        mVodBottomControlView.setCurrentVideoInfo(currentVideoInfo);
        mVodBottomControlView.refreshData(data, selected);
        // episode is updated only inside this check, so it keeps its old value when the loading
        // view does not exist yet.
        if (mFullScreenLoading != null) {
            if ("电视剧".equals(videoData.getChType())) {
                // 替换文字为如 乘风破浪的姐姐 01集
                mFullScreenLoading.refreshName(videoData.getName() + " " + (selected < 9 ? "0" : "") + (selected + 1) + "集");
                mVodBottomControlView.freshTitle(videoData.getName() + " " + (selected < 9 ? "0" : "") + (selected + 1) + "集");
                episode = selected + 1;
            } else {
                mFullScreenLoading.refreshName(currentVideoInfo.getName());
                mVodBottomControlView.freshTitle(currentVideoInfo.getName());
                episode = 1;
            }
        }
    }


    public void attatchVideoView() {
        // The controller is built on the base context and attached to the video frame; this
        // activity receives its play-state callbacks.
        livePlayController = new LivePlayController(getBaseContext());
        livePlayController.attachView(mFlVideo);
        livePlayController.setPlayStateListener(this);
    }

    public void removeView() {
        livePlayController.remoView(mFlVideo);
    }

    /**
     * 懒加载点播推荐数据
     */
    private void lazyLoadRecommendData() {
        // A failure is ignored, and then no LoadReommend event is posted.
        ULiveTvDataRepository.getInstance().vodRecommend(cid, new DataCallback<HomePageData>() {
            @Override
            public void onSuccess(HomePageData data) {
                freshData(data);
            }

            @Override
            public void onFail(int errCode, String errMsg) {

            }
        });
    }

    /**
     * Posts LoadReommend(false) for null data or an empty card list; otherwise it appends one row
     * per usable card and posts whether any row was added. Exceptions are swallowed.
     */
    private void freshData(HomePageData detailData) {
        try {
            if (detailData == null) {
                EventBusMgr.postSticky(new LoadReommend(false));
                return;
            }

            List<HomePageData.CardInfo> cardInfos = detailData.getCards();
            if (cardInfos != null && cardInfos.size() > 0) {
                for (int i = 0; i < cardInfos.size(); i++) {
                    HomePageData.CardInfo homeDetail = cardInfos.get(i);
                    // Cards without data items are skipped.
                    if (homeDetail != null && homeDetail.getDataSource() != null && homeDetail.getDataSource().getDataItems() != null && homeDetail.getDataSource().getDataItems().size() > 0) {
                        addItem(homeDetail);
                    }
                }
                EventBusMgr.postSticky(new LoadReommend(hasRecommend));
            } else {
                EventBusMgr.postSticky(new LoadReommend(false));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Card type 101 uses the two-item presenter, 102 the four-item one and 201 the four-live-item
     * one; any other type is dropped without setting hasRecommend.
     */
    private void addItem(HomePageData.CardInfo homeDetail) {
        ArrayObjectAdapter rowAdapter = null;
        switch (homeDetail.getType()) {
            case 101:
                rowAdapter = new ArrayObjectAdapter(new TwoItemPresenter());
                break;
            case 102:
                rowAdapter = new ArrayObjectAdapter(new FourItemPresenter());
                break;
            case 201:
                rowAdapter = new ArrayObjectAdapter(new FourLiveItemPresenter());
                break;
            default:
                break;
        }
        if (rowAdapter == null) {
            return;
        }
        hasRecommend = true;
        rowAdapter.addAll(0, homeDetail.getDataSource().getDataItems());
        ListRow listRow = new ListRow(rowAdapter);
        // A header is attached only when the card has a non-empty name.
        if (!TextUtils.isEmpty(homeDetail.getName())) {
            BaseHeaderItem headerItem = new BaseHeaderItem(homeDetail.getName());
            listRow.setHeaderItem(headerItem);
        }
        addAdapter(-1, listRow);
    }

    /**
     * 添加一个项到列表中，position < 0 时追加到末尾
     */
    private void addAdapter(int position, Object item) {
        try {
            // While the grid is computing layout the item is dropped, not queued, and any
            // throwable from the adapter is swallowed.
            if (!mVerticalGridView.isComputingLayout()) {
                if (position < 0) {
                    mAdapter.add(item);
                } else {
                    mAdapter.add(position, item);
                }
            }
        } catch (Throwable tr) {
        }
    }


    /**
     * Points the player at a new URL: it marks the play as not yet successful, passes the link and
     * stream index to the control view, and starts the speed monitor, whose readings show on the
     * loading view.
     */
    private void setVideoStream(String link) {
        isPlaySuccess = false;
        currentLink = link;

        mVodBottomControlView.setLastLink(currentLink);
        mVodBottomControlView.setStreamIndex(currentStreamIndex);
        livePlayController.setDataSource(link);
        livePlayController.toggleViewType(ViewType.WRAP_CONTENT);
        speedNetHelper.setCallSpeed(new SpeedNetHelper.UpdateSpeed() {
            @Override
            public void updateSpeed(String netSpeed) {
                mFullScreenLoading.refreshSpeed(netSpeed);
            }
        });
        speedNetHelper.startSpeedMonitor(getBaseContext());
    }

    /**
     * Resets load timing, freeze count and rotation count before fetching the stream list for
     * videoId. An empty list shows the error view and reports a failed play; otherwise the
     * preferred definition decides the start index.
     */
    private void loadStreamData() {
        start = System.currentTimeMillis();
        frozenTimes = 0;
        circleCount = 0;
        ULiveTvDataRepository.getInstance().vodStream(videoId, new DataCallback<VodStreamData>() {
            @Override
            public void onSuccess(VodStreamData data) {
                vodStreamData = data;
                if (data == null || data.getList() == null || data.getList().isEmpty()) {
                    mFullScreenLoading.showError();
                    end = System.currentTimeMillis();
                    // 上报视频播放事件
                    uploadPlay(false);
                    return;
                }
                ULiveTvDataRepository.getInstance().getPlayDefine(new DataCallback<String>() {
                    @Override
                    public void onSuccess(String name) {
                        // The quality indexes are reset before each new list is scanned.
                        index_720 = -1;
                        index_1080 = -1;
                        index_360 = -1;
                        index_480 = -1;
                        // Matching ignores case, and if a quality appears twice the later index
                        // wins: 720P entries at 0 and 2 leave index_720 at 2.
                        for (int i = 0; i < data.getList().size(); i++) {
                            VodStreamData.VodStream stream = data.getList().get(i);
                            if ("720P".equalsIgnoreCase(stream.getHd())) {
                                index_720 = i;
                            } else if ("480P".equalsIgnoreCase(stream.getHd())) {
                                index_480 = i;
                            } else if ("360P".equalsIgnoreCase(stream.getHd())) {
                                index_360 = i;
                            } else if ("1080P".equalsIgnoreCase(stream.getHd())) {
                                index_1080 = i;
                            }
                        }
                        int index = getIndex(name);
                        currentStreamIndex = index;
                        // Both indexes start equal; onError compares them to count full rotations
                        // through the list.
                        startPlayIndex = index;
                        mVodBottomControlView.bindStreamData(index, data);
                        if (data == null || data.getList().isEmpty()) {
                            return;
                        }
                        String streamLink = data.getList().get(index).getPurl();
                        setVideoStream(streamLink);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Without a preferred definition the control view is cleared and a failed
                        // play is reported.
                        mVodBottomControlView.bindStreamData(0, null);
                        mFullScreenLoading.showError();
                        end = System.currentTimeMillis();
                        // 上报视频播放事件
                        uploadPlay(false);
                    }
                });
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A stream-list failure shows the error view but sends no play report.
                mVodBottomControlView.bindStreamData(0, null);
                mFullScreenLoading.showError();
            }
        });
    }

    /**
     * Maps a preferred definition to a list index, defaulting an empty name to 720P. Fallbacks:
     * 720P then 480P, 360P, 1080P; 480P then 360P, 1080P, 720P; 360P then 1080P, 720P, 480P; 1080P
     * then 720P, 480P, 360P. With "480P" and a list of [720P, 360P], index_480 is -1 and index_360
     * is 1, so 1 is returned. A name outside the four exact strings, or no match at all, returns
     * 0.
     */
    public int getIndex(String define) {
        if (TextUtils.isEmpty(define)) {
            define = "720P";
        }

        int index = 0;
        if (TextUtils.equals("720P", define)) {
            if (index_720 != -1) {
                index = index_720;
            } else if (index_480 != -1) {
                index = index_480;
            } else if (index_360 != -1) {
                index = index_360;
            } else if (index_1080 != -1) {
                index = index_1080;
            }
        } else if (TextUtils.equals("480P", define)) {
            if (index_480 != -1) {
                index = index_480;
            } else if (index_360 != -1) {
                index = index_360;
            } else if (index_1080 != -1) {
                index = index_1080;
            } else if (index_720 != -1) {
                index = index_720;
            }
        } else if (TextUtils.equals("360P", define)) {
            if (index_360 != -1) {
                index = index_360;
            } else if (index_1080 != -1) {
                index = index_1080;
            } else if (index_720 != -1) {
                index = index_720;
            } else if (index_480 != -1) {
                index = index_480;
            }
        } else if (TextUtils.equals("1080P", define)) {
            if (index_1080 != -1) {
                index = index_1080;
            } else if (index_720 != -1) {
                index = index_720;
            } else if (index_480 != -1) {
                index = index_480;
            } else if (index_360 != -1) {
                index = index_360;
            }
        }
        return index;
    }

    @Override
    public void onURLParseStart() {

    }

    @Override
    public void onURLParseError(int errorCode) {

    }

    @Override
    public void onURLParseEnd(PlaySource playSource) {

    }

    /**
     * Clears the rotation counter, hides the loading views and handles resuming. On the first
     * prepare the seek happens only more than 10 s from both ends: with duration 3,600,000, a
     * seekTime of 5,000 is ignored, while 600,000 seeks and flags the tip. Later prepares restore
     * any seekTime between 0 and duration.
     */
    @Override
    public void onPrepared(String s) {
        //当前表示加载成功
        circleCount = 0;
        duration = livePlayController.getDuration();
        mFullScreenLoading.hideAllView();
        isPlaySuccess = true;
        if (mVodBottomControlView != null) {
            mVodBottomControlView.onPrepare();
        }
        if (seekTime > 10 * 1000 && seekTime < duration - 10 * 1000 && firstOprepare) {
            livePlayController.seekTo((int) seekTime);
            needShowContinuePlay = true;
        } else if (seekTime > 0 && seekTime < duration && !firstOprepare) {
            livePlayController.seekTo((int) seekTime);
            needShowContinuePlay = false;
        }
        firstOprepare = false;
        // The text is built before seekTime is cleared, so it shows the resume point used just
        // now.
        continueTxt = "上次观看至" + DateUtils.getTimeFormatValue(seekTime);
        seekTime = 0;

        speedNetHelper.stopSpeedMonitor();
        end = System.currentTimeMillis();
        playStart = System.currentTimeMillis();
    }

    /**
     * Stops and reports a failed play, then tries the next stream in the list, wrapping around.
     * circleCount grows only when a failure happens on the start stream, or on another stream when
     * the list has a single entry. With three streams starting at 1: failures at 1, 2 and 0 give
     * count 1, then 1 again gives 2, and so on until the third failure at 1 gives 3 and the error
     * view.
     */
    @Override
    public void onError(int errorType, int what, String url) {
        isPlaySuccess = false;
        firstTip = false;
        livePlayController.stopPlayback();
        end = System.currentTimeMillis();
        uploadPlay(false);
        if (currentStreamIndex != startPlayIndex) {
            if (vodStreamData != null
                    && vodStreamData.getList() != null
                    && vodStreamData.getList().size() == 1) {
                circleCount++;
            }
        } else {
            circleCount++;
        }

        // A missing or empty list, or three counted rotations, ends the attempts and shows the
        // error view.
        if (vodStreamData == null ||
                vodStreamData.getList() == null ||
                vodStreamData.getList().isEmpty() ||
                circleCount == 3) {
            mFullScreenLoading.showError();
        } else {
            // Wraps around: with three streams, index 2 moves on to 0.
            currentStreamIndex = currentStreamIndex + 1;
            if (currentStreamIndex >= vodStreamData.getList().size()) {
                currentStreamIndex = 0;
            }
            mVodBottomControlView.setStreamIndex(currentStreamIndex);
            setVideoStream(vodStreamData.getList().get(currentStreamIndex).getPurl());
        }
    }

    /**
     * Saves the current position into seekTime so that a later re-prepare can restore it, counts
     * one freeze and starts timing the stall.
     */
    @Override
    public void onBufferingStart() {
        speedNetHelper.startSpeedMonitor(getBaseContext());
        mFullScreenLoading.showBufferView();
        try {
            seekTime = livePlayController.getCurrentPosition();
        } catch (Exception e) {
        }
        frozenTimes = frozenTimes + 1;
        frozenStart = System.currentTimeMillis();
    }

    /**
     * Ends the stall: it hides the buffer view, shows the continue-play tip if the first-prepare
     * seek flagged it, and reports the stall length.
     */
    @Override
    public void onBufferingEnd() {
        mFullScreenLoading.hideBufferView();
        speedNetHelper.stopSpeedMonitor();
        mVodBottomControlView.changePlayStart();
        if (needShowContinuePlay) {
            addContinuePlayTip();
        }
        if (fullscreen) {
            mVodBottomControlView.changePlayStart();
        }
        needShowContinuePlay = false;
        frozenEnd = System.currentTimeMillis();
        uploadFrozen();
    }

    @Override
    public void onRenderStart() {

    }

    /**
     * Saves the episode as fully played and reports it, then moves to the next episode by posting
     * a SwitchExiposeEvent, which this activity handles itself.
     */
    @Override
    public void onCompete() {
        saveWatchHistory(true);
        playEnd = System.currentTimeMillis();
        uploadPlay(true);
        frozenTimes = 0;
        if (videosInfoList == null ||
                videosInfoList.isEmpty() ||
                currentVideoInfo == null) {
            return;
        }
        //播放下一集
        int currentIndex = videosInfoList.indexOf(currentVideoInfo);
        if (currentIndex >= 0) {
            currentIndex = currentIndex + 1;
        }
        if (currentIndex == videosInfoList.size()) {
            // After the last episode the player stops, the completed view shows and a
            // FullScreenEvent(false) is posted to leave full screen.
            livePlayController.stopPlayback();
            mFullScreenLoading.showCompeteView();
            EventBusMgr.postEvent(new FullScreenEvent(false));
            return;
        }
        EventBusMgr.postSticky(new SwitchExiposeEvent(currentIndex, videosInfoList.get(currentIndex)));
    }

    /**
     * Expands the play layout to fill its parent without padding, takes focus, shows the control
     * view and hides the continue-play tip.
     */
    private void scaleFullScreen() {
        fullscreen = true;
        //全屏
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFlParent.setLayoutParams(layoutParams);
        mFlParent.setPadding(0, 0, 0, 0);
        mFlParent.requestFocus();
        mVodBottomControlView.setVisibility(View.VISIBLE);
        mVodBottomControlView.changePlayStart();
        if (mTvContinuePlay != null) {
            mTvContinuePlay.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the embedded frame at a scaled 1002x564 with a 3-pixel scaled padding, hides the
     * controls and resumes playback if it was paused.
     */
    private void scaleNormal() {
        fullscreen = false;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScaleCalculator.getInstance().scaleWidth(1002), ScaleCalculator.getInstance().scaleHeight(564));
        layoutParams.leftMargin = ScaleCalculator.getInstance().scaleWidth(84);
        layoutParams.topMargin = ScaleCalculator.getInstance().scaleWidth(100);
        mFlParent.setLayoutParams(layoutParams);
        mFlParent.setPadding(ScaleCalculator.getInstance().scaleWidth(3), ScaleCalculator.getInstance().scaleHeight(3), ScaleCalculator.getInstance().scaleWidth(3), ScaleCalculator.getInstance().scaleHeight(3));
        mVodBottomControlView.setVisibility(View.GONE);
        if (livePlayController.isPaused()) {
            livePlayController.start();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open menu and then leaves full screen. Otherwise it saves history,
        // reports the play, stops and detaches the player, hides the frame and falls through to
        // super.onKeyDown for normal back handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mVodBottomControlView.hideMenu()) {
                    return true;
                }
                if (fullscreen) {
                    scaleNormal();
                    //回到终端图片展示状态——
                    EventBusMgr.postSticky(new BackRequest());
                    return true;
                }
                saveWatchHistory(false);
                playEnd = System.currentTimeMillis();
                uploadPlay(true);
                frozenTimes = 0;
                livePlayController.stopPlayback();
                livePlayController.getView().setVisibility(View.GONE);
                removeView();
                mFlParent.setVisibility(View.GONE);
            }
            // In full screen, keys other than the back cases above go to the control view, and its
            // return value decides whether they are consumed.
            if (fullscreen && mVodBottomControlView != null) {
                return mVodBottomControlView.keyEvent(keyCode);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Skips when no compilation or episode is loaded, and also when nothing is playing unless the
     * episode finished. Partial plays store the current position and an integer percent: position
     * 1,800,000 of 3,600,000 gives 50. A full play stores the duration and 100.
     */
    public void saveWatchHistory(boolean isPlayAll) {
        if (videoData == null || currentVideoInfo == null) {
            LogUtil.d(TAG, "saveWatchHistory1");
            return;
        }
        if (!livePlayController.isPlaying() && !isPlayAll) {
            return;
        }
        LogUtil.d(TAG, "saveWatchHistory2");
        final WatchHistory watchHistory = new WatchHistory();
        watchHistory.setRecordTime(System.currentTimeMillis());
        watchHistory.setType(2);
        watchHistory.setEptotal(videoData.getEptotal());
        watchHistory.setCurrentEp(videoData.getCurrentEp());
        watchHistory.setCover(picUrl);
        watchHistory.setCid(videoData.getCid());
        watchHistory.setChType(videoData.getChType());
        watchHistory.setVid(currentVideoInfo.getVid());
        watchHistory.setPositionInfo(currentVideoInfo.getPosInfo());
        watchHistory.setCountStr(videoData.getCountStr());
        try {
            if (!isPlayAll) {
                watchHistory.setPlayTime(livePlayController.getCurrentPosition());
                watchHistory.setPercent(livePlayController.getCurrentPosition() * 100 / livePlayController.getDuration());
            } else {
                watchHistory.setPlayTime(duration);
                watchHistory.setPercent(100);
            }
        } catch (Exception e) {
        }
        watchHistory.setTitle(videoData.getName());
        // With a login token only the video id and the position in seconds go to the server; the
        // WatchHistory built above is used for the local list. Both paths post a sticky
        // AddHistoryListEvent on success.
        if (!TextUtils.isEmpty(LiveApp.getInstance().getToken())) {
            LogUtil.d(TAG, "currentPosition:" + livePlayController.getCurrentPosition());
            ULiveTvDataRepository.getInstance().uploadPlayRecord(1, Integer.parseInt(videoId), livePlayController.getCurrentPosition() / 1000, new DataCallback<Object>() {
                @Override
                public void onSuccess(Object playRecord) {
                    EventBusMgr.postSticky(new AddHistoryListEvent());
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                }
            });
        } else {
            ULiveTvDataRepository.getInstance().addToHistoryList(watchHistory, new DataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if (result) {
                        EventBusMgr.postSticky(new AddHistoryListEvent());
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                }
            });
        }
    }

    /**
     * Reports one vod_play event for the current episode. Times are whole seconds by integer
     * division, so end minus start of 3,500 ms gives "3"; a failed play adds a failure text to
     * load_time and reports play_time as 0.
     */
    private void uploadPlay(boolean isPlaySuccess) {
        if (videoData == null || videoData.getVideos() == null || videoData.getVideos().isEmpty()) {
            return;
        }
        if (currentVideoInfo == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("content_category", videoData.getChType());
        params.put("vod_id", videoId);
        params.put("frozen", "" + frozenTimes);
        if (isPlaySuccess) {
            params.put("load_time", "" + ((end - start) / 1000));
            params.put("play_time", "" + ((playEnd - playStart) / 1000));
        } else {
            params.put("load_time", ((end - start) / 1000) + "播放失败");
            params.put("play_time", "0");
        }
        if ("电视剧".equals(videoData.getChType())) {
            params.put("content_name", videoData.getName());
            // For series the duration comes from the videos list at episode - 1; other types use
            // the current video's own duration.
            params.put("vod_time", "" + videoData.getVideos().get(episode - 1).getDuration());
        } else {
            params.put("content_name", currentVideoInfo.getName());
            params.put("vod_time", "" + currentVideoInfo.getDuration());
        }
        params.put("vod_episode", "" + episode);
        HsEventStaticUploader.reportEvent("vod_play", params);
    }

    /**
     * Reports a vod_frozen event with the stalled link, the stall length in whole seconds and the
     * episode.
     */
    private void uploadFrozen() {
        Map<String, String> params = new HashMap<>();
        params.put("frozen_link", currentLink);
        params.put("frozen_time", "" + ((frozenEnd - frozenStart) / 1000));
        params.put("vod_episode", "" + episode);
        if ("电视剧".equals(videoData.getChType())) {
            params.put("content_name", videoData.getName());
        } else {
            params.put("content_name", currentVideoInfo.getName());
        }
        HsEventStaticUploader.reportEvent("vod_frozen", params);
    }

}
