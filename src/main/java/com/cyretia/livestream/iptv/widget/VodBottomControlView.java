/*
 * An on-demand video control overlay: a title bar, a bottom menu with a seek bar, time labels and
 * a pause button, and a child menu of streams and episodes run by VideoMenuChildPresenter. The
 * host forwards remote keys to keyEvent, which toggles play and pause, opens menus, or sends focus
 * to the seek bar. The main-looper handler hides the menu 8 s after it is shown or the seek bar
 * moves, and restarts the SeekStrategy computation 2 s after a seek stops. setLivePlayController
 * and setPlayLayout must be called before play toggles, stream switches or menu hides, because
 * those paths dereference the player and the layout.
 */
package com.cyretia.livestream.iptv.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.adapter.VideoMenuChildPresenter;
import com.cyretia.livestream.iptv.event.SwitchExiposeEvent;
import com.cyretia.livestream.iptv.model.bean.CardDetailData;
import com.cyretia.livestream.iptv.model.bean.LiveChannel;
import com.cyretia.livestream.iptv.model.bean.LiveChannelPlaybillData;
import com.cyretia.livestream.iptv.model.bean.LiveStreamData;
import com.cyretia.livestream.iptv.model.bean.VodStreamData;
import com.cyretia.livestream.iptv.model.bean.VodVideoData;
import com.cyretia.livestream.iptv.player.SeekStrategy;
import com.cyretia.livestream.iptv.util.EventBusMgr;
import com.tv.core.utils.LogUtil;
import com.cyretia.livestream.iptv.util.PlayerMenu;
import com.cyretia.livestream.iptv.util.ViewUtil;
import com.tv.core.play.LivePlayController;
import com.tv.core.play.SeekCallBack;

public class VodBottomControlView extends FrameLayout implements VideoMenuChildPresenter.OnItemClickListener {
    /**
     * What codes for mhandler: msg_reset restarts progress computation and msg_hidden hides the
     * bottom menu.
     */
    private static final int msg_reset = 3;
    private static final int msg_hidden = 2;
    private TextView currentText, endText;
    private SeekView seekBar;
    private boolean isPlaying;
    private Context mContext;
    private TextView video_title;
    private View bottom_menu_child, more_indicator, menu_bottom/*屏幕下方的布局*/, player_state_center;
    private ImageView im_pause;
    /**
     * Index of the selected stream, passed to the presenter whenever stream data is bound.
     */
    private int streamIndex;
    private VideoMenuChildPresenter videoMenuChildPresenter;
    private FrameLayout playLayout;
    private VodStreamData vodStreamData;
    /**
     * URL last handed to the player, so setVideoStream can skip reloading the same link.
     */
    private String lastLink;
    private LivePlayController livePlayController = null;
    private boolean userSeek;
    /**
     * Index of the current episode, kept for rebinding the episode list.
     */
    private int currentIndex;
    private FrameLayout mFltitle;
    private VodVideoData.VideosInfo currentVideoInfo;
    private VodVideoData mVodVideoData;
    /**
     * Shared SeekStrategy singleton that moves the seek bar and time labels once onPrepare wires
     * it to the player.
     */
    private SeekStrategy seekStrategyHelper = SeekStrategy.getInstance();
    /**
     * The menu is shown through a posted Runnable so removeCallbacks can cancel a show that is
     * still pending.
     */
    private Runnable runnable_menu_show = new Runnable() {//菜单显示
        @Override
        public void run() {
            popBottomMenu(true);

        }
    };
    Handler mhandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msg_hidden:
                    // The progress computation is stopped before the menu hides, and
                    // popBottomMenu(true) starts it again.
                    seekStrategyHelper.stopCompute();
                    popBottomMenu(false);

