/*
 * Full-screen player for one live channel or on-demand title, chosen by an id and a type read from
 * the launch bundle. Each resume asks the repository for stream URLs, the episode list and
 * recommendations, and hands the chosen URL to LivePlayController. The player's callbacks to this
 * class drive the loading spinner, the speed readout, the bottom menu and error retries. A
 * main-thread Handler and a shared Runnable show the menu, hide it after 8 seconds unless a seek
 * is active, and apply key seeks through SeekStrategy. Menu choices come back through the
 * item-click interface and reload data under a new id.
 */
package com.cyretia.livestream.iptv.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.adapter.VideoMenuChildPresenter;
import com.cyretia.livestream.iptv.base.BaseActivity;
import com.cyretia.livestream.iptv.event.AddHistoryListEvent;
import com.cyretia.livestream.iptv.event.SwitchExiposeEvent;
import com.cyretia.livestream.iptv.model.bean.CardDetailData;
import com.cyretia.livestream.iptv.model.bean.LiveChannel;
import com.cyretia.livestream.iptv.model.bean.LiveChannelPlaybillData;
import com.cyretia.livestream.iptv.model.bean.LiveStreamData;
import com.cyretia.livestream.iptv.model.bean.VodStreamData;
import com.cyretia.livestream.iptv.model.bean.VodVideoData;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.player.SeekStrategy;
import com.cyretia.livestream.iptv.util.EventBusMgr;
import com.tv.core.utils.LogUtil;
import com.cyretia.livestream.iptv.util.PlayerMenu;
import com.cyretia.livestream.iptv.util.UmEventStaticUploader;
import com.cyretia.livestream.iptv.util.ViewUtil;
import com.cyretia.livestream.iptv.widget.TVSeekBar;
import com.tv.core.main.LiveApp;
import com.tv.core.play.LivePlayController;
import com.tv.core.play.PlaySource;
import com.tv.core.play.PlayerCardSession;
import com.tv.core.play.SeekCallBack;
import com.tv.core.utils.SpeedNetHelper;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives player state callbacks as LivePlayController.PlayStateListener and menu choices as
 * VideoMenuChildPresenter.OnItemClickListener; both kinds of call change videoId or the current
 * stream and then reuse the same loading path.
 */
public class VideoPlayActivity extends BaseActivity implements LivePlayController.PlayStateListener, VideoMenuChildPresenter.OnItemClickListener {

    /**
     * Bundle key for the item id; an empty id makes onCreate finish the activity.
     */
    public static final String KEY_VIDEO_ID = "KEY_VIDEO_ID";

    /**
     * Bundle key for the item type; a missing value defaults to VIDEO_TYPE_LIVE, and the loaders
     * treat any value other than VIDEO_TYPE_VOD as live.
     */
    public static final String KEY_VIDEO_TYPE = "KEY_VIDEO_TYPE";

    //点播类型
    public static final int VIDEO_TYPE_VOD = 1;
    //直播类型
    public static final int VIDEO_TYPE_LIVE = 0;
    /**
     * Bundle key for the VIP flag, read with Bundle.getInt, so a missing value becomes 0.
     */
    public static final String KEY_VIP = "KEY_VIP";
    private String videoId;
    private int videoType;
    private int isVip;
    private static final String TAG = VideoPlayActivity.class.getSimpleName() + "_tag";
    /**
     * What codes for mhandler: msg_hidden auto-hides the bottom menu and msg_reset applies the
     * seek bar position to the player.
     */
    private static final int msg_show = 1, msg_hidden = 2, msg_reset = 3;
    private View rootPage;
    private TextView net_speed;
    private View more_indicator;
    private View bottom_menu_child;
    private TextView currentText;
    private TextView endText;
    private TextView video_title;
    private View menu_bottom;
    //播放时的中心图标
    private View player_state_center;
    private TVSeekBar seekBar;
    private ImageView im_pause;
    private LivePlayController livePlayController = null;
    private FrameLayout frameLayout = null;
    /**
     * Toggled by changeCenterPlayerState and set true in onPrepared; it decides whether Enter
     * pauses or resumes.
     */
    private boolean isPlaying = false;
    private SeekStrategy seekStrategyHelper = SeekStrategy.getInstance();
    /**
     * True while the user drags the bar or a key seek is pending; while set, msg_hidden postpones
     * hiding the menu.
     */
    private boolean isSeekingSlide = false;
    private SpeedNetHelper speedNetHelper = SpeedNetHelper.getInstance();
    private PlayerCardSession playerCardSession = new PlayerCardSession();
    private boolean isInitSeek = false;
    /**
     * Retry counter used by onError: 1 for a freshly chosen item, reset to 0 once playback is
     * prepared or buffering ends, and once it exceeds 3 the error is shown instead of retried.
     */
    private int currentErrorTime = 1;

