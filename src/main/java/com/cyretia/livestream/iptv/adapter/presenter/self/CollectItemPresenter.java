/*
 * Renders tiles for two item types, CollectData and CollectRecordData.Collect, inside a leanback
 * row. onCreateViewHolder inflates item_self_other, forces every tile to one scaled size, and
 * lazily sets up the context and focus-highlight helper that later binds depend on.
 * onBindViewHolder switches each tile between a "more" tile that shows a fixed label and a cover
 * tile with image and name. It then installs a focus listener that drives the shared highlight
 * helper and restyles the text and icon. Holders are recycled, so each bind sets every visibility
 * and listener again instead of relying on earlier state.
 */
package com.cyretia.livestream.iptv.adapter.presenter.self;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.bean.CollectData;
import com.cyretia.livestream.iptv.model.bean.CollectRecordData;
import com.cyretia.livestream.iptv.util.ImageLoader;
import com.cyretia.livestream.iptv.widget.MenuUtil;
import com.cyretia.livestream.iptv.widget.MyFocusHighlightHelper;
import com.ralredor.uicompat.scale.ScaleCalculator;

public class CollectItemPresenter extends Presenter {
    /**
     * One helper is shared by every tile this presenter creates. It is created on the first
     * onCreateViewHolder and called by every focus listener without a null check, so it relies on
     * leanback creating a holder before binding it.
     */
    private MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight;
    /**
     * Taken from the first parent seen and reused for resource lookups in every later bind.
     */
    private Context mContext;
    /**
     * Computed once per presenter instance through the ScaleCalculator singleton, so every tile
     * gets the same scaled width and height.
     */
    private int mItemWidthNormal = ScaleCalculator.getInstance().scaleWidth(406);
    private int mItemHeightNormal = ScaleCalculator.getInstance().scaleHeight(230);


    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (mBrowseItemFocusHighlight == null) {
            mBrowseItemFocusHighlight = new MyFocusHighlightHelper.BrowseItemFocusHighlight(1, false);
        }
        if (mContext == null) {
            mContext = parent.getContext();
        }
        // The view is inflated with the parent but attachToRoot false, so the row decides where it
        // goes and the parent only supplies default layout params.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_self_other, parent, false);
        ViewHolder mHolder = new ViewHolder(v);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // When the inflated view has no params, new ones are built. Otherwise the existing ones
        // are overwritten, so the scaled size always wins over whatever the XML declared.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(mItemWidthNormal, mItemHeightNormal);
        } else {
            lp.width = mItemWidthNormal;
            lp.height = mItemHeightNormal;
        }
        v.setLayoutParams(lp);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {

        // Items of any other type fall through both branches and leave the recycled holder showing
        // its previous content and listener.
        if (item instanceof CollectData) {
            final ViewHolder vh = (ViewHolder) viewHolder;
            final CollectData data = (CollectData) item;
            // The name is set before the branch, so even a "more" tile carries the item's name in
            // its hidden TextView.
            vh.tvName.setText(data.getName());
            // A "more" tile shows the label row on the selector background and hides the cover and
            // name.
            if (data.isMore()) {
                vh.rlParent.setBackground(mContext.getResources().getDrawable(R.drawable.self_btn_selector));
                vh.mLinearMore.setVisibility(View.VISIBLE);
                vh.mImCover.setVisibility(View.GONE);
                vh.tvName.setVisibility(View.GONE);
                vh.mTvMore.setText("全部收藏");
            } else {
                ImageLoader.displayImage(vh.mImCover, data.getPicUrl(), 402, 226, 10);

                // Each visibility is set in both branches because a recycled holder may last have
                // been the other kind of tile.
                vh.mLinearMore.setVisibility(View.GONE);
                vh.mImCover.setVisibility(View.VISIBLE);
                vh.tvName.setVisibility(View.VISIBLE);
                vh.tvName.setText(data.getName());
            }
            // setOnFocusChangeListener replaces any earlier listener, so a recycled view never
            // keeps the other kind's behaviour. The anonymous class captures this bind's vh and
            // data.
            if (data.isMore()) {
                vh.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // The highlight helper is told first, then the tile's own colours and icon
                        // follow the focus state.
                        mBrowseItemFocusHighlight.onItemFocused(v, hasFocus);
                        if (hasFocus) {
                            // "#ffffff" is opaque white. The unfocused "#ccffffff" is the same
                            // white with alpha 0xcc, roughly 80 percent opacity.
                            vh.tvName.setTextColor(Color.parseColor("#ffffff"));
                            MenuUtil.setHorseRaceLamp(vh.tvName, true);
                            // The "more" arrow icon swaps between its focused and normal drawables
                            // along with the text colour.
                            vh.mImMore.setImageResource(R.drawable.icon_more_focus);
                        } else {
                            MenuUtil.setHorseRaceLamp(vh.tvName, false);
                            vh.tvName.setTextColor(Color.parseColor("#ccffffff"));
                            vh.mImMore.setImageResource(R.drawable.icon_more);
                        }
                    }
                });

            } else {
                // A transparent background replaces the selector that a recycled "more" tile may
                // still carry.
                vh.rlParent.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                vh.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        mBrowseItemFocusHighlight.onItemFocused(v, hasFocus);
                        if (hasFocus) {
                            // Focus puts dark text on the bg_bottom_focus strip. Losing focus
                            // restores white text on bottom_txt_normal, so both states are set
                            // explicitly each time.
                            vh.tvName.setBackgroundResource(R.drawable.bg_bottom_focus);
                            vh.tvName.setTextColor(Color.parseColor("#1a1a1a"));
                            MenuUtil.setHorseRaceLamp(vh.tvName, true);
                            if (data.isMore()) {
                                vh.mLinearMore.setBackground(mContext.getResources().getDrawable(R.drawable.bg_more_focus));
                            }
                        } else {
                            MenuUtil.setHorseRaceLamp(vh.tvName, false);
                            vh.tvName.setTextColor(Color.parseColor("#ffffff"));
                            vh.tvName.setBackgroundResource(R.drawable.bottom_txt_normal);
                            if (data.isMore()) {
                                vh.mLinearMore.setBackground(mContext.getResources().getDrawable(R.drawable.bg_more_normal));
                            }
                        }
                    }
                });
            }
        } else if (item instanceof CollectRecordData.Collect) {
            final ViewHolder vh = (ViewHolder) viewHolder;
            final CollectRecordData.Collect data = (CollectRecordData.Collect) item;
            vh.tvName.setText(data.getName());
            if (data.isMore()) {
                vh.rlParent.setBackground(mContext.getResources().getDrawable(R.drawable.self_btn_selector));
                vh.mLinearMore.setVisibility(View.VISIBLE);
                vh.mImCover.setVisibility(View.GONE);
                vh.tvName.setVisibility(View.GONE);
                vh.mTvMore.setText("全部收藏");
            } else {
                ImageLoader.displayImage(vh.mImCover, data.getPicURL(), 402, 226, 10);

                vh.mLinearMore.setVisibility(View.GONE);
                vh.mImCover.setVisibility(View.VISIBLE);
                vh.tvName.setVisibility(View.VISIBLE);
                vh.tvName.setText(data.getName());
            }
            if (data.isMore()) {
                vh.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        mBrowseItemFocusHighlight.onItemFocused(v, hasFocus);
                        if (hasFocus) {
                            vh.tvName.setTextColor(Color.parseColor("#ffffff"));
                            MenuUtil.setHorseRaceLamp(vh.tvName, true);
                            vh.mImMore.setImageResource(R.drawable.icon_more_focus);
                        } else {
                            MenuUtil.setHorseRaceLamp(vh.tvName, false);
                            vh.tvName.setTextColor(Color.parseColor("#ccffffff"));
                            vh.mImMore.setImageResource(R.drawable.icon_more);
                        }
                    }
                });

            } else {
                vh.rlParent.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                vh.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        mBrowseItemFocusHighlight.onItemFocused(v, hasFocus);
                        if (hasFocus) {
                            vh.tvName.setBackgroundResource(R.drawable.bg_bottom_focus);
                            vh.tvName.setTextColor(Color.parseColor("#1a1a1a"));
                            MenuUtil.setHorseRaceLamp(vh.tvName, true);
                            if (data.isMore()) {
                                vh.mLinearMore.setBackground(mContext.getResources().getDrawable(R.drawable.bg_more_focus));
                            }
                        } else {
                            MenuUtil.setHorseRaceLamp(vh.tvName, false);
                            vh.tvName.setTextColor(Color.parseColor("#ffffff"));
                            vh.tvName.setBackgroundResource(R.drawable.bottom_txt_normal);
                            if (data.isMore()) {
                                vh.mLinearMore.setBackground(mContext.getResources().getDrawable(R.drawable.bg_more_normal));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Nothing is released on unbind. Listeners and loaded images stay on the view until the next
     * bind overwrites them.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    /**
     * Looks up each child view once per inflated tile, so binds only touch cached references.
     */
    class ViewHolder extends Presenter.ViewHolder {
        private ImageView mImCover;
        private LinearLayout mLinearMore;
        private TextView tvName;
        private TextView mTvMore;
        private RelativeLayout rlParent;
        private ImageView mImMore;

        public ViewHolder(View view) {
            super(view);
            mImCover = view.findViewById(R.id.im_cover);
            mLinearMore = view.findViewById(R.id.ll_more);
            tvName = view.findViewById(R.id.tv_name);
            mTvMore = view.findViewById(R.id.tv_more);
            rlParent = view.findViewById(R.id.ic_parent);
            mImMore = view.findViewById(R.id.iv_more);
        }
    }
}
