/*
 * Starts ShenHePlayActivity with live channel id 101 and checks that its VideoView gets the
 * channel's first stream, the server's base address plus the stream path, after one stream-list
 * request and no other.
 */
package com.cyretia.livestream.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.VideoView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import apiserver.ApiServer;

/**
 * The review player started by intent with a live channel id plays the channel's first stream.
 */
@RunWith(RobolectricTestRunner.class)
public class ShenHePlayActivityTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void reviewPlayerPlaysFirstStreamOfChannel() {
        Bundle extras = new Bundle();
        extras.putString("KEY_VIDEO_ID", "101");
        ShenHePlayActivity activity = Screens.start(ShenHePlayActivity.class, extras);
        VideoView video = activity.findViewById(R.id.video);
        // The path is set only after the stream list answers, so the test polls until
        // ShadowVideoView records one.
        Screens.waitFor(() -> shadowOf(video).getVideoPath() != null);

        assertEquals(ApiServer.start() + "/stream/city-news-hd.m3u8", shadowOf(video).getVideoPath());
        // Comparing the whole request list shows the page made exactly this one request before the
        // stream file was handed to the VideoView.
        assertEquals(List.of("/v2/api/zhibo/streams/101"), ApiServer.requests());
    }
}