                    break;
                case msg_reset:
                    seekStrategyHelper.startCompute();
                    break;
            }
        }
    };

    public VodBottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public VodBottomControlView(Context context) {
        this(context, null);
    }

    public VodBottomControlView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr. Every constructor ends in init through this chain.
        this(context, attrs, -1);
    }


    public void setLivePlayController(LivePlayController livePlayController) {
        this.livePlayController = livePlayController;
    }

    private void init(Context context) {
        mContext = context;
        // Attaches layout_bottom to this view, so the findViewById calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.layout_bottom, this, true);
        bottom_menu_child = findViewById(R.id.bottom_menu_child);
        currentText = findViewById(R.id.currentText);
        endText = findViewById(R.id.endText);
        video_title = findViewById(R.id.txt_video_title);
        mFltitle = findViewById(R.id.fl_title);
        menu_bottom = findViewById(R.id.bottom_menu);
        more_indicator = findViewById(R.id.more_indicator);
        player_state_center = findViewById(R.id.player_state_center);
        seekBar = findViewById(R.id.seek_bar);
        im_pause = findViewById(R.id.im_pause);
        seekBar.setOnSeekListener(new SeekView.OnSeekListener() {
            @Override
            public boolean hasVipStream() {
                return false;
            }

            @Override
            public void onNoMoveTap() {

            }

            @Override
            public void onSeekChanging() {
                // While the seek bar moves, progress computation is paused and the 8 s auto-hide
                // is pushed back. For example, a move at t=5 s resets the hide to t=13 s.
                seekStrategyHelper.stopCompute();
                mhandler.removeMessages(msg_hidden);
                mhandler.sendEmptyMessageDelayed(msg_hidden, 8000);
            }

            @Override
            public void onSeekChanged(long seekTime) {
                // The seek is applied only while the player is playing, and the long time is
                // narrowed to int.
                if (livePlayController != null && livePlayController.isPlaying()) {
                    seekStrategyHelper.setMediaSeekTo((int) seekTime);
                }
            }

            @Override
            public boolean stopSeek(long seekTime) {
                // Each stop reschedules msg_reset, so computation resumes 2 s after the last stop.
                // For example, stops at t=0 and t=1.5 s give one restart at t=3.5 s.
                mhandler.removeMessages(msg_reset);
                mhandler.sendEmptyMessageDelayed(msg_reset, 2000);
                return false;
            }

            @Override
            public void onScollRight() {

            }


        });
        im_pause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCenterPlayerState();
            }
        });
        // The presenter fills bottom_menu_child, and its item clicks come back here through
        // OnItemClickListener.
        videoMenuChildPresenter = new VideoMenuChildPresenter(bottom_menu_child, mContext);
        videoMenuChildPresenter.setVodBottomChange(new VideoMenuChildPresenter.VodBottomChange() {
            @Override
            public void moveToSeek() {
            }
        });
        videoMenuChildPresenter.setOnItemClickListener(this);
    }

    public void setPlayLayout(FrameLayout frameLayout) {
        this.playLayout = frameLayout;
    }

    /**
     * Toggles the player through livePlayController. Pausing also shows the centre state icon and
     * brings up the bottom menu if it is hidden. Resuming hides the icon but leaves the menu as it
     * is.
     */
    public void changeCenterPlayerState() {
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
            livePlayController.start();
            im_pause.setBackgroundResource(R.drawable.ic_to_pause);
            player_state_center.setVisibility(View.GONE);
            isPlaying = true;
        }
    }

    /**
     * Sets the UI to the playing state without calling the player, for when playback has already
     * started.
     */
    public void changePlayStart() {
        im_pause.setBackgroundResource(R.drawable.ic_to_pause);
        player_state_center.setVisibility(View.GONE);
        isPlaying = true;
    }


    /**
     * Showing starts progress computation and schedules the 8000 ms hide. Hiding runs only when
     * menu_bottom is not already GONE, so repeated hides don't replay the exit animations, and
     * focus then returns to playLayout.
     */
    public void popBottomMenu(boolean isshow) {
        if (isshow) {
            mFltitle.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.top_in));
            mFltitle.setVisibility(View.VISIBLE);
            menu_bottom.setVisibility(View.VISIBLE);
            PlayerMenu.enterAnimation(menu_bottom);
            more_indicator.setVisibility(View.VISIBLE);
            seekStrategyHelper.startCompute();
            mhandler.sendEmptyMessageDelayed(msg_hidden, 8000);

        } else {
            if (menu_bottom.getVisibility() != View.GONE) {
                PlayerMenu.exitAnimation(menu_bottom);
                menu_bottom.setVisibility(View.GONE);
                mFltitle.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.top_out));
                mFltitle.setVisibility(View.GONE);
                more_indicator.setVisibility(View.GONE);
                playLayout.requestFocus();
            }
        }
    }

    @Override
    public void onSwitchLiveRecommend(LiveChannel.ChannelInfo channelInfo) {

    }

    @Override
    public void onSwitchLiveStream(LiveStreamData.LiveStream liveStream) {

    }

    @Override
    public void onSwitchPlayBill(LiveChannelPlaybillData.LiveChannelPlaybill playbill) {
    }

    /**
     * Choosing a stream records its index, hides the title, closes one menu level and loads the
     * stream URL.
     */
    @Override
    public void onSwitchVodStream(VodStreamData.VodStream vodStream, int position) {
        streamIndex = position;
        mFltitle.setVisibility(View.GONE);
        hideMenu();
        setVideoStream(vodStream.getPurl());
    }

    public void setStreamIndex(int streamIndex) {
        this.streamIndex = streamIndex;
    }

    /**
     * Episode changes are posted as a sticky event, so a subscriber that registers later still
     * gets the latest one.
     */
    @Override
    public void onSwitchEpisode(int position, VodVideoData.VideosInfo videosInfo) {
        EventBusMgr.postSticky(new SwitchExiposeEvent(position, videosInfo));
    }

    @Override
    public void onSwitchVodRecommend(CardDetailData.CardItemData cardItemData) {

    }

    /**
     * TextUtils.equals also treats two nulls as equal. On a new link, any pending menu show is
     * cancelled and both menu views are hidden.
     */
    private void setVideoStream(String link) {
        if (TextUtils.equals(lastLink, link)) return;
        lastLink = link;
        livePlayController.setDataSource(link);
        mhandler.removeCallbacks(runnable_menu_show);
        ViewUtil.hideView(menu_bottom, bottom_menu_child);
    }

    public String getLastLink() {
        return lastLink;
    }

    /**
     * Setting this to a value other than the next link, such as null, lets setVideoStream reload a
     * URL that would otherwise be skipped.
     */
    public void setLastLink(String lastLink) {
        this.lastLink = lastLink;
    }

    /**
     * Closes one level at a time: the child menu first, then the bottom menu. Returns false only
     * when neither is visible.
     */
    public boolean hideMenu() {
        if (bottom_menu_child.getVisibility() == View.VISIBLE) {
            PlayerMenu.exitAnimation(bottom_menu_child);
            bottom_menu_child.setVisibility(View.GONE);
            playLayout.requestFocus();
            return true;
        } else if (menu_bottom.getVisibility() == View.VISIBLE) {
            popBottomMenu(false);
            playLayout.requestFocus();
            return true;
        } else {
            return false;
        }
    }

    /**
     * With the bottom menu hidden, Down opens the child menu directly and rebinds stream and
     * episode data. With it shown, Down moves to the child menu without rebinding.
     */
    public void keyDown() {

        if (menu_bottom.getVisibility() != View.VISIBLE) {
            mhandler.removeCallbacks(runnable_menu_show);
            bottom_menu_child.setVisibility(View.VISIBLE);
            PlayerMenu.enterAnimation(bottom_menu_child);
            videoMenuChildPresenter.showMenuByIndex(0);
            videoMenuChildPresenter.focusIndex(0);
            more_indicator.setVisibility(View.GONE);
            videoMenuChildPresenter.bindStreamData(streamIndex, vodStreamData);
            videoMenuChildPresenter.bindSelectionsData(mVodVideoData, currentIndex, currentVideoInfo);
        } else {
            moveToVodChild();//让子折线菜单获取焦点

        }
    }

    public void setCurrentVideoInfo(VodVideoData.VideosInfo currentVideoInfo) {
        this.currentVideoInfo = currentVideoInfo;
    }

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
     * Checked in order: Center or Enter always toggles play, and Down always calls keyDown. Left
     * or Right shows the bottom menu only when both menus are hidden. With the bottom menu
     * visible, Left or Right resumes playback if paused and focuses the seek bar. Any other case,
     * such as Left while only the child menu is open, returns false.
     */
    public boolean keyEvent(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            changeCenterPlayerState();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            keyDown();
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && menu_bottom.getVisibility() != View.VISIBLE && bottom_menu_child.getVisibility() != View.VISIBLE) {
            mhandler.removeCallbacks(runnable_menu_show);
            mhandler.post(runnable_menu_show);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && menu_bottom.getVisibility() == View.VISIBLE) {
            LogUtil.d("handle seek right!==");
            if (!isPlaying) {
                changeCenterPlayerState();
            }
            seekBar.requestFocus();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && menu_bottom.getVisibility() == View.VISIBLE) {
            LogUtil.d("handle seek left!==");
            if (!isPlaying) {
                changeCenterPlayerState();
            }
            seekBar.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Called when the player is ready. It marks the view as playing and hands the player, seek bar
     * and time labels to SeekStrategy, whose callbacks do nothing here.
     */
    public void onPrepare() {
        changePlayStart();
        isPlaying = true;
        seekStrategyHelper.setParams(livePlayController, seekBar, currentText, endText, true, new SeekCallBack() {
            @Override
            public void callBack(boolean copyRight) {
            }

            @Override
            public void setPauseIcon() {

            }
        });
    }

    public void setCurrentVideoData(VodVideoData data) {
        this.mVodVideoData = data;
    }

    /**
     * The title is updated only for non-null data, but the presenter is given the data and index
     * either way.
     */
    public void refreshData(VodVideoData data, int index) {
        this.mVodVideoData = data;
        this.currentIndex = index;
        if (videoMenuChildPresenter != null) {
            if (data != null) {
                video_title.setText(data.getName());
            }
            videoMenuChildPresenter.bindSelectionsData(data, index, this.currentVideoInfo);
        }
    }

    public void freshTitle(String str) {
        if (!TextUtils.isEmpty(str)) {
            video_title.setText(str);
        }
    }

    /**
     * Updates the current index and has the presenter refresh the episode selection with the
     * stored current video info.
     */
    public void freshIndex(int index) {
        currentIndex = index;
        videoMenuChildPresenter.refreshIndex(index, this.currentVideoInfo);

    }

    /**
     * Keeps the stream data so keyDown can bind it again when it opens the child menu from the
     * hidden state.
     */
    public void bindStreamData(int position, VodStreamData data) {
        streamIndex = position;
        this.vodStreamData = data;
        if (videoMenuChildPresenter != null) {
            videoMenuChildPresenter.bindStreamData(position, data);
        }
    }


}
