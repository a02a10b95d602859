/*
 * Renders movie episode cells in the same way as the other movie selection list, but inflates
 * item_selections_movie_list2. Each VideosInfo item becomes a scaled 402x170 cell with its trimmed
 * name, a formatted duration and a rhythm bar. The checked flag selects blue or semi-transparent
 * white styling and sets the bar's visibility. Focus makes the cell white and scales it to 1.03,
 * and losing focus restores scale 1 and the colors for the current checked flag. refreshCheckState
 * sets one checked index and rebinds everything.
 */
package com.cyretia.livestream.iptv.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.bean.VodVideoData;
import com.cyretia.livestream.iptv.util.AnimationUtil;
import com.cyretia.livestream.iptv.widget.RhythmView;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemNewListAdapter;
import com.ralredor.uicompat.scale.ScaleCalculator;
import com.tv.core.utils.DateUtils;

/**
 * description: 选集adapter
 */

public class SelectionsMovieBottomAdapter extends ItemNewListAdapter {

    /**
     * Pixel width and height applied to each new cell, scaled in the constructor from 402x170.
     */
    private int mItemWidthNormal;
    private int mItemHeightNormal;

    public SelectionsMovieBottomAdapter() {
        mItemHeightNormal = ScaleCalculator.getInstance().scaleHeight(170);
        mItemWidthNormal = ScaleCalculator.getInstance().scaleWidth(402);
    }

    @Override
    protected Presenter createPresenter() {
        return new SelectionsListPresenter();
    }

    class SelectionsListPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view;
            // Inflating without a parent drops the root's layout size, which is why LayoutParams
            // are built or overwritten below.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selections_movie_list2, null);
            //设置宽与高
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(mItemWidthNormal, mItemHeightNormal);
            } else {
                layoutParams.width = mItemWidthNormal;
                layoutParams.height = mItemHeightNormal;
            }
            view.setLayoutParams(layoutParams);
            return new SelectionsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            // Wrong holder or item types end the bind without changing the cell.
            if (!(viewHolder instanceof SelectionsViewHolder) || !(item instanceof VodVideoData.VideosInfo)) {
                return;
            }
            final SelectionsViewHolder episodeListViewHolder = (SelectionsViewHolder) viewHolder;
            final VodVideoData.VideosInfo videosInfo = (VodVideoData.VideosInfo) item;

            // Only a non-empty name is written; otherwise the text from the cell's previous bind
            // remains.
            if (!TextUtils.isEmpty(videosInfo.getName())) {
                episodeListViewHolder.episodeItemTv.setText(videosInfo.getName().trim());
            }

            // Colors and bar visibility are set on both branches so a recycled cell never carries
            // over the last item's state.
            if (videosInfo.isChecked()) {
                episodeListViewHolder.episodeItemTv.setTextColor(Color.parseColor("#3395FF"));
                episodeListViewHolder.tvDuration.setTextColor(Color.parseColor("#3395FF"));
                episodeListViewHolder.rhythmView.setColor(R.color.color_3395FF);
                episodeListViewHolder.rhythmView.setVisibility(View.VISIBLE);
            } else {
                episodeListViewHolder.episodeItemTv.setTextColor(Color.parseColor("#ccffffff"));
                episodeListViewHolder.tvDuration.setTextColor(Color.parseColor("#ccffffff"));
                episodeListViewHolder.rhythmView.setColor(R.color.white);
                episodeListViewHolder.rhythmView.setVisibility(View.GONE);
            }
            // The duration goes to the formatter times 1000, so a value of 60 is passed as 60000.
            episodeListViewHolder.tvDuration.setText(DateUtils.getTimeFormatValue(videosInfo.getDuration() * 1000));
            // Each bind installs a fresh listener tied to this item; it checks isChecked at the
            // moment focus is lost.
            viewHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        episodeListViewHolder.episodeItemTv.setTextColor(Color.parseColor("#ffffff"));
                        episodeListViewHolder.tvDuration.setTextColor(Color.parseColor("#ffffff"));
                        episodeListViewHolder.rhythmView.setColor(R.color.white);
                        // Enlarged to 1.03 while focused and returned to 1 on blur.
                        AnimationUtil.scaleView(episodeListViewHolder.view, 1.03f);
                    } else {
                        if (!videosInfo.isChecked()) {
                            episodeListViewHolder.episodeItemTv.setTextColor(Color.parseColor("#ccffffff"));
                            episodeListViewHolder.tvDuration.setTextColor(Color.parseColor("#ccffffff"));
                            episodeListViewHolder.rhythmView.setColor(R.color.white_80);
                        } else {
                            episodeListViewHolder.episodeItemTv.setTextColor(Color.parseColor("#3395FF"));
                            episodeListViewHolder.tvDuration.setTextColor(Color.parseColor("#3395FF"));
                            episodeListViewHolder.rhythmView.setColor(R.color.color_3395FF);
                        }
                        AnimationUtil.scaleView(episodeListViewHolder.view, 1f);
                    }
                }
            });
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }

    /**
     * Caches the name, duration and rhythm views found in the inflated cell.
     */
    static class SelectionsViewHolder extends Presenter.ViewHolder {

        public final TextView episodeItemTv, tvDuration;
        public final RhythmView rhythmView;

        public SelectionsViewHolder(View v) {
            super(v);
            episodeItemTv = (TextView) v.findViewById(R.id.tv_episode_list_item);
            rhythmView = v.findViewById(R.id.exposeRhy);
            tvDuration = (TextView) v.findViewById(R.id.tv_duration);
        }

    }

    /**
     * Walks every position and checks only the one equal to position, e.g. position 1 of 4 leaves
     * just index 1 checked; a value outside 0..count-1 unchecks all. Items that are not VideosInfo
     * are skipped, and notifyDataSetChanged triggers the rebind that recolors the cells.
     */
    public void refreshCheckState(int position) {
        for (int i = 0; i < getItemCount(); i++) {
            Object item = getItem(i);
            if (item instanceof VodVideoData.VideosInfo) {
                ((VodVideoData.VideosInfo) item).setChecked((i == position));
            }
        }
        notifyDataSetChanged();
    }
}
