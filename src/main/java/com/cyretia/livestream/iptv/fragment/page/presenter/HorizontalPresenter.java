/*
 * Turns each NormalType item into one horizontal grid row, then fills the row with that item's
 * card list. The item's type code picks both the row height and the card presenter. The board
 * listener and ViewPager from setBoardListener are copied into each grid when its ViewHolder is
 * constructed, while the click callback is read only at click time. The Context cached in
 * onCreateViewHolder is needed by the ViewHolder constructor and by every bind, so creation must
 * come first.
 */
package com.cyretia.livestream.iptv.fragment.page.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.viewpager.widget.ViewPager;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.adapter.HeaderItemBridgeAdapter;
import com.cyretia.livestream.iptv.entity.NormalType;
import com.cyretia.livestream.iptv.model.bean.HomePageData;
import com.cyretia.livestream.iptv.widget.HomePageClick;
import com.cyretia.livestream.iptv.widget.HorizonBoard;
import com.cyretia.livestream.iptv.widget.UtvHorizontalGridView;

import java.util.List;

/**
 * 中间竖向排列的横向recycleview
 */
public class HorizontalPresenter extends Presenter {
    public HorizonBoard mHorizonBoard;//横向recycleview监听器
    private Context mContext;
    private ViewPager mViewPager;//viewPage指针
    private HomePageClick mHomePageClick;

    /**
     * Call this before the first onCreateViewHolder: holders copy the board listener and ViewPager
     * only in their constructor, so later calls don't reach grids already made. The click callback
     * can be replaced at any time, since it is looked up on each click.
     */
    public void setBoardListener(HorizonBoard horizonBoard, ViewPager viewPager,HomePageClick homePageClick) {
        mHorizonBoard = horizonBoard;
        mViewPager = viewPager;
        mHomePageClick=homePageClick;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_horizontal_typeone, parent, false);
        return new HorizontalPresenter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Other item types are skipped, leaving the recycled row as it was.
        if (item instanceof NormalType) {
            HorizontalPresenter.ViewHolder vh = (HorizontalPresenter.ViewHolder) viewHolder;
            NormalType normalType = (NormalType) item;
            // Height follows the type: 2 gives p_434, 4 gives p_328, and 3 or any other code falls
            // back to p_285, so a type 7 row is sized like type 3.
            ViewGroup.LayoutParams rvLayoutParam = vh.vhgNormal.getLayoutParams();
            // 卡片类型：3 横图，2 竖图，4 横向电视
            if (normalType.getType() == 3) {
                rvLayoutParam.height = (int) mContext.getResources().getDimension(R.dimen.p_285);
            } else if (normalType.getType() == 2) {
                rvLayoutParam.height = (int) mContext.getResources().getDimension(R.dimen.p_434);
            } else if (normalType.getType() == 4) {
                rvLayoutParam.height = (int) mContext.getResources().getDimension(R.dimen.p_328);
            } else {
                rvLayoutParam.height = (int) mContext.getResources().getDimension(R.dimen.p_285);
            }
            vh.updatePresenter(normalType.getNormalDataList(), normalType.getType());
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    class ViewHolder extends Presenter.ViewHolder {
        public UtvHorizontalGridView vhgNormal;

        public ViewHolder(View itemView) {
            super(itemView);
            vhgNormal = itemView.findViewById(R.id.uhg_normal);
            // Card spacing comes from the p_34 dimension, read through the Context that
            // onCreateViewHolder has already cached.
            vhgNormal.setHorizontalSpacing((int) mContext.getResources().getDimension(R.dimen.p_34));
            vhgNormal.setBoardListener(mHorizonBoard);
            vhgNormal.setViewPager(mViewPager);
        }

        /**
         * Uses the same type mapping as the height, so a row's size and card style always match: 2
         * uses VerticalItemPresenter, 4 uses HorizonlTvPresenter, and 3 or anything else uses
         * HorizonItemPresenter. A fresh adapter pair is built on every bind.
         */
        private void updatePresenter(List<HomePageData.CardData> widgetsBeanList,int type) {
            Presenter cardPresenter;
            if (type == 3) {
                cardPresenter = new HorizonItemPresenter();
            } else if (type == 2) {
                cardPresenter = new VerticalItemPresenter();
            } else if(type == 4){
                cardPresenter=new HorizonlTvPresenter();
            }else {
                cardPresenter = new HorizonItemPresenter();
            }
            ArrayObjectAdapter mAdapter = new ArrayObjectAdapter(cardPresenter);
            HeaderItemBridgeAdapter mPlaylistAdapter = new HeaderItemBridgeAdapter(mAdapter) {
                @Override
                public HeaderItemBridgeAdapter.OnItemViewClickedListener getOnItemViewClickedListener() {
                    // A listener is built whenever the bridge adapter asks for one. The cast to
                    // CardData holds because this adapter is filled only from widgetsBeanList, and
                    // a click does nothing if no callback was set.
                    OnItemViewClickedListener onItemViewClickedListener = new OnItemViewClickedListener() {
                        @Override
                        public void onItemClicked(View view, Presenter.ViewHolder cardViewHolder, Object item) {
                            if(mHomePageClick!=null){
                                mHomePageClick.clickItem((HomePageData.CardData) item);
                            }
                        }
                    };
                    return onItemViewClickedListener;
                }
            };
            vhgNormal.setAdapter(mPlaylistAdapter);
            // Cards are inserted at index 0 after the adapter is attached to the grid, so the grid
            // receives the whole list as one insertion.
            mAdapter.addAll(0, widgetsBeanList);
        }
    }
}
