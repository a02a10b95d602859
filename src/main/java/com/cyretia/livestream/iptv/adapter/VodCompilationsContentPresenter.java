/*
 * Binds the header of a video-on-demand detail page: background, title, a subtitle built from
 * time, channel type and label, a description, a fullscreen button, a collect button, and an
 * episode picker. The picker has two layouts. Channels other than "电视剧" (TV series) get one row
 * holding every video. TV series get a row showing one page of ten episodes, plus a row of range
 * chips such as "1-10" when there are more than ten. Fields point at the views of the most
 * recently bound holder, and EventBus handlers use them to move focus, follow the playing episode
 * and toggle the cover. The constructor registers with the bus, so onDestroy must be called to
 * unregister.
 */
package com.cyretia.livestream.iptv.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.entity.HeaderFocus;
import com.cyretia.livestream.iptv.entity.LoadReommend;
import com.cyretia.livestream.iptv.event.AddWatchListEvent;
import com.cyretia.livestream.iptv.event.BackRequest;
import com.cyretia.livestream.iptv.event.FocusEpisodeGridEvent;
import com.cyretia.livestream.iptv.event.FullScreenEvent;
import com.cyretia.livestream.iptv.event.FullScreenRequest;
import com.cyretia.livestream.iptv.event.HideCover;
import com.cyretia.livestream.iptv.event.HideSurface;
import com.cyretia.livestream.iptv.event.SwitchExiposeEvent;
import com.cyretia.livestream.iptv.model.bean.CollectData;
import com.cyretia.livestream.iptv.model.bean.CollectRecordData;
import com.cyretia.livestream.iptv.model.bean.VodVideoData;
import com.cyretia.livestream.iptv.model.pagedata.DetailHeaderData;
import com.cyretia.livestream.iptv.model.pagedata.EpisodeFastItem;
import com.cyretia.livestream.iptv.model.pagedata.EpisodeHeader;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.util.AnimationUtil;
import com.cyretia.livestream.iptv.util.AppUIUtils;
import com.cyretia.livestream.iptv.util.EventBusMgr;
import com.cyretia.livestream.iptv.util.ImageLoader;
import com.tv.core.utils.LogUtil;
import com.cyretia.livestream.iptv.util.ViewUtil;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewClickedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewFocusedListener;
import com.ralredor.uicompat.scale.ScaleCalculator;
import com.tv.core.main.LiveApp;
import com.tv.libflow.OverstepBorderListener;
import com.tv.libflow.widget.TvHorizontalGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each bind overwrites the view and adapter fields below, so the event handlers act on whichever
 * header was bound last.
 */
public class VodCompilationsContentPresenter extends Presenter {
    private static final String TAG = "VodCompilationsContentPresenter";
    /**
     * Zero-based index of the ten-episode page now shown in the episode row. It equals the chip
     * position in the range row. For example, episode position 23 gives page 23 / 10 = 2.
     */
    private int lastFastFocusIndex = 0;
    /**
     * Click listeners compare this by reference to decide whether to post a switch. Chip focus and
     * refreshData compare its vid to decide which episode is marked checked.
     */
    private VodVideoData.VideosInfo currentVideoInfo;//当前播放的视频

    /**
     * Holds the full, unsliced list. Episode pages are subList views of it, so setChecked on a
     * page item changes these same objects.
     */
    private List<VodVideoData.VideosInfo> mCacheVideosInfoList;//相同频道的视频列表
    /**
     * Created only in the TV-series branch of bindExispode. Otherwise it keeps whatever value an
     * earlier bind gave it.
     */
    private SelectionsListAdapter episodeListAdapter;
    /**
     * The range-chip adapter, also created only in the TV-series branch.
     */
    private SelectionsFastListAdapter episodeListFastAdapter;
    /**
     * Holds the whole video list in a single row. It is created only for channels that are not TV
     * series.
     */
    private SelectionsMovieAdapter episodeMovieListAdapter;
    /**
     * Assigned only when the bound video list is non-empty.
     */
    private TvHorizontalGridView mEpisodeGridView;

    /**
     * Points at the header background image. HideCover hides it, and it is shown again when focus
     * leaves the pickers downward while recommendations exist.
     */
    private ImageView imCover;
    private LinearLayout mPlayNowBtn;
    /**
     * Set from LoadReommend. When false, pressing down from the bottom picker row is consumed so
     * focus stays in the header.
     */
    private boolean hasRecommend;

    /**
     * Taken from the first parent passed to onCreateViewHolder. It is later used for assets,
     * resources and image loading.
     */
    private Context mContext;

    /**
     * Whether the bound item is collected. The fetch callbacks and AddWatchListEvent write it. The
     * collect button's focus listener reads it to decide whether to reset the icon.
     */
    private boolean collect;
    private ImageView mAddWatchListIconView;
    /**
     * The header model of the last bind. refreshAddWatchListIconView updates it so the next click
     * reports the new state.
     */
    private EpisodeHeader mEpisodeHeader;
    /**
     * The range-chip row. It is stored even when hidden, so the visibility checks in the handlers
     * can steer focus to the episode row instead.
     */
    private TvHorizontalGridView mFastVerticalGridView;
    private FrameLayout mFlBg;


