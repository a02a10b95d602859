/*
 * Supplies a leanback Presenter that turns CardDetailData.CardItemData entries into
 * poster-and-title tiles, and ItemListAdapter obtains it through createPresenter. The isLive flag
 * passed to the constructor picks one of two item layouts for every tile the adapter creates. Each
 * tile's focus listener drives the shared BrowseItemFocusHighlight. It also switches the title
 * between a highlighted state and a transparent state. The highlighted state has a background,
 * dark text and the MenuUtil.setHorseRaceLamp effect, and the transparent state has white text.
 * Focus styling is attached once per view at creation, and binding only fills the image and title.
 */
package com.cyretia.livestream.iptv.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.bean.CardDetailData;
import com.cyretia.livestream.iptv.util.ImageLoader;
import com.cyretia.livestream.iptv.widget.MenuUtil;
import com.cyretia.livestream.iptv.widget.MyFocusHighlightHelper;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemListAdapter;
import com.ralredor.uicompat.scale.ScaleCalculator;

public class VideoRecommendListAdapter extends ItemListAdapter {

    /**
     * Fixed for the adapter's lifetime, so one adapter uses a single layout for all of its tiles.
     */
    private final boolean isLive;

    public VideoRecommendListAdapter(boolean isLive){
        this.isLive = isLive;
    }

    @Override
    protected Presenter createPresenter() {

        return new EpisodeRecommendListPresenter();
    }

    class EpisodeRecommendListPresenter extends Presenter {

        /**
         * Created lazily on the first onCreateViewHolder and then reused by every tile from this
         * presenter, so all tiles share one highlight configuration.
         */
        private MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            if (mBrowseItemFocusHighlight == null) {
                mBrowseItemFocusHighlight =
                        new MyFocusHighlightHelper.BrowseItemFocusHighlight(4, false);
            }
            View view = null;
            if (isLive){
                view = LayoutInflater.from(parent.getContext()).inflate( R.layout.item_live_video_recommend_list, null);
            }else {
                view = LayoutInflater.from(parent.getContext()).inflate( R.layout.item_vod_video_recommend_list, null);
            }

            final EpisodeRecommendListViewHolder viewHolder = new EpisodeRecommendListViewHolder(view);
            // The listener captures this holder, so it keeps styling the same title view after the
            // holder is rebound to another item.
            viewHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean hasFocus) {

                    if (mBrowseItemFocusHighlight != null) {
                        mBrowseItemFocusHighlight.onItemFocused(view, hasFocus);
                    }

                    // Each branch sets background, text color and the lamp effect together, so a
                    // tile leaving focus is fully reverted.
                    if (hasFocus){
                        viewHolder.titleView.setBackgroundResource(R.drawable.bg_bottom_focus);
                        viewHolder.titleView.setTextColor(viewHolder.titleView.getContext().getResources().getColor(R.color.black));
                        MenuUtil.setHorseRaceLamp(viewHolder.titleView, true);
                    }else {
                        viewHolder.titleView.setBackgroundColor(viewHolder.titleView.getResources().getColor(R.color.transparent));
                        viewHolder.titleView.setTextColor(viewHolder.titleView.getContext().getResources().getColor(R.color.white));
                        MenuUtil.setHorseRaceLamp(viewHolder.titleView, false);
                    }
                }
            });


            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            // Any other holder or item type is ignored, and the views keep whatever they showed
            // before.
            if(viewHolder instanceof EpisodeRecommendListViewHolder && item instanceof CardDetailData.CardItemData){
                EpisodeRecommendListViewHolder holder = (EpisodeRecommendListViewHolder) viewHolder;
                CardDetailData.CardItemData itemData = (CardDetailData.CardItemData) item;
                ImageLoader.displayVerticalImage(holder.logoView,itemData.getPostUrl(), ScaleCalculator.getInstance().scaleWidth(6),true,true,false,false);
                holder.titleView.setText(itemData.getName());
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }

    /**
     * Looks up the poster and title views once per inflated layout, so binding does not repeat
     * findViewById calls.
     */
    static class EpisodeRecommendListViewHolder extends Presenter.ViewHolder {
        private final ImageView logoView;
        private final TextView  titleView;

        public EpisodeRecommendListViewHolder(View view) {
            super(view);
            logoView = view.findViewById(R.id.img_recommend_logo);
            titleView = view.findViewById(R.id.tv_recommend_title);
        }
    }
}
