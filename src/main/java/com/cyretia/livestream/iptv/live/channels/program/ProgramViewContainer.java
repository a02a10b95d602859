/*
 * Runs the program list panel of the channel menu. refreshData shows a loading hint and asks
 * ProgramManager for one channel's programs on one date. On reply it either fills the adapter and
 * selects the entry airing now, or shows an empty-guide hint. mCurDateStr and mCurChannel record
 * the newest request, so late replies to older requests are ignored. Focus, key, click and border
 * events go to the IChannelMenu, and focus changes also recolor the rhythm view and toggle the
 * title's selected state.
 */
package com.cyretia.livestream.iptv.live.channels.program;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.entity.ContentEntity;
import com.cyretia.livestream.iptv.live.ProgramManager;
import com.cyretia.livestream.iptv.live.channels.BaseMenuViewContainer;
import com.cyretia.livestream.iptv.live.channels.IChannelMenu;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel;
import com.ralredor.uicompat.scale.ScaleCalculator;
import com.github.ybq.android.spinkit.SpinKitView;
import com.tv.libflow.widget.TvVerticalGridView;

import java.util.List;

public class ProgramViewContainer extends BaseMenuViewContainer {
    private TvVerticalGridView mVgvProgram;
    private ProgramAdapter mProgramAdapter;
    private LinearLayout mLlProgramHint;
    private SpinKitView mSkvProgramHint;
    private TextView mTvProgramHint;

    /**
     * These identify the newest request: the date is compared by string equality and the channel
     * by reference.
     */
    private String mCurDateStr;
    private NewLiveChannel.ChannelInfo mCurChannel;

    public ProgramViewContainer(Context context, IChannelMenu channelMenu, View parent) {
        super(context, channelMenu, parent);
    }

    @Override
    protected void initView() {
        mVgvProgram = mParent.findViewById(R.id.vgv_program);
        setClearSelected(true);
        mVgvProgram.setVerticalSpacing(0);
        mProgramAdapter = new ProgramAdapter(mParent.getContext());
        mVgvProgram.setAdapter(mProgramAdapter);

        mLlProgramHint = mParent.findViewById(R.id.ll_program_hint);
        mSkvProgramHint = mLlProgramHint.findViewById(R.id.skv_program_hint);
        mTvProgramHint = mLlProgramHint.findViewById(R.id.tv_program_hint);
        ScaleCalculator calculator = ScaleCalculator.getInstance();
        ViewGroup.LayoutParams layoutParams = mSkvProgramHint.getLayoutParams();
        // The loading spinner is sized at 100 by 100 design units, scaled to the screen.
        layoutParams.width = calculator.scaleWidth(100);
        layoutParams.height = calculator.scaleHeight(100);
        mSkvProgramHint.setLayoutParams(layoutParams);
    }

    @Override
    protected void initListener() {
        // Moving past the list edge is handed to the menu, and returning true marks the move as
        // consumed.
        mVgvProgram.setOverstepBorderListener(((view, i) -> {
            mChannelMenu.overstepProgram(i);
            return true;
        }));

        // Any key on an item resets the menu. Returning false lets the key continue through normal
        // handling.
        mProgramAdapter.setItemKeyListener(((view, i, keyEvent, i1, viewHolder, o) -> {
            mChannelMenu.reset();
            return false;
        }));

        mProgramAdapter.setOnItemViewClickedListener(((view, i, viewHolder, o) -> {
            if (o instanceof ContentEntity) {
                mChannelMenu.clickProgram((ContentEntity) o);
            }
        }));

        mProgramAdapter.setOnItemViewFocusedListener(((view, viewHolder, o, i, b) -> {
            if (viewHolder instanceof ProgramAdapter.ProgramViewHolder) {
                ProgramAdapter.ProgramViewHolder holder = (ProgramAdapter.ProgramViewHolder) viewHolder;
                if (b) {
                    // A focused row gets a full-white rhythm view and a selected title, and losing
                    // focus reverts both, so row styling tracks focus rather than binding.
                    holder.mRvRhythm.setColor(R.color.white);
                    holder.mTvEpg.setSelected(true);
                } else {
                    holder.mRvRhythm.setColor(R.color.white_80);
                    holder.mTvEpg.setSelected(false);
                }
            }
        }));
    }

