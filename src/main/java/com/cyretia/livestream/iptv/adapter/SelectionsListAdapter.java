/*
 * Renders the episode cells of a leanback row from VodVideoData.VideosInfo items, each sized to a
 * scaled 160x90 box and labelled with the item's position text. The item's checked flag picks the
 * look at bind time: blue text with the rhythm bar shown, or semi-transparent white with the bar
 * hidden. While a cell has focus it turns white instead, and it goes back to its checked or
 * unchecked colors when focus leaves. refreshCheckState rewrites the checked flags and rebinds
 * every cell, and binding a checked item is what updates selectPosition.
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
import com.cyretia.livestream.iptv.widget.MyFocusHighlightHelper;
import com.cyretia.livestream.iptv.widget.RhythmView;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemNewListAdapter;
import com.ralredor.uicompat.scale.ScaleCalculator;

/**
 * description: 选集adapter
 */

public class SelectionsListAdapter extends ItemNewListAdapter {

    /**
     * Created on the first onCreateViewHolder and then shared by every cell's focus listener.
     */
    private MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight;
    /**
     * Cell width and height in screen pixels, fixed in the constructor and applied to each new
     * cell.
     */
    private int mItemWidthNormal;
    private int mItemHeightNormal;
    /**
     * Index of the last checked item to be bound, or the value given to setSelectPosition; starts
     * at 0 and is not changed when a bind finds no checked item.
     */
    private int selectPosition;
    private boolean isLive;

    /**
     * Delegates to the boolean constructor, which sets the item size.
     */
    public SelectionsListAdapter() {
        this(false);
    }

    /**
     * Sets the live flag and the item size scaled from a 160x90 design size.
     */
    public SelectionsListAdapter(boolean isLive) {
        this.isLive = isLive;
        mItemWidthNormal = ScaleCalculator.getInstance().scaleWidth(160);
        mItemHeightNormal = ScaleCalculator.getInstance().scaleHeight(90);
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    @Override
    protected Presenter createPresenter() {
        return new SelectionsListPresenter();
    }

    class SelectionsListPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflated with no parent, so the root's layout attributes are not turned into
            // LayoutParams and the size is set below instead.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selections_list, null);
            if (mBrowseItemFocusHighlight == null) {
                mBrowseItemFocusHighlight = new MyFocusHighlightHelper.BrowseItemFocusHighlight(1, false);
            }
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
            // Holders or items of another type are left untouched.
            if (!(viewHolder instanceof SelectionsViewHolder) || !(item instanceof VodVideoData.VideosInfo)) {
                return;
            }
            final SelectionsViewHolder episodeListViewHolder = (SelectionsViewHolder) viewHolder;
            final VodVideoData.VideosInfo videosInfo = (VodVideoData.VideosInfo) item;
            episodeListViewHolder.episodeItemTv.setText(videosInfo.getPosInfo());
            if (videosInfo.isChecked()) {
                // Only binds of checked items reach here, so the selection index moves only when
                // such a cell is bound or rebound.
                selectPosition = getPosition(item);
                episodeListViewHolder.rhythmView.setVisibility(View.VISIBLE);
                episodeListViewHolder.episodeItemTv.setTextColor(Color.parseColor("#3395FF"));
                episodeListViewHolder.rhythmView.setColor(R.color.color_3395FF);
            } else {
                episodeListViewHolder.rhythmView.setVisibility(View.GONE);
                episodeListViewHolder.episodeItemTv.setTextColor(Color.parseColor("#ccffffff"));
                episodeListViewHolder.rhythmView.setColor(R.color.white_80);
            }
            // A new listener is set on each bind so it refers to this item; it reads isChecked
            // when focus leaves, so flag changes made by refreshCheckState show up on blur even
            // before the rebind.
            viewHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mBrowseItemFocusHighlight != null) {
                        mBrowseItemFocusHighlight.onItemFocused(v, hasFocus);
                    }

                    // Focus overrides the checked colors; the rhythm bar's visibility is not
                    // changed here.
                    if (hasFocus) {
                        episodeListViewHolder.episodeItemTv.setTextColor(Color.parseColor("#ffffff"));
                        episodeListViewHolder.rhythmView.setColor(R.color.white);
                    } else {
                        if (videosInfo.isChecked()) {
                            episodeListViewHolder.episodeItemTv.setTextColor(Color.parseColor("#3395FF"));
                            episodeListViewHolder.rhythmView.setColor(R.color.color_3395FF);
                        } else {
                            episodeListViewHolder.episodeItemTv.setTextColor(Color.parseColor("#ccffffff"));
                            episodeListViewHolder.rhythmView.setColor(R.color.white_80);
                        }
                    }
                }
            });
        }


        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }

    static class SelectionsViewHolder extends Presenter.ViewHolder {

        public final TextView episodeItemTv;
        public final RhythmView rhythmView;

        public SelectionsViewHolder(View v) {
            super(v);
            episodeItemTv = (TextView) v.findViewById(R.id.tv_episode_list_item);
            rhythmView = v.findViewById(R.id.exposeRhy);

        }

    }

    /**
     * Sets the checked flag true only for the item at position and false for every other
     * VideosInfo, so for 5 items and position 2 only index 2 ends up checked; a position outside
     * the range clears them all. notifyDataSetChanged then rebinds, which updates selectPosition
     * for the newly checked cell.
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

    /**
     * May still hold the old index right after refreshCheckState, until the checked cell has been
     * rebound.
     */
    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }
}
