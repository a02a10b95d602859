/*
 * Hosts the time-shift overlay for the channel now playing: it inflates a date row, a program row
 * and a seek bar, passes itself to each container as the callback, and routes their focus,
 * selection and seek events between them and to mTimeShiftListener. init must run after
 * construction; it asks the program container to load the window from now minus the presenter's
 * shift interval up to now. The date row and seek bar are set up, and the seek bar focused, only
 * once a playing program comes back. Pause state lives in mPaused and is mirrored into the pause
 * overlay and the seek bar, while a delayed runnable swaps the rows for a loading spinner.
 */
package com.cyretia.livestream.iptv.live.timeshift;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.entity.ContentEntity;
import com.cyretia.livestream.iptv.entity.ProgramDate;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;
import com.cyretia.livestream.iptv.live.timeshift.program.ProgramViewContainer;
import com.cyretia.livestream.iptv.live.timeshift.programdate.ProgramDateViewContainer;
import com.cyretia.livestream.iptv.live.timeshift.seek.SeekViewContainer;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel;
import com.cyretia.livestream.iptv.util.DateUtil;
import com.cyretia.livestream.iptv.util.HsEventStaticUploader;
import com.cyretia.livestream.iptv.widget.toast.CommonToast;
import com.ralredor.uicompat.scale.ScaleCalculator;
import com.github.ybq.android.spinkit.SpinKitView;

import java.util.HashMap;
import java.util.Map;

public class TimeShiftView extends ITimeShiftView implements ITimeShift {

    public static final String TAG = "TimeShiftView";
    private final ProgramDateViewContainer mProgramDateViewContainer;
    private final ProgramViewContainer mProgramViewContainer;
    private final SeekViewContainer mSeekViewContainer;
    private final View mVPause;
    private final SpinKitView mSkvEpgLoading;
    private final TextView mTvEpgLoading;
    /**
     * Position sentinels; NO_POSITION (-1) is the value ProgramAdapter.clearSelection stores to
     * mean that no card is selected.
     */
    public static final int NO_POSITION = -1;
    public static final int INIT_POSITION = 0;

    /**
     * Toggled by changePlayState, forced back to false by realSeekTo, and exposed through
     * isPaused.
     */
    private boolean mPaused = false;
    /**
     * A no-arg Handler is bound to the looper of the thread that constructs the view; it is used
     * only to delay and cancel LOADING_RUNNABLE.
     */
    private final Handler mHandler;

    public TimeShiftView(Context context) {
        this(context, null);
    }

    public TimeShiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeShiftView(Context context,
                         AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // attachToRoot is true, so the layout's views become children of this view and the lookups
        // below search them.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_timeshift,
                        this,
                        true);
        mProgramDateViewContainer = new ProgramDateViewContainer(context,
                this,
                view.findViewById(R.id.hgv_shift_program_dates));
        mProgramViewContainer = new ProgramViewContainer(context,
                this,
                view.findViewById(R.id.hgv_shift_programs));
        mSeekViewContainer = new SeekViewContainer(context,
                this,
                view.findViewById(R.id.fl_shift_seek));
        mVPause = view.findViewById(R.id.v_pause);
        mSkvEpgLoading = view.findViewById(R.id.skv_shift_epg_loading);
        mTvEpgLoading = view.findViewById(R.id.tv_shift_epg_loading);
        // The spinner gets the same dimension for width and height, passed through the scale
        // calculator like the other sized views.
        ScaleCalculator scaleCalculator = ScaleCalculator.getInstance();
        Resources resources = context.getResources();
        ViewGroup.LayoutParams layoutParams = mSkvEpgLoading.getLayoutParams();
        layoutParams.width = scaleCalculator.scaleWidth((int) (resources.getDimension(R.dimen.p_120)));
        layoutParams.height = scaleCalculator.scaleHeight((int) (resources.getDimension(R.dimen.p_120)));
        mSkvEpgLoading.setLayoutParams(layoutParams);

        mHandler = new Handler();