    /**
     * Registering here means every instance receives events from construction until onDestroy.
     */
    public VodCompilationsContentPresenter() {
        EventBusMgr.register(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The context is captured only once, so later parents do not replace it.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_type_vod_video_info_header, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Looks up every child view once at construction. Bind methods then set text, images and
     * listeners on them.
     */
    public class ViewHolder extends Presenter.ViewHolder {
        private final TextView titleView;
        private final TextView tvEpisodeListTitle;

        private final TvHorizontalGridView episodeVerticalGridView;
        private final TvHorizontalGridView fastVerticalGridView;

        private final ImageView bgView;
        private final TextView subtitleView;
        private final TextView descView;
        private final LinearLayout playNowBtn;
        private final LinearLayout addWatchListBtn;
        private final ImageView playNowIconView;
        private final ImageView addWatchListIconView;
        private final TextView tvHeaderFullscreen;
        private final TextView tvHeaderCcollect;
        /**
         * Bound to R.id.fl_bg. Its focus changes post FullScreenRequest, and clicking it triggers
         * the fullscreen callback.
         */
        private final FrameLayout mFlParent;

        public ViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.tv_vod_video_title);
            this.tvEpisodeListTitle = view.findViewById(R.id.tv_vod_episode_title);
            this.episodeVerticalGridView = view.findViewById(R.id.hgv_episode_list);
            this.fastVerticalGridView = view.findViewById(R.id.hgv_episode_fast_list);
            this.bgView = view.findViewById(R.id.img_bg);
            this.subtitleView = view.findViewById(R.id.tv_vod_video_subtitle);
            this.descView = view.findViewById(R.id.tv_vod_video_desc);
            this.playNowBtn = view.findViewById(R.id.rl_play_now);
            this.addWatchListBtn = view.findViewById(R.id.rl_add_watch_list);
            this.playNowIconView = view.findViewById(R.id.img_play_btn);
            this.addWatchListIconView = view.findViewById(R.id.img_add_watch_list);
            this.tvHeaderFullscreen = view.findViewById(R.id.tv_header_fullscreen);
            this.tvHeaderCcollect = view.findViewById(R.id.tv_header_collect);
            this.mFlParent = view.findViewById(R.id.fl_bg);

        }

        /**
         * Shows the collected state after the caller toggles it. It writes to the presenter's
         * mAddWatchListIconView, which is the icon of the last bound header, not necessarily this
         * holder's own. Collected shows a static first frame over an animated background that is
         * started. Not collected shows the plain icon on a transparent background. The label
         * becomes "已收藏" (collected) or "收藏" (collect).
         */
        public void refreshAddWatchListIconView(boolean isCollect) {
            if (mAddWatchListIconView != null) {
                if (isCollect) {
                    mAddWatchListIconView.setImageResource(R.drawable.collect8_00000);
                    mAddWatchListIconView.setBackgroundResource(R.drawable.collect_anim);
                    // The cast requires R.drawable.collect_anim to be an animation-list drawable;
                    // any other drawable type throws ClassCastException here.
                    AnimationDrawable drawable = (AnimationDrawable) mAddWatchListIconView.getBackground();
                    drawable.start();
                } else {
                    mAddWatchListIconView.setImageResource(R.drawable.icon_no_collect);
                    mAddWatchListIconView.setBackgroundResource(R.color.transparent);
                }
                tvHeaderCcollect.setText(isCollect ? "已收藏" : "收藏");
            }
            // Keeps the model in step, so the collect button's next click passes the new state to
            // onAddWatchListBtn.
            if (mEpisodeHeader != null) {
                mEpisodeHeader.setAddWatchList(isCollect);
            }
        }
    }

