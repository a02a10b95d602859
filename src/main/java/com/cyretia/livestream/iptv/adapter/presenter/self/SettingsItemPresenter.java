/*
 * Renders settings tiles in a leanback row from SettingsData items, each showing a title, an icon
 * and an optional tip marker. onCreateViewHolder inflates item_self_settings at one scaled size
 * and lazily sets up the context and highlight helper. onBindViewHolder fills the tile and
 * installs a focus listener that swaps between the normal and focused icons from the item and
 * restyles the title.
 */
package com.cyretia.livestream.iptv.adapter.presenter.self;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.entity.SettingsData;
import com.cyretia.livestream.iptv.widget.MenuUtil;
import com.cyretia.livestream.iptv.widget.MyFocusHighlightHelper;
import com.ralredor.uicompat.scale.ScaleCalculator;

public class SettingsItemPresenter extends Presenter {
    private MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight;
    private Context mContext;
    /**
     * Both sides are scaled from the same base value, so the tile's width and height come from
     * separate width and height scaling.
     */
    private int mItemWidthNormal = ScaleCalculator.getInstance().scaleWidth(250);
    private int mItemHeightNormal = ScaleCalculator.getInstance().scaleHeight(250);


    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (mBrowseItemFocusHighlight == null) {
            // The highlight helper is created lazily and shared by all tiles. Here it is built
            // with different constructor arguments from the other tile presenters.
            mBrowseItemFocusHighlight = new MyFocusHighlightHelper.BrowseItemFocusHighlight(4, false);
        }
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_self_settings, parent, false);

        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Missing params are created and existing ones overwritten, so every tile takes the scaled
        // size.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(mItemWidthNormal, mItemHeightNormal);
        } else {
            lp.width = mItemWidthNormal;
            lp.height = mItemHeightNormal;
        }
        v.setLayoutParams(lp);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        if (item instanceof SettingsData) {
            final ViewHolder vh = (ViewHolder) viewHolder;
            final SettingsData data = (SettingsData) item;

            vh.tvName.setText(data.getTitle());
            vh.mIvIcon.setImageResource(data.getIconId());
            // The tip view's visibility is set in both cases so a recycled tile doesn't keep the
            // marker from an earlier item.
            if (data.isHasUpdate()) {
                vh.mViewTip.setVisibility(View.VISIBLE);
            } else {
                vh.mViewTip.setVisibility(View.GONE);
            }
            // Replaces any listener left by the holder's previous item. The anonymous class
            // captures this item's icon ids.
            viewHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Guarded against a missing helper, so focus changes still restyle the tile
                    // even if no helper exists.
                    if (mBrowseItemFocusHighlight != null) {
                        mBrowseItemFocusHighlight.onItemFocused(v, hasFocus);
                    }
                    if (hasFocus) {
                        // Focus shows getIconFocusId with opaque white text. Blur returns to
                        // getIconId with "#ccffffff", which is white at alpha 0xcc.
                        vh.mIvIcon.setImageResource(data.getIconFocusId());
                        MenuUtil.setHorseRaceLamp(vh.tvName, true);
                        vh.tvName.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        vh.mIvIcon.setImageResource(data.getIconId());
                        MenuUtil.setHorseRaceLamp(vh.tvName, false);
                        vh.tvName.setTextColor(Color.parseColor("#ccffffff"));
                    }
                }
            });
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    class ViewHolder extends Presenter.ViewHolder {

        private ImageView mIvIcon;
        private TextView tvName;
        private View mViewTip;

        public ViewHolder(View view) {
            super(view);

            mIvIcon = view.findViewById(R.id.im_settings_icon);
            tvName = view.findViewById(R.id.tv_settings_name);
            mViewTip = view.findViewById(R.id.view_tip);
        }
    }
}