        // A click that reaches the overlay itself closes it through the listener's onDismiss.
        setOnClickListener(view1 -> dismiss());
    }

    @Override
    public void init() {
        LivePresenter livePresenter = LivePresenter.getInstance();
        NewLiveChannel.ChannelInfo curPlayChannel = livePresenter.getCurPlayChannel();

        // With no playing channel there is nothing to shift, so the overlay closes at once.
        if (curPlayChannel == null) {
            dismiss();
            return;
        }

        String channelId = curPlayChannel.getChannelId();
        // 当前时间
        long curTime = System.currentTimeMillis();
        final long startPlaybackInterval = livePresenter.getShiftInterval();
        // Start of the playback window; e.g. with a shift interval of 3600000 ms and now at T,
        // startTime is T - 3600000.
        long startTime = curTime - startPlaybackInterval;
        // The callback receives the program at the current time; the date row and seek bar are set
        // up only inside it because the seek bar needs that program's start and end.
        mProgramViewContainer.init(channelId,
                false,
                curTime,
                startTime,
                curPlayingProgram -> {
                    if (curPlayingProgram == null) {
                        long curDayStartMills =
                                DateUtil.getStartMillsByTime(curTime);
                        long last24PlaybackDayStart =
                                DateUtil.getStartMillsByTime(startTime);
                        // How far the day holding the window start lies before today, in
                        // milliseconds: a position on an earlier day gets the over-limit toast.
                        long interval = curDayStartMills - last24PlaybackDayStart;
                        // A difference above this constant picks the first toast; when both times
                        // give the same day start the difference is 0 and the second toast is
                        // shown. Either way the overlay then closes.
                        if (interval > 25920000L) {
                            CommonToast.showToast("\u5f53\u524d\u64ad\u653e\u5df2\u8d85\u9650\uff0c\u8bf7\u8fd4\u56de\u76f4\u64ad\u540e\u91cd\u8bd5\uff01");
                        } else {
                            CommonToast.showToast("\u8282\u76ee\u5355\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                        }
                        dismiss();
                    } else {
                        mProgramDateViewContainer.init(false,
                                curTime,
                                startTime);
                        mSeekViewContainer.init(false,
                                curPlayingProgram.getStartTime(),
                                curPlayingProgram.getEndTime(),
                                startTime);
                        // Posted to the view's message queue so the focus request runs after this
                        // callback returns.
                        post(mSeekViewContainer::requestFocus);
                    }
                });
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public void selectProgramDate(ProgramDate programDate, int type) {
        // The date's string form is what the program container reloads by; type is passed through
        // unchanged.
        mProgramViewContainer.refreshPrograms(programDate.getUseDateStr(), type);
    }

    @Override
    public void overstepProgramDate(int position) {
        // Only value 3 from the date row moves focus to the program row; other values are ignored.
        if (position == 3) {
            mProgramViewContainer.requestFocus();
        }
    }

    @Override
    public void selectProgram(ContentEntity program, long curPlayingTime) {
        // Moving the selection only previews the program on the seek bar at the given playing
        // time; it does not seek.
        long startTime = program.getStartTime();
        long endTime = program.getEndTime();
        mSeekViewContainer.show(startTime, endTime, curPlayingTime);
    }

    @Override
    public void clickProgram(ContentEntity program) {
        long startTime = program.getStartTime();
        long endTime = program.getEndTime();
        // Unlike selection, a click places the seek bar at the program's start and actually seeks
        // there.
        mSeekViewContainer.show(startTime, endTime, startTime);
        realSeekTo(startTime);
        // Reports a playback event carrying channel id and name, the program start formatted with
        // day, date, time and zone, and the title.
        Map<String, String> event = new HashMap<>();
        event.put("channel_id", LivePresenter.getInstance().getCurPlayChannel().getChannelId());
        event.put("channel_name", LivePresenter.getInstance().getCurPlayChannel().getName());
        event.put("program_date", DateUtil.getDateStr(program.getStartTime(), "EEE, dd MMM yyyy HH:mm:ss zzz"));
        event.put("program_name", program.getTitle());
        HsEventStaticUploader.reportEvent("playback", event);
    }

    @Override
    public void overstepProgram(int position) {
        // Values 1 and 3 hand focus to the date row and the seek bar; 0 and 2 call checkLast or
        // checkNext on the date row.
        if (position == 1) {
            mProgramDateViewContainer.requestFocus();
        } else if (position == 3) {
            mSeekViewContainer.requestFocus();
        } else if (position == 0) {
            mProgramDateViewContainer.checkLast();
        } else if (position == 2) {
            mProgramDateViewContainer.checkNext();
        }
    }

    @Override
    public void overstepSeek(int position) {
        // Only value 1 leaves the seek bar, back to the program row.
        if (position == 1) {
            mProgramViewContainer.requestFocus();
        }
    }

    @Override
    public void getFocus(BaseShiftViewContainer focusShiftView) {
        // Whichever container gained focus, the other two are told to lose it; the date row is
        // passed true whenever it loses focus, the program row true only when the seek bar takes
        // focus, and the seek bar always false.
        if (focusShiftView instanceof ProgramDateViewContainer) {
            mProgramViewContainer.loseFocus(false);
            mSeekViewContainer.loseFocus(false);
        } else if (focusShiftView instanceof ProgramViewContainer) {
            mProgramDateViewContainer.loseFocus(true);
            mSeekViewContainer.loseFocus(false);
        } else if (focusShiftView instanceof SeekViewContainer) {
            mProgramDateViewContainer.loseFocus(true);
            mProgramViewContainer.loseFocus(true);
        }
    }

    @Override
    public void changePlayState() {
        // The flag flips first, then the overlay and listener call follow it; the seek bar is
        // updated last with the new state.
        mPaused = !mPaused;
        if (mPaused) {
            mVPause.setVisibility(VISIBLE);
            mTimeShiftListener.onPause();
        } else {
            mVPause.setVisibility(GONE);
            mTimeShiftListener.onResume();
        }
        mSeekViewContainer.changePlayState(mPaused);
    }

    @Override
    public void seekTo(long seekTo) {
        // The program row's selected program becomes the playing one before the seek, so the row
        // and the playback position agree.
        mProgramViewContainer.playCurSelectProgram();
        realSeekTo(seekTo);
    }

    @Override
    public void showLoading() {
        // The spinner appears only if hideLoading does not run within 800 ms; e.g. a load that
        // finishes after 500 ms never hides the rows.
        mHandler.postDelayed(LOADING_RUNNABLE, 800);
    }

    @Override
    public void hideLoading() {
        // Cancels a pending spinner and restores both rows, so calling it without an earlier
        // showLoading still leaves them shown.
        mHandler.removeCallbacks(LOADING_RUNNABLE);
        mProgramViewContainer.show();
        mSeekViewContainer.show();
        mSkvEpgLoading.setVisibility(View.GONE);
        mTvEpgLoading.setVisibility(View.GONE);
    }

    @Override
    public void reset() {
        mTimeShiftListener.onReset();
    }

    /**
     * Seeking while paused resumes: the flag is cleared, the overlay hidden and onReset sent
     * before onSeek, so the listener sees reset and then seek.
     */
    private void realSeekTo(long seekTime) {
        if (mPaused) {
            mPaused = false;
            mVPause.setVisibility(GONE);
            reset();
        }
        mTimeShiftListener.onSeek(seekTime);
        mSeekViewContainer.changePlayState(mPaused);
    }

    private void dismiss() {
        mTimeShiftListener.onDismiss();
    }

    /**
     * Swaps the program row and seek bar for the spinner and its text; only hideLoading undoes
     * this.
     */
    private final Runnable LOADING_RUNNABLE = new Runnable() {
        @Override
        public void run() {
            mProgramViewContainer.hide();
            mSeekViewContainer.hide();
            mSkvEpgLoading.setVisibility(View.VISIBLE);
            mTvEpgLoading.setVisibility(View.VISIBLE);
        }
    };
}
