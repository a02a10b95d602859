package com.cyretia.livestream.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
/**
 * The two players started by intent with a live channel id: each plays the channel's first stream.
 */
public class PlayScreensTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void liveVideoPlaysFirstStreamOfChannel() {
        Bundle extras = new Bundle();
        extras.putString(VideoPlayActivity.KEY_VIDEO_ID, "101");
        extras.putInt(VideoPlayActivity.KEY_VIDEO_TYPE, VideoPlayActivity.VIDEO_TYPE_LIVE);
        VideoPlayActivity activity = Screens.start(VideoPlayActivity.class, extras);
        View loading = activity.findViewById(R.id.pb_video_loading);
        Screens.waitFor(() -> ApiServer.requests().contains("/stream/city-news-hd.m3u8") && loading.getVisibility() == View.GONE);

        List<String> requests = ApiServer.requests();
        assertTrue(requests.indexOf("/v2/api/zhibo/streams/101") < requests.indexOf("/stream/city-news-hd.m3u8"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frag_video).getVisibility());
    }

    @Test
    public void reviewPlayerPlaysFirstStreamOfChannel() {
        Bundle extras = new Bundle();
        extras.putString("KEY_VIDEO_ID", "101");
        ShenHePlayActivity activity = Screens.start(ShenHePlayActivity.class, extras);
        VideoView video = activity.findViewById(R.id.video);
        Screens.waitFor(() -> shadowOf(video).getVideoPath() != null);

        assertEquals(ApiServer.start() + "/stream/city-news-hd.m3u8", shadowOf(video).getVideoPath());
        assertEquals(List.of("/v2/api/zhibo/streams/101"), ApiServer.requests());
    }
}
