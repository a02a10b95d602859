/*
 * Draws a home-page card as an image-only tile in the card_home layout, for use inside the
 * header's horizontal grid. HeaderPresenter builds a new instance of this presenter each time it
 * binds a header with a non-empty card list. The holder looks up its views once, and each bind
 * only swaps the image.
 */
package com.cyretia.livestream.iptv.fragment.page.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.bean.HomePageData;
import com.cyretia.livestream.iptv.util.ImageLoader;
import com.cyretia.livestream.iptv.widget.MyFocusHighlightHelper;
import com.ralredor.uicompat.scale.ScaleCalculator;

public class HeaderItemPresenter extends Presenter {
    private Context mContext;
    private MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight;

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The context is taken from the first parent and reused for every inflation that follows.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View v = LayoutInflater.from(mContext).inflate(R.layout.card_home, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        // Only the card's horizontal image URL is read. It goes to ImageLoader together with
        // ScaleCalculator's screen-scaled value of 6 and four true flags. Items of other types
        // leave the recycled tile unchanged.
        if (item instanceof HomePageData.CardData) {
            ViewHolder vh = (ViewHolder) holder;
            HomePageData.CardData card = (HomePageData.CardData) item;
            ImageLoader.displayHorizontalImage(vh.cardImg, card.getHorizontalImg(),
                    ScaleCalculator.getInstance().scaleWidth(6), true, true, true, true);
        }

    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    class ViewHolder extends Presenter.ViewHolder {
        private ImageView cardImg;
        private FrameLayout icParent;

        public ViewHolder(View view) {
            super(view);
            cardImg = view.findViewById(R.id.mImagePic);
            icParent = view.findViewById(R.id.ic_parent);
        }
    }
}