    /**
     * Focus goes to the range row only if it is visible and has at least one chip. Otherwise it
     * falls back to the episode row, if one was bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FocusEpisodeGridEvent event) {
        if (null != mFastVerticalGridView && mFastVerticalGridView.getVisibility() == View.VISIBLE && mFastVerticalGridView.getAdapter() != null && mFastVerticalGridView.getAdapter().getItemCount() > 0) {
            mFastVerticalGridView.requestFocus();
        } else {
            if (null != mEpisodeGridView) {
                mEpisodeGridView.requestFocus();
            }
        }
    }


    /**
     * Stores the flag that the overstep listeners read when focus tries to leave downward.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoadReommend event) {
        hasRecommend = event.isHasRecommend();
    }

    /**
     * The event position is the zero-based index in the full list, since click listeners send
     * posInfo - 1. It splits into a page and an offset within that page. For example, position 23
     * gives offset 3 on page 2. If the page differs from the one shown, refreshData reloads the
     * episode row, and isLeft is true when moving to a lower page. Otherwise only the check mark
     * inside the current page moves.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SwitchExiposeEvent event) {
        int position = event.getPosition();
        int currentSecIndex = position % 10;
        currentVideoInfo = event.getVideosInfo();
        int fastCurrIndex = position / 10;
        if (episodeListAdapter != null) {
            if (lastFastFocusIndex != fastCurrIndex) {
                if (episodeListAdapter != null) {
                    refreshData(fastCurrIndex, mCacheVideosInfoList, currentVideoInfo, lastFastFocusIndex > fastCurrIndex);
                }
            } else {
                episodeListAdapter.refreshCheckState(currentSecIndex);
            }
        }
        // The movie adapter holds the whole list, so the full position is used as-is and the row
        // scrolls to it. This dereferences mEpisodeGridView, which a bind with a non-empty list
        // sets.
        if (episodeMovieListAdapter != null) {
            episodeMovieListAdapter.refreshCheckState(position);
            mEpisodeGridView.scrollToPosition(position);
        }

        // The range row is visible only for TV series with more than ten episodes. Only then are
        // the chip's played and checked marks moved to the new page.
        if (episodeListFastAdapter != null && mFastVerticalGridView.getVisibility() == View.VISIBLE) {
            episodeListFastAdapter.refreshPlayedState(fastCurrIndex);
            episodeListFastAdapter.refreshCheckState(fastCurrIndex);
        }
        // Saved last, so the next event can compare it against its own page and detect a page
        // change.
        lastFastFocusIndex = fastCurrIndex;
    }

    /**
     * Only the flag changes here. The icon and label are redrawn through
     * refreshAddWatchListIconView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddWatchListEvent event) {
        collect = event.isCollect();
    }

    /**
     * Returns focus to the fullscreen button of the last bound header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BackRequest event) {
        if (mPlayNowBtn != null) {
            mPlayNowBtn.requestFocus();
        }
    }

    /**
     * Assumes a prior bind set both grids, because neither field is null-checked here. When the
     * range row is visible, its selection is restored to the current page before focusing it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HeaderFocus event) {
        if (mFastVerticalGridView.getVisibility() == View.VISIBLE) {//显示快速列表
            mFastVerticalGridView.setSelectedPosition(lastFastFocusIndex);
            mFastVerticalGridView.requestFocus();
        } else {
            // Re-applies the row's own current selection, so focus lands on the item that was
            // selected before.
            mEpisodeGridView.setSelectedPosition(mEpisodeGridView.getSelectedPosition());
            mEpisodeGridView.requestFocus();
        }

    }

    /**
     * Hides the background image; it becomes visible again from the downward overstep paths.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HideCover event) {
        if (null != imCover) {
            imCover.setVisibility(View.GONE);
        }

    }

    /**
     * Callbacks to the host. Fullscreen is fired by both the play button and the fl_bg area.
     * onAddWatchListBtn receives the holder, so the host can call refreshAddWatchListIconView, and
     * the model's current collected state, so it can choose between adding and removing.
     */
    public interface OnBtnClickListener {
        void onPlayFullScreen();

        void onAddWatchListBtn(ViewHolder holder, boolean isAdd);
    }

    private OnBtnClickListener onBtnClickListener;

    public OnBtnClickListener getOnBtnClickListener() {
        return onBtnClickListener;
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    /**
     * Only DetailHeaderData is bound; any other item leaves the holder untouched. getIndex is the
     * position of the current video in videoData.getVideos().
     */
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        if (item instanceof DetailHeaderData) {
            EpisodeHeader episodeHeader = ((DetailHeaderData) item).episodeHeader;
            VodVideoData videoData = ((DetailHeaderData) item).videoData;

            bindHeaderInfo(episodeHeader, viewHolder, videoData);
            bindExispode(videoData, viewHolder, ((DetailHeaderData) item).getIndex());
        }
    }

