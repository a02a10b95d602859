package com.tv.libflow;

import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

/**
 * ListRowPresenter with its own item click listener. The listener is handed to each row view
 * holder at bind time, because RowsSupportFragment puts its own (often null) listener on a holder
 * when it is created.
 */
public class BaseListRowPresenter extends ListRowPresenter {
    private BaseOnItemViewClickedListener mOnItemViewClickedListener;

    public void setOnItemViewClickedListener(BaseOnItemViewClickedListener listener) {
        mOnItemViewClickedListener = listener;
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        // This is set after super has bound the holder, so this listener replaces whatever was
        // there. A null listener clears it.
        holder.setOnItemViewClickedListener(mOnItemViewClickedListener);
    }
}
