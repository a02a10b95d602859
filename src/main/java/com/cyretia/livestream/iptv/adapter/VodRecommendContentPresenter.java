/*
 * Presents the recommendation row of an on-demand page: a serif title above a HorizontalGridView
 * filled by a VideoRecommendListAdapter in non-live mode. Each bind builds a fresh adapter with
 * two listeners. The first posts a FocusEpisodeGridEvent to hand focus to the episode grid when
 * the border callback reports position 1. The second routes clicks either to VideoPlayActivity for
 * type 1 items or to a VodCompilationsRefreshEvent for all other types. The presenter registers on
 * the event bus at construction and answers FocusRecommendEpisodeGridEvent by focusing the most
 * recently bound grid; onDestroy must be called to unregister it.
 */
package com.cyretia.livestream.iptv.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.activity.VideoPlayActivity;
import com.cyretia.livestream.iptv.event.FocusEpisodeGridEvent;
import com.cyretia.livestream.iptv.event.FocusRecommendEpisodeGridEvent;
import com.cyretia.livestream.iptv.event.VodCompilationsRefreshEvent;
import com.cyretia.livestream.iptv.model.bean.CardDetailData;
import com.cyretia.livestream.iptv.util.AppUIUtils;
import com.cyretia.livestream.iptv.util.EventBusMgr;
import com.cyretia.livestream.iptv.util.PageRouter;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewClickedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OverstepBorderListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VodRecommendContentPresenter extends Presenter {

    /**
     * Captured from the first parent seen, and reused for inflation, asset loading and the
     * activity lookup in click handling.
     */
    private Context mContext;


    /**
     * Replaced on every bind, so it points at the grid of the last bound holder, and the focus
     * event reaches only that grid.
     */
    private HorizontalGridView mRecommendGridView;

    public VodRecommendContentPresenter(){
        EventBusMgr.register(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_info_recommend, parent, false);
        ViewHolder viewHolder = new VodRecommendViewHolder(view);
        return viewHolder;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FocusRecommendEpisodeGridEvent event) {
        // Nothing happens until a row has been bound.
        if (mRecommendGridView != null) {
            mRecommendGridView.requestFocus();
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if (item instanceof CardDetailData.CardItemDetail) {
            if (viewHolder instanceof VodRecommendViewHolder){
                final VodRecommendViewHolder holder = (VodRecommendViewHolder) viewHolder;
                CardDetailData.CardItemDetail itemData = (CardDetailData.CardItemDetail) item;

                mRecommendGridView = holder.recommendGridView;
                holder.recommendGridView.setHorizontalSpacing(30);


                // A new adapter on each bind gives every bound item its own listeners and data
                // rather than those of a previous item in a recycled holder.
                final VideoRecommendListAdapter adapter = new VideoRecommendListAdapter(false);

                adapter.setOverstepBorderListener(new OverstepBorderListener() {
                    @Override
                    public boolean onOverstepBorder(View view, ViewHolder viewHolder, int position) {

                        // Leaving the list downwards moves focus to the episode grid
                        if (position == 1){
                            EventBusMgr.postEvent(new FocusEpisodeGridEvent());
                            // Returning true reports the border move as handled, and every other
                            // position returns false.
                            return true;
                        }

                        return false;
                    }
                });

                adapter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
                    @Override
                    public void onItemClicked(View itemView, int position, ViewHolder viewHolder, Object item) {

                        if (item instanceof CardDetailData.CardItemData){
                            CardDetailData.CardItemData itemData = (CardDetailData.CardItemData) item;
                            String videoId = itemData.getContentId();
                            int videoType = itemData.getType();

                            // Items without a content id are dropped before any activity lookup.
                            if (TextUtils.isEmpty(videoId)){
                                return;
                            }

                            Activity activity = AppUIUtils.getActivity(mContext);

                            // Navigation is skipped when the context does not resolve to an
                            // activity, or when that activity is already finishing.
                            if (activity == null || activity.isFinishing()){
                                return;
                            }

                            // For example, an item with type 1 and id "abc" starts
                            // VideoPlayActivity with "abc" under KEY_VIDEO_ID and VIDEO_TYPE_LIVE
                            // under KEY_VIDEO_TYPE.
                            if (videoType == 1){
                                Bundle bundle = new Bundle();
                                bundle.putString(VideoPlayActivity.KEY_VIDEO_ID,videoId);
                                bundle.putInt(VideoPlayActivity.KEY_VIDEO_TYPE,VideoPlayActivity.VIDEO_TYPE_LIVE);
                                PageRouter.goPage(activity, VideoPlayActivity.class,bundle);

                            }else {
                                // Other content types reload the current compilation page
                                EventBusMgr.postEvent(new VodCompilationsRefreshEvent(videoId));
                            }

                        }


                    }
                });


                holder.recommendTitleView.setText(itemData.getName());
                // The font file is read from assets again on every bind.
                Typeface typeFace =Typeface.createFromAsset(mContext.getAssets(),"fonts/SourceHanSerifCN-Bold.otf");
                holder.recommendTitleView.setTypeface(typeFace);

                holder.recommendGridView.setAdapter(adapter);
                adapter.setData(itemData.getData());



            }
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    /**
     * Holds the title and grid views, which are looked up once per inflated layout.
     */
    public static class VodRecommendViewHolder extends Presenter.ViewHolder{
        private final TextView recommendTitleView;
        private final HorizontalGridView recommendGridView;
        public VodRecommendViewHolder(View view) {
            super(view);
            recommendTitleView =  view.findViewById(R.id.tv_recommend_title);
            recommendGridView =  view.findViewById(R.id.hgv_recommend_list);

        }
    }

    /**
     * Matches the constructor's registration; without this call the bus keeps delivering focus
     * events to this presenter.
     */
    public void onDestroy(){
        EventBusMgr.unregister(this);
    }
}
