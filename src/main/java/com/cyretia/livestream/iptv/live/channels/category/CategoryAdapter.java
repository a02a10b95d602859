/*
 * Turns NewLiveChannel items into fixed-height category rows that show only the channel's name.
 * The constructor computes one row height from a dimension resource scaled through
 * ScaleCalculator. The inner presenter returned by createPresenter applies that height to every
 * row it inflates and fills in the title on bind.
 */
package com.cyretia.livestream.iptv.live.channels.category;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemNewListAdapter;
import com.ralredor.uicompat.scale.ScaleCalculator;

public class CategoryAdapter extends ItemNewListAdapter {

    /**
     * Row height in pixels, computed once and shared by every view the presenter creates.
     */
    private final int mHeight;

    public CategoryAdapter(Context context) {
        Resources resources = context.getResources();
        mHeight = ScaleCalculator.getInstance().scaleHeight((int) (resources.getDimension(R.dimen.p_120)));
    }

    @Override
    protected Presenter createPresenter() {
        return new CategoryPresenter();
    }

    static class CategoryViewHolder extends Presenter.ViewHolder {
        private final TextView mTvTitle;

        public CategoryViewHolder(View view) {
            super(view);
            mTvTitle = view.findViewById(R.id.tv_title);
        }
    }

    /**
     * Non-static so that it can read the enclosing adapter's mHeight.
     */
    class CategoryPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Inflating against the parent normally yields parameters. If there are none, new ones
            // matching the parent's width are made. Either way the height becomes mHeight.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
            } else {
                layoutParams.height = mHeight;
            }
            view.setLayoutParams(layoutParams);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            // Holders or items of any other type are left untouched, so a mismatched row keeps
            // whatever title it showed before.
            if (viewHolder instanceof CategoryViewHolder && item instanceof NewLiveChannel) {
                CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
                holder.mTvTitle.setText(((NewLiveChannel) item).getName());
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }
}
