/*
 * Plays a single live or on-demand stream chosen by a video id and type. The values read in
 * handlePageParams decide which repository lookup loadStreamData makes. On success, the first
 * stream's URL goes to setVideoStream, which sets up the VideoView listeners, starts playback and
 * starts a network-speed monitor that writes into net_speed. Both the loading view and the speed
 * text are hidden once the player is prepared. A main-thread Handler runs an 8-second timer for
 * hiding a title overlay, which is postponed while isSeekingSlide is set. onDestroy stops
 * playback.
 */
package com.cyretia.livestream.iptv.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseActivity;
import com.cyretia.livestream.iptv.model.bean.LiveStreamData;
import com.cyretia.livestream.iptv.model.bean.VodStreamData;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.tv.core.utils.LogUtil;
import com.cyretia.livestream.iptv.widget.VideoView;
import com.tv.core.utils.SpeedNetHelper;

import java.util.List;

/***
 * 审核播放页
 */
public class ShenHePlayActivity extends BaseActivity {

    /**
     * 网络测速
     */
    private TextView net_speed;

    /**
     * 传递过来的视频ID
     */
    private String  videoId;
    /**
     * A value of 1 selects the on-demand lookup; any other value, including the default 0, selects
     * the live lookup.
     */
    private int videoType=0;

    /**
     * Set to true when the player reports prepared.
     */
    private boolean isPlaying = false;// 标记播放状态
    /**
     * While true, every due hide message is postponed by another 8 seconds; msg_reset clears it.
     */
    private boolean isSeekingSlide = false;// 标记进度调整

    /**
     * Shared speed-helper instance, whose callback is replaced on each setVideoStream call.
     */
    private SpeedNetHelper speedNetHelper = SpeedNetHelper.getInstance();


    private VideoView videoView =null;

    private TextView  video_title;
    private View pb_video_loading;

    /***
     * 读取传递参数
     */
    @Override
    protected void handlePageParams(Bundle bundle) {
        super.handlePageParams(bundle);
        // Bundle.getString returns null when the key is absent, and that value is passed to the
        // repository as it is.
        videoId =bundle.getString("KEY_VIDEO_ID");
        // When the key is missing, the type defaults to 0, which selects the live path.
        videoType =bundle.getInt("KEY_VIDEO_TYPE",0);
    }

    /**
     * 开始播放逻辑
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, or findViewById would return
        // null.
        setContentView(R.layout.activity_mobile_play);

        setPageName("tagmobilepage_:");
        initView();

        // This runs after initView because its callbacks call setVideoStream, which uses
        // videoView, net_speed and pb_video_loading.
        loadStreamData();
    }

    private void loadStreamData(){
        if(videoType==1){
            ULiveTvDataRepository.getInstance().vodStream(videoId, new DataCallback<VodStreamData>() {
                @Override
                public void onSuccess(VodStreamData data) {
                    if(data!=null){
                        // Only the first entry of the list is played. With null data or an empty
                        // list nothing starts, and the loading view stays visible.
                        if(!data.getList().isEmpty()){
                            List<VodStreamData.VodStream> list=data.getList();
                            VodStreamData.VodStream vodStream=list.get(0);
                            String playUrl=vodStream.getPurl();
                            setVideoStream(playUrl);
                        }
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    // A failure is only logged, so the screen stays in its loading state.
                    LogUtil.d(pageName+"onFail_vod===>"+errMsg);
                }
            });
        }else{
            ULiveTvDataRepository.getInstance().liveStream(videoId, new DataCallback<LiveStreamData>() {
                @Override
                public void onSuccess(LiveStreamData data) {
                    if(data!=null){
                        if(!data.getList().isEmpty()){
                            List<LiveStreamData.LiveStream> list =data.getList();
                            LiveStreamData.LiveStream liveStream=list.get(0);
                            String playUrl=liveStream.getUrl();
                            setVideoStream(playUrl);
                        }
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    // As on the on-demand path, a failure is only logged.
                    LogUtil.d(pageName+"onFail_live===>"+errMsg);
                }
            });
        }

    }



    /**
     * 初始化布局
     */
    private void initView(){
        videoView = (VideoView)this.findViewById(R.id.video);
        net_speed = (TextView)this.findViewById(R.id.net_speed);
        pb_video_loading = (View)this.findViewById(R.id.pb_video_loading);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView starts as null, so the check covers a destroy before initView has assigned it.
        if(videoView!=null){
            videoView.stopPlayback();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

     return super.onKeyDown(keyCode, event);
    }

    /***
     * 视频播放
     * @param url
     */
    private void setVideoStream(String url){
        LogUtil.d(pageName+"setVideoStream===>"+url);
    // The path is set before the listeners and start(), so the prepared callback is in place
    // before playback begins.
    videoView.setVideoPath(url);
    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            LogUtil.d(pageName+"onPrepared===>");
            // The loading view and the speed readout are shown only until the first prepare.
            pb_video_loading.setVisibility(View.GONE);
            net_speed.setVisibility(View.GONE);
            isPlaying = true;
        }
    });
    videoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            LogUtil.d(pageName+"onBufferingUpdate===>");
        }
    });
    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtil.d(pageName+"onError===>");
            // Returning false lets VideoView apply its own error handling after the log.
            return false;
        }
    });
    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
        }
    });
    videoView.start();
    // Cancels a pending menu-show callback, if one was posted to this handler.
    mhandler.removeCallbacks(runnable_menu_show);

    // 测速设置
    speedNetHelper.setCallSpeed(new SpeedNetHelper.UpdateSpeed() {
        @Override
        public void updateSpeed(String speed) {
            // Appending "" turns the reported speed into text, so a null speed shows as "null".
            net_speed.setText(speed + "");
        }
    });
    // The monitor starts after playback begins and reports through the callback set just above.
    speedNetHelper.startSpeedMonitor(getBaseContext());
}

    /**
     * 底部菜单 展示
     */
    private void popBottomMenu(boolean isshow) {
        // Only a true argument acts: it animates the title in, shows it and queues a hide message
        // for 8000 ms later. A false argument does nothing.
        if (isshow) {
            Animation go_in = AnimationUtils.loadAnimation(getBaseContext(), R.anim.top_in);
            video_title.startAnimation(go_in);
            video_title.setVisibility(View.VISIBLE);
            // 发送延迟事件,让menu消失
            mhandler.sendEmptyMessageDelayed(msg_hidden, 8000);
        }
    }
    // 利用 handler 发送消息 回调ui
    Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msg_show:

                    break;
                case msg_hidden:
                    // removeMessages runs before re-posting, so at most one hide message stays
                    // queued while seeking.
                    if (isSeekingSlide) {
                        mhandler.removeMessages(msg_hidden);
                        mhandler.sendEmptyMessageDelayed(msg_hidden, 8000);
                    } else {
                        popBottomMenu(false);
                    }
                    break;
                // 结束进度调整
                case msg_reset:
                    // Clearing the flag lets the next due hide message go through instead of being
                    // postponed.
                    isSeekingSlide = false;
                    break;
                default:
                    break;
            }
        }
    };

    // 显示menu
    private Runnable runnable_menu_show = new Runnable() {
        public void run() {
            popBottomMenu(true);
        }
    };

    /**
     * Message codes for mhandler: 1 for show (no action), 2 for hide, 3 for ending a seek.
     */
    private static final int msg_show = 1;
    private static final int msg_hidden = 2;
    private static final int msg_reset = 3;
}
