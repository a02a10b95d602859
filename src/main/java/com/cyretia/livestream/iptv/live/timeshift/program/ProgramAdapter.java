/*
 * Builds and styles the program cards of the time-shift program row on top of ItemListAdapter.
 * Each card takes one of three looks: focus (scaled 1.1, focus text colour, scrolling title),
 * normal, or crumb, which marks the selected card while it is not focused. Three indexes drive the
 * cards: the playing card shows the rhythm view, the live card shows the living tag unless it is
 * also playing, and the selected card follows focus. init must run before cards are bound, since
 * it loads the crumb colour, crumb rhythm drawable and normal living-tag background that normal
 * and crumb use.
 */
package com.cyretia.livestream.iptv.live.timeshift.program;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.entity.ContentEntity;
import com.cyretia.livestream.iptv.live.timeshift.BubbleDrawable;
import com.cyretia.livestream.iptv.live.timeshift.TimeShiftView;
import com.cyretia.livestream.iptv.live.timeshift.UIUtil;
import com.cyretia.livestream.iptv.util.DateUtil;
import com.cyretia.livestream.iptv.widget.RhythmView;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemListAdapter;
import com.ralredor.uicompat.scale.ScaleCalculator;

class ProgramAdapter extends ItemListAdapter {

    /**
     * Card size from scaled dimensions, applied to every card in onCreateViewHolder.
     */
    private final int mWidth;
    private final int mHeight;
    /**
     * One bubble drawable shared by every card; it is set as the background on each bind, though
     * normal, focus and crumb all keep the bubble view hidden.
     */
    private final BubbleDrawable mBubbleDrawable;
    private final Drawable mFocusedRhythmDrawable;
    private final Drawable mNormalRhythmDrawable;
    private final int mTransparentColor;
    private final int mFocusedTextColor;
    private final int mNormalTextColor;
    private final Drawable mBgLivingTagFocused;
    private Drawable mBgLivingTagNormal;
    private int mCrumbTextColor;
    private Drawable mCrumbRhythmDrawable;
    /**
     * Index of the program being played back; its card shows the rhythm view instead of the living
     * tag.
     */
    private int mCurPlayingPosition;
    /**
     * Index of the program airing now; its card shows the living tag unless it is also the playing
     * one.
     */
    private int mCurLivingPosition;
    /**
     * Index of the card drawn as selected; it starts equal to the playing index, follows focus,
     * and becomes NO_POSITION after clearSelection.
     */
    private int mSelectedPosition;
    private final Context mContext;
    /**
     * Card time as start-end, e.g. "20:00" and "21:30" give "20:00-21:30".
     */
    private static final String TIME_INTERVAL = "%s-%s";

    ProgramAdapter(Context context) {
        mContext = context;

        Resources resources = context.getResources();
        ScaleCalculator scaleCalculator = ScaleCalculator.getInstance();

        //节目条目的大小
        mWidth = scaleCalculator.scaleWidth((int) (resources.getDimension(R.dimen.p_363)));
        mHeight = scaleCalculator.scaleHeight((int) (resources.getDimension(R.dimen.p_177)));

        //气泡参数
        int cornerRadii = scaleCalculator.scaleWidth((int) (resources.getDimension(R.dimen.p_12)));
        int pointerY = scaleCalculator.scaleWidth((int) (resources.getDimension(R.dimen.p_40)));
        int pointerWidth = scaleCalculator.scaleHeight((int) (resources.getDimension(R.dimen.p_25)));
        mBubbleDrawable = new BubbleDrawable();
        // Among the bubble parameters only the corner radius is non-zero.
        mBubbleDrawable.setBubbleParams(0,
                0,
                0,
                0,
                cornerRadii);
        mBubbleDrawable.setPointerParams(pointerY,
                pointerWidth,
                1);

        //Rhythm图
        mFocusedRhythmDrawable = resources.getDrawable(R.drawable.bg_rhythm_focused);
        mNormalRhythmDrawable = resources.getDrawable(R.drawable.bg_rhythm_normal);

        //透明颜色
        mTransparentColor = resources.getColor(R.color.white_0);

        //文字颜色
        mFocusedTextColor = resources.getColor(R.color.white);
        mNormalTextColor = resources.getColor(R.color.white_80);

        //直播标签背景
        mBgLivingTagFocused = resources.getDrawable(R.drawable.bg_shift_program_living_tag_focused);
    }

    @Override
    protected Presenter createPresenter() {
        return new ProgramPresenter();
    }

