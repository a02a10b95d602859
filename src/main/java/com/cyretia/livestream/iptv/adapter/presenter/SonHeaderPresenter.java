/*
 * Binds the header row of a home page: a large picture, a play area and a single-row strip of
 * cards. Binding accepts only SetBean items and loads a fixed picture URL rather than one taken
 * from the item. The strip gets a new CellCardAdapter whose card clicks, like clicks on the play
 * layer, open VideoPlayActivity with a "cid" extra. When the strip reports focus crossing its
 * border, the event goes to the listener set through setBorderListener together with this header's
 * play layer view.
 */
package com.cyretia.livestream.iptv.adapter.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.activity.VideoPlayActivity;
import com.cyretia.livestream.iptv.adapter.CellCardAdapter;
import com.cyretia.livestream.iptv.model.pagedata.SetBean;
import com.cyretia.livestream.iptv.util.DeviceUtils;
import com.cyretia.livestream.iptv.util.ImageLoader;
import com.cyretia.livestream.iptv.util.PageRouter;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewClickedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OverstepBorderListener;

public class SonHeaderPresenter extends Presenter {
    /**
     * Context given at construction; used for image loading, dp conversion and navigation in place
     * of the parent's context.
     */
    private Context mContext;

    private onOverstepBorderHeader borderListener;

    public static class SonHeaderHolder extends Presenter.ViewHolder {
        public ImageView topImg;
        public HorizontalGridView top_gdview;
        public Button buttonPlay;
        public View playLayer;

        /**
         * All four views are found once per inflated header, so binds only configure them.
         */
        public SonHeaderHolder(View view) {
            super(view);
            topImg = view.findViewById(R.id.homebigimg);
            top_gdview = view.findViewById(R.id.homereclist);
            buttonPlay = view.findViewById(R.id.btnplay);
            playLayer = view.findViewById(R.id.btnplay_layer);
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_home_header, parent, false);
        SonHeaderHolder holder = new SonHeaderHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Presenter.ViewHolder viewHolder, Object item) {
        if (viewHolder == null || item == null) return;
        // The cast comes before the item check, so viewHolder must come from onCreateViewHolder or
        // a ClassCastException is thrown.
        final SonHeaderHolder menuVH = (SonHeaderHolder) viewHolder;
        if(!(item instanceof SetBean)) return;
        ImageLoader.displayImage(mContext, "https://thumbor.prod.vidiocdn.com/n4AyT7S9Da54AN8CGVGL87ZVv24=/1336x480/filters:quality(75)/vidio-web-prod-headline/uploads/headline/premium_image/3200/selandia-baru-vs-jerman-aa0722.jpg", menuVH.topImg);
        // One row with 20 dp gaps in both directions, converted to pixels with the constructor's
        // context.
        menuVH.top_gdview.setNumRows(1);
        menuVH.top_gdview.setVerticalSpacing(DeviceUtils.dip2px(mContext, 20.0F));
        menuVH.top_gdview.setHorizontalSpacing(DeviceUtils.dip2px(mContext, 20.0F));
        menuVH.playLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Key and value are both the literal "cid"; the card click handler below builds
                // the same bundle.
                bundle.putString("cid", "cid");
                PageRouter.goPage(mContext, VideoPlayActivity.class, bundle);
            }
        });
        // A new adapter is created on every bind, so a recycled header never keeps the previous
        // strip's adapter or listeners.
        final CellCardAdapter adapter = new CellCardAdapter(mContext);
        adapter.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View containerView, Presenter.ViewHolder viewHolder, int direction) {
                // The listener is fetched when the event fires, so one set after binding still
                // receives it; its boolean result is not used and false is returned to the adapter
                // in every case.
                if (getBorderListener() != null) {
                    getBorderListener().onOverstepBorderHeader(containerView,viewHolder,direction,menuVH.playLayer);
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
        menuVH.top_gdview.setAdapter(adapter);
    }

    public SonHeaderPresenter(Context context){
        this.mContext = context;
    }

    /**
     * Nothing is released on unbind; the next bind replaces the image, click listener and strip
     * adapter.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    public onOverstepBorderHeader getBorderListener() {
        return borderListener;
    }

    public void setBorderListener(onOverstepBorderHeader borderListener) {
        this.borderListener = borderListener;
    }

    /**
     * Same arguments as OverstepBorderListener's callback, with the header's play layer view added
     * as a fourth argument.
     */
    public interface onOverstepBorderHeader {
        public boolean onOverstepBorderHeader(View containerView, Presenter.ViewHolder viewHolder, int direction,View playLayer);
    }
}
