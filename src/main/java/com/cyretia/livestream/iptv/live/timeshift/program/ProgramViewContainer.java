/*
 * Loads one channel's program guide for a date into a horizontal row, marks which entry is being
 * played and which is live, and passes selection, clicks and paging to the ITimeShift owner. init
 * builds the first list and answers through ProgramLoader, and refreshPrograms later swaps in
 * another date and picks the first or last entry according to state. Both fetches post their
 * results onto the row's thread and drop any answer whose date no longer equals mCurDateStr.
 * initView must run before init, because both fetch paths use mHgvPrograms and mProgramAdapter.
 */
package com.cyretia.livestream.iptv.live.timeshift.program;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.entity.ContentEntity;
import com.cyretia.livestream.iptv.live.ProgramManager;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;
import com.cyretia.livestream.iptv.live.timeshift.BaseShiftViewContainer;
import com.cyretia.livestream.iptv.live.timeshift.ITimeShift;
import com.cyretia.livestream.iptv.util.DateUtil;
import com.cyretia.livestream.iptv.widget.toast.CommonToast;
import com.ralredor.uicompat.scale.ScaleCalculator;

import java.util.ArrayList;
import java.util.List;

public class ProgramViewContainer extends BaseShiftViewContainer {
    private HorizontalGridView mHgvPrograms;

    private ProgramAdapter mProgramAdapter;

    /**
     * Set only in init and reused by refreshPrograms, so init has to be called before any refresh.
     */
    private String mChannelId;
    /**
     * Date key (yyyyMMdd) of the list last asked for; callbacks compare against it to drop stale
     * answers, and it is nulled after a failed refresh so the same date can be requested again.
     */
    private String mCurDateStr;
    /**
     * When false, entries that start after the reference time are left out of the list.
     */
    private boolean mIsAdvance;

    /**
     * Time of the last key-down that was let through, used by the 300 ms repeat filter in
     * initListener.
     */
    private long mLastKeyDownTime;

    public ProgramViewContainer(Context context, ITimeShift iTimeShift, View parent) {
        super(context, iTimeShift, parent);
    }

    /**
     * curTime is the live clock and curPlayingTime the moment being played; loader receives the
     * playing entry, or null when the list is null, comes out empty, or has no entry covering
     * curPlayingTime.
     */
    public void init(String channelId, boolean isAdvance, long curTime, long curPlayingTime, ProgramLoader loader) {
        this.mChannelId = channelId;
        this.mIsAdvance = isAdvance;
        // Kept in a local so the callback can tell whether refreshPrograms changed mCurDateStr
        // while this fetch was in flight.
        String dateStr = this.mCurDateStr = DateUtil.getDateStr(curPlayingTime, "yyyyMMdd");

        mTimeShift.showLoading();
        ProgramManager.getInstance().getPrograms(channelId, mCurDateStr, (type, epgList) -> mHgvPrograms.post(() -> {
            // the date was switched while loading
            if (!dateStr.equals(mCurDateStr)) return;
            // Loading is not hidden on this path; the loader result is the only signal of failure
            // here.
            if (epgList == null) {
                loader.result(null);
                return;
            }
            mTimeShift.hideLoading();
            List<ContentEntity> temp = new ArrayList<>(epgList.size());
            ContentEntity playingProgram = null;
            ContentEntity livingProgram = null;
            for (ContentEntity epg : epgList) {
                long startTimeMillis = epg.getStartTime();
                // Without advance, the loop stops at the first entry starting after curTime, so
                // nothing after it is added, even entries that start earlier.
                if (curTime < startTimeMillis && !this.mIsAdvance) break;
                long endTimeMillis = epg.getEndTime();
                // One entry can be both the playing and the live program when curPlayingTime and
                // curTime fall inside the same slot.
                if (isBingo(startTimeMillis, endTimeMillis, curPlayingTime)) {
                    playingProgram = epg;
                }
                if (isBingo(startTimeMillis, endTimeMillis, curTime)) {
                    livingProgram = epg;
                }
                temp.add(epg);
            }
            if (temp.isEmpty()) {
                Log.w("TimeShiftView", "initData: can't get epg list");
                loader.result(null);
                return;
            }
            if (playingProgram == null) {
                Log.w("TimeShiftView", "initData: can't get playing epg");
                loader.result(null);
                return;
            }
            // Positions are looked up in the trimmed list, which matches what the adapter shows,
            // not in epgList.
            int playingPosition = temp.indexOf(playingProgram);
            int livingPosition = livingProgram == null ? -1 : temp.indexOf(livingProgram);
            //init
            mProgramAdapter.init(mIsAdvance, playingPosition, livingPosition);

            //对象装填
            mProgramAdapter.setData(temp);
            // Puts the row's selection on the playing entry so it opens there.
            mHgvPrograms.setSelectedPosition(playingPosition);

            loader.result(playingProgram);
        }));
    }

