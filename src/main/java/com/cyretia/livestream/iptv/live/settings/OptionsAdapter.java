/*
 * Renders one row of settings options as equal-size cells, choosing a layout per item.
 * OptionsPresenterSelector hands items flagged as favorite to OptionsFavPresenter and any other
 * OptionsItem to OptionsCommonPresenter. Both presenters force each inflated cell to the width and
 * height the constructor scales once from dimension resources. They then bind the item's checked
 * state into the title and icon views. Each bind installs a focus listener that brightens the
 * title while the cell has focus and sets the title color back when focus leaves; the common cell
 * also restores its checked look, reading the item's checked flag at that moment.
 */
package com.cyretia.livestream.iptv.live.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemNewTypeListAdapter;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OverstepBorderListener;
import com.ralredor.uicompat.scale.ScaleCalculator;

public class OptionsAdapter extends ItemNewTypeListAdapter {

    /**
     * Cell width in pixels, shared by both presenters so every option cell in this adapter has the
     * same size.
     */
    private final int mWidth;
    private final int mHeight;

    public OptionsAdapter(Context context) {
        Resources res = context.getResources();
        ScaleCalculator scaleCalculator = ScaleCalculator.getInstance();
        // The raw dimensions are truncated to int before scaling, and the result is computed once
        // per adapter instance rather than per cell.
        mWidth = scaleCalculator.scaleWidth((int) res.getDimension(R.dimen.p_260));
        mHeight = scaleCalculator.scaleHeight((int) res.getDimension(R.dimen.p_90));
    }


    @Override
    protected PresenterSelector createPresenter() {
        return new OptionsPresenterSelector();
    }

    @Override
    public void setOverstepBorderListener(OverstepBorderListener overstepBorderListener) {

    }

    class OptionsPresenterSelector extends PresenterSelector {
        @Override
        public Presenter getPresenter(Object item) {
            // Any object that is not an OptionsItem gets null, so only OptionsItem rows have a
            // presenter; a new presenter object is built on every call.
            if (item instanceof OptionsItem) {
                if (((OptionsItem) item).isFav()) {
                    return new OptionsFavPresenter();
                }
                return new OptionsCommonPresenter();
            }
            return null;
        }
    }

    static class OptionsCommonViewHolder extends Presenter.ViewHolder {
        private final TextView mTvTitle;
        private final View mVChecked;

        public OptionsCommonViewHolder(View view) {
            super(view);
            mTvTitle = view.findViewById(R.id.tv_title);
            mVChecked = view.findViewById(R.id.v_checked);
        }
    }

    class OptionsCommonPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_settings_option_common, parent, false);
            // The layout's own size is overridden here. Existing params keep their subclass and
            // only width and height change, while missing params are replaced by plain
            // ViewGroup.LayoutParams of the scaled size.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(mWidth, mHeight);
            } else {
                layoutParams.width = mWidth;
                layoutParams.height = mHeight;
            }
            view.setLayoutParams(layoutParams);
            return new OptionsCommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            if (viewHolder instanceof OptionsCommonViewHolder && item instanceof OptionsItem) {
                final OptionsCommonViewHolder holder = (OptionsCommonViewHolder) viewHolder;
                final OptionsItem optionsItem = (OptionsItem) item;
                holder.mTvTitle.setText(optionsItem.getTitle());
                // Checked options show the tick view and the accent title color #3395FF. Unchecked
                // ones remove the tick (GONE) and use partly transparent white. This is the
                // unfocused look the focus listener below restores.
                holder.mVChecked.setVisibility(optionsItem.isChecked() ? View.VISIBLE : View.GONE);
                if (optionsItem.isChecked()) {
                    holder.mTvTitle.setTextColor(Color.parseColor("#3395FF"));
                } else {
                    holder.mTvTitle.setTextColor(Color.parseColor("#ccffffff"));
                }
                // The listener is replaced on every bind and closes over this bind's item, so a
                // recycled view reacts to its current item. isChecked is read when focus changes,
                // so a flag changed after binding still takes effect.
                holder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            holder.mTvTitle.setTextColor(Color.parseColor("#ffffff"));
                            // Only a checked cell swaps its tick drawable between the focus and
                            // normal variants; an unchecked cell's tick view stays hidden.
                            if (optionsItem.isChecked()) {
                                holder.mVChecked.setBackgroundResource(R.drawable.icon_choose_focus);
                            }
                        } else {
                            if (optionsItem.isChecked()) {
                                holder.mVChecked.setBackgroundResource(R.drawable.icon_choose_normal);
                                holder.mTvTitle.setTextColor(Color.parseColor("#3395FF"));
                            } else {
                                holder.mTvTitle.setTextColor(Color.parseColor("#ccffffff"));
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }

    static class OptionsFavViewHolder extends Presenter.ViewHolder {
        private final View mVChecked;
        private final View mVUnchecked;
        private final TextView mTvTitle;

        public OptionsFavViewHolder(View view) {
            super(view);
            mVChecked = view.findViewById(R.id.v_checked);
            mVUnchecked = view.findViewById(R.id.v_unchecked);
            mTvTitle = view.findViewById(R.id.tv_title);
        }
    }

    class OptionsFavPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_settings_option_fav, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(mWidth, mHeight);
            } else {
                layoutParams.width = mWidth;
                layoutParams.height = mHeight;
            }
            view.setLayoutParams(layoutParams);
            return new OptionsFavViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            if (viewHolder instanceof OptionsFavViewHolder && item instanceof OptionsItem) {
                final OptionsFavViewHolder holder = (OptionsFavViewHolder) viewHolder;
                // The title text is chosen by the checked flag instead of the item's own title,
                // and exactly one of the two icon views is visible.
                if (((OptionsItem) item).isChecked()) {
                    holder.mTvTitle.setText("已收藏");
                    holder.mVChecked.setVisibility(View.VISIBLE);
                    holder.mVUnchecked.setVisibility(View.GONE);
                } else {
                    holder.mTvTitle.setText("收藏");
                    holder.mVChecked.setVisibility(View.GONE);
                    holder.mVUnchecked.setVisibility(View.VISIBLE);
                }
                // Unlike the common cell, focus here only switches the title between full white
                // and dimmed white; the icons stay as bound.
                holder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            holder.mTvTitle.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            holder.mTvTitle.setTextColor(Color.parseColor("#ccffffff"));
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