    private VideoMenuChildPresenter videoMenuChildPresenter;
    private View pb_video_loading;

    /**
     * Cleared by setVideoStream and set by onRenderStart; onKeyDown handles its keys only while
     * this is true.
     */
    private boolean isPlaySuccess;

    /**
     * Reads the launch parameters and restarts the retry counter for the new item.
     */
    @Override
    protected void handlePageParams(Bundle bundle) {
        super.handlePageParams(bundle);
        videoId = bundle.getString(KEY_VIDEO_ID);
        videoType = bundle.getInt(KEY_VIDEO_TYPE, VIDEO_TYPE_LIVE);
        isVip = bundle.getInt(KEY_VIP);
        currentErrorTime = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        // Without an id there is nothing to load, so the activity finishes before initView creates
        // the views and the player.
        if (TextUtils.isEmpty(videoId)) {
            finish();
            return;
        }

        setPageName("VideoPlayActivityTag:");

        initView();

    }

    /**
     * Data and playback are requested again on every resume, because onStop stops playback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Starts three independent asynchronous requests; their callbacks can arrive in any order.
     */
    private void loadData() {
        loadStreamData();
        loadSelectionsData();
        loadRecommendData();
    }

    //加载选集数据
    private void loadSelectionsData() {
        if (videoType == VIDEO_TYPE_VOD) {
            // 获取vod节目数据
            ULiveTvDataRepository.getInstance().vodInfo(videoId, new DataCallback<VodVideoData>() {
                @Override
                public void onSuccess(VodVideoData data) {
                    LogUtil.d(TAG, "loadSelectionsData vodInfo onSuccess------->");
                    if (videoMenuChildPresenter != null) {
                        video_title.setText(data.getName());
                        // Episode positions are stored as 1-based strings, so the video at index 0
                        // gets "1" and the one at index 4 gets "5".
                        for (int i = 0; i < data.getVideos().size(); i++) {
                            data.getVideos().get(i).setPosInfo((i + 1) + "");
                        }
                        videoMenuChildPresenter.bindSelectionsData(data, 0,null);
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    LogUtil.d(TAG, "loadSelectionsData vodInfo onFail------->errCode: " + errCode + ", errMsg:" + errMsg);
                    if (videoMenuChildPresenter
                            != null) {
                        // On failure the presenter is bound with null in place of data.
                        videoMenuChildPresenter.bindSelectionsData(null, 0,null);
                    }
                }
            });
        }
    }

    /**
     * Picks the card key by item type; the result is only logged here.
     */
    private void loadRecommendData() {
        if (videoType == VIDEO_TYPE_VOD) {
            ULiveTvDataRepository.getInstance().cardDetail("recommend", new DataCallback<CardDetailData>() {
                @Override
                public void onSuccess(CardDetailData data) {
                    LogUtil.d(TAG, "loadRecommendData vod onSuccess------->");
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    LogUtil.d(TAG, "loadRecommendData vod failed------->" + errCode + ", errMsg:" + errMsg);
                }
            });
        } else {
            ULiveTvDataRepository.getInstance().cardDetail("recommend_live", new DataCallback<CardDetailData>() {
                @Override
                public void onSuccess(CardDetailData data) {
                    LogUtil.d(TAG, "loadRecommendData live onSuccess------->");
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    LogUtil.d(TAG, "loadRecommendData live failed------->" + errCode + ", errMsg:" + errMsg);
                }
            });

        }
    }

    /**
     * Alternate URLs for the current live channel, kept so onError can fall through to the next
     * one; indexLive is the position of the one being tried.
     */
    private List<LiveStreamData.LiveStream> liveStreams;
    private int indexLive = 0;

    private void loadStreamData() {
        // Reported on every call, including the reloads onError triggers.
        UmEventStaticUploader.reportEvent("ev_play_id", videoId);
        if (videoType == VIDEO_TYPE_VOD) {
            ULiveTvDataRepository.getInstance().vodStream(videoId, new DataCallback<VodStreamData>() {
                @Override
                public void onSuccess(VodStreamData data) {
                    if (videoMenuChildPresenter != null) {
                        // The presenter is bound before the emptiness check, so the menu is
                        // updated even when there is no stream to play.
                        videoMenuChildPresenter.bindStreamData(0, data);
                        if (data == null || data.getList().isEmpty()) {
                            return;
                        }
                        // On-demand playback always starts from the first stream in the list.
                        setVideoStream(data.getList().get(0).getPurl());
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    if (videoMenuChildPresenter != null) {
                        videoMenuChildPresenter.bindStreamData(0, null);
                    }
                }
            });

        } else {
            ULiveTvDataRepository.getInstance().liveStream(videoId, new DataCallback<LiveStreamData>() {
                @Override
                public void onSuccess(LiveStreamData data) {
                    UmEventStaticUploader.reportEvent("ev_stream_rate", "onSuccess");
                    if (videoMenuChildPresenter != null) {
                        videoMenuChildPresenter.bindStreamData(0, data);
                        if (data == null || data.getList().isEmpty()) {
                            return;
                        }
                        liveStreams = data.getList();
                        // indexLive survives reloads; once onError has moved it past the end,
                        // playback falls back to the first URL, e.g. with 3 streams and indexLive
                        // 3 the URL at index 0 is played.
                        if (indexLive < liveStreams.size()) {
                            setVideoStream(liveStreams.get(indexLive).getUrl());
                        } else {
                            setVideoStream(liveStreams.get(0).getUrl());
                        }
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    UmEventStaticUploader.reportEvent("ev_stream_rate", "onFail:" + errCode + "msg=" + errMsg);
                    if (videoMenuChildPresenter != null) {
                        videoMenuChildPresenter.bindStreamData(0, null);
                    }
                }
            });

        }

    }

    /**
     * Binds the views, creates the player inside frag_video with this activity as its state
     * listener, and wires the seek bar, the pause button and the menu presenter.
     */
    private void initView() {
        rootPage = findViewById(R.id.root_page);
        net_speed = (TextView) findViewById(R.id.net_speed);
        more_indicator = findViewById(R.id.more_indicator);
        bottom_menu_child = findViewById(R.id.bottom_menu_child);
        currentText = (TextView) findViewById(R.id.currentText);
        endText = (TextView) findViewById(R.id.endText);
        video_title = (TextView) findViewById(R.id.txt_video_title);
        menu_bottom = findViewById(R.id.bottom_menu);
        player_state_center = findViewById(R.id.player_state_center);
        seekBar = (TVSeekBar) findViewById(R.id.seek_bar);
        im_pause = (ImageView) findViewById(R.id.im_pause);
        frameLayout = (FrameLayout) findViewById(R.id.frag_video);
        pb_video_loading = findViewById(R.id.pb_video_loading);
        net_speed.setVisibility(View.GONE);
        pb_video_loading.setVisibility(View.GONE);

        livePlayController = new LivePlayController(getBaseContext());
        livePlayController.attachView(frameLayout);
        livePlayController.setPlayStateListener(this);

        // Only marks the drag state; a user drag keeps isSeekingSlide true until tracking stops,
        // which holds the menu open.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    isSeekingSlide = true;
                }
                LogUtil.v(getPageName() + "onProgressChanged==" + progress + " fromUser:" + fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekingSlide = false;
                LogUtil.v(getPageName() + "onStopTrackingTouch==>>");

            }
        });

        im_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCenterPlayerState();
            }
        });

        videoMenuChildPresenter = new VideoMenuChildPresenter(bottom_menu_child, this);
        // The presenter calls moveToSeek to hand focus from the episode menu back to the seek bar
        // row.
        videoMenuChildPresenter.setVodBottomChange(new VideoMenuChildPresenter.VodBottomChange() {
            @Override
            public void moveToSeek() {
                moveToSeekbar();
            }
        });
        videoMenuChildPresenter.setOnItemClickListener(this);
    }

    /**
     * Swaps the child menu for the seek bar row and gives the bar focus so Left and Right keys
     * seek.
     */
    private void moveToSeekbar() {
        PlayerMenu.exitAnimation(bottom_menu_child);
        bottom_menu_child.setVisibility(View.GONE);
        PlayerMenu.enterAnimation(menu_bottom);
        menu_bottom.setVisibility(View.VISIBLE);
        seekBar.requestFocus();
        more_indicator.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of moveToSeekbar: hides the bar row, opens the first child tab and focuses its first
     * item.
     */
    private void moveToVodChild() {
        PlayerMenu.exitAnimation(menu_bottom);
        menu_bottom.setVisibility(View.GONE);
        bottom_menu_child.setVisibility(View.VISIBLE);
        PlayerMenu.enterAnimation(bottom_menu_child);
        videoMenuChildPresenter.showMenuByIndex(0);
        videoMenuChildPresenter.focusIndex(0);
        more_indicator.setVisibility(View.GONE);
    }

    /**
     * Pauses or resumes according to isPlaying; pausing also shows the center icon and pops the
     * menu if hidden, removing any queued pop first so it is not posted twice.
     */
    private void changeCenterPlayerState() {
        if (isPlaying) {
            livePlayController.pause();
            im_pause.setBackgroundResource(R.drawable.ic_to_play);
            isPlaying = false;
            player_state_center.setVisibility(View.VISIBLE);
            if (menu_bottom.getVisibility() != View.VISIBLE) {
                mhandler.removeCallbacks(runnable_menu_show);
                mhandler.post(runnable_menu_show);
            }
        } else {
            im_pause.setBackgroundResource(R.drawable.ic_to_pause);
            livePlayController.start();
            player_state_center.setVisibility(View.GONE);
            isPlaying = true;
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registration here pairs with unregister in onStop, so SwitchExiposeEvent is received
        // only while the activity is visible.
        EventBusMgr.register(this);
    }

    /**
     * Teardown order matters: the play position is read for the history upload before
     * stopPlayback, then the position updater, speed monitor and pending menu pop are stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        EventBusMgr.unregister(this);
        playerCardSession.stopCard();
        // upload the play record for logged-in users
        if (!TextUtils.isEmpty(LiveApp.getInstance().getToken())) {
            // Runs only for a logged-in user; Integer.valueOf needs videoId to be a decimal
            // integer, and the position is sent in whole seconds, e.g. 95500 ms becomes 95.
            ULiveTvDataRepository.getInstance().uploadPlayRecord(videoType, Integer.valueOf(videoId), livePlayController.getCurrentPosition() / 1000, new DataCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    // Posted sticky so a history list subscriber that registers later still
                    // receives it.
                    EventBusMgr.postSticky(new AddHistoryListEvent());
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                }
            });
        }
        if (livePlayController != null) {
            livePlayController.stopPlayback();
        }
        seekStrategyHelper.stopCompute();
        speedNetHelper.stopSpeedMonitor();
        mhandler.removeCallbacks(runnable_menu_show);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerCardSession.stopCard();
        speedNetHelper.stopSpeedMonitor();
        // Passing null clears every pending message and Runnable on mhandler, including a delayed
        // msg_hidden or msg_reset.
        mhandler.removeCallbacksAndMessages(null);
        if (menu_bottom != null) {
            // onRenderStart posts the menu pop on the view's own queue rather than on mhandler, so
            // it must be removed from the view as well.
            menu_bottom.removeCallbacks(runnable_menu_show);
        }
        if (livePlayController != null) {
            livePlayController.stopPlayback();
        }
        if (videoMenuChildPresenter != null) {
            videoMenuChildPresenter.setOnItemClickListener(null);
        }
    }

    /**
     * Keys are handled only after rendering has started; otherwise, and for keys no branch
     * handles, the default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isPlaySuccess && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back closes the child menu first, then the seek bar row, and only when neither
                // is open does it fall through to the default handling.
                if (bottom_menu_child.getVisibility() == View.VISIBLE) {
                    PlayerMenu.exitAnimation(bottom_menu_child);
                    bottom_menu_child.setVisibility(View.GONE);
                    return true;
                } else if (menu_bottom.getVisibility() == View.VISIBLE) {
                    popBottomMenu(false);
                    return true;
                }
            }

            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                changeCenterPlayerState();
                return true;
            }
            // With the bar row hidden the child menu opens directly; with it shown, moveToVodChild
            // also hides the row.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (menu_bottom.getVisibility() != View.VISIBLE) {
                    mhandler.removeCallbacks(runnable_menu_show);
                    bottom_menu_child.setVisibility(View.VISIBLE);
                    PlayerMenu.enterAnimation(bottom_menu_child);
                    videoMenuChildPresenter.showMenuByIndex(0);
                    videoMenuChildPresenter.focusIndex(0);
                    more_indicator.setVisibility(View.GONE);
                } else {
                    moveToVodChild();
                }
                return true;
            }
            // With no menu open, the first Left or Right press only shows the menu; seeking needs
            // the bar row to be visible.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && menu_bottom.getVisibility() != View.VISIBLE && bottom_menu_child.getVisibility() != View.VISIBLE) {
                mhandler.removeCallbacks(runnable_menu_show);
                mhandler.post(runnable_menu_show);
                return true;
            }

            // A key seek stops the position updater, sets the bar ten seconds from the play position
            // and applies it through msg_reset, which restarts the position updater.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && menu_bottom.getVisibility() == View.VISIBLE) {
                LogUtil.d("handle seek right!==");
                seekStrategyHelper.stopCompute();
                isSeekingSlide = true;
                seekBar.setMax(livePlayController.getDuration());
                // Moves the bar ten seconds ahead in milliseconds, e.g. 60000 becomes 70000;
                // SeekBar clamps progress to the range 0 to max.
                seekBar.setProgress(livePlayController.getCurrentPosition() + 10000);
                // Removing first leaves only one msg_reset queued when keys repeat quickly.
                mhandler.removeMessages(msg_reset);
                mhandler.sendEmptyMessage(msg_reset);

                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && menu_bottom.getVisibility() == View.VISIBLE) {
                LogUtil.d("handle seek left!==");
                seekStrategyHelper.stopCompute();
                isSeekingSlide = true;
                seekBar.setMax(livePlayController.getDuration());
                // Near the start the bar clamps at zero, e.g. position 4000 gives -6000 and the
                // bar shows 0.
                seekBar.setProgress(livePlayController.getCurrentPosition() - 10000);
                mhandler.removeMessages(msg_reset);
                mhandler.sendEmptyMessage(msg_reset);
                return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears isPlaySuccess so keys stay disabled until the new stream renders, hides both menus
     * and cancels a pending pop, and starts the speed readout that onPrepared later stops.
     */
    private void setVideoStream(String link) {
        isPlaySuccess = false;
        livePlayController.setDataSource(link);
        mhandler.removeCallbacks(runnable_menu_show);
        ViewUtil.hideView(menu_bottom, bottom_menu_child);
        speedNetHelper.setCallSpeed(new SpeedNetHelper.UpdateSpeed() {
            @Override
            public void updateSpeed(final String info) {
                if (!net_speed.isShown()) {
                    net_speed.setVisibility(View.VISIBLE);
                }
                net_speed.setText("" + info);
            }
        });
        speedNetHelper.startSpeedMonitor(getBaseContext());
    }

    /**
     * Bound to the main looper, so menu and seek work runs on the UI thread even when messages are
     * sent from elsewhere.
     */
    Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msg_show:
                    break;
                case msg_hidden:
                    // keep the menu up while the user is still seeking
                    if (isSeekingSlide) {
                        mhandler.removeMessages(msg_hidden);
                        // Checks again every 8 seconds until seeking ends.
                        mhandler.sendEmptyMessageDelayed(msg_hidden, 8000);
                    } else {
                        popBottomMenu(false);
                    }

                    break;
                // The progress on the bar is applied to the player, and position updates resume.
                // Left and Right key seeks send msg_reset.
                case msg_reset:
                    isSeekingSlide = false;
                    int seekProgress = seekBar.getProgress();
                    // Seek bar progress is in milliseconds, the same unit as getCurrentPosition,
                    // so it is passed to the player unchanged.
                    seekStrategyHelper.setMediaSeekTo(seekProgress);
                    seekStrategyHelper.startCompute();
                    break;
            }
        }
    };

    /**
     * Showing queues an auto-hide msg_hidden 8000 ms later; hiding runs only if the row is not
     * already GONE, so the exit animation is not replayed.
     */
    private void popBottomMenu(boolean isshow) {
        if (isshow) {
            video_title.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.top_in));
            video_title.setVisibility(View.VISIBLE);
            menu_bottom.setVisibility(View.VISIBLE);
            PlayerMenu.enterAnimation(menu_bottom);
            more_indicator.setVisibility(View.VISIBLE);
            mhandler.sendEmptyMessageDelayed(msg_hidden, 8000);
        } else {
            if (menu_bottom.getVisibility() != View.GONE) {
                PlayerMenu.exitAnimation(menu_bottom);
                menu_bottom.setVisibility(View.GONE);
                video_title.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.top_out));
                video_title.setVisibility(View.GONE);
                more_indicator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onURLParseStart() {
        // The spinner stays visible until onPrepared, onBufferingEnd or a final error hides it.
        pb_video_loading.setVisibility(View.VISIBLE);
        LogUtil.d(pageName + "onURLParseStart===>");
    }

    @Override
    public void onURLParseEnd(PlaySource playSource) {
    }

    @Override
    public void onURLParseError(int errno) {
        LogUtil.d(pageName + "onURLParseError===>" + errno);
    }

    /**
     * Playback is ready: the retry counter is reset, loading indicators are hidden, and
     * SeekStrategy is given the player and time labels before its position updater starts, which
     * msg_reset later relies on.
     */
    @Override
    public void onPrepared(String time) {
        LogUtil.d(pageName + "onPrepared===>");
        currentErrorTime = 0;
        pb_video_loading.setVisibility(View.GONE);
        speedNetHelper.stopSpeedMonitor();
        net_speed.setVisibility(View.GONE);
        rootPage.setBackgroundColor(getResources().getColor(R.color.transparent));
        isPlaying = true;
        seekStrategyHelper.setParams(livePlayController, null, currentText, endText, true, new SeekCallBack() {
            @Override
            public void callBack(boolean isSuccess) {
            }

            @Override
            public void setPauseIcon() {
            }
        });
        seekStrategyHelper.startCompute();
        playerCardSession.activeCard();
    }

    /**
     * Enables key handling and pops the menu 1500 ms later unless the child menu is already open.
     */
    @Override
    public void onRenderStart() {
        LogUtil.d(pageName + "onRenderStart===>");
        isPlaySuccess = true;
        if (bottom_menu_child != null && menu_bottom != null && bottom_menu_child.getVisibility() == View.GONE) {
            menu_bottom.postDelayed(runnable_menu_show, 1500);
        }
    }

    @Override
    public void onError(int err, int param, String msg) {
        LogUtil.d(pageName + "onError===>" + err);
        Log.d("play_debug", "onerror");
        // try the next live stream first, then reload the streams until the retry limit
        indexLive++;
        // For example, with 3 live streams an error on stream 0 plays stream 1; when liveStreams
        // is null, as for on-demand items, every error goes straight to the counter check.
        if (liveStreams != null && indexLive < liveStreams.size()) {
            setVideoStream(liveStreams.get(indexLive).getUrl());
        } else if (currentErrorTime > 3) {
            showToast("频道播放失败.");
            pb_video_loading.setVisibility(View.GONE);
            speedNetHelper.stopSpeedMonitor();
            net_speed.setVisibility(View.GONE);
            rootPage.setBackgroundColor(getResources().getColor(R.color.black_50));
            UmEventStaticUploader.reportEvent("ev_play_error", videoId);
        } else {
            loadStreamData();
        }

        // Incremented on every path, including a switch to the next stream.
        currentErrorTime++;
    }


    /**
     * Shared by mhandler and the menu_bottom view queue, so cancellation has to target the queue
     * it was posted on.
     */
    private Runnable runnable_menu_show = new Runnable() {
        @Override
        public void run() {
            popBottomMenu(true);
        }
    };

    @Override
    public void onBufferingStart() {
        LogUtil.d(pageName + "onBufferingStart===>");
        pb_video_loading.setVisibility(View.VISIBLE);
        // The speed readout runs while buffering and is stopped by onBufferingEnd or onPrepared.
        speedNetHelper.startSpeedMonitor(getBaseContext());
        net_speed.setVisibility(View.VISIBLE);
        rootPage.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void onBufferingEnd() {
        LogUtil.d(pageName + "onBufferingEnd===>");
        pb_video_loading.setVisibility(View.GONE);
        player_state_center.setVisibility(View.GONE);
        speedNetHelper.stopSpeedMonitor();
        net_speed.setVisibility(View.GONE);
        rootPage.setBackgroundColor(getResources().getColor(R.color.transparent));
        // A completed buffering counts as recovery, so later errors get the full number of
        // retries.
        currentErrorTime = 0;
    }

    @Override
    public void onCompete() {
        LogUtil.d(pageName + "onCompete===>");
    }

    @Override
    public void onSwitchLiveStream(LiveStreamData.LiveStream liveStream) {
        // Plays the chosen URL directly; indexLive and liveStreams are left unchanged.
        setVideoStream(liveStream.getUrl());
    }

    @Override
    public void onSwitchVodStream(VodStreamData.VodStream vodStream, int positon) {
        setVideoStream(vodStream.getPurl());
    }

    @Override
    public void onSwitchEpisode(int episode, VodVideoData.VideosInfo videoinfo) {
        // A new episode id reloads the stream, the episode list and the recommendations; the item
        // type stays the same.
        videoId = "" + videoinfo.getVid();
        loadData();
        ViewUtil.hideView(bottom_menu_child, menu_bottom);
    }

    /**
     * Delivered on the main thread while registered between onStart and onStop; the event's
     * position is passed through to onSwitchEpisode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(SwitchExiposeEvent event) {
        onSwitchEpisode(event.getPosition(), event.getVideosInfo());
    }

    @Override
    public void onSwitchVodRecommend(CardDetailData.CardItemData cardItemData) {
        // The content id becomes the new videoId; the loaders still use the type from launch.
        videoId = cardItemData.getContentId();
        loadData();
        ViewUtil.hideView(bottom_menu_child, menu_bottom);
    }

    @Override
    public void onSwitchLiveRecommend(LiveChannel.ChannelInfo channelItemData) {
        videoId = channelItemData.getChannelId();
        // Restarts the retry counter as for a fresh launch before reloading the channel.
        currentErrorTime = 1;
        loadData();
        ViewUtil.hideView(bottom_menu_child, menu_bottom);
    }

    @Override
    public void onSwitchPlayBill(LiveChannelPlaybillData.LiveChannelPlaybill playbill) {
    }

}
