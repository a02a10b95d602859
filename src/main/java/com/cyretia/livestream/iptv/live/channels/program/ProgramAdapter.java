/*
 * Displays one channel's program guide as fixed-height rows, each showing the entry's time and
 * title plus either an animated rhythm view or a status tag. Rows are built through a Leanback
 * presenter, and the owner calls setChannelDate before supplying data so that binding knows
 * whether the list belongs to the playing channel and whether that channel supports time shift.
 * Binding compares each entry's start and end times with the clock, moved back by LivePresenter's
 * shift interval for the check that marks the entry being played.
 */
package com.cyretia.livestream.iptv.live.channels.program;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.entity.ContentEntity;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;
import com.cyretia.livestream.iptv.widget.RhythmView;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemNewListAdapter;
import com.ralredor.uicompat.scale.ScaleCalculator;

public class ProgramAdapter extends ItemNewListAdapter {
    /**
     * Both flags are read on every bind, so a change only affects rows bound afterwards; they must
     * be set before the data is handed over.
     */
    private boolean mIsCurChannel, mIsTimeShift;
    private final int mHeight;

    public ProgramAdapter(Context context) {
        super();

        Resources resources = context.getResources();
        // The row height comes from a dimension resource, is passed once through the screen
        // scaler, and is then applied to every inflated row.
        mHeight = ScaleCalculator.getInstance()
                .scaleHeight((int) resources.getDimension(R.dimen.p_120));
    }

    public void setChannelDate(boolean isCurChannel, boolean isTimeShift) {
        mIsCurChannel = isCurChannel;
        mIsTimeShift = isTimeShift;
    }

    @Override
    protected Presenter createPresenter() {
        return new ProgramPresenter();
    }

    class ProgramPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program, parent, false);
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // A freshly inflated row may have no layout params. New params get a match-parent
            // width, while existing params keep their width and only take the scaled height.
            if (layoutParams == null) layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
            else layoutParams.height = mHeight;
            v.setLayoutParams(layoutParams);
            return new ProgramViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object o) {
            if (viewHolder instanceof ProgramViewHolder && o instanceof ContentEntity) {
                ProgramViewHolder holder = (ProgramViewHolder) viewHolder;
                ContentEntity epg = (ContentEntity) o;
                holder.mTvTime.setText(epg.getPlayTime());
                holder.mTvEpg.setText(epg.getTitle());

                // The playing check uses the shifted clock, but the tag choice below uses the real
                // clock. Example: with a 30-minute shift interval at 20:00, an entry from 19:00 to
                // 19:45 on the current channel gives a shifted time of 19:30. That falls inside
                // the range, so the rhythm view replaces the tag.
                long curTime = System.currentTimeMillis();
                long shiftedTime = curTime - LivePresenter.getInstance().getShiftInterval();
                long startTime = epg.getStartTime();
                long endTime = epg.getEndTime();
                // Only rows of the current channel can show the rhythm view. The start time is
                // inclusive and the end time exclusive, so adjacent entries never both match.
                boolean isPlaying = mIsCurChannel && shiftedTime >= startTime && shiftedTime < endTime;
                if (isPlaying) {
                    holder.mTvTag.setVisibility(View.GONE);
                    holder.mRvRhythm.setVisibility(View.VISIBLE);
                } else {
                    // Past entries get the replay text when the channel supports time shift and
                    // the ended text otherwise. Future entries get the not-started text. Whatever
                    // remains covers the real clock without being the played entry, and gets the
                    // live text.
                    if (endTime < curTime) {
                        if (mIsTimeShift) holder.mTvTag.setText("回看");
                        else holder.mTvTag.setText("已结束");
                    } else if (startTime > curTime) {
                        holder.mTvTag.setText("未开始");
                    } else {
                        holder.mTvTag.setText("正在直播");
                    }
                    // Each branch sets both visibilities because holders are reused across rows
                    // and would otherwise keep a previous row's state.
                    holder.mTvTag.setVisibility(View.VISIBLE);
                    holder.mRvRhythm.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }

    /**
     * The view lookups run once per inflated row. mTvEpg and mRvRhythm are package-visible so the
     * container's focus listener can restyle them.
     */
    static class ProgramViewHolder extends Presenter.ViewHolder {
        private final TextView mTvTime, mTvTag;
        final TextView mTvEpg;
        final RhythmView mRvRhythm;

        public ProgramViewHolder(View view) {
            super(view);
            mTvTime = view.findViewById(R.id.tv_time);
            mTvTag = view.findViewById(R.id.tv_tag);
            mTvEpg = view.findViewById(R.id.tv_epg);
            mRvRhythm = view.findViewById(R.id.rv_rhythm);
        }
    }

}
