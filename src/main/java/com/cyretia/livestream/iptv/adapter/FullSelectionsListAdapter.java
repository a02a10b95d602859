/*
 * Lists a video's episodes. Each VideosInfo item shows its position text, plus a RhythmView only
 * while the item is checked. refreshCheckState marks exactly one index as checked and rebinds
 * every row. The focus listener swaps dark text and a dark rhythm colour on focus for white ones
 * when focus is lost.
 */
package com.cyretia.livestream.iptv.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.bean.VodVideoData;
import com.cyretia.livestream.iptv.widget.RhythmView;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemListAdapter;

//视频系列列表
public class FullSelectionsListAdapter extends ItemListAdapter {

    private boolean isLive;

    public FullSelectionsListAdapter() {
        this(false);
    }

    public FullSelectionsListAdapter(boolean live) {
        isLive = live;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    @Override
    protected Presenter createPresenter() {
        return new SelectionsListPresenter();
    }

    static class SelectionsViewHolder extends Presenter.ViewHolder {
        public final TextView episodeItemTv;
        public final RhythmView rhythmView;

        public SelectionsViewHolder(View view) {
            super(view);
            episodeItemTv = (TextView) view.findViewById(R.id.tv_episode_list_item);
            rhythmView = view.findViewById(R.id.exposeRhy);
        }
    }

    /**
     * Example: with 5 items and activeIndex 2, only item 2 ends up checked; an out-of-range index
     * such as -1 unchecks every item.
     */
    public void refreshCheckState(int activeIndex) {
        for (int i = 0; i < getItemCount(); i++) {
            Object item = getItem(i);
            if (item instanceof VodVideoData.VideosInfo) {
                ((VodVideoData.VideosInfo) item).setChecked((i == activeIndex));
            }
        }
        // Rebinds all rows so each RhythmView's visibility follows the new checked flags.
        notifyDataSetChanged();
    }

    class SelectionsListPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selections_list, null);
            return new SelectionsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            // Other holder or item types are left unbound, so a view keeps its previous content.
            if (viewHolder instanceof SelectionsViewHolder && item instanceof VodVideoData.VideosInfo) {
                final SelectionsViewHolder episodeListViewHolder = (SelectionsViewHolder) viewHolder;
                VodVideoData.VideosInfo videosInfo = (VodVideoData.VideosInfo) item;
                episodeListViewHolder.episodeItemTv.setText(videosInfo.getPosInfo());
                // Visibility is set in both branches, so a recycled view never keeps another
                // episode's indicator.
                if (videosInfo.isChecked()) {
                    episodeListViewHolder.rhythmView.setVisibility(View.VISIBLE);
                } else {
                    episodeListViewHolder.rhythmView.setVisibility(View.GONE);
                }
                // Replaced on every bind; focused rows use #1a1a1a text and color_1A1A1A for the
                // rhythm view, and unfocused rows use white for both.
                viewHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            episodeListViewHolder.episodeItemTv.setTextColor(Color.parseColor("#1a1a1a"));
                            episodeListViewHolder.rhythmView.setColor(R.color.color_1A1A1A);
                        } else {
                            episodeListViewHolder.episodeItemTv.setTextColor(Color.parseColor("#ffffff"));
                            episodeListViewHolder.rhythmView.setColor(R.color.white);
                        }
                    }
                });
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }
}
