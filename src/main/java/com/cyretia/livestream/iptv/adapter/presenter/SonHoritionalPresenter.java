/*
 * Binds one titled row of a home page: the SetBean's name above a single-row horizontal strip of
 * cards. Each bind gives the strip a new CellCardAdapter and forwards its border-overstep events
 * to the OverstepBorderListener set through setBorderListener. Clicking any card opens
 * VideoPlayActivity with a "cid" extra.
 */
package com.cyretia.livestream.iptv.adapter.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.activity.VideoPlayActivity;
import com.cyretia.livestream.iptv.adapter.CellCardAdapter;
import com.cyretia.livestream.iptv.model.pagedata.SetBean;
import com.cyretia.livestream.iptv.util.DeviceUtils;
import com.cyretia.livestream.iptv.util.PageRouter;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewClickedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OverstepBorderListener;

public class SonHoritionalPresenter extends Presenter {
    private Context mContext;

    private OverstepBorderListener borderListener;

    public SonHoritionalPresenter(Context context){
        this.mContext = context;
    }
    /**
     * Inner holder whose grid and title views are found once when the row layout is inflated.
     */
    class SonViewHolder extends Presenter.ViewHolder {
        private HorizontalGridView cell_hori_gdview;
        private TextView cell_title;


        public SonViewHolder(View view) {
            super(view);
            cell_hori_gdview = view.findViewById(R.id.home_cell_horizotal_gridview);
            cell_title = view.findViewById(R.id.home_cell_title);
        }
    }
    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_home_list, parent, false);
        SonViewHolder holder = new SonViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        if (viewHolder == null || item == null) return;
        // The cast comes before the item check, so viewHolder must come from onCreateViewHolder or
        // a ClassCastException is thrown.
        SonViewHolder holder = (SonViewHolder) viewHolder;
        if(!(item instanceof SetBean)) return;
        // Only the title is taken from the item.
        holder.cell_title.setText(((SetBean) item).getName());
        holder.cell_hori_gdview.setNumRows(1);
        // One row with 20 dp gaps both ways, converted to pixels with the constructor's context.
        holder.cell_hori_gdview.setVerticalSpacing(DeviceUtils.dip2px(mContext, 20.0F));
        holder.cell_hori_gdview.setHorizontalSpacing(DeviceUtils.dip2px(mContext, 20.0F));
        // A new adapter on every bind keeps a recycled row from reusing the previous adapter and
        // its listeners.
        CellCardAdapter adapter = new CellCardAdapter(mContext);
        adapter.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View containerView, Presenter.ViewHolder viewHolder, int direction) {
                // The field is read when the event fires, so a listener set after binding still
                // receives it; its result is not used and false is always returned.
                if (borderListener != null) {
                    borderListener.onOverstepBorder(containerView,viewHolder,direction);
                }
                return false;
            }
        });

        adapter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(View container, int i, Presenter.ViewHolder viewHolder, Object item) {
                Bundle bundle = new Bundle();
                bundle.putString("cid", "cid");
                PageRouter.goPage(mContext, VideoPlayActivity.class, bundle);
            }
        });
        holder.cell_hori_gdview.setAdapter(adapter);
    }

    /**
     * Nothing is released on unbind; the next bind replaces the title and the strip adapter.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    public OverstepBorderListener getBorderListener() {
        return borderListener;
    }

    public void setBorderListener(OverstepBorderListener borderListener) {
        this.borderListener = borderListener;
    }


}
