/*
 * Builds a fixed list of ten dates at construction, from six days before today to three days
 * after, and shows them in a vertical grid. Focusing a date tells IChannelMenu to select it.
 * refreshSelection moves both the menu and the grid to the day holding the current time, shifted
 * back for the playing channel. Key and border events are forwarded to the menu.
 */
package com.cyretia.livestream.iptv.live.channels.programdate;

import android.content.Context;
import android.view.View;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.entity.ProgramDate;
import com.cyretia.livestream.iptv.live.channels.BaseMenuViewContainer;
import com.cyretia.livestream.iptv.live.channels.IChannelMenu;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;
import com.cyretia.livestream.iptv.util.DateUtil;
import com.tv.libflow.widget.TvVerticalGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProgramDateViewContainer extends BaseMenuViewContainer {
    private TvVerticalGridView mVgvProgramDate;
    private ProgramDateAdapter mProgramDateAdapter;
    /**
     * Filled once in the constructor and never rebuilt, so each position refers to a date as of
     * construction.
     */
    private final List<ProgramDate> PROGRAM_DATE_LIST = new ArrayList<>(10);

    public ProgramDateViewContainer(Context context, IChannelMenu channelMenu, View parent) {
        super(context, channelMenu, parent);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Starting six days back and adding one day per loop step gives ten entries, with index 6
        // being today.
        c.add(Calendar.DATE, -6);

        for (int i = 0; i < 10; i++) {
            long timeInMillis = c.getTimeInMillis();
            String weekDateStr = DateUtil.getGivingTimeWeekStr(timeInMillis);
            String showDate = DateUtil.getDateStr(timeInMillis, "MM-dd");
            // The yyyyMMdd form is kept for queries, separate from the MM-dd form shown in the
            // row.
            String queryDate = DateUtil.getDateStr(timeInMillis, "yyyyMMdd");
            ProgramDate self = new ProgramDate(weekDateStr, showDate, queryDate);
            PROGRAM_DATE_LIST.add(self);
            c.add(Calendar.DATE, 1);
        }

        // This line uses the adapter and grid assigned in initView, which must already have run.
        mProgramDateAdapter.setData(PROGRAM_DATE_LIST);
        mVgvProgramDate.setAdapter(mProgramDateAdapter);
    }

    @Override
    protected void initView() {
        mVgvProgramDate = mParent.findViewById(R.id.vgv_program_date);
        setClearSelected(true);
        mVgvProgramDate.setVerticalSpacing(0);
        mProgramDateAdapter = new ProgramDateAdapter(mParent.getContext());
    }

    @Override
    protected void initListener() {
        mVgvProgramDate.setOverstepBorderListener(((view, i) -> {
            mChannelMenu.overstepProgramDate(i);
            return true;
        }));

        mProgramDateAdapter.setItemKeyListener(((view, i, keyEvent, i1, viewHolder, o) -> {
            mChannelMenu.reset();
            return false;
        }));

        mProgramDateAdapter.setOnItemViewFocusedListener(((view, viewHolder, o, i, b) -> {
            if (b && o instanceof ProgramDate) {
                mChannelMenu.selectProgramDate((ProgramDate) o);
            }
        }));
    }

    public void refreshSelection(boolean isCurChannel) {
        long curTime = System.currentTimeMillis();
        if (isCurChannel) curTime = curTime - LivePresenter.getInstance().getShiftInterval();

        // The list start is recomputed from the current clock as the start of the day six days
        // back. Example: with no shift, (start of today − that start) / one day = 6; with a
        // two-day shift the result is 4. Results outside 0 to 9 are ignored, leaving the selection
        // unchanged.
        long startTime = DateUtil.getStartMillsByTime(System.currentTimeMillis() - 6 * 24 * 60 * 60 * 1000L);
        int curSetTimePosition = (int) ((DateUtil.getStartMillsByTime(curTime) - startTime) / (24 * 60 * 60 * 1000L));
        if (curSetTimePosition >= 0 && curSetTimePosition < PROGRAM_DATE_LIST.size()) {
            // The menu is told about the date before the grid moves its selection.
            mChannelMenu.selectProgramDate(PROGRAM_DATE_LIST.get(curSetTimePosition));
            mVgvProgramDate.setSelectedPosition(curSetTimePosition);
        }
    }

    @Override
    public boolean requestFocus() {
        if (isShow() && mVgvProgramDate.getChildCount() > 0) {
            mVgvProgramDate.requestFocus();
            mVgvProgramDate.requestFocusFromTouch();
            // Unlike the program list, this passes false once focus is taken.
            setClearSelected(false);
            return true;
        }

        return false;
    }

    @Override
    public void setClearSelected(boolean isClear) {
        mVgvProgramDate.setClearSelected(isClear);
    }
}
