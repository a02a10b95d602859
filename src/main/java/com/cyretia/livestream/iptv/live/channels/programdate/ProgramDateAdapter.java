/*
 * Shows the selectable guide dates as fixed-height rows, each holding the weekday text and a short
 * date taken from a ProgramDate. It uses the same presenter pattern and scaled row height as the
 * program list.
 */
package com.cyretia.livestream.iptv.live.channels.programdate;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.entity.ProgramDate;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemNewListAdapter;
import com.ralredor.uicompat.scale.ScaleCalculator;

public class ProgramDateAdapter extends ItemNewListAdapter {
    private final int mHeight;

    public ProgramDateAdapter(Context context) {
        super();

        Resources resources = context.getResources();
        // The scaled height is computed once and applied to every inflated row.
        mHeight = ScaleCalculator.getInstance()
                .scaleHeight((int) resources.getDimension(R.dimen.p_120));
    }


    @Override
    protected Presenter createPresenter() {
        return new ProgramDatePresenter();
    }

    class ProgramDatePresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program_date, parent, false);
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // Missing params get a match-parent width; existing params only take the new height.
            if (layoutParams == null) layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
            else layoutParams.height = mHeight;
            v.setLayoutParams(layoutParams);
            return new ProgramDateViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object o) {
            // Holders or items of any other type are left as they are.
            if (viewHolder instanceof ProgramDateViewHolder && o instanceof ProgramDate) {
                ProgramDateViewHolder holder = (ProgramDateViewHolder) viewHolder;
                holder.mTvWeek.setText(((ProgramDate) o).getWeekStr());
                holder.mTvDate.setText(((ProgramDate) o).getShowDateStr());
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }

    /**
     * Caches the weekday and date text views once per inflated row.
     */
    static class ProgramDateViewHolder extends Presenter.ViewHolder {
        private final TextView mTvWeek, mTvDate;

        public ProgramDateViewHolder(View view) {
            super(view);
            mTvWeek = view.findViewById(R.id.tv_week);
            mTvDate = view.findViewById(R.id.tv_date);
        }
    }

}
