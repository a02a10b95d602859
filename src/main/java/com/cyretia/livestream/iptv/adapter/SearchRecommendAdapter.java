/*
 * Shows recommended search terms as fixed-size text cards. The constructor scales a 380 by 80
 * design size with ScaleCalculator, and the presenter forces every inflated view to that size. The
 * bind step sets the term's name and attaches a focus listener. On focus the text turns white,
 * AnimationUtil scales the card to 1.05 and MenuUtil.setHorseRaceLamp is enabled. On focus loss
 * the text goes to white_80, the scale returns to 1.0 and the lamp setting is turned off.
 */
package com.cyretia.livestream.iptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.bean.SearchRecommendData;
import com.cyretia.livestream.iptv.util.AnimationUtil;
import com.cyretia.livestream.iptv.widget.MenuUtil;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemListAdapter;
import com.ralredor.uicompat.scale.ScaleCalculator;

public class SearchRecommendAdapter extends ItemListAdapter {
    private Context mContext;
    private String TAG = "SearchCardAdapter:";
    private int mItemWidthNormal;
    private int mItemHeightNormal;

    public SearchRecommendAdapter(Context context) {
        mContext = context;
        mItemWidthNormal = ScaleCalculator.getInstance().scaleWidth(380);
        mItemHeightNormal = ScaleCalculator.getInstance().scaleHeight(80);
    }


    @Override
    protected Presenter createPresenter() {
        return new MenuPresenter();
    }

    class MenuPresenter extends Presenter {

        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_recommend, parent, false);
            // The null branch creates params when the inflated root carries none; otherwise the
            // existing params are resized, so their type is kept.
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
            // Items must be SearchRecommendData.DataItemsBean; any other non-null type throws
            // ClassCastException.
            SearchRecommendData.DataItemsBean dataItemsBean = (SearchRecommendData.DataItemsBean) item;
            menuVH.mName.setText(dataItemsBean.getName());

            // Set on every bind, replacing the previous listener of a recycled view; it uses the
            // menuVH from the bind that created it.
            menuVH.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        menuVH.mName.setTextColor(mContext.getResources().getColor(R.color.white));
                        AnimationUtil.scaleView(v,1.05f);
                    } else {
                        menuVH.mName.setTextColor(mContext.getResources().getColor(R.color.white_80));
                        AnimationUtil.scaleView(v,1.0f);
                    }
                    // Called in both branches with the focus flag, so the name's lamp setting
                    // always matches focus.
                    MenuUtil.setHorseRaceLamp(menuVH.mName,hasFocus);
                }
            });
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

        }

    }

    public static class CardViewHolder extends Presenter.ViewHolder {
        private TextView mName;

        public CardViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.tv_name);
        }
    }

}
