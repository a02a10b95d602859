/*
 * Plays one live stream in a Leanback video screen. onCreate reads the title, URL and a
 * "page_bundle" holding the video id and type from the host activity's intent, then asks the
 * repository for that id's stream list. The first stream's URL is used, or the fixed fallback
 * address if the request fails. A background thread resolves proxy or sce addresses, then posts
 * back to the main thread to build the player, so the transport glue stays null until then and
 * onPause and onStop must allow for that. On stop, a logged-in user's position is uploaded as a
 * play record, and a sticky event asks history lists to refresh.
 */
package com.cyretia.livestream.iptv.activity.tv;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.leanback.app.VideoSupportFragment;
import androidx.leanback.app.VideoSupportFragmentGlueHost;
import androidx.leanback.media.MediaPlayerAdapter;
import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.widget.PlaybackControlsRow;

import com.cyretia.livestream.iptv.constant.ShareConstants;
import com.cyretia.livestream.iptv.event.AddHistoryListEvent;
import com.cyretia.livestream.iptv.model.bean.LiveStreamData;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.util.EventBusMgr;
import com.tv.core.utils.LogUtil;
import com.tv.core.main.LiveApp;
import com.tv.core.utils.LiveProxyParser;
import com.tv.core.utils.ScePlugin;

/**
 * Handles video playback with media controls.
 */
//视频播放界面
public class PlaybackVideoFragment extends VideoSupportFragment {
    private static String TAG = "PlaybackVideoFragmentLIVE:";
    private PlaybackTransportControlGlue<MediaPlayerAdapter> mTransportControlGlue;
    private String titleName = "";
    private String playUrl = "";
    /**
     * Bound to the main looper, so the posted runnable calls setUrlVideo on the UI thread, which
     * the player views require.
     */
    private Handler uihandler = new Handler(Looper.getMainLooper());
    //备用播放地址
    private String URL_FAIL_DEFAULT = "https://playtv-live.ifeng.com/live/06OLEGEGM4G.flv";

    private String videoId;
    private int videoType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playUrl = getActivity().getIntent().getStringExtra(ShareConstants.KEY_PARAM_URL);
        titleName = getActivity().getIntent().getStringExtra(ShareConstants.KEY_PARAM_TITLE);
        Bundle bundle = getActivity().getIntent().getBundleExtra("page_bundle");
        // The intent must carry a "page_bundle" extra, or the next line throws; a missing
        // KEY_VIDEO_TYPE defaults to 0.
        videoId = bundle.getString("KEY_VIDEO_ID");
        videoType = bundle.getInt("KEY_VIDEO_TYPE", 0);
        loadStreamData();
    }


    private void loadStreamData() {
        ULiveTvDataRepository.getInstance().liveStream(videoId, new DataCallback<LiveStreamData>() {
            @Override
            public void onSuccess(LiveStreamData data) {
                // A null or empty result builds no player at all; only onFail switches to the
                // fallback address.
                if (data != null && !data.getList().isEmpty()) {
                    parserUrl(data.getList().get(0).getUrl());
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                LogUtil.d(TAG + "onFail_live===>" + errMsg);
                parserUrl(URL_FAIL_DEFAULT);
            }
        });
    }


    //解析播放地址
    private void parserUrl(final String linkUrl) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Resolution runs on a fresh thread per call, and playUrl is written here before
                // the result is handed to the main thread.
                if (LiveProxyParser.isProxy(linkUrl)) {//是否为流媒体服务地址
                    //调用代理解析
                    playUrl = LiveProxyParser.getInstance().getLiveProxy(linkUrl);
                } else if (ScePlugin.isContainsSce(linkUrl)) {//是否为sce地址
                    playUrl = ScePlugin.getInstance().getUrl(linkUrl);
                } else {
                    playUrl = linkUrl;
                }
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left the screen while the address was resolved.
                        if (isAdded()) {
                            setUrlVideo(playUrl);
                        }
                    }
                });
            }
        });
        thread.start();
    }

    //设置视频源
    private void setUrlVideo(String playUrlVideo) {
        // A null or empty resolved address, for example from a failed proxy lookup, falls back to
        // the default stream.
        if (TextUtils.isEmpty(playUrlVideo)) {
            playUrlVideo = URL_FAIL_DEFAULT;
        }
        LogUtil.d(TAG + "setUrlVideo===>" + playUrlVideo);
        // Each call builds a new adapter and glue and keeps the glue in a field, so onPause and
        // onStop act on the latest player.
        VideoSupportFragmentGlueHost mHost = new VideoSupportFragmentGlueHost(PlaybackVideoFragment.this);
        MediaPlayerAdapter mPlayerAdapter = new MediaPlayerAdapter(getActivity());
        mPlayerAdapter.setRepeatAction(PlaybackControlsRow.RepeatAction.INDEX_NONE);
        mTransportControlGlue = new PlaybackTransportControlGlue<>(getActivity(), mPlayerAdapter);
        mTransportControlGlue.setHost(mHost);
        mTransportControlGlue.setTitle(titleName);
        mTransportControlGlue.setSubtitle(titleName);
        // Requested before the data source is set, so playback starts as soon as preparation
        // finishes.
        mTransportControlGlue.playWhenPrepared();
        mPlayerAdapter.setDataSource(Uri.parse(playUrlVideo));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTransportControlGlue != null) {
            mTransportControlGlue.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //退出关闭ScePlugin播放连接
        ScePlugin.getInstance().stop();
        // Uploads only when a token is present; videoId must parse as an integer, and the position
        // is narrowed to int.
        if (!TextUtils.isEmpty(LiveApp.getInstance().getToken())) {
            // the player may not exist yet if the stream has not been resolved
            long position = mTransportControlGlue != null ? mTransportControlGlue.getCurrentPosition() : 0;
            //播放记录，如果已经登陆
            ULiveTvDataRepository.getInstance().uploadPlayRecord(videoType, Integer.valueOf(videoId), (int) position, new DataCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    //通知刷新历史记录列表
                    EventBusMgr.postSticky(new AddHistoryListEvent());

                }

                @Override
                public void onFail(int errCode, String errMsg) {

                }
            });
        }

    }
}
