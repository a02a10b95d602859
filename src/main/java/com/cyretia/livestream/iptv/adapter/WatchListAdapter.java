/*
 * Supplies the leanback presenter for a watch-list grid whose cards show either a CollectData or a
 * CollectRecordData.Collect item as a picture with its name beneath. The adapter computes one card
 * size in its constructor. The presenter applies that size to every card it inflates and lazily
 * builds one focus highlighter shared by all its cards. On bind it fills the name and image and
 * installs a focus listener that restyles the name whenever the card's ic_parent frame gains or
 * loses focus.
 */
package com.cyretia.livestream.iptv.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.bean.CollectData;
import com.cyretia.livestream.iptv.model.bean.CollectRecordData;
import com.cyretia.livestream.iptv.util.ImageLoader;
import com.cyretia.livestream.iptv.widget.MenuUtil;
import com.cyretia.livestream.iptv.widget.MyFocusHighlightHelper;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemNewListAdapter;
import com.ralredor.uicompat.scale.ScaleCalculator;

public class WatchListAdapter extends ItemNewListAdapter {
    /**
     * Card width and height in pixels, scaled once through ScaleCalculator from 334 by 189 and
     * reused for every card the presenter creates.
     */
    private int mItemWidthNormal;
    private int mItemHeightNormal;
    public WatchListAdapter() {
        mItemWidthNormal = ScaleCalculator.getInstance().scaleWidth(334);
        mItemHeightNormal = ScaleCalculator.getInstance().scaleHeight(189);
    }

    @Override
    protected Presenter createPresenter() {
        // Each call returns a new MenuPresenter, so every presenter obtained here owns a separate
        // focus highlighter.
        return new MenuPresenter();
    }

    public static class CardViewHolder extends Presenter.ViewHolder {
        private ImageView cardImg;
        private TextView mName;
        private FrameLayout icParent;

        /**
         * The picture, name text and ic_parent frame are looked up once when the card is created,
         * so later binds only change their content.
         */
        public CardViewHolder(View view) {
            super(view);
            cardImg = (ImageView) view.findViewById(R.id.mImagePic);
            mName = (TextView) view.findViewById(R.id.tv_name);
            icParent = (FrameLayout) view.findViewById(R.id.ic_parent);
        }
    }

    /**
     * Non-static inner class, so it reads the enclosing adapter's card size fields directly.
     */
    class MenuPresenter extends Presenter {
        private MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_watch_list, parent, false);
            // Built on the first inflate and then shared by the focus listeners of every card from
            // this presenter; those listeners still check for null before using it.
            if (mBrowseItemFocusHighlight == null) {
                mBrowseItemFocusHighlight = new MyFocusHighlightHelper.BrowseItemFocusHighlight(4, false);
            }
            CardViewHolder cardViewHolder = new CardViewHolder(view);
            // Inflating with the parent and attachToRoot false normally gives the view layout
            // params from that parent; the null branch builds fresh params so the fixed size is
            // applied in both cases.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if(lp == null) {
                lp = new ViewGroup.LayoutParams(mItemWidthNormal, mItemHeightNormal);
            } else {
                lp.width = mItemWidthNormal;
                lp.height = mItemHeightNormal;
            }

            view.setLayoutParams(lp);
            return cardViewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            // Holders of any other type, and items that are neither of the two collection types,
            // are skipped.
            if (viewHolder instanceof CardViewHolder) {
                CardViewHolder menuVH = (CardViewHolder) viewHolder;
                if (item instanceof CollectData) {
                    CollectData data = (CollectData) item;
                    menuVH.mName.setText(data.getName());
                    ImageLoader.displayImage(menuVH.cardImg, data.getPicUrl(), 372, 211, 10);
                    // Setting the listener replaces any listener left on a recycled card, so only
                    // this bind's handler runs, and it always restyles the name view of this same
                    // holder.
                    menuVH.icParent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasfocus) {
                            if (mBrowseItemFocusHighlight != null) {
                                mBrowseItemFocusHighlight.onItemFocused(v, hasfocus);
                            }
                            // Gaining focus applies the focus background, dark text and
                            // setHorseRaceLamp on; losing focus turns setHorseRaceLamp off and
                            // restores white text on the normal background.
                            if (hasfocus) {
                                menuVH.mName.setBackgroundResource(R.drawable.bg_bottom_focus);
                                menuVH.mName.setTextColor(Color.parseColor("#1a1a1a"));
                                MenuUtil.setHorseRaceLamp(menuVH.mName, true);
                            } else {
                                MenuUtil.setHorseRaceLamp(menuVH.mName, false);
                                menuVH.mName.setTextColor(Color.parseColor("#ffffff"));
                                menuVH.mName.setBackgroundResource(R.drawable.bottom_txt_normal);
                            }
                        }
                    });
                } else if (item instanceof CollectRecordData.Collect) {
                    CollectRecordData.Collect data = (CollectRecordData.Collect) item;
                    menuVH.mName.setText(data.getName());
                    ImageLoader.displayImage(menuVH.cardImg, data.getPicURL(), 372, 211, 10);
                    menuVH.icParent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasfocus) {
                            if (mBrowseItemFocusHighlight != null) {
                                mBrowseItemFocusHighlight.onItemFocused(v, hasfocus);
                            }
                            if (hasfocus) {
                                menuVH.mName.setBackgroundResource(R.drawable.bg_bottom_focus);
                                menuVH.mName.setTextColor(Color.parseColor("#1a1a1a"));
                                MenuUtil.setHorseRaceLamp(menuVH.mName, true);
                            } else {
                                MenuUtil.setHorseRaceLamp(menuVH.mName, false);
                                menuVH.mName.setTextColor(Color.parseColor("#ffffff"));
                                menuVH.mName.setBackgroundResource(R.drawable.bottom_txt_normal);
                            }
                        }
                    });
                }
            }
        }

        /**
         * Nothing is cleared on unbind; the next bind overwrites the name, image and focus
         * listener.
         */
        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }
}