    /**
     * Precondition: item must be an EpisodeHeader and viewHolder this presenter's ViewHolder,
     * otherwise the casts throw. The collected state arrives asynchronously through the repository
     * callbacks. Everything else is set synchronously, and focus ends on the play button.
     */
    public void bindHeaderInfo(Object item, Presenter.ViewHolder viewHolder, VodVideoData videoData) {
        EpisodeHeader episodeHeader = (EpisodeHeader) item;

        final VodCompilationsContentPresenter.ViewHolder headerViewHolder = (VodCompilationsContentPresenter.ViewHolder) viewHolder;

        ImageLoader.displayRounderImage(mContext, episodeHeader.getBgImgUrl(), headerViewHolder.bgView);
        ImageLoader.displayImage(headerViewHolder.bgView, episodeHeader.getBgImgUrl(), 998, 564);
        // Publishes this holder's views and model to the presenter fields read by the event
        // handlers and refreshAddWatchListIconView.
        mAddWatchListIconView = headerViewHolder.addWatchListIconView;
        mEpisodeHeader = episodeHeader;
        imCover = headerViewHolder.bgView;
        mPlayNowBtn = headerViewHolder.playNowBtn;

        // Matched against the collection list as a string in one branch and parsed as an int in
        // the other.
        String cid = episodeHeader.getCid();
        //收藏
        if (TextUtils.isEmpty(LiveApp.getInstance().getToken())) {
            // An empty token selects the getCollectList branch, which matches entries by string
            // cid. A non-empty token selects getFavoriteRecord, which matches records by numeric
            // id.
            ULiveTvDataRepository.getInstance().getCollectList(false, new DataCallback<List<CollectData>>() {
                @Override
                public void onSuccess(List<CollectData> collectData) {
                    // Linear scan that stops at the first match. An empty list leaves the item
                    // uncollected.
                    boolean isAdd = false;
                    for (CollectData collect : collectData) {
                        if (TextUtils.equals(collect.getCid(), cid)) {
                            isAdd = true;
                            break;
                        }
                    }
                    // The model is updated first, so a click on the collect button reports the
                    // fetched state.
                    episodeHeader.setAddWatchList(isAdd);
                    collect = isAdd;//记录是否已经收藏了
                    ImageLoader.displayImage(headerViewHolder.addWatchListIconView, isAdd ? R.drawable.collect8_00000 : R.drawable.icon_no_collect, 44, 44);
                    headerViewHolder.tvHeaderCcollect.setText(isAdd ? "已收藏" : "收藏");
                }

                @Override
                public void onFail(int resCode, String message) {
                    // On failure only the uncollected icon is shown. The label, the model and the
                    // collect field are left as they were.
                    ImageLoader.displayImage(headerViewHolder.addWatchListIconView, R.drawable.icon_no_collect, 44, 44);
                }
            });
        } else {
            ULiveTvDataRepository.getInstance().getFavoriteRecord(1, new DataCallback<CollectRecordData>() {
                @Override
                public void onSuccess(CollectRecordData collectData) {
                    LogUtil.d("collect", "getFavoriteRecord:" + collectData.toString());
                    List<CollectRecordData.Collect> dataList = collectData.getData();
                    // A null or empty record list changes nothing, so the icon and label keep
                    // whatever an earlier bind set.
                    if (dataList != null && !dataList.isEmpty()) {
                        boolean isAdd = false;
                        for (CollectRecordData.Collect collect : dataList) {
                            // Integer.valueOf(cid) is evaluated for each record. A cid that is not
                            // a decimal integer throws NumberFormatException inside this callback.
                            if (collect.getId() == Integer.valueOf(cid).intValue()) {
                                isAdd = true;
                                break;
                            }
                        }
                        episodeHeader.setAddWatchList(isAdd);
                        collect = isAdd;//记录是否已经收藏了
                        // This branch uses the static ic_has_collect icon, while the other branch
                        // uses the first frame of the collect animation.
                        ImageLoader.displayImage(headerViewHolder.addWatchListIconView, isAdd ? R.drawable.ic_has_collect : R.drawable.icon_no_collect, 44, 44);
                        headerViewHolder.tvHeaderCcollect.setText(isAdd ? "已收藏" : "收藏");
                    }


                }

                @Override
                public void onFail(int resCode, String message) {
                    LogUtil.d("collect", "getFavoriteRecord:" + resCode + "---" + message);
                    // As with the other branch, failure only resets the icon to the uncollected
                    // image.
                    ImageLoader.displayImage(headerViewHolder.addWatchListIconView, R.drawable.icon_no_collect, 44, 44);
                }
            });

        }

        // set font
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/SourceHanSerifCN-Bold.otf");
        // The typeface is created from assets again on every bind and applied to both titles.
        headerViewHolder.titleView.setTypeface(tf);
        headerViewHolder.tvEpisodeListTitle.setTypeface(tf);

        // set header info
        headerViewHolder.titleView.setText(episodeHeader.getTitle());
        // Joins the present parts with "  |  ". With all three present this gives "time  |  type
        // |  label". The separator before the type depends on the time being present. The
        // separator before the label depends only on the type being present.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(videoData.getTime())) {
            builder.append(videoData.getTime());
        }
        if (!TextUtils.isEmpty(videoData.getChType())) {
            if (!TextUtils.isEmpty(videoData.getTime())) {
                builder.append("  |  ");
            }
            builder.append(videoData.getChType());
        }
        if (!TextUtils.isEmpty(videoData.getLable())) {
            if (!TextUtils.isEmpty(videoData.getChType())) {
                builder.append("  |  ");
            }
            builder.append(videoData.getLable());
        }
        // INVISIBLE rather than GONE keeps the subtitle's space in the layout.
        if (TextUtils.isEmpty(builder.toString())) {
            headerViewHolder.subtitleView.setVisibility(View.INVISIBLE);
        } else {
            headerViewHolder.subtitleView.setVisibility(View.VISIBLE);
            headerViewHolder.subtitleView.setText(builder.toString());
        }
        // A literal backslash-n sequence takes priority over "/n"; only the first form found is
        // turned into real line breaks. Otherwise the text is trimmed, or replaced by "暂无简介" (no
        // introduction) when empty.
        if (!TextUtils.isEmpty(episodeHeader.getDesc()) && episodeHeader.getDesc().contains("\\n")) {
            headerViewHolder.descView.setText(episodeHeader.getDesc().replace("\\n", "\n"));
        } else if (!TextUtils.isEmpty(episodeHeader.getDesc()) && episodeHeader.getDesc().contains("/n")) {
            headerViewHolder.descView.setText(episodeHeader.getDesc().replace("/n", "\n"));
        } else {
            headerViewHolder.descView.setText(TextUtils.isEmpty(episodeHeader.getDesc()) ? "暂无简介" : episodeHeader.getDesc().trim());
        }

        headerViewHolder.playNowBtn.setClickable(true);
        mPlayNowBtn = headerViewHolder.playNowBtn;

