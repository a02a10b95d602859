/*
 * Adapter for the row of date tabs, drawing each item in one of three styles: normal, focused, or
 * crumb (highlight colour with the underline shown). mSelectedPosition holds the date the row last
 * settled on, and focus changes move the focused style while resetting the previously selected
 * item. The constructor reads sizes and plain colours, but init must run before data is bound,
 * because binding and crumb styling read the drawables and crumb colour it loads. When the whole
 * row loses focus, parentLoseFocus leaves the selected date in crumb style if another view takes
 * focus, or in normal style otherwise.
 */
package com.cyretia.livestream.iptv.live.timeshift.programdate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.entity.ProgramDate;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemListAdapter;
import com.ralredor.uicompat.scale.ScaleCalculator;

class ProgramDateAdapter extends ItemListAdapter {

    private final Context mContext;
    private Drawable mFocusDrawable;
    private Drawable mCrumbDateLineDrawable;

    private final int mNormalTextColor;
    private final int mFocusedTextColor;
    private final int mSubNormalTextColor;
    private final int mSubFocusedTextColor;

    /**
     * Loaded in init rather than the constructor, together with the two drawables.
     */
    private int mCrumbTextColor;

    /**
     * Item size scaled through ScaleCalculator and applied to every created item view.
     */
    private final int mWidth;
    private final int mHeight;

    /**
     * Position of the date treated as chosen; it is updated by focus moves and by parentLoseFocus.
     */
    private int mSelectedPosition;

    ProgramDateAdapter(Context context) {
        this.mContext = context;
        Resources resources = context.getResources();
        ScaleCalculator scaleCalculator = ScaleCalculator.getInstance();
        this.mWidth = scaleCalculator.scaleWidth((int) resources.getDimension(R.dimen.p_140));
        this.mHeight = scaleCalculator.scaleHeight((int) resources.getDimension(R.dimen.p_106));

        this.mNormalTextColor = resources.getColor(R.color.white_80);
        this.mFocusedTextColor = resources.getColor(R.color.white);
        this.mSubNormalTextColor = resources.getColor(R.color.white_80);
        this.mSubFocusedTextColor = resources.getColor(R.color.white);
    }

    /**
     * Sets the starting selection that onBindViewHolder compares positions against.
     */
    void init(boolean isAdvance, int initPosition) {
        Resources resources = mContext.getResources();
        this.mCrumbTextColor = resources.getColor(R.color.selected_text_color);
        this.mFocusDrawable = resources.getDrawable(R.drawable.bg_shift_program_date_focused);
        this.mCrumbDateLineDrawable = resources.getDrawable(R.drawable.bg_shift_program_date_line);
        this.mSelectedPosition = initPosition;
    }

    /**
     * Gaining focus applies the focused style and, if focus came from another item, returns that
     * old selected item to normal and records the new position; losing focus makes the item
     * normal.
     */
    void onFocusChange(Presenter.ViewHolder itemViewHolder, boolean hasFocus, int position) {
        if (itemViewHolder instanceof ProgramDateHolder) {
            ProgramDateHolder holder = (ProgramDateHolder) itemViewHolder;
            if (hasFocus) {
                focus(holder);
                if (position != mSelectedPosition) {
                    // The old holder is restyled only when the lookup gives a ProgramDateHolder,
                    // so an item without a bound holder is skipped.
                    Presenter.ViewHolder oldHolder = getViewHolder(mSelectedPosition);
                    if (oldHolder instanceof ProgramDateHolder) {
                        normal((ProgramDateHolder) oldHolder);
                    }
                    mSelectedPosition = position;
                }
            } else {
                normal(holder);
            }
        }
    }

    /**
     * parentPosition is the row's selected position when the row as a whole loses focus.
     */
    void parentLoseFocus(int parentPosition, boolean hasNextView) {
        Presenter.ViewHolder parentHolder = getViewHolder(parentPosition);
        if (parentHolder instanceof ProgramDateHolder) {
            ProgramDateHolder holder = (ProgramDateHolder) parentHolder;
            if (hasNextView) {
                crumb(holder);
            } else {
                normal(holder);
            }
        }
        // If the row's selection differs from the tracked one, the tracked item is reset to normal
        // and the tracking follows the row.
        if (parentPosition != mSelectedPosition) {
            Presenter.ViewHolder selectedHolder = getViewHolder(mSelectedPosition);
            if (selectedHolder instanceof ProgramDateHolder) {
                normal((ProgramDateHolder) selectedHolder);
            }
            mSelectedPosition = parentPosition;
        }
    }

    @Override
    protected Presenter createPresenter() {
        return new ProgramDatePresenter();
    }

    static class ProgramDateHolder extends Presenter.ViewHolder {

        private final FrameLayout mFlProgramContainer;
        private final TextView mTvProgramWeek;
        private final TextView mTvProgramDate;
        private final View mVProgramLine;

        public ProgramDateHolder(View view) {
            super(view);

            mFlProgramContainer = view.findViewById(R.id.fl_program_container);
            mTvProgramWeek = view.findViewById(R.id.tv_program_week);
            mTvProgramDate = view.findViewById(R.id.tv_program_date);
            mVProgramLine = view.findViewById(R.id.v_program_line);
        }
    }

    private class ProgramDatePresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_shift_program_date, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(mWidth, mHeight);
            } else {
                layoutParams.width = mWidth;
                layoutParams.height = mHeight;
            }
            view.setLayoutParams(layoutParams);
            return new ProgramDateHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            if (viewHolder instanceof ProgramDateHolder && item instanceof ProgramDate) {
                ProgramDateHolder holder = (ProgramDateHolder) viewHolder;
                ProgramDate date = (ProgramDate) item;
                holder.mTvProgramWeek.setText(date.getWeekStr());
                holder.mTvProgramDate.setText(date.getShowDateStr());
                holder.mVProgramLine.setBackground(mCrumbDateLineDrawable);
                // The selected date is drawn in crumb style on bind and all others normal, so a
                // rebound item shows crumb rather than focused.
                if (getPosition(item) == mSelectedPosition)
                    crumb(holder);
                else
                    normal(holder);
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }

    /**
     * Normal style: no background, dimmed text, underline hidden.
     */
    private void normal(ProgramDateHolder holder) {
        holder.mFlProgramContainer.setBackground(null);
        holder.mTvProgramWeek.setTypeface(Typeface.DEFAULT);
        holder.mTvProgramWeek.setTextColor(mNormalTextColor);
        holder.mTvProgramDate.setTextColor(mSubNormalTextColor);
        holder.mVProgramLine.setVisibility(View.GONE);
    }

    /**
     * Focused style: focus background, white text, underline hidden.
     */
    private void focus(ProgramDateHolder holder) {
        holder.mFlProgramContainer.setBackground(mFocusDrawable);
        holder.mTvProgramWeek.setTypeface(Typeface.DEFAULT);
        holder.mTvProgramWeek.setTextColor(mFocusedTextColor);
        holder.mTvProgramDate.setTextColor(mFocusedTextColor);
        holder.mVProgramLine.setVisibility(View.GONE);
    }

    /**
     * Crumb style: no background, text in the crumb colour, underline visible.
     */
    private void crumb(ProgramDateHolder holder) {
        holder.mFlProgramContainer.setBackground(null);
        holder.mTvProgramWeek.setTypeface(Typeface.DEFAULT);
        holder.mTvProgramWeek.setTextColor(mCrumbTextColor);
        holder.mTvProgramDate.setTextColor(mCrumbTextColor);
        holder.mVProgramLine.setVisibility(View.VISIBLE);
    }
}
