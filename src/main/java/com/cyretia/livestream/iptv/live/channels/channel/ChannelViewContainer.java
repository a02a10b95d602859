/*
 * Drives the channel column of the channel menu: a vertical grid backed by ChannelAdapter. Its
 * focus, click, key and border events are forwarded to IChannelMenu as selectChannel,
 * clickChannel, reset and overstepChannel. refreshData replaces the rows and moves the selection,
 * and requestFocus moves focus into the grid when it is shown and has rows. The grid's
 * clear-selected flag stays on from initView until focus is successfully taken.
 */
package com.cyretia.livestream.iptv.live.channels.channel;

import android.content.Context;
import android.view.View;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.live.channels.BaseMenuViewContainer;
import com.cyretia.livestream.iptv.live.channels.IChannelMenu;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel;
import com.tv.core.utils.LogUtil;
import com.tv.libflow.widget.TvVerticalGridView;

import java.util.List;

public class ChannelViewContainer extends BaseMenuViewContainer {
    private TvVerticalGridView mVgvChannel;
    private ChannelAdapter mChannelAdapter;

    public ChannelViewContainer(Context context, IChannelMenu channelMenu, View parent) {
        super(context, channelMenu, parent);
    }

    @Override
    protected void initView() {
        mVgvChannel = mParent.findViewById(R.id.vgv_channel);
        // Turned back off in requestFocus once focus reaches the grid.
        setClearSelected(true);
        mVgvChannel.setVerticalSpacing(0);
        mChannelAdapter = new ChannelAdapter(mParent.getContext());
        mVgvChannel.setAdapter(mChannelAdapter);
    }

    @Override
    protected void initListener() {
        // Every border overstep is reported and marked handled with true, whatever its direction.
        mVgvChannel.setOverstepBorderListener((focused, direction) -> {
            mChannelMenu.overstepChannel(direction);
            return true;
        });
        mChannelAdapter.setItemKeyListener((source, index, event, position, viewHolder, item) -> {
            mChannelMenu.reset();
            return false;
        });
        // The first log marks any click and the second only clicks on ChannelInfo items, which
        // alone reach clickChannel.
        mChannelAdapter.setOnItemViewClickedListener((metainfoEntity, o, viewHolder, channelInfo) -> {
            LogUtil.d("channel click", "ChannelViewContainer click");
            if (channelInfo instanceof NewLiveChannel.ChannelInfo) {
                LogUtil.d("channel click", "ChannelViewContainer click1");
                mChannelMenu.clickChannel((NewLiveChannel.ChannelInfo)channelInfo);
            }
        });
        mChannelAdapter.setOnItemViewFocusedListener((metainfoEntity, viewHolder, o, position, hasFocus) -> {
            if (hasFocus) {
                if (o instanceof NewLiveChannel.ChannelInfo) {
                    mChannelMenu.selectChannel((NewLiveChannel.ChannelInfo) o);
                }
                // The EPG text's selected state follows row focus; setting it is posted so it runs
                // after the current focus callback returns.
                if (viewHolder instanceof ChannelAdapter.ChannelViewHolder) {
                    ChannelAdapter.ChannelViewHolder v = (ChannelAdapter.ChannelViewHolder) viewHolder;
                    v.view.post(() -> {
                        v.mTvEpg.setSelected(true);
                    });
                }
            } else {
                if (viewHolder instanceof ChannelAdapter.ChannelViewHolder) {
                    ChannelAdapter.ChannelViewHolder v = (ChannelAdapter.ChannelViewHolder) viewHolder;
                    v.view.post(() -> {
                        v.mTvEpg.setSelected(false);
                    });
                }
            }
        });
    }

    /**
     * There is no null check and no height change here; the list and position go straight to the
     * adapter and grid.
     */
    public void refreshData(List<NewLiveChannel.ChannelInfo> newLiveChannels, int blockPosition) {
        mChannelAdapter.setData(newLiveChannels);
        mVgvChannel.setSelectedPosition(blockPosition);
    }

    @Override
    public boolean requestFocus() {
        // Returns false without touching the flag when hidden or empty; clear-selected is switched
        // off only after focus is requested.
        if (!isShow() || mVgvChannel.getChildCount() <= 0) {
            return false;
        }
        mVgvChannel.requestFocus();
        mVgvChannel.requestFocusFromTouch();
        setClearSelected(false);
        return true;
    }

    @Override
    public void setClearSelected(boolean clearSelected) {
        mVgvChannel.setClearSelected(clearSelected);
    }
}