        // 加入收藏
        headerViewHolder.addWatchListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads isAddWatchList at click time, so updates made by the callbacks or
                // refreshAddWatchListIconView are seen.
                if (getOnBtnClickListener() != null) {
                    getOnBtnClickListener().onAddWatchListBtn(headerViewHolder, episodeHeader.isAddWatchList());
                }
            }
        });

        // Focus brightens the label and scales the button to 1.1; losing focus dims it and scales
        // back to 1.0. The icon is reset only when not collected, so a collected icon and its
        // animation are left alone.
        headerViewHolder.addWatchListBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    headerViewHolder.tvHeaderCcollect.setTextColor(mContext.getResources().getColor(R.color.white));
                    if (!collect) {
                        headerViewHolder.addWatchListIconView.setImageResource(R.drawable.icon_no_collect);
                    }
                    AnimationUtil.scaleView(headerViewHolder.addWatchListBtn, 1.1f);
                } else {
                    headerViewHolder.tvHeaderCcollect.setTextColor(mContext.getResources().getColor(R.color.white_80));
                    if (!collect) {
                        headerViewHolder.addWatchListIconView.setImageResource(R.drawable.icon_no_collect);
                    }
                    AnimationUtil.scaleView(headerViewHolder.addWatchListBtn, 1.0f);
                }

            }
        });
        // 全屏播放
        headerViewHolder.playNowBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // The same focus styling as the collect button. The icon resource is the same in both
            // states, so only the text color and scale change.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    headerViewHolder.tvHeaderFullscreen.setTextColor(mContext.getResources().getColor(R.color.white));
                    headerViewHolder.playNowIconView.setImageResource(R.drawable.ic_fullscreen);
                    AnimationUtil.scaleView(headerViewHolder.playNowBtn, 1.1f);
                } else {
                    headerViewHolder.tvHeaderFullscreen.setTextColor(mContext.getResources().getColor(R.color.white_80));
                    headerViewHolder.playNowIconView.setImageResource(R.drawable.ic_fullscreen);
                    AnimationUtil.scaleView(headerViewHolder.playNowBtn, 1.0f);
                }
            }

        });

        headerViewHolder.playNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnBtnClickListener() != null) {
                    getOnBtnClickListener().onPlayFullScreen();
                }
            }
        });

        // Posted sticky, so a subscriber that registers later still receives the latest focus
        // state of the area.
        headerViewHolder.mFlParent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtil.d("FullScreenRequest", "FullScreenRequest11");
                EventBusMgr.postSticky(new FullScreenRequest(hasFocus));
            }
        });
        // Clicking the area behaves like the play button.
        headerViewHolder.mFlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnBtnClickListener() != null) {
                    getOnBtnClickListener().onPlayFullScreen();
                }
            }
        });
        // Every bind puts initial focus on the play button.
        headerViewHolder.playNowBtn.requestFocus();
    }


    /**
     * Both grids are first made unfocusable and are re-enabled only when the video list is
     * non-empty. An empty list therefore leaves neither picker able to take focus. Precondition:
     * getVideos() is non-null and index is within it, since get(index) runs before any check.
     */
    public void bindExispode(Object item, Presenter.ViewHolder viewHolder, int index) {
        if (item instanceof VodVideoData) {
            if (viewHolder instanceof VodCompilationsContentPresenter.ViewHolder) {
                final VodCompilationsContentPresenter.ViewHolder vodCompilationsVH = (VodCompilationsContentPresenter.ViewHolder) viewHolder;

                //重置
                vodCompilationsVH.episodeVerticalGridView.setFocusable(false);
                vodCompilationsVH.episodeVerticalGridView.setFocusableInTouchMode(false);
                vodCompilationsVH.fastVerticalGridView.setFocusable(false);
                vodCompilationsVH.fastVerticalGridView.setFocusableInTouchMode(false);


                VodVideoData videoData = (VodVideoData) item;


                List<VodVideoData.VideosInfo> videosInfoList = videoData.getVideos();
                currentVideoInfo = videosInfoList.get(index);

                // Channels other than "电视剧" (TV series) get a single row sized to a scaled height
                // of 170. TV series use 110 plus paging.
                if (!"电视剧".equals(videoData.getChType())) {//非电视剧频道
                    ViewGroup.LayoutParams lp = vodCompilationsVH.episodeVerticalGridView.getLayoutParams();
                    ((LinearLayout.LayoutParams) lp).height = (int) ((ScaleCalculator.getInstance().scaleHeight(170)));

                    mCacheVideosInfoList = videosInfoList;
                    if (videosInfoList != null && !videosInfoList.isEmpty()) {

                        int size = videosInfoList.size();
                        episodeMovieListAdapter = new SelectionsMovieAdapter();
                        // A click selects the item and, if the hosting activity is alive, may
                        // switch episodes. SwitchExiposeEvent is posted only when a different
                        // object is clicked, with posInfo - 1 as the zero-based position. For
                        // example, posInfo "12" gives position 11. FullScreenEvent(true) is posted
                        // for every click. posInfo must parse as an integer.
                        episodeMovieListAdapter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
                            @Override
                            public void onItemClicked(View containerView, int position, Presenter.ViewHolder vh, Object item) {
                                if (item instanceof VodVideoData.VideosInfo) {
                                    Activity activity = AppUIUtils.getActivity(containerView.getContext());
                                    vodCompilationsVH.episodeVerticalGridView.setSelectedPosition(position);
                                    if (activity != null && !activity.isFinishing()) {
                                        VodVideoData.VideosInfo videosInfo = (VodVideoData.VideosInfo) item;
                                        if (currentVideoInfo != item) {
                                            EventBusMgr.postEvent(new SwitchExiposeEvent(Integer.parseInt(videosInfo.getPosInfo()) - 1, videosInfo));
                                        }
                                        EventBusMgr.postSticky(new FullScreenEvent(true));
                                    }
                                }
                            }
                        });
                        // A focused item is white. An unfocused item is the accent color when
                        // checked, otherwise white, so the playing episode stays marked only while
                        // not focused.
                        episodeMovieListAdapter.setOnItemViewFocusedListener(new OnItemViewFocusedListener() {
                            @Override
                            public void onItemFocusChanged(View containerView, Presenter.ViewHolder itemViewHolder, Object item, int position, boolean hasFocus) {
                                if (item instanceof VodVideoData.VideosInfo && itemViewHolder instanceof SelectionsMovieAdapter.SelectionsViewHolder) {
                                    VodVideoData.VideosInfo videosInfo = (VodVideoData.VideosInfo) item;
                                    SelectionsMovieAdapter.SelectionsViewHolder holder = (SelectionsMovieAdapter.SelectionsViewHolder) itemViewHolder;
                                    if (hasFocus) {
                                        holder.episodeItemTv.setTextColor(Color.parseColor("#FFFFFF"));
                                    } else if (videosInfo.isChecked()) {
                                        holder.episodeItemTv.setTextColor(Color.parseColor("#FF5317"));
                                    } else {
                                        holder.episodeItemTv.setTextColor(Color.parseColor("#FFFFFF"));
                                    }
                                }

                            }
                        });
                        mEpisodeGridView = vodCompilationsVH.episodeVerticalGridView;
                        mEpisodeGridView.setFocusable(true);
                        mEpisodeGridView.setFocusableInTouchMode(true);
                        vodCompilationsVH.episodeVerticalGridView.setHorizontalSpacing((int) ScaleCalculator.getInstance().scaleWidth(17));
                        vodCompilationsVH.episodeVerticalGridView.setAdapter(episodeMovieListAdapter);
                        episodeMovieListAdapter.setData(videosInfoList);
                        vodCompilationsVH.episodeVerticalGridView.setSelectedPosition(index);
                        // The range row is hidden for these channels, but stored and made
                        // focusable anyway, so the handlers that test its visibility send focus to
                        // the episode row.
                        ViewUtil.hideView(vodCompilationsVH.fastVerticalGridView);
                        mFastVerticalGridView = vodCompilationsVH.fastVerticalGridView;
                        mFastVerticalGridView.setFocusable(true);
                        mFastVerticalGridView.setFocusableInTouchMode(true);
                    }
                } else {
                    ViewGroup.LayoutParams lp = vodCompilationsVH.episodeVerticalGridView.getLayoutParams();
                    ((LinearLayout.LayoutParams) lp).height = (int) ((ScaleCalculator.getInstance().scaleHeight(110)));

                    mCacheVideosInfoList = videosInfoList;
                    if (videosInfoList != null && !videosInfoList.isEmpty()) {

                        int size = videosInfoList.size();
                        episodeListAdapter = new SelectionsListAdapter();
                        // Same click behaviour as the single-row branch, but the adapter holds
                        // only the current page. Its positions are page offsets, while the posted
                        // position comes from posInfo.
                        episodeListAdapter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
                            @Override
                            public void onItemClicked(View containerView, int position, Presenter.ViewHolder vh, Object item) {
                                if (item instanceof VodVideoData.VideosInfo) {
                                    Activity activity = AppUIUtils.getActivity(containerView.getContext());
                                    vodCompilationsVH.episodeVerticalGridView.setSelectedPosition(position);
                                    if (activity != null && !activity.isFinishing()) {
                                        VodVideoData.VideosInfo videosInfo = (VodVideoData.VideosInfo) item;
                                        if (currentVideoInfo != item) {
                                            EventBusMgr.postEvent(new SwitchExiposeEvent(Integer.parseInt(videosInfo.getPosInfo()) - 1, videosInfo));
                                        }
                                        EventBusMgr.postSticky(new FullScreenEvent(true));
                                    }
                                }
                            }
                        });
                        episodeListAdapter.setOnItemViewFocusedListener(new OnItemViewFocusedListener() {
                            @Override
                            public void onItemFocusChanged(View containerView, Presenter.ViewHolder itemViewHolder, Object item, int position, boolean hasFocus) {
                                if (item instanceof VodVideoData.VideosInfo && itemViewHolder instanceof SelectionsListAdapter.SelectionsViewHolder) {
                                    VodVideoData.VideosInfo videosInfo = (VodVideoData.VideosInfo) item;
                                    SelectionsListAdapter.SelectionsViewHolder holder = (SelectionsListAdapter.SelectionsViewHolder) itemViewHolder;
                                    if (hasFocus) {
                                        holder.episodeItemTv.setTextColor(Color.parseColor("#FFFFFF"));
                                    } else if (videosInfo.isChecked()) {
                                        holder.episodeItemTv.setTextColor(Color.parseColor("#FF5317"));
                                    } else {
                                        holder.episodeItemTv.setTextColor(Color.parseColor("#FFFFFF"));
                                    }
                                }

                            }
                        });
                        mEpisodeGridView = vodCompilationsVH.episodeVerticalGridView;
                        mEpisodeGridView.setFocusable(true);
                        mEpisodeGridView.setFocusableInTouchMode(true);
                        vodCompilationsVH.episodeVerticalGridView.setHorizontalSpacing((int) ScaleCalculator.getInstance().scaleWidth(17));
                        vodCompilationsVH.episodeVerticalGridView.setAdapter(episodeListAdapter);
                        // 每页 10 集
                        int fastCurrIndex = index / 10;
                        // Loads the page that contains index. For example, index 23 with 25 videos
                        // gives page 2, start 20, end min(30, 25) = 25. The page shows five
                        // episodes and selects offset 3.
                        int videoCount = videosInfoList == null ? 0 : videosInfoList.size();
                        int startIndex = fastCurrIndex * 10;
                        int endIndex = Math.min((fastCurrIndex + 1) * 10, videoCount);
                        lastFastFocusIndex = fastCurrIndex;
                        // The guard keeps start inside the list. Any exception from subList or
                        // setData is swallowed, leaving the adapter without data.
                        if (videoCount > startIndex && startIndex >= 0) {
                            try {
                                List<VodVideoData.VideosInfo> subList = mCacheVideosInfoList.subList(startIndex, endIndex);
                                episodeListAdapter.setData(subList);
                            } catch (Throwable e) {
                            }
                        }
                        vodCompilationsVH.episodeVerticalGridView.setSelectedPosition(index % (10));
                        // Chips appear only when there is more than one page.
                        if (size <= 10) {
                            ViewUtil.hideView(vodCompilationsVH.fastVerticalGridView);
                        } else {
                            ViewUtil.showView(vodCompilationsVH.fastVerticalGridView);
                        }
                        mFastVerticalGridView = vodCompilationsVH.fastVerticalGridView;
                        mFastVerticalGridView.setFocusable(true);
                        mFastVerticalGridView.setFocusableInTouchMode(true);
                        episodeListFastAdapter = new SelectionsFastListAdapter();
                        vodCompilationsVH.fastVerticalGridView.setHorizontalSpacing((int) ScaleCalculator.getInstance().scaleWidth(17));
                        vodCompilationsVH.fastVerticalGridView.setAdapter(episodeListFastAdapter);
                        // With 25 videos, ceil(2.5) = 3 chips labelled "1-10", "11-20" and
                        // "21-25". The last chip ends at the list size, not at a multiple of ten.
                        int count = (int) Math.ceil(size / 10f);//取整向上取
                        List<EpisodeFastItem> targetList = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            EpisodeFastItem item1 = new EpisodeFastItem();
                            if (i < count - 1) {
                                item1.setDesc(i * 10 + 1 + "-" + (i * 10 + 10));
                            } else {
                                item1.setDesc(i * 10 + 1 + "-" + (size));
                            }
                            // Played and checked both mark the page holding the current video,
                            // which is the page shown by the episode row.
                            item1.setPlayed(i == fastCurrIndex);
                            item1.setChecked(i == fastCurrIndex);
                            targetList.add(item1);
                        }
                        episodeListFastAdapter.setData(targetList);
                        // Besides styling, moving focus to a different chip swaps the episode row
                        // to that page, so the user can browse pages without entering the row.
                        // Check marks are recomputed by comparing vids with the current video.
                        episodeListFastAdapter.setOnItemViewFocusedListener(new OnItemViewFocusedListener() {
                            @Override
                            public void onItemFocusChanged(View containerView, Presenter.ViewHolder itemViewHolder, Object item, int position, boolean hasFocus) {
                                if (itemViewHolder instanceof SelectionsFastListAdapter.EpisodeListFastViewHolder && item instanceof EpisodeFastItem) {
                                    EpisodeFastItem fastItem = (EpisodeFastItem) item;
                                    SelectionsFastListAdapter.EpisodeListFastViewHolder holder = (SelectionsFastListAdapter.EpisodeListFastViewHolder) itemViewHolder;
                                    if (hasFocus) {
                                        holder.imExispodeSelect.setVisibility(View.VISIBLE);
                                        holder.imExispodeSelect.setImageResource(R.drawable.icon_exispode_select);
                                        holder.episodeFastItemTv.setTextColor(mContext.getResources().getColor(R.color.white));
                                        AnimationUtil.scaleView(holder.view, 1.05f);
                                    } else {
                                        // An unfocused chip keeps its select image only if it is
                                        // the row's selected position. A played chip's text is
                                        // drawn in the accent blue.
                                        if (position != mFastVerticalGridView.getSelectedPosition()) {
                                            holder.imExispodeSelect.setVisibility(View.GONE);
                                        }
                                        if (fastItem.isPlayed()) {
                                            holder.imExispodeSelect.setImageResource(R.drawable.icon_episode_select);
                                            holder.episodeFastItemTv.setTextColor(Color.parseColor("#3395FF"));
                                        } else {
                                            holder.imExispodeSelect.setImageResource(R.drawable.icon_episode_select);
                                            holder.episodeFastItemTv.setTextColor(Color.parseColor("#FFFFFF"));
                                        }
                                        AnimationUtil.scaleView(holder.view, 1.0f);
                                    }
                                    // lastFastFocusIndex is updated before loading, so refocusing
                                    // the same chip does not reload the page.
                                    if (hasFocus && lastFastFocusIndex != position) {
                                        lastFastFocusIndex = position;
                                        int videoCount = mCacheVideosInfoList == null ? 0 : mCacheVideosInfoList.size();
                                        int startIndex = position * 10;
                                        int endIndex = Math.min((position + 1) * 10, videoCount);
                                        if (videoCount > startIndex && startIndex >= 0) {
                                            try {
                                                List<VodVideoData.VideosInfo> subList = mCacheVideosInfoList.subList(startIndex, endIndex);

                                                for (VodVideoData.VideosInfo videosInfo : subList) {
                                                    // Compares vids with ==, and requires
                                                    // currentVideoInfo to be non-null.
                                                    if (currentVideoInfo.getVid() == videosInfo.getVid()) {
                                                        videosInfo.setChecked(true);
                                                    } else {
                                                        videosInfo.setChecked(false);
                                                    }
                                                }

                                                // Unlike refreshData, this leaves the episode row's
                                                // selection and focus unchanged, since focus stays
                                                // on the chip.
                                                episodeListAdapter.setData(subList);
                                            } catch (Throwable e) {
                                            }
                                        }
                                    }
                                }

                            }
                        });
                    }

                }

                // 越界方向：0 左，1 上，2 右，3 下
                vodCompilationsVH.episodeVerticalGridView.setOverstepBorderListener(new OverstepBorderListener() {
                    @Override
                    public boolean onOverstepBorder(View containerView, int direction) {
                        // Pressing up from the episode row always goes to the fullscreen button.
                        if (direction == 1) {
                            mPlayNowBtn.requestFocus();
                            return true;
                        } else if (direction == 3) {
                            // Pressing down goes to the range row on the current page when it is
                            // visible. Otherwise, without recommendations, the key is consumed.
                            // With recommendations, the surface is hidden, the cover is shown, and
                            // false lets the default focus search move downward.
                            if (vodCompilationsVH.fastVerticalGridView.getVisibility() == View.VISIBLE) {
                                vodCompilationsVH.fastVerticalGridView.setSelectedPosition(lastFastFocusIndex);
                                vodCompilationsVH.fastVerticalGridView.requestFocus();
                                return true;
                            } else {
                                if (!hasRecommend) {
                                    return true;
                                }
                                EventBusMgr.postSticky(new HideSurface());
                                if (imCover != null) {
                                    imCover.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (direction == 2) {
                            // "电影" (movie) channels consume the key without paging. Otherwise the
                            // next page loads only if it has items. For example, page 1 of 25
                            // gives 20 < 25, so page 2 loads. On the last page the key is
                            // consumed, so focus stays put.
                            if ("电影".equals(videoData.getChType())) {
                                return true;
                            }

                            if ((lastFastFocusIndex + 1) * 10 < videosInfoList.size()) {
                                lastFastFocusIndex += 1;
                                refreshData(lastFastFocusIndex, videosInfoList, currentVideoInfo, false);
                            }
                            return true;
                        } else if (direction == 0) {
                            if ("电影".equals(videoData.getChType())) {
                                return true;
                            }
                            // Moves to the previous page unless already on page 0, where the key
                            // is simply consumed. Passing isLeft true selects the page's last
                            // item.
                            if (lastFastFocusIndex > 0) {
                                lastFastFocusIndex -= 1;
                                refreshData(lastFastFocusIndex, videosInfoList, currentVideoInfo, true);
                            }
                            return true;
                        }
                        // Any other direction falls back to the grid's default focus handling.
                        return false;
                    }
                });
                vodCompilationsVH.fastVerticalGridView.setOverstepBorderListener(new OverstepBorderListener() {
                    @Override
                    public boolean onOverstepBorder(View containerView, int direction) {
                        // Pressing down from the range row behaves like the episode row's
                        // fallback: it is consumed without recommendations, and with them the
                        // cover is shown before default handling continues.
                        if (direction == 3) {
                            if (hasRecommend) {
                                vodCompilationsVH.fastVerticalGridView.setSelectedPosition(lastFastFocusIndex);
                                EventBusMgr.postSticky(new HideSurface());
                                if (imCover != null) {
                                    imCover.setVisibility(View.VISIBLE);
                                }
                            } else {
                                return true;
                            }
                        } else if (direction == 1) {
                            // Pressing up resets the chip selection to the current page, then
                            // returns focus to the episode row.
                            mFastVerticalGridView.setSelectedPosition(lastFastFocusIndex);
                            mEpisodeGridView.requestFocus();
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Loads page fastCurrIndex into the episode row. It marks as checked the item whose vid
     * matches lastVideosInfo and moves the chip highlight. It selects the last item when moving
     * left and the first otherwise, then focuses the row. An out-of-range page does nothing, and
     * any exception inside is swallowed.
     */
    private void refreshData(int fastCurrIndex, List<VodVideoData.VideosInfo> cacheVideoList, VodVideoData.VideosInfo lastVideosInfo, boolean isLeft) {
        int videoCount = cacheVideoList == null ? 0 : cacheVideoList.size();
        int startIndex = fastCurrIndex * 10;
        int endIndex = Math.min((fastCurrIndex + 1) * 10, videoCount);
        if (videoCount > startIndex && startIndex >= 0) {
            try {
                List<VodVideoData.VideosInfo> subList = cacheVideoList.subList(startIndex, endIndex);
                if (lastVideosInfo != null && subList != null && subList.size() != 0) {
                    for (VodVideoData.VideosInfo videoItem : subList) {
                        // Comparing the String forms of the vids matches by value whatever the
                        // vid's type.
                        if (TextUtils.equals(String.valueOf(videoItem.getVid()), String.valueOf(lastVideosInfo.getVid()))) {
                            videoItem.setChecked(true);
                        } else {
                            videoItem.setChecked(false);
                        }
                    }
                }
                episodeListAdapter.setData(subList);
                episodeListFastAdapter.refreshCheckState(fastCurrIndex);
                // Going left from the first item of page 2 lands on the last item of page 1, so
                // horizontal movement looks continuous across pages.
                if (isLeft) {
                    mEpisodeGridView.setSelectedPosition(subList.size() - 1);
                    mEpisodeGridView.requestFocus();
                } else {
                    mEpisodeGridView.setSelectedPosition(0);
                    mEpisodeGridView.requestFocus();
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Nothing is released on unbind, so the fields and listeners keep referring to the last bound
     * views.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    /**
     * Must be called when the owner is finished with this presenter, or it stays registered and
     * keeps receiving events.
     */
    public void onDestroy() {
        EventBusMgr.unregister(this);
    }

}
