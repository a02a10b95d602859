/*
 * Shows search results as fixed-size cards with a picture and a name. The constructor scales a 406
 * by 230 design size with ScaleCalculator, and the presenter forces every card to that size. The
 * bind step loads the result's image and sets its name. Each card has two focus listeners: the
 * root view gets a ScaleFocus, while the inner icParent frame drives the shared
 * MyFocusHighlightHelper highlight. The icParent listener also switches the name strip between a
 * dark-text focused style and a white normal style, toggling MenuUtil.setHorseRaceLamp on the
 * name.
 */
package com.cyretia.livestream.iptv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.bean.SearchResultData;
import com.cyretia.livestream.iptv.util.ImageLoader;
import com.cyretia.livestream.iptv.widget.MenuUtil;
import com.cyretia.livestream.iptv.widget.MyFocusHighlightHelper;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemListAdapter;
import com.ralredor.uicompat.scale.ScaleCalculator;

public class SearchCardAdapter extends ItemListAdapter {
    private Context mContext;
    private String TAG = "SearchCardAdapter:";

    /**
     * Shared by all cards and created lazily in the first onCreateViewHolder, so it exists before
     * any bind's focus listener uses it.
     */
    private MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight;
    private int mItemWidthNormal;
    private int mItemHeightNormal;

    public SearchCardAdapter(Context context) {
        mContext = context;
        // Scaled once here; every card this adapter creates gets this width and height.
        mItemWidthNormal = ScaleCalculator.getInstance().scaleWidth(406);
        mItemHeightNormal = ScaleCalculator.getInstance().scaleHeight(230);
    }


    @Override
    protected Presenter createPresenter() {
        return new MenuPresenter();
    }

    class MenuPresenter extends Presenter {

        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            if (mBrowseItemFocusHighlight == null) {
                mBrowseItemFocusHighlight = new MyFocusHighlightHelper.BrowseItemFocusHighlight(2, false);
            }
            View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_vertical, parent, false);
            // The null branch creates params when the inflated root carries none; otherwise the
            // existing params are resized, which keeps their type.
            ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(mItemWidthNormal, mItemHeightNormal);
            } else {
                layoutParams.width = mItemWidthNormal;
                layoutParams.height = mItemHeightNormal;
            }

            cardView.setLayoutParams(layoutParams);


            return new CardViewHolder(cardView);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder vh, Object item) {
            if (vh == null || item == null) {
                return;
            }
            CardViewHolder menuVH = (CardViewHolder) vh;
            // Items must be SearchResultData.SearchData; any other non-null type throws
            // ClassCastException here.
            SearchResultData.SearchData searchData = (SearchResultData.SearchData) item;
            menuVH.mName.setText(searchData.getName());
            ImageLoader.displayImage(menuVH.cardImg, searchData.getImg(), 402,226,10);
            // Both listeners are set on every bind and replace the ones left from the card's
            // previous item.
            vh.view.setOnFocusChangeListener(new ScaleFocus());

            menuVH.icParent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mBrowseItemFocusHighlight != null) {
                        mBrowseItemFocusHighlight.onItemFocused(v, hasFocus);
                    }
                    // When focused, the name gets the focus strip and dark text before
                    // MenuUtil.setHorseRaceLamp is turned on. When focus is lost, it is turned off
                    // first, then white text and the normal strip are restored.
                    if (hasFocus) {
                        menuVH.mName.setBackgroundResource(R.drawable.bg_bottom_focus);
                        menuVH.mName.setTextColor(Color.parseColor("#1a1a1a"));
                        MenuUtil.setHorseRaceLamp(menuVH.mName,true);
                    } else {
                        MenuUtil.setHorseRaceLamp(menuVH.mName,false);
                        menuVH.mName.setTextColor(Color.parseColor("#ffffff"));
                        menuVH.mName.setBackgroundResource(R.drawable.bottom_txt_normal);
                    }
                }
            });
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

        }

    }

    public static class CardViewHolder extends Presenter.ViewHolder {
        private TextView mName;
        private ImageView cardImg;
        private FrameLayout icParent;

        public CardViewHolder(View view) {
            super(view);
            cardImg = view.findViewById(R.id.mImagePic);
            mName = view.findViewById(R.id.tv_name);
            icParent = view.findViewById(R.id.ic_parent);
        }
    }

}
