/*
 * Drives a two-row playback menu: a definition (quality) row on top and an episode row below it,
 * plus a strip of ten-episode page chips for series. The constructor finds the rows and calls
 * initData, which installs the default adapters, click handlers and focus. After that,
 * bindStreamData fills the definition row and bindExispode fills the episode rows, choosing a flat
 * layout or a paged layout from the channel type. Remote-control moves past a row's edge go to
 * OverstepBorderListener callbacks, which move focus between rows, turn pages or hand off to
 * VodBottomChange. The callbacks share the current page index, the cached episode list and the
 * empty-data flag.
 */
package com.cyretia.livestream.iptv.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.adapter.presenter.vodplayer.VodDefineAdapter;
import com.cyretia.livestream.iptv.event.SwitchExiposeEvent;
import com.cyretia.livestream.iptv.model.bean.CardDetailData;
import com.cyretia.livestream.iptv.model.bean.LiveChannel;
import com.cyretia.livestream.iptv.model.bean.LiveChannelPlaybillData;
import com.cyretia.livestream.iptv.model.bean.LiveStreamData;
import com.cyretia.livestream.iptv.model.bean.VodStreamData;
import com.cyretia.livestream.iptv.model.bean.VodVideoData;
import com.cyretia.livestream.iptv.model.pagedata.EpisodeFastItem;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.util.AnimationUtil;
import com.cyretia.livestream.iptv.util.AppUIUtils;
import com.cyretia.livestream.iptv.util.EventBusMgr;
import com.cyretia.livestream.iptv.util.ViewUtil;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewClickedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewFocusedListener;
import com.ralredor.uicompat.scale.ScaleCalculator;
import com.tv.libflow.OverstepBorderListener;
import com.tv.libflow.widget.TvHorizontalGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an already-inflated layout rather than acting as a leanback Presenter itself; every view
 * it uses is looked up once in the constructor.
 */
public class VideoMenuChildPresenter {
    private View layout;
    private TextView title_qingxidu;
    private TextView title_xuanji;
    private VodDefineAdapter vodDefinePresenter;
    private TvHorizontalGridView hgv_qingxidu;
    private FullSelectionsListAdapter videoXjAdapter;
    private TvHorizontalGridView hgv_xuanji;
    private TvHorizontalGridView hgv_fastxj;
    private SelectionsListAdapter episodeListAdapter;
    private SelectionsMovieBottomAdapter episodeMovieListAdapter;
    private SelectionsFastListAdapter episodeListFastAdapter;
    private int index_current = 0;
    private VodBottomChange vodBottomChange;
    private VodVideoData currentVideoData;
    /**
     * Index of the ten-episode page now shown in the episode row; page n covers episodes n*10 to
     * n*10+9, so page 2 covers episodes 21-30. bindExispode sets it, and focus on a page chip or
     * left and right paging update it. The move down into the chip row reads it.
     */
    private int lastFastFocusIndex;
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Full episode list from the last VodVideoData bound; pages are sliced from it with subList,
     * so page views share its element objects.
     */
    private List<VodVideoData.VideosInfo> mCacheVideosInfoList;

    /**
     * Starts true and stays true until a VodVideoData with at least one episode is bound; while
     * true, moving down from the definition row is swallowed.
     */
    private boolean isEmptyEpgData = true;

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The views must be found before initData runs, because initData and the listeners it installs
     * use them; the 17-unit spacing goes through ScaleCalculator so that it follows the screen
     * scale.
     */
    public VideoMenuChildPresenter(View layout, Context context) {
        this.layout = layout;
        title_qingxidu = layout.findViewById(R.id.child_title_qingxidu);
        title_xuanji = layout.findViewById(R.id.child_title_xuanji);
        hgv_qingxidu = layout.findViewById(R.id.hgv_qingxidu);
        hgv_xuanji = layout.findViewById(R.id.hgv_xuanji);
        hgv_xuanji.setHorizontalSpacing(ScaleCalculator.getInstance().scaleWidth(17));
        hgv_qingxidu.setHorizontalSpacing(ScaleCalculator.getInstance().scaleWidth(17));
        hgv_fastxj = layout.findViewById(R.id.hgv_episode_fast_list);
        this.context = context;
        initData();
    }