    /**
     * Returns at once when dateStr is already the shown date, so repeated focus on the same date
     * does not refetch.
     */
    public void refreshPrograms(String dateStr, int state) {
        if (dateStr.equals(mCurDateStr)) return;
        this.mCurDateStr = dateStr;
        mTimeShift.showLoading();
        ProgramManager.getInstance().getPrograms(mChannelId, dateStr, (type ,epgList) -> mHgvPrograms.post(() -> {
            if (!dateStr.equals(mCurDateStr)) return;
            if (epgList == null) {
                mTimeShift.hideLoading();
                // Clearing the key lets a later request for this same date pass the equality check
                // above.
                mCurDateStr = null;
                CommonToast.showToast("节目单获取失败，请稍后重试！");
                return;
            }
            List<ContentEntity> temp = new ArrayList<>(epgList.size());
            long currentTimeMillis = System.currentTimeMillis();
            // Unlike init, the played moment is derived from the current shift interval rather
            // than passed in.
            long curPlayingTime = getCurPlayingTime();
            ContentEntity playingProgram = null;
            ContentEntity livingProgram = null;
            for (ContentEntity epg : epgList) {
                long startTimeMillis = epg.getStartTime();
                // Same cut as in init, but measured against the wall clock at the time the answer
                // arrives.
                if (currentTimeMillis < startTimeMillis && !this.mIsAdvance) break;
                long endTimeMillis = epg.getEndTime();
                if (isBingo(startTimeMillis, endTimeMillis, curPlayingTime)) {
                    playingProgram = epg;
                }
                if (isBingo(startTimeMillis, endTimeMillis, currentTimeMillis)) {
                    livingProgram = epg;
                }
                temp.add(epg);
            }
            if (temp.isEmpty()) {
                mTimeShift.hideLoading();
                mCurDateStr = null;
                CommonToast.showToast("节目单获取失败，请稍后重试！");
                return;
            }
            // A day that does not contain the played moment is allowed here; -1 means no entry is
            // marked as playing.
            int playingPosition = playingProgram == null ? -1 : temp.indexOf(playingProgram);
            int livingPosition = livingProgram == null ? -1 : temp.indexOf(livingProgram);
            //init
            mProgramAdapter.setCurPlayingPosition(playingPosition);
            mProgramAdapter.setCurLivingPosition(livingPosition);
            // Selection state is cleared before the new data is set so marks from the previous
            // date do not carry over.
            mProgramAdapter.clearSelection();

            mProgramAdapter.setData(temp);
            mTimeShift.hideLoading();

            // State 2 selects the first entry and 1 the last, both taking focus; any other value
            // selects the first entry without moving focus. temp is non-empty here, so get(0) and
            // get(size - 1) are in range.
            switch (state) {
                case 2:
                    mHgvPrograms.setSelectedPosition(0);
                    selectProgram(temp.get(0));
                    requestFocus();
                    break;
                case 1:
                    mHgvPrograms.setSelectedPosition(temp.size() - 1);
                    selectProgram(temp.get(temp.size() - 1));
                    requestFocus();
                    break;
                default:
                    mHgvPrograms.setSelectedPosition(0);
                    selectProgram(temp.get(0));
                    break;
            }
        }));
    }

    /**
     * Only updates the adapter's playing mark; mTimeShift is not told.
     */
    public void playCurSelectProgram() {
        mProgramAdapter.setCurPlayingPosition(mHgvPrograms.getSelectedPosition());
    }