    public void refreshData(NewLiveChannel.ChannelInfo channel, String dateStr) {
        // The hint container appears at once, but the grid keeps its old content until a reply
        // arrives.
        mLlProgramHint.setVisibility(View.VISIBLE);
        mCurDateStr = dateStr;
        mCurChannel = channel;
        showProgramLoading();
        // The callback may arrive off the main thread, so it is posted to the UI. Responses for a
        // date or channel other than the latest request are dropped.
        ProgramManager.getInstance().getPrograms(channel.getChannelId(), dateStr, (code, data) -> mParent.post(() -> {
            if (dateStr.equals(mCurDateStr) && channel == mCurChannel) {
                // The update is posted again to the grid's own queue, so it runs after work
                // already queued on that view.
                mVgvProgram.post(() -> {
                    // A null list means no guide; the reply code is not inspected.
                    if (null == data) {
                        showNoProgram();
                    } else {
                        refreshData(channel, data);
                    }
                });
            }
        }));
    }

    private void refreshData(NewLiveChannel.ChannelInfo channel, List<ContentEntity> programList) {
        // A reference comparison with the playing channel sets the adapter flag and also decides
        // whether selection uses the shifted clock.
        boolean isCurChannel = channel == LivePresenter.getInstance().getCurPlayChannel();
        // The flags are set before setData so that the new rows bind with them.
        mProgramAdapter.setChannelDate(isCurChannel, channel.getIsTimeShift() == 1);
        mProgramAdapter.setData(programList);

        mVgvProgram.setVisibility(View.VISIBLE);
        mLlProgramHint.setVisibility(View.GONE);

        // Selection is computed only after the adapter holds the new list.
        int selectPosition = getProgramSelection(programList, isCurChannel);
        mVgvProgram.setSelectedPosition(selectPosition);
    }

    private void showProgramLoading() {
        mSkvProgramHint.setVisibility(View.VISIBLE);
        mTvProgramHint.setText("");
    }

    /**
     * Hides both the grid and the spinner, leaving only the hint text visible.
     */
    private void showNoProgram() {
        mVgvProgram.setVisibility(View.GONE);
        mSkvProgramHint.setVisibility(View.GONE);
        mTvProgramHint.setText("暂无节目单");
    }

    @Override
    public boolean requestFocus() {
        // Focus is taken only while the panel is shown and the grid has at least one row;
        // otherwise false tells the caller focus was not taken.
        if (isShow() && mVgvProgram.getChildCount() > 0) {
            mVgvProgram.requestFocus();
            mVgvProgram.requestFocusFromTouch();
            setClearSelected(true);
            return true;
        }

        return false;
    }

    /**
     * Returns the index of the entry covering now, where "now" is moved back by the shift interval
     * for the playing channel. It first checks the span from the first entry's start to the last
     * entry's end, then scans. Time outside that span or in a gap yields 0. Example: with entries
     * 08:00–09:00 and 09:00–10:00, a time of 09:30 gives 1 and 23:00 gives 0.
     */
    private int getProgramSelection(List<ContentEntity> programList, boolean isCurChannel) {
        long curTime = System.currentTimeMillis();
        if (isCurChannel) curTime = curTime - LivePresenter.getInstance().getShiftInterval();
        long startTime = programList.get(0).getStartTime();
        long endTime = programList.get(programList.size() - 1).getEndTime();
        if (curTime >= startTime && curTime < endTime) {
            for (ContentEntity epg : programList) {
                if (curTime >= epg.getStartTime()
                        && curTime < epg.getEndTime()) {
                    return programList.indexOf(epg);
                }
            }
        }

        return 0;
    }

    @Override
    public void setClearSelected(boolean isClear) {
        mVgvProgram.setClearSelected(isClear);
    }
}
