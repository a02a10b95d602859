/*
 * Builds the menu's channel rows from NewLiveChannel.ChannelInfo items. Each row shows the name, a
 * rhythm indicator when the item is the channel that was playing when the adapter was built, and
 * the current programme title, fetched asynchronously from ProgramManager for today's date.
 * Because rows are recycled while fetches are pending, each holder remembers in mCid the channel
 * id it is bound to. Bind sets it, unbind clears it, and the posted callback compares against it
 * before writing.
 */
package com.cyretia.livestream.iptv.live.channels.channel;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.live.ProgramManager;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel;
import com.cyretia.livestream.iptv.util.DateUtil;
import com.cyretia.livestream.iptv.widget.RhythmView;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemNewListAdapter;
import com.ralredor.uicompat.scale.ScaleCalculator;

public class ChannelAdapter extends ItemNewListAdapter {

    private final int mHeight;
    /**
     * Captured once from LivePresenter when the adapter is created, so a later change of playing
     * channel is not seen by this adapter. On bind it is compared by reference.
     */
    private final NewLiveChannel.ChannelInfo mCurPlayChannel;

    public ChannelAdapter(Context context) {
        Resources resources = context.getResources();
        mHeight = ScaleCalculator.getInstance().scaleHeight((int) (resources.getDimension(R.dimen.p_120)));
        mCurPlayChannel = LivePresenter.getInstance().getCurPlayChannel();
    }

    @Override
    protected Presenter createPresenter() {
        return new ChannelPresenter();
    }

    static class ChannelViewHolder extends Presenter.ViewHolder {
        private final TextView mTvTitle;
        final TextView mTvEpg;
        final RhythmView mRvRhythm;
        /**
         * Channel id this holder currently shows, or null after unbind; it is read on the UI
         * thread when a schedule result arrives.
         */
        private String mCid;

        public ChannelViewHolder(View view) {
            super(view);
            mTvTitle = view.findViewById(R.id.tv_title);
            mRvRhythm = view.findViewById(R.id.rv_rhythm);
            mTvEpg = view.findViewById(R.id.tv_epg);
        }
    }

    class ChannelPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
            } else {
                layoutParams.height = mHeight;
            }
            view.setLayoutParams(layoutParams);
            return new ChannelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            if (viewHolder instanceof ChannelViewHolder && item instanceof NewLiveChannel.ChannelInfo) {
                ChannelViewHolder holder = (ChannelViewHolder) viewHolder;
                NewLiveChannel.ChannelInfo channelInfo = (NewLiveChannel.ChannelInfo) item;
                holder.mTvTitle.setText(channelInfo.getName());
                //初始化律动view
                holder.mRvRhythm.setColor(R.drawable.selector_channels_item_rhythm);
                // Reference comparison, so only the very object held in mCurPlayChannel shows the
                // indicator. Visibility is set on every bind because the holder may be recycled.
                if (channelInfo == mCurPlayChannel) {
                    //高亮显示当前播放的律动View
                    holder.mRvRhythm.setVisibility(View.VISIBLE);
                } else {
                    holder.mRvRhythm.setVisibility(View.GONE);
                }

                String cid = channelInfo.getChannelId();
                holder.mCid = cid;
                // Clears text left from a previous channel on this recycled holder before the
                // fetch for cid completes.
                holder.mTvEpg.setText("");
                ProgramManager manager = ProgramManager.getInstance();
                manager.getPrograms(cid, DateUtil.getTodayDateStr(), (cid1, programScheduleBeans) -> {
                    // Posting moves the check and the write onto the UI thread that owns the view,
                    // whatever thread the callback comes in on.
                    holder.mTvEpg.post(() -> {
                        // A result for a channel other than the current mCid, including after
                        // unbind sets mCid to null, is dropped; a missing schedule shows empty
                        // text.
                        if (!cid1.equals(holder.mCid)) {
                            return;
                        }
                        if (programScheduleBeans == null) {
                            holder.mTvEpg.setText("");
                        } else {
                            holder.mTvEpg.setText(manager.getNowProgramMenuInfo(programScheduleBeans));
                        }
                    });

                });
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
            if (viewHolder instanceof ChannelViewHolder) {
                ChannelViewHolder holder = (ChannelViewHolder) viewHolder;

                // Clearing the id makes any result still in flight for this holder fail the match
                // and be dropped.
                holder.mCid = null;
            }
        }

    }
}
