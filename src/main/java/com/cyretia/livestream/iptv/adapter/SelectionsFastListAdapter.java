/*
 * Shows episode entries as fixed-size rows whose look comes from flags stored on each
 * EpisodeFastItem. refreshCheckState and refreshPlayedState walk all items, set their flag true
 * only at the given position and false everywhere else, then rebind the list. onBindViewHolder
 * reads those flags to pick the text colour and whether the indicator icon shows. The row size,
 * 337 by 70 design units scaled by ScaleCalculator, is applied when a view is created and again on
 * each bind. selectPosition is a public value written through setSelectPosition and does not
 * change the flags.
 */
package com.cyretia.livestream.iptv.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.pagedata.EpisodeFastItem;
import com.cyretia.livestream.iptv.widget.MyFocusHighlightHelper;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemNewListAdapter;
import com.ralredor.uicompat.scale.ScaleCalculator;

public class SelectionsFastListAdapter extends ItemNewListAdapter {

    private MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight;

    public int selectPosition = 0;
    private int mItemWidthNormal;
    private int mItemHeightNormal;

    public SelectionsFastListAdapter() {
        mItemWidthNormal = ScaleCalculator.getInstance().scaleWidth(337);
        mItemHeightNormal = ScaleCalculator.getInstance().scaleHeight(70);
    }

    @Override
    protected Presenter createPresenter() {
        return new EpisodeListFastPresenter();
    }

    /**
     * Leaves at most one item checked: flagPosition 2 checks item 2 and unchecks all others, while
     * a position outside 0..count-1, such as -1, unchecks every item. Items that are not
     * EpisodeFastItem are skipped but still count toward positions.
     */
    public void refreshCheckState(int flagPosition) {
        for (int i = 0; i < getItemCount(); i++) {
            Object obj = getItem(i);
            if (obj instanceof EpisodeFastItem) {
                EpisodeFastItem item = (EpisodeFastItem) obj;
                item.setChecked(i == flagPosition);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Same walk for the played flag: only the item at flagPosition ends up played, and an
     * out-of-range position clears the flag everywhere.
     */
    public void refreshPlayedState(int flagPosition) {
        for (int i = 0; i < getItemCount(); i++) {
            Object obj = getItem(i);
            if (obj instanceof EpisodeFastItem) {
                EpisodeFastItem item = (EpisodeFastItem) obj;
                item.setPlayed(i == flagPosition);
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectPosition(int pos) {
        selectPosition = pos;
    }

    static class EpisodeListFastViewHolder extends Presenter.ViewHolder {
        public final TextView episodeFastItemTv;
        public final ImageView imExispodeSelect;

        public EpisodeListFastViewHolder(View view) {
            super(view);
            episodeFastItemTv = view.findViewById(R.id.tv_episode_fast_list_item);
            imExispodeSelect = view.findViewById(R.id.im_exispode_select);
        }


    }


    class EpisodeListFastPresenter extends Presenter {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {

            // Created once, on the first view creation, and kept for the adapter's lifetime.
            if (mBrowseItemFocusHighlight == null) {
                mBrowseItemFocusHighlight = new MyFocusHighlightHelper.BrowseItemFocusHighlight(1, false);
            }
            // Inflated with no parent, so the root's layout attributes are dropped and
            // getLayoutParams is normally null; the size is then set explicitly below.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selections_fast_list, null);

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(mItemWidthNormal, mItemHeightNormal);
            } else {
                layoutParams.width = mItemWidthNormal;
                layoutParams.height = mItemHeightNormal;
            }
            view.setLayoutParams(layoutParams);
            return new EpisodeListFastViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            // Anything other than this holder type with an EpisodeFastItem, including null, is
            // left untouched.
            if (viewHolder instanceof EpisodeListFastViewHolder && (item instanceof EpisodeFastItem)) {
                EpisodeListFastViewHolder holder = (EpisodeListFastViewHolder) viewHolder;
                EpisodeFastItem episodeItemModel = (EpisodeFastItem) item;
                String desc = episodeItemModel.getDesc();
                holder.episodeFastItemTv.setText(desc);

                // The played flag decides the text colour: blue for the played item and white for
                // the others.
                if (episodeItemModel.isPlayed()) {
                    holder.imExispodeSelect.setVisibility(View.VISIBLE);
                    holder.episodeFastItemTv.setTextColor(Color.parseColor("#3395FF"));
                } else {
                    holder.imExispodeSelect.setVisibility(View.GONE);
                    holder.episodeFastItemTv.setTextColor(Color.parseColor("#ffffff"));
                }
                // Runs after the played check and sets the icon visibility again, so the icon
                // follows the checked flag alone. For example, an item that is played but not
                // checked shows blue text with the icon hidden.
                if (episodeItemModel.isChecked()) {
                    holder.imExispodeSelect.setVisibility(View.VISIBLE);
                } else {
                    holder.imExispodeSelect.setVisibility(View.GONE);
                }

                // The size is re-applied on every bind as well; FrameLayout params are created
                // when the view has none.
                ViewGroup.LayoutParams layoutParams = holder.view.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new FrameLayout.LayoutParams(mItemWidthNormal, mItemHeightNormal);
                } else {
                    layoutParams.width = mItemWidthNormal;
                    layoutParams.height = mItemHeightNormal;
                }
                holder.view.setLayoutParams(layoutParams);
            }

        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }


}