    @Override
    protected void initView() {
        mHgvPrograms = mParent.findViewById(R.id.hgv_shift_programs);
        mHgvPrograms.setHorizontalSpacing(ScaleCalculator.getInstance().scaleWidth((int)mContext.getResources().getDimension(R.dimen.p_m_12)));
        mProgramAdapter = new ProgramAdapter(mContext);
        mHgvPrograms.setAdapter(mProgramAdapter);

    }

    @Override
    protected void initListener() {
        mProgramAdapter.setOnItemViewClickedListener((itemView, position, rowViewHolder, item) -> {
            mTimeShift.reset();
            // Clicking the entry already playing toggles the play state; any other entry is played
            // and becomes the new playing position.
            if (position == mProgramAdapter.getCurPlayingPosition()) {
                mTimeShift.changePlayState();
            } else if (item instanceof ContentEntity) {
                mTimeShift.clickProgram((ContentEntity) item);
                mProgramAdapter.setCurPlayingPosition(position);
            }
        });

        mProgramAdapter.setOnItemViewFocusedListener((itemView, itemViewHolder, item, position, hasFocus) -> {
            mProgramAdapter.onFocusChange(itemViewHolder, hasFocus, position);
            if (hasFocus) {
                mTimeShift.reset();
                mTimeShift.getFocus(this);
                if (item instanceof ContentEntity) {
                    selectProgram((ContentEntity) item);
                }
            }
        });

        // Returning true consumes the edge event after mTimeShift has been told about it.
        mProgramAdapter.setOverstepBorderListener((item, itemViewHolder, value) -> {
            mTimeShift.reset();
            mTimeShift.overstepProgram(value);
            return true;
        });

        // Example: key-downs at 1000, 1250 and 1310 ms; the one at 1250 is consumed and does not
        // update mLastKeyDownTime, so 1310 is measured from 1000 and goes through.
        mProgramAdapter.setItemKeyListener((itemView, position, event, extra, itemViewHolder, item) -> {
            // 300ms 内的重复按下直接消费
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                long keyDownTime = System.currentTimeMillis();
                if (keyDownTime - mLastKeyDownTime <= 300) {
                    return true;
                }
                mLastKeyDownTime = keyDownTime;
            }

            return false;
        });

        mHgvPrograms.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change counts as user activity and resets the owner.
                mTimeShift.reset();
            }
        });
    }

    @Override
    public void requestFocus() {
        // Focus is only taken while the container is shown and the row has child views to hold it.
        if (isShow() && mHgvPrograms.getChildCount() > 0) {
            mHgvPrograms.requestFocus();
            mHgvPrograms.requestFocusFromTouch();
            mTimeShift.getFocus(this);
        }
    }

    @Override
    public void loseFocus(boolean hasNextView) {
        mProgramAdapter.parentLoseFocus(mProgramAdapter.getViewHolder(mHgvPrograms.getSelectedPosition()), hasNextView);
    }

    /**
     * Example: with a shift interval of 120000 ms the played moment is two minutes behind now; an
     * interval of 0 means live playback.
     */
    private long getCurPlayingTime() {
        long currentTimeMillis = System.currentTimeMillis();
        long interval = LivePresenter.getInstance().getShiftInterval();
        return interval == 0 ? currentTimeMillis : currentTimeMillis - interval;
    }

    /**
     * Half-open range: for a program from 10:00 to 11:00, a target of exactly 11:00 matches the
     * following program, not this one.
     */
    private boolean isBingo(long startTimeMillis, long endTimeMillis, long target) {
        return target >= startTimeMillis && target < endTimeMillis;
    }

    /**
     * When the selected program contains the played moment, the owner is given that moment;
     * otherwise it gets the program's start time.
     */
    private void selectProgram(ContentEntity epg) {
        long startTimeMillis = epg.getStartTime();
        long endTimeMillis = epg.getEndTime();
        long curPlayingTime = getCurPlayingTime();
        if (isBingo(startTimeMillis, endTimeMillis, curPlayingTime)) {
            mTimeShift.selectProgram(epg, curPlayingTime);
        } else {
            mTimeShift.selectProgram(epg, startTimeMillis);
        }
    }

    /**
     * Receives the entry being played, or null when the first load fails.
     */
    public interface ProgramLoader {
        void result(ContentEntity playingProgram);
    }
}
