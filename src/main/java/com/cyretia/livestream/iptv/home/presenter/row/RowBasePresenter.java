/*
 * Configures the home-page rows built on BaseListRowPresenter: each row gets scaled side padding
 * and item spacing, and clicking a card opens a screen chosen by the card's type.
 * createRowViewHolder builds the ListRowView and pads its grid, and initializeRowViewHolder then
 * sets the grid spacing. Each onBindViewHolder pads the header dock to match the grid and installs
 * the click listener before delegating to the superclass.
 */
package com.cyretia.livestream.iptv.home.presenter.row;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ListRowView;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.activity.LiveActivity;
import com.cyretia.livestream.iptv.activity.VodVideoInfoActivity;
import com.cyretia.livestream.iptv.model.bean.HomePageData;
import com.cyretia.livestream.iptv.util.PageRouter;
import com.ralredor.uicompat.scale.ScaleCalculator;
import com.tv.libflow.BaseListRowPresenter;

import java.util.List;

public class RowBasePresenter extends BaseListRowPresenter {

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item, List<Object> payloads) {
        // The header dock gets the same p_84-derived horizontal padding as the grid in
        // createRowViewHolder, so the row title lines up with the first card.
        int horizontal =
            ScaleCalculator.getInstance().scaleWidth((int) (holder.view.getResources().getDimension(R.dimen.p_84)));
        View headerDock = holder.view.findViewById(R.id.lb_row_container_header_dock);
        headerDock.setPadding(horizontal, 0, horizontal, 0);

        // The listener is installed on each bind, before super runs; non-card items and types
        // other than 1 or 2 are ignored.
        setOnItemViewClickedListener((itemViewHolder, presenterItem, rowViewHolder, row) -> {
            if (presenterItem instanceof HomePageData.CardData) {
                HomePageData.CardData cardData = (HomePageData.CardData) presenterItem;
                if (cardData.getType() == 1) {// 直播
                    Bundle bundle = new Bundle();
                    // The live screen receives the content id under "cid" and the origin under
                    // LiveActivity.KEY_FROM.
                    bundle.putString("cid", cardData.getContentId());
                    bundle.putString(LiveActivity.KEY_FROM, "首页");
                    PageRouter.goPage(itemViewHolder.view.getContext(), LiveActivity.class, bundle);
                } else if (cardData.getType() == 2) {// 点播
                    Bundle bundle = new Bundle();
                    // The VOD info screen also takes "cid", but reads the origin under the literal
                    // key "key_from".
                    bundle.putString("cid", cardData.getContentId());
                    bundle.putString("key_from", "首页");
                    PageRouter.goPage(itemViewHolder.view.getContext(), VodVideoInfoActivity.class, bundle);
                }
            }
        });
        super.onBindViewHolder(holder, item, payloads);
    }

    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        // Super runs first so the grid view exists before its spacing is set; both gaps derive
        // from p_48, scaled for their own axis.
        super.initializeRowViewHolder(holder);
        ListRowPresenter.ViewHolder vh =
            (ListRowPresenter.ViewHolder) holder;
        vh.getGridView().setHorizontalSpacing(ScaleCalculator.getInstance()
            .scaleWidth((int) vh.view.getResources().getDimension(R.dimen.p_48)));
        vh.getGridView().setVerticalSpacing(ScaleCalculator.getInstance()
            .scaleHeight((int) vh.view.getResources().getDimension(R.dimen.p_48)));
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {

        super.onBindRowViewHolder(vh, item);
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        ListRowView rowView =
            new ListRowView(parent.getContext());
        // A row height of 0 means none was configured, and the grid then keeps its own height.
        if (getRowHeight() != 0) {
            rowView.getGridView().setRowHeight(getRowHeight());
        }
        int horizontal = ScaleCalculator.getInstance().scaleWidth((int) parent.getResources().getDimension(R.dimen.p_84));
        // This grid padding is matched by the header dock padding in onBindViewHolder.
        rowView.getGridView().setPadding(horizontal, 0, horizontal, 0);
        // The grid is passed in as the holder's grid view, which is what initializeRowViewHolder
        // later reaches through getGridView.
        return new ListRowPresenter.ViewHolder(rowView, rowView.getGridView(), this);
    }
}