    /**
     * Resets the indexes for a new program list, with the selection starting on the playing card.
     * E.g. init(false, 5, 7) binds card 5 with the rhythm view in the crumb look and card 7 with
     * the living tag in the normal look.
     */
    void init(boolean reversePlayingOrder,
              int curPlayingPosition,
              int curLivingPosition) {

        Resources resources = mContext.getResources();
        int startColor = resources.getColor(R.color.color_item_start);
        int endColor = resources.getColor(R.color.color_item_end);
        // The gradient goes on the shared bubble, so every bound card picks it up.
        mBubbleDrawable.setBackgroundGradient(startColor,
                endColor,
                0);

        //磨色Rhythm图
        mCrumbRhythmDrawable = resources.getDrawable(R.drawable.bg_rhythm_crumb);

        //直播标签颜色
        mBgLivingTagNormal = resources.getDrawable(R.drawable.bg_shift_program_living_tag_normal);
        mCrumbTextColor = resources.getColor(R.color.selected_text_color);

        mCurPlayingPosition = curPlayingPosition;
        mCurLivingPosition = curLivingPosition;
        mSelectedPosition = curPlayingPosition;
    }

    /**
     * A focused card gets the focus look; if its index differs from the recorded selection, the
     * previously selected card returns to normal before the new index is recorded. A card losing
     * focus returns to normal. The instanceof checks skip holders that are null or of another
     * type.
     */
    void onFocusChange(Presenter.ViewHolder viewHolder,
                       boolean hasFocus,
                       int newFocusPosition) {
        if (viewHolder instanceof ProgramHolder) {
            ProgramHolder programHolder = (ProgramHolder) viewHolder;
            if (hasFocus) {
                focus(programHolder);
                if (newFocusPosition != mSelectedPosition) {
                    Presenter.ViewHolder oldViewHolder = getViewHolder(mSelectedPosition);
                    if (oldViewHolder instanceof ProgramHolder) {
                        ProgramHolder oldProgramHolder = (ProgramHolder) oldViewHolder;
                        normal(oldProgramHolder);
                    }
                    mSelectedPosition = newFocusPosition;
                }
            } else {
                normal(programHolder);
            }
        }
    }

    /**
     * Applied when the whole row loses focus: with crumb the card keeps the selected mark,
     * otherwise it is drawn normal.
     */
    void parentLoseFocus(Presenter.ViewHolder viewHolder, boolean crumb) {
        if (viewHolder instanceof ProgramHolder) {
            ProgramHolder programHolder = (ProgramHolder) viewHolder;
            if (crumb) {
                crumb(programHolder);
            } else {
                normal(programHolder);
            }
        }
    }

    /**
     * Moves the rhythm view from the old playing card to the new one. Continuing the init example,
     * setCurPlayingPosition(7) hides card 5's rhythm and shows card 7's while hiding its tag; a
     * later call with 3 hides card 7's rhythm and, since 7 is the live index, shows its living tag
     * again. Null or foreign holders are skipped, and onBindViewHolder applies the same rule when
     * a card is bound later.
     */
    void setCurPlayingPosition(int position) {
        if (position == mCurPlayingPosition) return;
        Presenter.ViewHolder oldViewHolder = getViewHolder(mCurPlayingPosition);
        if (oldViewHolder instanceof ProgramHolder) {
            ProgramHolder programHolder = (ProgramHolder) oldViewHolder;
            programHolder.mRvRhythm.setVisibility(View.GONE);
            if (mCurPlayingPosition == mCurLivingPosition) {
                programHolder.mTvProgramLiving.setVisibility(View.VISIBLE);
            }
        }
        Presenter.ViewHolder newViewHolder = getViewHolder(position);
        if (newViewHolder instanceof ProgramHolder) {
            ProgramHolder programHolder = (ProgramHolder) newViewHolder;
            programHolder.mRvRhythm.setVisibility(View.VISIBLE);
            programHolder.mTvProgramLiving.setVisibility(View.GONE);
        }
        mCurPlayingPosition = position;
    }

    int getCurPlayingPosition() {
        return mCurPlayingPosition;
    }

    /**
     * Only records the index; cards already bound keep their living tag until they are rebound or
     * setCurPlayingPosition touches them.
     */
    void setCurLivingPosition(int position) {
        mCurLivingPosition = position;
    }

    /**
     * Afterwards the next focused card counts as a new selection in onFocusChange.
     */
    void clearSelection() {
        mSelectedPosition = TimeShiftView.NO_POSITION;
    }

    /**
     * Holds the views of one card, looked up once when the card is created.
     */
    static class ProgramHolder extends Presenter.ViewHolder {

        private final View mVBubble;
        private final FrameLayout mFlProgramContainer;
        private final TextView mTvProgramTime;
        private final RhythmView mRvRhythm;
        private final TextView mTvProgramLiving;
        private final TextView mTvProgramTitle;

        public ProgramHolder(View view) {
            super(view);
            mVBubble = view.findViewById(R.id.v_program_bubble);
            mFlProgramContainer = view.findViewById(R.id.fl_program_container);
            mTvProgramTime = view.findViewById(R.id.tv_program_time);
            mRvRhythm = view.findViewById(R.id.rv_program_rhythm);
            mTvProgramLiving = view.findViewById(R.id.tv_program_living);
            mTvProgramTitle = view.findViewById(R.id.tv_program_title);
        }
    }

