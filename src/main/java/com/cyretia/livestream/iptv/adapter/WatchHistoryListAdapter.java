/*
 * Shows watch-history cards in fixed-size tiles through one presenter, which ItemNewListAdapter
 * obtains via createPresenter. That presenter accepts either WatchHistory or
 * PlayRecordData.PlayRecord items. Creation sizes every card to the scaled width and height
 * computed when the adapter is built, and sets up one shared BrowseItemFocusHighlight. Binding
 * fills title, watched percentage and cover from whichever item type arrives. It then attaches a
 * focus listener to the card's icParent view, which runs the highlight and switches the bottom bar
 * and text colours between focused and unfocused styles.
 */
package com.cyretia.livestream.iptv.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.bean.PlayRecordData;
import com.cyretia.livestream.iptv.model.pagedata.WatchHistory;
import com.cyretia.livestream.iptv.util.ImageLoader;
import com.cyretia.livestream.iptv.widget.MenuUtil;
import com.cyretia.livestream.iptv.widget.MyFocusHighlightHelper;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemNewListAdapter;
import com.ralredor.uicompat.scale.ScaleCalculator;

public class WatchHistoryListAdapter extends ItemNewListAdapter {


    /**
     * Both dimensions are scaled once per adapter instance, and every card created afterwards gets
     * this same size.
     */
    private int mItemWidthNormal = ScaleCalculator.getInstance().scaleWidth(334);

    private int mItemHeightNormal = ScaleCalculator.getInstance().scaleHeight(275);




    public WatchHistoryListAdapter(){

    }





    @Override
    protected Presenter createPresenter() {
        return new MenuPresenter();
    }



    /**
     * Holds the cover, title, focus target, percentage, bottom bar and count views, which are
     * found once per inflated card.
     */
    public static class CardViewHolder extends Presenter.ViewHolder {

        private ImageView cardImg;
        private TextView mName;
        private FrameLayout icParent;
        private TextView mTvPercent;
        private LinearLayout mLlBottom;
        private TextView mTvCount;


        public CardViewHolder(View view) {
            super(view);
            cardImg = view.findViewById(R.id.mImagePic);
            mName = view.findViewById(R.id.history_title);
            icParent = view.findViewById(R.id.ic_parent);
            mTvPercent = view.findViewById(R.id.history_percent);
            mLlBottom = view.findViewById(R.id.ll_bottom);
            mTvCount = view.findViewById(R.id.tv_count);
        }




    }

    class MenuPresenter extends Presenter {


        private MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_watch_history_list, parent, false);
            if (mBrowseItemFocusHighlight == null) {
                mBrowseItemFocusHighlight =
                        new MyFocusHighlightHelper.BrowseItemFocusHighlight(4, false);
            }

            // Params from the inflated root are reused when present and created otherwise, so the
            // size from the fields overrides whatever the layout declared.
            ViewGroup.LayoutParams linearParams = view.getLayoutParams();
            if (linearParams == null) {
                linearParams = new ViewGroup.LayoutParams(mItemWidthNormal, mItemHeightNormal);
            } else {
                linearParams.width = mItemWidthNormal;
                linearParams.height = mItemHeightNormal;
            }

            view.setLayoutParams(linearParams);



            return new CardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            if (viewHolder instanceof CardViewHolder) {
                final CardViewHolder menuVH = (CardViewHolder) viewHolder;


                if (item instanceof WatchHistory) {
                    WatchHistory watchHistory = (WatchHistory) item;

                    // The count text is written only when it is non-empty; otherwise the view
                    // keeps its current text.
                    if (!TextUtils.isEmpty(watchHistory.getCountStr())){
                        menuVH.mTvCount.setText(watchHistory.getCountStr());
                    }



                    // Items whose channel type equals this fixed string show the title followed by
                    // their position info, wrapped in two fixed strings; all other items show the
                    // title alone.
                    if ("\u7535\u89c6\u5267".equals(watchHistory.getChType())){
                        menuVH.mName.setText(watchHistory.getTitle() + "\u7b2c" + watchHistory.getPositionInfo() + "\u96c6");
                    }else {
                        menuVH.mName.setText(watchHistory.getTitle());
                    }

                    // A stored percent of 0 is displayed as 1, and other values are shown
                    // unchanged, so 57 shows as 57%.
                    menuVH.mTvPercent.setText("\u89c2\u770b\u81f3:" + (watchHistory.getPercent() == 0 ? 1 : watchHistory.getPercent()) + "%");

                    ImageLoader.displayImage(menuVH.cardImg, watchHistory.getCover(), 372, 211, 10);
                } else if (item instanceof PlayRecordData.PlayRecord) {
                    PlayRecordData.PlayRecord playRecord = (PlayRecordData.PlayRecord) item;

                    if (!TextUtils.isEmpty(playRecord.getName())){
                        menuVH.mName.setText(playRecord.getName());
                    }

                    int duration = playRecord.getDuration();
                    // Integer division truncates, so progress 450 of duration 1800 gives 25 and
                    // progress 1 of 3 gives 33. A zero duration yields 0 instead of dividing by
                    // zero.
                    int percent = duration != 0 ? playRecord.getPlayProgress() * 100 / duration : 0;
                    menuVH.mTvPercent.setText("\u89c2\u770b\u81f3:" + percent + "%");

                    ImageLoader.displayImage(menuVH.cardImg, playRecord.getPicUrl(), 372, 211, 10);

                }


                // Set on every bind, which replaces the listener from any earlier bind of this
                // holder.
                menuVH.icParent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View view, boolean hasFocus) {

                        if (mBrowseItemFocusHighlight != null) {
                            mBrowseItemFocusHighlight.onItemFocused(view, hasFocus);
                        }

                        // Focused cards get the focus background and dark text. Unfocused cards
                        // revert to a transparent bar, a white title and a semi-transparent white
                        // percentage line, and the title's lamp effect follows focus.
                        if (hasFocus) {
                            menuVH.mLlBottom.setBackgroundResource(R.drawable.bg_bottom_focus);
                            MenuUtil.setHorseRaceLamp(menuVH.mName, true);
                            menuVH.mName.setTextColor(Color.parseColor("#1a1a1a"));
                            menuVH.mTvPercent.setTextColor(Color.parseColor("#1a1a1a"));
                        } else {
                            menuVH.mLlBottom.setBackgroundColor(menuVH.cardImg.getContext().getResources().getColor(R.color.transparent));
                            MenuUtil.setHorseRaceLamp(menuVH.mName, false);
                            menuVH.mName.setTextColor(Color.parseColor("#ffffff"));
                            menuVH.mTvPercent.setTextColor(Color.parseColor("#66FFFFFF"));
                        }
                    }
                });

            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }
}
