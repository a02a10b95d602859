/*
 * Drives the category column of the channel menu: a vertical grid filled through CategoryAdapter,
 * plus a settings row. Focusing a category reports it through selectCategory, any item key calls
 * reset, and leaving the grid across a border is forwarded as overstepCategory. The settings row
 * starts out unreachable and is enabled when the grid reports an overstep in direction 1; its
 * click goes to setClick.
 */
package com.cyretia.livestream.iptv.live.channels.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.live.channels.BaseMenuViewContainer;
import com.cyretia.livestream.iptv.live.channels.IChannelMenu;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel;
import com.ralredor.uicompat.scale.ScaleCalculator;
import com.tv.libflow.widget.TvVerticalGridView;

import java.util.List;

public class CategoryViewContainer extends BaseMenuViewContainer {
    private TvVerticalGridView mVgvCategory;
    private CategoryAdapter mCategoryAdapter;
    private LinearLayout llSet;
    private ImageView ivSet;
    private TextView tvSet;

    public CategoryViewContainer(Context context, IChannelMenu channelMenu, View parent) {
        super(context, channelMenu, parent);
    }

    @Override
    protected void initView() {
        mVgvCategory = mParent.findViewById(R.id.vgv_category);
        llSet = mParent.findViewById(R.id.ll_set);
        mVgvCategory.setVerticalSpacing(0);
        mCategoryAdapter = new CategoryAdapter(mParent.getContext());
        mVgvCategory.setAdapter(mCategoryAdapter);
        // Down from the settings row leads into the category grid, and right names the row itself,
        // so a right press keeps focus there.
        llSet.setNextFocusDownId(R.id.vgv_category);
        llSet.setNextFocusRightId(R.id.ll_set);
        ivSet = mParent.findViewById(R.id.iv_set);
        tvSet = mParent.findViewById(R.id.tv_set);
        // Starts neither focusable nor clickable; the overstep listener in initListener turns both
        // on.
        llSet.setFocusable(false);
        llSet.setClickable(false);
        llSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChannelMenu.setClick();
            }
        });

        llSet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    ivSet.setImageResource(com.cyretia.livestream.iptv.R.drawable.ic_set_focus);
                    tvSet.setTextColor(mContext.getResources().getColor(R.color.white));
                }else {
                    ivSet.setImageResource(R.drawable.ic_set_normal);
                    tvSet.setTextColor(mContext.getResources().getColor(R.color.white_80));
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // Uses mCategoryAdapter, so initView must have run first. When the border direction is 1,
        // the settings row is enabled and focused before the menu hears about the overstep, and
        // every direction returns true.
        mVgvCategory.setOverstepBorderListener((focused, direction) -> {
            if(direction == 1){
                llSet.setFocusable(true);
                llSet.setClickable(true);
                llSet.requestFocus();
            }
            mChannelMenu.overstepCategory(direction);
            return true;
        });
        mCategoryAdapter.setItemKeyListener((source, index, event, position, viewHolder, item) -> {
            mChannelMenu.reset();
            return false;
        });
        // Only gaining focus on a NewLiveChannel item selects a category; losing focus does
        // nothing.
        mCategoryAdapter.setOnItemViewFocusedListener((metainfoEntity, viewHolder, o, position, hasFocus) -> {
            if (hasFocus) {
                if (o instanceof NewLiveChannel) {
                    mChannelMenu.selectCategory((NewLiveChannel) o);
                }
            }
        });
    }

    public void initData(List<NewLiveChannel> newLiveChannels, int blockPosition) {
        // A null list leaves the grid, its height and its selection unchanged.
        if (newLiveChannels == null) {
            return;
        }
        // Grid height is one scaled 120-unit row per category, capped at seven rows. For 3
        // categories it is scaleHeight(120) * 3, and for 12 it is scaleHeight(120) * 7.
        ViewGroup.LayoutParams layoutParams = mVgvCategory.getLayoutParams();
        int count = newLiveChannels.size();
        if (count > 7) {
            count = 7;
        }
        layoutParams.height = ScaleCalculator.getInstance().scaleHeight(120) * count;
        mVgvCategory.setLayoutParams(layoutParams);
        mCategoryAdapter.setData(newLiveChannels);
        mVgvCategory.setSelectedPosition(blockPosition);
    }

    @Override
    public boolean requestFocus() {
        // Fails when the container is hidden or the grid has no child views yet, for example
        // before any row is laid out.
        if (!isShow() || mVgvCategory.getChildCount() <= 0) {
            return false;
        }
        mVgvCategory.requestFocus();
        mVgvCategory.requestFocusFromTouch();
        return true;
    }

    @Override
    public void setClearSelected(boolean clearSelected) {
        mVgvCategory.setClearSelected(clearSelected);
    }
}