    /**
     * Index 0 toggles the definition row and index 1 the episode row; any other index does
     * nothing.
     */
    private void showItem(int index, boolean isShow) {

        if (index == 0) {
            hgv_qingxidu.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

        if (index == 1) {
            hgv_xuanji.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Both branches show both rows, and index 0 also makes the episode title visible; any other
     * value is only stored.
     */
    public void showMenuByIndex(int index_current) {
        this.index_current = index_current;
        if (index_current == 0) {
            showItem(0, true);
            title_xuanji.setVisibility(View.VISIBLE);
            showItem(1, true);
        } else if (index_current == 1) {
            showItem(0, true);
            showItem(1, true);
        }
    }

    /**
     * Focuses the definition row whatever value is passed.
     */
    public void focusIndex(int index_current) {
        hgv_qingxidu.requestFocus();
    }

    /**
     * Gives the episode row a default FullSelectionsListAdapter, which bindExispode later replaces
     * with a movie or series adapter; bindfocus runs last so the definition row starts with focus.
     */
    private void initData() {
        ViewUtil.updateLayoutHeight(hgv_xuanji, 120);
        vodDefinePresenter = new VodDefineAdapter(context);
        hgv_qingxidu.setAdapter(vodDefinePresenter);
        videoXjAdapter = new FullSelectionsListAdapter();
        hgv_xuanji.setAdapter(videoXjAdapter);
        bindfocus();
        bindClickListener();
    }

    /**
     * Clicks on the definition row first record the chosen definition through
     * ULiveTvDataRepository, then forward the stream and its position. Clicks on the default
     * episode adapter turn the 1-based posInfo into a 0-based stage, so "3" becomes 2; a posInfo
     * that is not a number throws NumberFormatException from the click.
     */
    private void bindClickListener() {
        vodDefinePresenter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(View itemView, int position, Presenter.ViewHolder viewHolder, Object item) {
                if (item instanceof VodStreamData.VodStream) {
                    VodStreamData.VodStream data = (VodStreamData.VodStream) item;
                    ULiveTvDataRepository.getInstance().addPlayDefine(data.getHd(), null);
                    if (getOnItemClickListener() != null)
                        getOnItemClickListener().onSwitchVodStream(data, position);
                }
            }
        });
        videoXjAdapter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(View itemView, int position, Presenter.ViewHolder viewHolder, Object item) {
                if (item instanceof VodVideoData.VideosInfo) {
                    VodVideoData.VideosInfo data = (VodVideoData.VideosInfo) item;

                    if (getOnItemClickListener() != null)
                        getOnItemClickListener().onSwitchEpisode(Integer.parseInt(data.getPosInfo()) - 1, data);
                }

            }
        });
    }

    /**
     * For VodStreamData it loads the list, marks position as checked and selects it. For
     * LiveStreamData it only loads the list and notifies, with no selection. Any other type leaves
     * the row unchanged.
     */
    public void bindStreamData(int position, Object data) {
        if (data instanceof VodStreamData) {
            VodStreamData streamData = (VodStreamData) data;
            List<VodStreamData.VodStream> list = streamData.getList();
            vodDefinePresenter.setData(list);
            vodDefinePresenter.refreshCheckState(position);
            hgv_qingxidu.setSelectedPosition(position);

        } else if (data instanceof LiveStreamData) {
            LiveStreamData liveStreamData = (LiveStreamData) data;
            List<LiveStreamData.LiveStream> vodStreamList = liveStreamData.getList();
            vodDefinePresenter.setData(vodStreamList);
            vodDefinePresenter.notifyDataSetChanged();
        }
    }

    /**
     * Rebinds with the last stored VodVideoData; if none has been bound yet, currentVideoData is
     * null and bindExispode does nothing.
     */
    public void refreshIndex(int channelIndex, VodVideoData.VideosInfo videosInfo) {
        bindSelectionsData(currentVideoData, channelIndex, videosInfo);
    }

    public void bindSelectionsData(Object data, int channelIndex, VodVideoData.VideosInfo videosInfo) {
        bindExispode(data, channelIndex, videosInfo);
    }

    /**
     * Entry point for episode data; only a VodVideoData is handled. channelIndex is the 0-based
     * index of the playing episode, and videosInfo is the playing episode, used on page changes to
     * mark which entry is checked.
     */
    public void bindExispode(Object data, int channelIndex, VodVideoData.VideosInfo videosInfo) {
        if ((data instanceof VodVideoData)) {
            // Both episode rows are made unfocusable first; only the series branch turns focus
            // back on.
            hgv_xuanji.setFocusable(false);
            hgv_xuanji.setFocusableInTouchMode(false);
            hgv_fastxj.setFocusable(false);
            hgv_fastxj.setFocusableInTouchMode(false);
            VodVideoData currentData = (VodVideoData) data;

            currentVideoData = currentData;
            List<VodVideoData.VideosInfo> videos = currentVideoData.getVideos();
            mCacheVideosInfoList = videos;
            // The empty flag is set before the branch and before any early return, so the
            // definition row's down-move guard reflects this bind even when nothing is shown.
            if (videos == null || videos.isEmpty()) {
                isEmptyEpgData = true;
            } else {
                isEmptyEpgData = false;
            }
            //电影、电视剧处理
            if (!"电视剧".equals(currentVideoData.getChType())) {//电影
                hgv_fastxj.setVisibility(View.GONE);
                // The height is changed on the existing LayoutParams object in place, before the
                // empty check, so it applies even when the method returns early.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hgv_xuanji.getLayoutParams();
                params.height = ScaleCalculator.getInstance().scaleHeight(170);
                if (videos == null || videos.isEmpty()) {
                    return;
                }
                // A new adapter and new listeners are made on every bind; the movie row shows the
                // whole list with no paging.
                episodeMovieListAdapter = new SelectionsMovieBottomAdapter();
                hgv_xuanji.setHorizontalSpacing(ScaleCalculator.getInstance().scaleWidth(17));
                hgv_xuanji.setAdapter(episodeMovieListAdapter);
                episodeMovieListAdapter.setData(videos);
                episodeMovieListAdapter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
                    @Override
                    public void onItemClicked(View itemView, int position, Presenter.ViewHolder viewHolder, Object item) {
                        if (item instanceof VodVideoData.VideosInfo) {
                            Activity activity = AppUIUtils.getActivity(itemView.getContext());
                            if (activity != null && !activity.isFinishing()) {
                                VodVideoData.VideosInfo data = (VodVideoData.VideosInfo) item;
                                // In the movie layout the posted event carries the adapter
                                // position, which here is also the absolute episode index, because
                                // the row is not paged.
                                EventBusMgr.postEvent(new SwitchExiposeEvent(position, data));
                            }
                        }
                    }
                });
                // Text colour follows three states: white while focused; the accent colour when
                // unfocused and checked; translucent white when unfocused and not checked.
                episodeMovieListAdapter.setOnItemViewFocusedListener(new OnItemViewFocusedListener() {
                    @Override
                    public void onItemFocusChanged(View itemView, Presenter.ViewHolder viewHolder, Object item, int position, boolean hasFocus) {
                        // The movie row's holders come from SelectionsMovieBottomAdapter.
                        if (item instanceof VodVideoData.VideosInfo && viewHolder instanceof SelectionsMovieBottomAdapter.SelectionsViewHolder) {
                            VodVideoData.VideosInfo data = (VodVideoData.VideosInfo) item;
                            SelectionsMovieBottomAdapter.SelectionsViewHolder viewHolder1 = (SelectionsMovieBottomAdapter.SelectionsViewHolder) viewHolder;
                            if (hasFocus) {
                                viewHolder1.episodeItemTv.setTextColor(Color.parseColor("#FFFFFF"));
                            } else {
                                if (data.isChecked()) {
                                    viewHolder1.episodeItemTv.setTextColor(Color.parseColor("#FF5317"));
                                } else {
                                    viewHolder1.episodeItemTv.setTextColor(Color.parseColor("#CCFFFFFF"));
                                }
                            }
                        }
                    }
                });
                // The selection is set at once, but the scroll is posted so that it runs after the
                // new adapter has been laid out; scrolling before layout could land short of
                // channelIndex.
                hgv_xuanji.setSelectedPosition(channelIndex);
                hgv_xuanji.post(new Runnable() {
                    @Override
                    public void run() {
                        hgv_xuanji.scrollToPosition(channelIndex);
                    }
                });
                // Moving up returns to the definition row and reinstalls its border listener.
                // Left, right and down are all consumed, so focus cannot leave the menu from this
                // row.
                hgv_xuanji.setOverstepBorderListener(new OverstepBorderListener() {
                    @Override
                    public boolean onOverstepBorder(View itemView, int direction) {
                        if (direction == 1) {//向上
                            showMenuByIndex(0);
                            bindfocus();
                            return true;
                        }
                        if (direction == 0 || direction == 2) {//向左、向右
                            return true;
                        }
                        if (direction == 3) {//向下
                            return true;
                        }
                        return false;
                    }
                });

            } else {//电视剧
                // In the series layout the chip row gets a scaled height of 100, again before the
                // empty check.
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) hgv_fastxj.getLayoutParams();
                params1.height = ScaleCalculator.getInstance().scaleHeight(100);
                if (videos == null || videos.isEmpty()) {
                    return;
                }
                int index = channelIndex;
                int count = videos.size();
                episodeListAdapter = new SelectionsListAdapter();
                episodeListAdapter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
                    @Override
                    public void onItemClicked(View itemView, int position, Presenter.ViewHolder viewHolder, Object item) {
                        if (item instanceof VodVideoData.VideosInfo) {
                            Activity activity = AppUIUtils.getActivity(itemView.getContext());

                            // The selection is set before the event is posted, so the clicked cell
                            // stays selected even if the activity is finishing and no event goes
                            // out.
                            hgv_xuanji.setSelectedPosition(position);
                            if (activity != null && !activity.isFinishing()) {
                                VodVideoData.VideosInfo data = (VodVideoData.VideosInfo) item;
                                // Here position is only the index within the ten-entry page, so
                                // the absolute episode comes from posInfo minus one; for example,
                                // posInfo "13" gives 12.
                                EventBusMgr.postEvent(new SwitchExiposeEvent(Integer.parseInt(data.getPosInfo()) - 1, data));
                            }
                        }
                    }
                });

                episodeListAdapter.setOnItemViewFocusedListener(new OnItemViewFocusedListener() {
                    @Override
                    public void onItemFocusChanged(View itemView, Presenter.ViewHolder viewHolder, Object item, int position, boolean hasFocus) {
                        if (item instanceof VodVideoData.VideosInfo && viewHolder instanceof SelectionsListAdapter.SelectionsViewHolder) {
                            VodVideoData.VideosInfo data = (VodVideoData.VideosInfo) item;
                            SelectionsListAdapter.SelectionsViewHolder viewHolder1 = (SelectionsListAdapter.SelectionsViewHolder) viewHolder;
                            if (hasFocus) {
                                viewHolder1.episodeItemTv.setTextColor(Color.parseColor("#FFFFFF"));
                            } else {
                                if (data.isChecked()) {
                                    viewHolder1.episodeItemTv.setTextColor(Color.parseColor("#FF5317"));
                                } else {
                                    viewHolder1.episodeItemTv.setTextColor(Color.parseColor("#CCFFFFFF"));
                                }
                            }
                        }
                    }
                });
                // The series layout turns focus back on for both episode rows, which were disabled
                // at the top of this method.
                hgv_xuanji.setFocusable(true);
                hgv_xuanji.setFocusableInTouchMode(true);
                hgv_xuanji.setHorizontalSpacing(ScaleCalculator.getInstance().scaleWidth(17));
                hgv_xuanji.setAdapter(episodeListAdapter);

                // Both values are the page holding channelIndex: 23 / 10 gives page 2, so the page
                // shows episodes 21-30, and 23 % 10 selects the fourth cell.
                int currentCheckedGroupIndex = index / 10;
                int currentPageIndex = index / 10;// index / 10 表示当前页的下标
                int max = videos == null ? 0 : videos.size();
                int realViewStartIndex = currentPageIndex * 10;
                // The end is clipped to the list size: with 25 episodes, page 2 gives the range 20
                // to 25, so subList returns 5 entries.
                int realViewEndIndex = Math.min(((currentPageIndex + 1) * 10), max);
                lastFastFocusIndex = currentPageIndex;
                // A negative channelIndex, or a page past the end of the list, skips loading, so
                // the adapter keeps whatever data it had.
                if (max > realViewStartIndex && realViewStartIndex >= 0) {
                    try {
                        // subList returns a view backed by the cached list, so the checked flags
                        // set later on page items change the shared episode objects. Any exception
                        // is swallowed, which leaves the row as it was.
                        List<VodVideoData.VideosInfo> videoList = mCacheVideosInfoList.subList(realViewStartIndex, realViewEndIndex);
                        episodeListAdapter.setData(videoList);
                    } catch (Throwable throwable) {
                        // ignore
                    }
                }
                //判断正选中哪一个子项（在当前页中的下标）
                hgv_xuanji.setSelectedPosition(index % 10);
                // The chip row appears only when there is more than one page of ten.
                if (count <= 10) {
                    ViewUtil.hideView(hgv_fastxj);
                } else {
                    ViewUtil.showView(hgv_fastxj);
                }
                // The chip row's focus handler both restyles chips and acts as page navigation:
                // focusing a chip loads that chip's page into the episode row.
                episodeListFastAdapter = new SelectionsFastListAdapter();
                episodeListFastAdapter.setOnItemViewFocusedListener(new OnItemViewFocusedListener() {
                    @Override
                    public void onItemFocusChanged(View itemView, Presenter.ViewHolder viewHolder, Object item, int position, boolean hasFocus) {
                        if (viewHolder instanceof SelectionsFastListAdapter.EpisodeListFastViewHolder && item instanceof EpisodeFastItem) {
                            SelectionsFastListAdapter.EpisodeListFastViewHolder viewHolder1 = (SelectionsFastListAdapter.EpisodeListFastViewHolder) viewHolder;
                            EpisodeFastItem episodeFastItem = (EpisodeFastItem) item;
                            if (hasFocus) {
                                viewHolder1.imExispodeSelect.setVisibility(View.VISIBLE);
                                viewHolder1.imExispodeSelect.setImageResource(R.drawable.icon_exispode_select);
                                viewHolder1.episodeFastItemTv.setTextColor(context.getResources().getColor(R.color.white));
                                AnimationUtil.scaleView(viewHolder1.view, 1.03f);
                            } else {
                                // Unfocused chips hide their indicator, except the chip at the
                                // row's selected position, so that the current page stays marked
                                // while focus is elsewhere.
                                if (position != hgv_fastxj.getSelectedPosition()) {
                                    viewHolder1.imExispodeSelect.setVisibility(View.GONE);
                                }
                                if (episodeFastItem.isPlayed()) {
                                    viewHolder1.imExispodeSelect.setImageResource(R.drawable.icon_episode_select);
                                    viewHolder1.episodeFastItemTv.setTextColor(context.getResources().getColor(R.color.color_3395FF));
                                } else {
                                    viewHolder1.imExispodeSelect.setImageResource(R.drawable.icon_episode_select);
                                    viewHolder1.episodeFastItemTv.setTextColor(context.getResources().getColor(R.color.white_80));
                                }
                                AnimationUtil.scaleView(viewHolder1.view, 1.0f);
                            }
                            /**
                             * 重新设置数据
                             */
                            if (hasFocus && lastFastFocusIndex != position) {
                                lastFastFocusIndex = position;
                                int max = mCacheVideosInfoList == null ? 0 : mCacheVideosInfoList.size();
                                int realViewStartIndex = position * 10;
                                int realViewEndIndex = Math.min(((position + 1) * 10), max);

                                if (max > realViewStartIndex && realViewStartIndex >= 0) {
                                    try {
                                        List<VodVideoData.VideosInfo> videoList = mCacheVideosInfoList.subList(realViewStartIndex, realViewEndIndex);
                                        for (VodVideoData.VideosInfo info : videoList) {
                                            // The checked flag is matched against the videosInfo
                                            // captured at bind time. If that argument was null,
                                            // the comparison throws inside the try and the page is
                                            // not reloaded.
                                            if (videosInfo.getVid() == info.getVid()) {
                                                info.setChecked(true);
                                            } else {
                                                info.setChecked(false);
                                            }
                                        }
                                        episodeListAdapter.setData(videoList);
                                    } catch (Throwable throwable) {
                                        // ignore
                                    }
                                }
                            }
                        }
                    }
                });
                hgv_fastxj.setFocusable(true);
                hgv_fastxj.setFocusableInTouchMode(true);
                // The raw value 20 is passed here, unlike the other rows, which scale their
                // spacing through ScaleCalculator.
                hgv_fastxj.setHorizontalSpacing(20);
                hgv_fastxj.setAdapter(episodeListFastAdapter);
                // The number of chips is the episode count divided by ten, rounded up: 25 episodes
                // give 2.5, rounded up to 3 chips.
                int i = (int) Math.ceil((count * 1.0f / 10));
                List<EpisodeFastItem> episodeFastItems = new ArrayList<>();
                for (int j = 0; j < i; j++) {
                    EpisodeFastItem episodeFastItem = new EpisodeFastItem();
                    // Every chip but the last is labelled with a full range; the last ends at
                    // count, so 25 episodes give "1-10", "11-20" and "21-25".
                    if (j < i - 1) {
                        episodeFastItem.setDesc((j * 10) + 1 + "-" + (10 * (j + 1)));
                    } else {
                        episodeFastItem.setDesc(j * 10 + 1 + "-" + count);
                    }
                    // Only the chip for the page holding channelIndex starts as played and
                    // checked.
                    episodeFastItem.setPlayed(j == currentCheckedGroupIndex);
                    episodeFastItem.setChecked(j == currentCheckedGroupIndex);
                    episodeFastItems.add(episodeFastItem);
                }
                episodeListFastAdapter.setData(episodeFastItems);

                // Series episode-row edges. Moving up returns to the definition row. Moving down
                // jumps to the current page's chip, if the chip row is shown. Left and right turn
                // the page instead of leaving the row, and every direction handled here is
                // consumed.
                hgv_xuanji.setOverstepBorderListener(new OverstepBorderListener() {
                    @Override
                    public boolean onOverstepBorder(View itemView, int direction) {
                        if (direction == 1) {//向上
                            showMenuByIndex(0);
                            bindfocus();
                            return true;
                        }
                        if (direction == 3) {//向下
                            if (hgv_fastxj.getVisibility() == View.VISIBLE) {
                                hgv_fastxj.setSelectedPosition(lastFastFocusIndex);
                                hgv_fastxj.requestFocus();
                            }
                            return true;
                        }
                        if (direction == 2) {//向右：下一页
                            // The page advances only when the next page has a first episode: on
                            // page 1 with 25 episodes, 20 < 25, so page 2 loads; on page 2, 30 <
                            // 25 fails, so nothing happens.
                            if ((lastFastFocusIndex + 1) * 10 < videos.size()) {
                                lastFastFocusIndex++;
                                refreshData(lastFastFocusIndex, videos, videosInfo, false);
                            }
                            return true;
                        }
                        if (direction == 0) {//向左：上一页
                            if (lastFastFocusIndex > 0) {
                                lastFastFocusIndex--;
                                // Passing true lands the selection on the last cell of the
                                // previous page, so moving left continues from the end of that
                                // page.
                                refreshData(lastFastFocusIndex, videos, videosInfo, true);
                            }
                            return true;
                        }
                        return false;
                    }
                });

                // Chip-row edges: left, right and down are consumed; moving up first re-selects
                // the current page's chip, then hands focus back to the episode row.
                hgv_fastxj.setOverstepBorderListener(new OverstepBorderListener() {
                    @Override
                    public boolean onOverstepBorder(View itemView, int direction) {
                        if (direction == 0) {//向左
                            return true;
                        }
                        if (direction == 2) {//向右
                            return true;
                        }
                        if (direction == 1) {//向上
                            hgv_fastxj.setSelectedPosition(lastFastFocusIndex);
                            hgv_xuanji.requestFocus();
                            return true;
                        }
                        if (direction == 3) {//向下
                            return true;
                        }
                        return false;
                    }
                });
            }

        }
    }

    /**
     * Loads one ten-episode page into the episode row, moves the chip row's check mark to that
     * page, then selects and focuses the first or last cell. direction is true when moving back a
     * page (select the last cell) and false when moving forward (select the first).
     */
    private void refreshData(int currentPageIndex, List<VodVideoData.VideosInfo> videoList, VodVideoData.VideosInfo currentVideoInfo, boolean direction) {
        int max = videoList == null ? 0 : videoList.size();
        int realViewStartIndex = currentPageIndex * 10;
        int realViewEndIndex = Math.min(((currentPageIndex + 1) * 10), max);

        // Pages that start outside the list are ignored; the range math is the same as in
        // bindExispode, so page 2 of 25 episodes yields 5 entries.
        if (max > realViewStartIndex && realViewStartIndex >= 0) {
            try {
                List<VodVideoData.VideosInfo> videoList1 = videoList.subList(realViewStartIndex, realViewEndIndex);
                if (currentVideoInfo != null && videoList1 != null && videoList1.size() != 0) {//电视剧当前选中的
                    for (VodVideoData.VideosInfo info : videoList1) {
                        // Episode ids are compared as strings, so entries match on the printed
                        // value of getVid. When currentVideoInfo is null, the flags on this page
                        // are left as they were.
                        if (TextUtils.equals(String.valueOf(info.getVid()), String.valueOf(currentVideoInfo.getVid()))) {
                            info.setChecked(true);
                        } else {
                            info.setChecked(false);
                        }
                    }
                }
                //选集数据
                episodeListAdapter.setData(videoList1);
                //选集跟fast数据校对
                episodeListFastAdapter.refreshCheckState(currentPageIndex);
                // Selecting an edge cell and then requesting focus puts the cursor next to the
                // edge the user just crossed.
                if (direction) {
                    hgv_xuanji.setSelectedPosition(videoList1.size() - 1);
                    hgv_xuanji.requestFocus();
                } else {
                    hgv_xuanji.setSelectedPosition(0);
                    hgv_xuanji.requestFocus();
                }
            } catch (Throwable throwable) {
                // ignore
            }
        }
    }

    /**
     * Runs at start-up and each time focus climbs back from the episode row; each call puts focus
     * on the definition row and installs a new border listener on it.
     */
    private void bindfocus() {
        hgv_qingxidu.requestFocus();
        hgv_qingxidu.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View itemView, int direction) {
                if (direction == 3) {//向下
                    // Moving down is consumed but ignored while there are no episodes, so focus
                    // cannot drop into an empty row.
                    if (isEmptyEpgData)
                        return true;
                    hgv_xuanji.requestFocus();
                    showMenuByIndex(1);
                    return true;
                }
                if (direction == 1) {//向上
                    // Moving up leaves the menu through VodBottomChange when one is set; otherwise
                    // the move is just consumed. Moves left and right return false, so they are
                    // not handled here.
                    if (getVodBottomChange() != null) {
                        getVodBottomChange().moveToSeek();
                    }
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Receives the user's choices from the menu. Here the definition row calls onSwitchVodStream
     * with the stream and its position, and the default episode adapter calls onSwitchEpisode with
     * a 0-based stage; the movie and series adapters post SwitchExiposeEvent instead.
     */
    public interface OnItemClickListener {
        void onSwitchVodStream(VodStreamData.VodStream vodStream, int position);

        void onSwitchLiveStream(LiveStreamData.LiveStream liveStream);

        void onSwitchLiveRecommend(LiveChannel.ChannelInfo channelInfo);

        void onSwitchVodRecommend(CardDetailData.CardItemData cardItemData);

        void onSwitchPlayBill(LiveChannelPlaybillData.LiveChannelPlaybill playBill);

        void onSwitchEpisode(int stage, VodVideoData.VideosInfo videosInfo);
    }

    public VodBottomChange getVodBottomChange() {
        return vodBottomChange;
    }

    public void setVodBottomChange(VodBottomChange vodBottomChange) {
        this.vodBottomChange = vodBottomChange;
    }


    /**
     * Callback for leaving the menu upward: moveToSeek is called when the user presses up on the
     * definition row.
     */
    public interface VodBottomChange {

        void moveToSeek();
    }
}