    /**
     * Unfocused look: scale 1 and normal text colour on time, title and living tag; clearing
     * selected also stops the title marquee.
     */
    private void normal(ProgramHolder programHolder) {
        programHolder.mVBubble.setVisibility(View.GONE);

        programHolder.mFlProgramContainer.setScaleX(1f);
        programHolder.mFlProgramContainer.setScaleY(1f);
        programHolder.mTvProgramTime.setTextColor(mNormalTextColor);
        programHolder.mTvProgramTitle.setTextColor(mNormalTextColor);
        UIUtil.setHorseRaceLamp(programHolder.mTvProgramTitle, false);
        programHolder.mRvRhythm.setItemBackgroundDrawable(mNormalRhythmDrawable);
        programHolder.mTvProgramLiving.setBackground(mBgLivingTagNormal);
        programHolder.mTvProgramLiving.setTextColor(mNormalTextColor);

        programHolder.mTvProgramTitle.setSelected(false);
    }

    /**
     * Focused look: card scaled up by 10%, focus text colour, and focused rhythm and living-tag
     * backgrounds.
     */
    private void focus(ProgramHolder programHolder) {
        programHolder.mVBubble.setVisibility(View.GONE);

        programHolder.mFlProgramContainer.setScaleX(1.1f);
        programHolder.mFlProgramContainer.setScaleY(1.1f);
        programHolder.mTvProgramTime.setTextColor(mFocusedTextColor);
        programHolder.mTvProgramTitle.setTextColor(mFocusedTextColor);
        UIUtil.setHorseRaceLamp(programHolder.mTvProgramTitle, true);
        programHolder.mRvRhythm.setItemBackgroundDrawable(mFocusedRhythmDrawable);
        programHolder.mTvProgramLiving.setBackground(mBgLivingTagFocused);
        programHolder.mTvProgramLiving.setTextColor(mFocusedTextColor);

        //选中并获得焦点的item开启跑马灯
        programHolder.mTvProgramTitle.setSelected(true);
    }

    /**
     * Selected but unfocused look: scale 1 with the crumb colour and crumb rhythm drawable; the
     * living tag takes the normal background and keeps its current text colour.
     */
    private void crumb(ProgramHolder programHolder) {
        programHolder.mVBubble.setVisibility(View.GONE);

        programHolder.mFlProgramContainer.setScaleX(1f);
        programHolder.mFlProgramContainer.setScaleY(1f);
        programHolder.mTvProgramTime.setTextColor(mCrumbTextColor);
        programHolder.mTvProgramTitle.setTextColor(mCrumbTextColor);
        UIUtil.setHorseRaceLamp(programHolder.mTvProgramTitle, false);
        programHolder.mRvRhythm.setItemBackgroundDrawable(mCrumbRhythmDrawable);
        programHolder.mTvProgramLiving.setBackground(mBgLivingTagNormal);
        programHolder.mTvProgramTitle.setSelected(false);
    }

    private class ProgramPresenter extends Presenter {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_shift_program,
                            parent,
                            false);
            // The card size is forced to mWidth by mHeight whether or not the inflated view
            // already carries layout params.
            final ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if (lp == null) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
            } else {
                lp.width = mWidth;
                lp.height = mHeight;
                itemView.setLayoutParams(lp);
            }
            return new ProgramHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            if (viewHolder instanceof ProgramHolder && item instanceof ContentEntity) {
                ProgramHolder programHolder = (ProgramHolder) viewHolder;
                ContentEntity program = (ContentEntity) item;
                programHolder.mVBubble.setBackground(mBubbleDrawable);
                programHolder.mTvProgramTime.setText(String.format(TIME_INTERVAL,
                        program.getPlayTime(),
                        DateUtil.getDateStr(program.getEndTime(),
                                "HH:mm")));
                programHolder.mTvProgramTitle.setText(program.getTitle());
                // Position comes from the item, so the playing, live and selected checks below
                // compare list indexes.
                int position = getPosition(item);
                // Playing takes precedence over live: a card that is both shows only the rhythm
                // view.
                boolean isPlaying = position == mCurPlayingPosition;
                if (isPlaying) {
                    programHolder.mRvRhythm.setVisibility(View.VISIBLE);
                    programHolder.mTvProgramLiving.setVisibility(View.GONE);
                } else {
                    programHolder.mRvRhythm.setVisibility(View.GONE);
                    boolean isCurLiving =
                            position == mCurLivingPosition;
                    if (isCurLiving) {
                        programHolder.mTvProgramLiving.setVisibility(View.VISIBLE);
                    } else {
                        programHolder.mTvProgramLiving.setVisibility(View.GONE);
                    }
                }

                // Binding gives a selected card the crumb look, never the focus look; the focus
                // look is applied only by onFocusChange.
                if (position == mSelectedPosition) {
                    crumb(programHolder);
                } else {
                    normal(programHolder);
                }
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }
}
