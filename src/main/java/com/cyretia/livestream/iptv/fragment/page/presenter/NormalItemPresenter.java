/*
 * Shows one home-page card as a rounded image loaded from the card's horizontal image, with a
 * focus highlight on its ic_parent frame. A single BrowseItemFocusHighlight and the Context are
 * created lazily on the first onCreateViewHolder call. Every holder this presenter makes then
 * shares them.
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

/**
 * 首页横图专用显示card
 */
public class NormalItemPresenter extends Presenter {
    private MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight;//控制焦点效果
    private Context mContext;

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (mBrowseItemFocusHighlight == null) {
            mBrowseItemFocusHighlight = new MyFocusHighlightHelper.BrowseItemFocusHighlight(2, false);
        }
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.card_home, parent, false);
        ViewHolder viewHolder= new ViewHolder(view);
        // The focus listener is attached once per holder at creation rather than per bind, so it
        // stays across recycling. It forwards every focus gain and loss to the shared highlight.
        viewHolder.icParent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mBrowseItemFocusHighlight != null) {
                    mBrowseItemFocusHighlight.onItemFocused(v, hasFocus);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Items that are not CardData are skipped, leaving the recycled view's image unchanged.
        boolean isCard = item instanceof HomePageData.CardData;
        if (isCard) {
            ViewHolder cardViewHolder = (ViewHolder) viewHolder;
            if (isCard) {
                HomePageData.CardData card = (HomePageData.CardData) item;
                // The corner radius passed to the loader is the p_3 dimension truncated to whole
                // pixels.
                ImageLoader.displayRoundedCImage(mContext, card.getHorizontalImg(), cardViewHolder.cardImg, (int) mContext.getResources().getDimension(R.dimen.p_3));
            }
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    class ViewHolder extends Presenter.ViewHolder {
        private ImageView cardImg;
        private FrameLayout icParent;

        public ViewHolder(View v) {
            super(v);
            cardImg = v.findViewById(R.id.mImagePic);
            icParent = v.findViewById(R.id.ic_parent);
        }
    }
}
