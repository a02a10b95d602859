/*
 * Shows one portrait card: an image plus a name label, with a focus highlight on the ic_parent
 * frame. On focus the label gets the bg_bottom_focus background and MenuUtil.setHorseRaceLamp is
 * switched on. On focus loss both are reversed, with the background made transparent. The
 * highlight helper and the Context are created lazily on the first onCreateViewHolder call and
 * shared by all holders.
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

public class VerticalItemPresenter extends Presenter {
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.card_vertical, parent, false);
        ViewHolder viewHolder=new ViewHolder(view);
        // The listener captures this holder, so each card's label styling follows only its own
        // focus. It is set once at creation and kept across rebinds.
        viewHolder.icParent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mBrowseItemFocusHighlight != null) {
                    mBrowseItemFocusHighlight.onItemFocused(v, hasFocus);
                }
                if(hasFocus){
                    viewHolder.tvName.setBackgroundResource(R.drawable.bg_bottom_focus);
                    MenuUtil.setHorseRaceLamp(viewHolder.tvName,true);
                }else{
                    MenuUtil.setHorseRaceLamp(viewHolder.tvName,false);
                    viewHolder.tvName.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                }

            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Items other than CardData leave the recycled view unchanged, including its previous
        // name.
        boolean isCard = item instanceof HomePageData.CardData;
        if (isCard) {
            VerticalItemPresenter.ViewHolder cardViewHolder = (VerticalItemPresenter.ViewHolder) viewHolder;
            if (isCard) {
                HomePageData.CardData card = (HomePageData.CardData) item;
                // The image comes from getHorizontalImg. The third argument is 6 passed through
                // ScaleCalculator.scaleWidth, and all four boolean flags are passed to ImageLoader
                // as true.
                ImageLoader.displayVerticalImage(cardViewHolder.cardImg,card.getHorizontalImg(),
                        ScaleCalculator.getInstance().scaleWidth(6),
                        true,
                        true,
                        true,
                        true);
                // The name is set on every bind, replacing any text left from the previous card.
                cardViewHolder.tvName.setText(card.getName());
            }
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    class ViewHolder extends Presenter.ViewHolder {
        private ImageView cardImg;
        private FrameLayout icParent;
        private TextView tvName;

        public ViewHolder(View v) {
            super(v);
            cardImg = v.findViewById(R.id.mImagePic);
            icParent = v.findViewById(R.id.ic_parent);
            tvName=v.findViewById(R.id.tv_name);
        }
    }
}
