/*
 * Supplies spacer rows: a plain View as wide as its parent, with a height of 100 passed through
 * ScaleCalculator.scaleHeight.
 */
package com.cyretia.livestream.iptv.adapter.presenter.self;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.ralredor.uicompat.scale.ScaleCalculator;

/**
 * A blank, unfocusable row that keeps space on the personal page (SelfEmptyType).
 */
public class SelfEmptyPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScaleCalculator.getInstance().scaleHeight(100)));
        return new ViewHolder(view);
    }

    /**
     * There is nothing to bind or release, since the view shows no data; the item is ignored.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
