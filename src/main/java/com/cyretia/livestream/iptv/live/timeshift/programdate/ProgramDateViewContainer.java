/*
 * Builds the strip of dates around the current day and passes focus and paging to ITimeShift. init
 * fills the list starting six days before curTime, selects the day that curPlayingTime falls on,
 * and gives the list to ProgramDateAdapter. checkLast and checkNext then move the selection one
 * date left or right and report the new date with code 1 or 2, while focus landing on a date
 * reports code 0. initView must run before init, which uses the row and the adapter.
 */
package com.cyretia.livestream.iptv.live.timeshift.programdate;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.entity.ProgramDate;
import com.cyretia.livestream.iptv.live.timeshift.BaseShiftViewContainer;
import com.cyretia.livestream.iptv.live.timeshift.ITimeShift;
import com.cyretia.livestream.iptv.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProgramDateViewContainer extends BaseShiftViewContainer {

    private HorizontalGridView mHgvProgramDates;

    private ProgramDateAdapter mProgramDateAdapter;

    /**
     * Capacity 10 matches the longest list init builds.
     */
    private final List<ProgramDate> PROGRAM_DATE_LIST = new ArrayList<>(10);

    public ProgramDateViewContainer(Context context, ITimeShift iTimeShift, View parent) {
        super(context, iTimeShift, parent);
    }

    /**
     * Items are appended to PROGRAM_DATE_LIST, which init does not clear first.
     */
    public void init(boolean isAdvance, long curTime, long curPlayingTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(curTime);
        // The list starts six days back so that, without advance, the seventh and last entry is
        // curTime's own day.
        calendar.add(Calendar.DATE, -6);

        // Example: for curTime on day D the dates run from D-6 to D, or to D+3 with advance.
        int dateCount = isAdvance ? 10 : 7;
        for (int i = 0; i < dateCount; ++i) {
            long timeInMillis = calendar.getTimeInMillis();
            String weekOfDateShowName = DateUtil.getGivingTimeWeekStr(timeInMillis);
            String monthAndDayOfDate = DateUtil.getDateStr(timeInMillis, "MM-dd");
            // The yyyyMMdd form is the same key format the program list uses when fetching by
            // date.
            String date = DateUtil.getDateStr(timeInMillis, "yyyyMMdd");
            PROGRAM_DATE_LIST.add(new ProgramDate(weekOfDateShowName, monthAndDayOfDate, date));
            calendar.add(Calendar.DATE, 1);
        }
        // 计算本次的选中状态
        int selection = calcSelection(curTime, curPlayingTime);
        // A played day outside the built range falls back to the first date.
        if (selection < 0 || selection > dateCount - 1) selection = 0;

        mProgramDateAdapter.init(isAdvance, selection);
        mProgramDateAdapter.setData(PROGRAM_DATE_LIST);
        mHgvProgramDates.setSelectedPosition(selection);
    }

    public void checkLast() {
        int selectedPosition = mHgvProgramDates.getSelectedPosition();
        // Nothing happens on the first date.
        if (selectedPosition == 0) return;
        selectedPosition = selectedPosition - 1;
        Object item = mProgramDateAdapter.getItem(selectedPosition);
        if (item instanceof ProgramDate) {
            mHgvProgramDates.setSelectedPosition(selectedPosition);
            // Code 1 tells the owner the move came from stepping left.
            mTimeShift.selectProgramDate((ProgramDate) item, 1);
        }
    }

    public void checkNext() {
        int selectedPosition = mHgvProgramDates.getSelectedPosition();
        // Compares with the size of the date list, which blocks stepping past the last date.
        if (selectedPosition == PROGRAM_DATE_LIST.size() - 1) return;
        selectedPosition = selectedPosition + 1;
        Object item = mProgramDateAdapter.getItem(selectedPosition);
        if (item instanceof ProgramDate) {
            mHgvProgramDates.setSelectedPosition(selectedPosition);
            // Code 2 tells the owner the move came from stepping right.
            mTimeShift.selectProgramDate((ProgramDate) item, 2);
        }
    }

    @Override
    protected void initView() {
        mHgvProgramDates = mParent.findViewById(R.id.hgv_shift_program_dates);
        DividerDecoration decoration = new DividerDecoration(mContext);
        mHgvProgramDates.addItemDecoration(decoration);
        mProgramDateAdapter = new ProgramDateAdapter(mContext);
        mHgvProgramDates.setAdapter(mProgramDateAdapter);
    }

    @Override
    protected void initListener() {
        // The adapter restyles first; then, on gain only, the owner is reset and told the focused
        // date with code 0.
        mProgramDateAdapter.setOnItemViewFocusedListener((itemView, itemViewHolder, item, position, hasFocus) -> {
            mProgramDateAdapter.onFocusChange(itemViewHolder, hasFocus, position);
            if (hasFocus) {
                mTimeShift.reset();
                if (item instanceof ProgramDate) {
                    mTimeShift.selectProgramDate((ProgramDate) item, 0);
                }
            }
        });

        // Returning true consumes the edge event after mTimeShift has been told about it.
        mProgramDateAdapter.setOverstepBorderListener((item, itemViewHolder, value) -> {
            mTimeShift.reset();
            mTimeShift.overstepProgramDate(value);
            return true;
        });
    }

    @Override
    public void requestFocus() {
        if (isShow() && mHgvProgramDates.getChildCount() > 0) {
            mHgvProgramDates.requestFocus();
            mHgvProgramDates.requestFocusFromTouch();
            mTimeShift.getFocus(this);
        }
    }

    @Override
    public void loseFocus(boolean hasNextView) {
        // Passes the row's current selection so the adapter can apply the crumb or normal style to
        // it.
        mProgramDateAdapter.parentLoseFocus(mHgvProgramDates.getSelectedPosition(), hasNextView);
    }

    // days between the first listed date (6 days before target) and cur
    private int calcSelection(long target, long cur) {
        // 518400000 ms equals 6 × 24 × 60 × 60 × 1000, six days, matching the -6 day offset used
        // in init.
        long realTarget = target - 518400000;
        long realTargetStartMills = DateUtil.getStartMillsByTime(realTarget);
        long curStartMills = DateUtil.getStartMillsByTime(cur);
        long diff = curStartMills - realTargetStartMills;
        // Whole days by truncating division; example: when playback is on curTime's own day the
        // result is 6, the last date of a seven-day list.
        return (int) (diff / 24 / 60 / 60 / 1000);
    }

}
