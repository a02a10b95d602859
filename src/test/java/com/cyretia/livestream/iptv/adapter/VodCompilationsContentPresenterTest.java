/*
 * Binds VodCompilationsContentPresenter in a bare activity to a series fetched from the local
 * ApiServer through the repository. The series' episodes are numbered first, and one of them is
 * checked. The holder's two grids are read back as text, each with a star on the item whose marker
 * view is visible. The episode grid shows the episodes, and the range grid shows page spans. A
 * SwitchExiposeEvent posted on the event bus must then move both grids to the page of the new
 * episode.
 */
package com.cyretia.livestream.iptv.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.event.SwitchExiposeEvent;
import com.cyretia.livestream.iptv.model.bean.VodVideoData;
import com.cyretia.livestream.iptv.model.pagedata.DetailHeaderData;
import com.cyretia.livestream.iptv.model.pagedata.EpisodeHeader;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.util.EventBusMgr;
import com.tv.core.utils.kv.KVHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import apiserver.ApiServer;

/**
 * The detail page's episode area for a series, bound as VodVideoInfoActivity binds it: the episodes
 * in pages of 10 with a strip of page ranges, following the episode switched to.
 */
@RunWith(RobolectricTestRunner.class)
public class VodCompilationsContentPresenterTest {

    @Test
    public void seriesEpisodesComeInPagesOfTenThatFollowTheSwitchedEpisode() {
        // Stores the address returned by ApiServer.start under the base URL key before the first
        // repository call below.
        KVHelper.encode("api_base_url", ApiServer.start());
        ApiServer.reset();
        VodVideoData data = vodInfo("5001");
        List<VodVideoData.VideosInfo> videos = data.getVideos();
        // Numbered and checked as the activity's refreshData does, resuming at episode 12.
        for (int i = 0; i < videos.size(); i++) {
            videos.get(i).setPosInfo(String.valueOf(i + 1));
            // Index 11 is episode 12, the same index passed to DetailHeaderData below, so the
            // checked episode and the starting position agree.
            videos.get(i).setChecked(i == 11);
        }
        EpisodeHeader header = new EpisodeHeader();
        header.setCid(data.getCid());
        header.setTitle(data.getName());
        header.setBgImgUrl(data.getPosterUrl());

        // The holder's view goes into the content view of a started activity so its grids are
        // attached and laid out, and their children can be read.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        VodCompilationsContentPresenter presenter = new VodCompilationsContentPresenter();
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(page);
        page.addView(holder.view);
        presenter.onBindViewHolder(holder, new DetailHeaderData(header, data, 11));
        // Runs the layout and scroll work posted by the bind before the grids are read.
        idle();

        RecyclerView episodes = holder.view.findViewById(R.id.hgv_episode_list);
        RecyclerView ranges = holder.view.findViewById(R.id.hgv_episode_fast_list);
        // With 14 episodes in pages of ten, episode 12 falls in the second page, 11 to 14, so only
        // those four show and the second range carries the mark.
        assertEquals(List.of("11", "12*", "13", "14"), texts(episodes, R.id.tv_episode_list_item, R.id.exposeRhy));
        assertEquals(List.of("1-10", "11-14*"), texts(ranges, R.id.tv_episode_fast_list_item, R.id.im_exispode_select));

        // Switching to index 2, episode 3, must bring back the first page of ten and move the
        // range mark to 1-10.
        EventBusMgr.postEvent(new SwitchExiposeEvent(2, videos.get(2)));
        idle();
        assertEquals(List.of("1", "2", "3*", "4", "5", "6", "7", "8", "9", "10"),
                texts(episodes, R.id.tv_episode_list_item, R.id.exposeRhy));
        assertEquals(List.of("1-10*", "11-14"), texts(ranges, R.id.tv_episode_fast_list_item, R.id.im_exispode_select));
        presenter.onDestroy();
    }

    /** The shown texts in adapter order, each marked "*" when its marker view shows. */
    private static List<String> texts(RecyclerView grid, int textId, int markerId) {
        // Sized by the adapter, not by the attached children, so every item must have a laid-out
        // child: a position left unfilled stays null and List.of then throws NullPointerException.
        String[] texts = new String[grid.getAdapter().getItemCount()];
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            boolean marked = child.findViewById(markerId).getVisibility() == View.VISIBLE;
            // Children are placed by adapter position, so views attached in another order still
            // give the list in adapter order.
            texts[grid.getChildAdapterPosition(child)] = ((TextView) child.findViewById(textId)).getText() + (marked ? "*" : "");
        }
        return List.of(texts);
    }

    private static VodVideoData vodInfo(String cid) {
        return Screens.await(cb -> ULiveTvDataRepository.getInstance().vodInfo(cid, cb));
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs the tasks due by then, delayed posts
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
