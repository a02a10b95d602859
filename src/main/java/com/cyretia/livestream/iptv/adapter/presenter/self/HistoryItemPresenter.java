/*
 * Renders tiles for two item types, WatchHistory and PlayRecordData.PlayRecord, in a leanback row,
 * using the same item_self_other layout and scaled size as the other tile presenters.
 * onCreateViewHolder sizes each inflated view and lazily sets up the shared context and
 * focus-highlight helper that binds use. onBindViewHolder makes each tile either a "more" tile
 * with a fixed label or a cover tile with image and title. It then attaches a focus listener that
 * calls the highlight helper and restyles text and icon. Recycled holders are fully reset by each
 * bind through explicit visibility, background and listener assignments.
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
import com.cyretia.livestream.iptv.model.bean.PlayRecordData;
import com.cyretia.livestream.iptv.model.pagedata.WatchHistory;
import com.cyretia.livestream.iptv.util.ImageLoader;
import com.cyretia.livestream.iptv.widget.MenuUtil;
import com.cyretia.livestream.iptv.widget.MyFocusHighlightHelper;
import com.ralredor.uicompat.scale.ScaleCalculator;

public class HistoryItemPresenter extends Presenter {

    /**
     * Shared by all tiles from this presenter and created on the first onCreateViewHolder. Every
     * focus listener calls it directly, which relies on a holder being created before any bind.
     */
    private MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight;
    /**
     * Cached from the first parent and used by binds for drawables and colours.
     */
    private Context mContext;
    /**
     * Scaled once through the ScaleCalculator singleton when the presenter is constructed. Every
     * tile uses this width and height.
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
        // Inflated against the parent without attaching, so the parent only provides default
        // layout params.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_self_other, parent, false);
        ViewHolder mHolder = new ViewHolder(v);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Params are built when absent and overwritten when present, so the scaled size always
        // replaces the layout's own size.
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
        // Only WatchHistory and PlayRecord items are drawn. Any other item leaves the holder
        // untouched.
        if (item instanceof WatchHistory) {
            final ViewHolder vh = (ViewHolder) viewHolder;
            final WatchHistory data = (WatchHistory) item;
            // A "more" tile shows only the label row on the selector background. Unlike the cover
            // branch, it does not set the title text.
            if (data.isMore()) {
                vh.rlParent.setBackground(mContext.getResources().getDrawable(R.drawable.self_btn_selector));
                vh.mLinearMore.setVisibility(View.VISIBLE);
                vh.mImCover.setVisibility(View.GONE);
                vh.tvName.setVisibility(View.GONE);
                vh.mTvMore.setText("全部历史");
            } else {
                // The background, visibilities, cover and title are all reset here because the
                // holder may previously have shown a "more" tile.
                vh.rlParent.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                vh.mLinearMore.setVisibility(View.GONE);
                vh.mImCover.setVisibility(View.VISIBLE);
                vh.tvName.setVisibility(View.VISIBLE);

                // WatchHistory supplies its image through getCover and its text through getTitle.
                ImageLoader.displayImage(vh.mImCover, data.getCover(), 402, 226, 10);
                vh.tvName.setText(data.getTitle());
            }
            // Setting a new focus listener on every bind replaces the one from the holder's
            // previous item. The anonymous class captures this bind's vh and data.
            if (data.isMore()) {
                vh.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Each listener notifies the shared highlight helper before changing this
                        // tile's colours.
                        mBrowseItemFocusHighlight.onItemFocused(v, hasFocus);
                        if (hasFocus) {
                            // Focused text is opaque white. Unfocused "#ccffffff" is white with
                            // alpha 0xcc, about 80 percent opacity. The arrow icon switches
                            // drawables in step.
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
                        // The highlight helper gets the focus change first, then the title strip
                        // is restyled.
                        mBrowseItemFocusHighlight.onItemFocused(v, hasFocus);
                        if (hasFocus) {
                            // Focus shows dark "#1a1a1a" text on the bg_bottom_focus strip. Blur
                            // restores white text on bottom_txt_normal, so the tile never keeps a
                            // stale focused look.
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
        } else if (item instanceof PlayRecordData.PlayRecord) {
            final ViewHolder vh = (ViewHolder) viewHolder;
            final PlayRecordData.PlayRecord data = (PlayRecordData.PlayRecord) item;
            if (data.isMore()) {
                vh.rlParent.setBackground(mContext.getResources().getDrawable(R.drawable.self_btn_selector));
                vh.mLinearMore.setVisibility(View.VISIBLE);
                vh.mImCover.setVisibility(View.GONE);
                vh.tvName.setVisibility(View.GONE);
                vh.mTvMore.setText("全部历史");
            } else {
                vh.rlParent.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                vh.mLinearMore.setVisibility(View.GONE);
                vh.mImCover.setVisibility(View.VISIBLE);
                vh.tvName.setVisibility(View.VISIBLE);

                // The cover is requested through ImageLoader with the same arguments as the
                // WatchHistory branch, so both item types look alike.
                ImageLoader.displayImage(vh.mImCover, data.getPicUrl(), 402, 226, 10);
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
     * Unbinding releases nothing. The next bind is relied on to overwrite listeners, images and
     * visibilities.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    /**
     * Caches the six child views of item_self_other so each bind avoids repeated findViewById
     * calls.
     */
    class ViewHolder extends Presenter.ViewHolder {
        private ImageView mImCover;
        private LinearLayout mLinearMore;
        private TextView tvName;
        private TextView mTvMore;
        private RelativeLayout rlParent;
        private ImageView mImMore;

        public ViewHolder(View itemView) {
            super(itemView);
            mImCover = itemView.findViewById(R.id.im_cover);
            mLinearMore = itemView.findViewById(R.id.ll_more);
            tvName = itemView.findViewById(R.id.tv_name);
            mTvMore = itemView.findViewById(R.id.tv_more);
            rlParent = itemView.findViewById(R.id.ic_parent);
            mImMore = itemView.findViewById(R.id.iv_more);


        }
    }
}
