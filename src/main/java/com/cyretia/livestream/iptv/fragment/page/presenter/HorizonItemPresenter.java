/*
 * Shows a home-page card as a horizontal image with a name strip in the card_horizon layout. The
 * focus listener is attached once per holder when it is created, so recycled views keep it, and
 * binding only swaps the image and the name. On a focus change, the listener updates the shared
 * highlight and switches the name's background and its MenuUtil.setHorseRaceLamp state.
 */
package com.cyretia.livestream.iptv.fragment.page.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.bean.HomePageData;
import com.cyretia.livestream.iptv.util.ImageLoader;
import com.cyretia.livestream.iptv.widget.MenuUtil;
import com.cyretia.livestream.iptv.widget.MyFocusHighlightHelper;
import com.ralredor.uicompat.scale.ScaleCalculator;

public class HorizonItemPresenter extends Presenter {
    private Context mContext;

    private MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight;

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Created lazily on the first holder and used by every holder of this presenter after
        // that.
        if (mBrowseItemFocusHighlight == null) {
            mBrowseItemFocusHighlight = new MyFocusHighlightHelper.BrowseItemFocusHighlight(2, false);
        }
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View v = LayoutInflater.from(mContext).inflate(R.layout.card_horizon, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        // Listening on icParent ties the highlight and the name styling to focus changes of that
        // frame. The listener captures viewHolder, so it changes only its own views.
        viewHolder.icParent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mBrowseItemFocusHighlight != null) {
                    mBrowseItemFocusHighlight.onItemFocused(v, hasFocus);
                }
                // Focus gained gives the name the bg_bottom_focus drawable and switches the
                // MenuUtil call on. Focus lost restores a transparent background and switches it
                // off, so each state reverses the other.
                if (hasFocus) {
                    viewHolder.tvName.setBackgroundResource(R.drawable.bg_bottom_focus);
                    MenuUtil.setHorseRaceLamp(viewHolder.tvName, true);
                } else {
                    viewHolder.tvName.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    MenuUtil.setHorseRaceLamp(viewHolder.tvName, false);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        // Items of other types leave the recycled card showing its previous image and name.
        if (item instanceof HomePageData.CardData) {
            ViewHolder vh = (ViewHolder) holder;
            HomePageData.CardData card = (HomePageData.CardData) item;
            // ImageLoader receives the horizontal image URL, ScaleCalculator's screen-scaled value
            // of 6 and four true flags.
            ImageLoader.displayHorizontalImage(vh.cardImg, card.getHorizontalImg(),
                    ScaleCalculator.getInstance().scaleWidth(6), true, true, true, true);
            vh.tvName.setText(card.getName());
        }

    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    class ViewHolder extends Presenter.ViewHolder {
        private ImageView cardImg;
        private FrameLayout icParent;
        private TextView tvName;

        public ViewHolder(View view) {
            super(view);
            cardImg = view.findViewById(R.id.mImagePic);
            tvName = view.findViewById(R.id.tv_name);
            icParent = view.findViewById(R.id.ic_parent);

        }
    }
}
