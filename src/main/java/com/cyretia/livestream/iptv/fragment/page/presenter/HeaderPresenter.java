/*
 * Renders the home page's top header: a large preview image with a title, a description and an
 * optional detail line (time, country, pg), above a horizontal grid of cards. Binding a HeaderType
 * fills the grid and seeds the preview from the first card. After that, each grid card that gets a
 * focus change rewrites the preview and becomes the current card. The play button opens the
 * current card through HomePageClick, and a left press on it can be handed to HorizonBoard.
 * setBoardListener has to run before any holder is created, because the holder constructor copies
 * the board and the ViewPager into its grid.
 */
package com.cyretia.livestream.iptv.fragment.page.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.viewpager.widget.ViewPager;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.adapter.HeaderItemBridgeAdapter;
import com.cyretia.livestream.iptv.entity.DetailData;
import com.cyretia.livestream.iptv.entity.HeaderType;
import com.cyretia.livestream.iptv.model.bean.HomePageData;
import com.cyretia.livestream.iptv.util.ImageLoader;
import com.cyretia.livestream.iptv.widget.HomePageClick;
import com.cyretia.livestream.iptv.widget.HorizonBoard;
import com.cyretia.livestream.iptv.widget.MyFocusHighlightHelper;
import com.cyretia.livestream.iptv.widget.UtvHorizontalGridView;
import com.tv.core.utils.JsonUtils;

import java.util.List;

public class HeaderPresenter extends Presenter {
    private Context mContext;
    private HomePageClick mHomePageClick;
    /**
     * This field is assigned only through setBoardListener. While it is null, a left press on the
     * play button falls through to default focus handling.
     */
    public HorizonBoard mHorizonBoard;
    private MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight;
    private ViewPager mViewPager;
    /**
     * This is the card the play button opens. It is set to the first card on bind and to each card
     * the grid reports a focus change for. Because there is one field for the whole presenter, the
     * latest write wins when several headers are bound.
     */
    private HomePageData.CardData currentData;

    /**
     * Holds the grid of the holder bound most recently; getView returns it.
     */
    private UtvHorizontalGridView mUtvHorizontalGridView;
    /**
     * The holder constructor reads mHorizonBoard and mViewPager only once, so grids created before
     * this call never receive them. The play button's click and key listeners read these fields
     * when an event arrives, so they do see later values.
     */
    public void setBoardListener(HorizonBoard boardListener, ViewPager viewPager, HomePageClick pageClick) {
        this.mHorizonBoard = boardListener;
        this.mViewPager = viewPager;
        mHomePageClick = pageClick;
    }


    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {

        // Built lazily and shared by the focus listeners of every grid adapter that
        // updatePresenter creates.
        if (mBrowseItemFocusHighlight == null) {
            mBrowseItemFocusHighlight = new MyFocusHighlightHelper.BrowseItemFocusHighlight(2, false);
        }
        // This must be assigned before the holder is built, because the ViewHolder constructor
        // reads mContext to size the grid spacing.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View v = LayoutInflater.from(mContext).inflate(R.layout.cell_home_header, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        if (item instanceof HeaderType) {
            ViewHolder vh = (ViewHolder) holder;
            HeaderType headerType = (HeaderType) item;
            // Replaces the grid's adapter and resets currentData to the first card before the
            // preview fields are filled below.
            vh.updatePresenter(headerType.getWidgetsBeanList());
            List<HomePageData.CardData> cardData = headerType.getWidgetsBeanList();
            mUtvHorizontalGridView = vh.top_gdview;
            // The first card fills the big image, title and description; a null or empty list
            // leaves them as they were, as updatePresenter does.
            if (cardData != null && !cardData.isEmpty()) {
                ImageLoader.displayImage(mContext,cardData.get(0).getImg(),vh.topImg);
                vh.tvTitle.setText(cardData.get(0).getName());
                vh.tvDesc.setText(cardData.get(0).getDesc());
                // The ext string is parsed as JSON into DetailData. When ext is null or empty, the
                // detail line is left exactly as it was.
                if (!TextUtils.isEmpty(cardData.get(0).getExt())) {
                    try {
                        DetailData detailData = JsonUtils.getInstance().parseObject(cardData.get(0).getExt(), DetailData.class);
//                  字段为空时隐藏对应文字及分隔线，全部为 null 时隐藏整个详情栏
                        if (!TextUtils.isEmpty(detailData.getTime())) {
                            vh.tvTime.setText(detailData.getTime());
                        } else {
                            vh.tvTime.setVisibility(View.GONE);
                            vh.oneLine.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(detailData.getCountry())) {
                            vh.tvCountry.setText(detailData.getCountry());
                        } else {
                            vh.tvCountry.setVisibility(View.GONE);
                            vh.twoLine.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(detailData.getPg())) {
                            vh.tvPg.setText(detailData.getPg());
                        } else {
                            vh.tvPg.setVisibility(View.GONE);
                        }
                        // Only null fields count in this check. For example, a time that is
                        // non-null but empty gets hidden above, yet llDetail stays visible because
                        // getTime() is not null.
                        if (detailData.getTime() == null && detailData.getCountry() == null && detailData.getPg() == null) {
                            vh.llDetail.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        vh.llDetail.setVisibility(View.GONE);
                    }
                }
            }
            // currentData is read when the click happens, so the play button opens whichever card
            // last reported a focus change, not only the first card.
            vh.playLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHomePageClick != null && currentData != null) {
                        mHomePageClick.clickItem(currentData);
                    }
                }
            });
            vh.playLayer.setOnKeyListener( new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only a left key-down while the ViewPager is on page 0 goes to mHorizonBoard
                    // and is consumed. Every other key returns false, so normal focus search runs.
                    // For example, a left press on page 1 moves focus inside the layout as usual.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && mHorizonBoard != null) {
                            if (mViewPager.getCurrentItem() == 0) {
                                mHorizonBoard.board(View.FOCUS_LEFT, v);
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    /**
     * Returns the grid of the last bound holder, or null if no HeaderType has been bound yet.
     */
    public UtvHorizontalGridView getView() {
        return mUtvHorizontalGridView;
    }

    class ViewHolder extends Presenter.ViewHolder {

        public ImageView topImg;
        public TextView buttonPlay;
        public UtvHorizontalGridView top_gdview;
        public LinearLayout playLayer;
    private TextView tvTitle, tvDesc ,tvCountry, oneLine ,twoLine ,tvTime ,tvPg;
    private LinearLayout llDetail;
        public ViewHolder(View view) {
            super(view);
            topImg = view.findViewById(R.id.homebigimg);
            top_gdview = view.findViewById(R.id.homereclist);
            buttonPlay = view.findViewById(R.id.btnplay);
            playLayer = view.findViewById(R.id.btnplay_layer);
            tvTitle = view.findViewById(R.id.top_title);
            tvDesc = view.findViewById(R.id.top_desc);
            tvCountry = view.findViewById(R.id.tv_country);
            oneLine = view.findViewById(R.id.tv_line_one);
            twoLine = view.findViewById(R.id.tv_line_two);
            tvTime = view.findViewById(R.id.tv_time);
            tvPg = view.findViewById(R.id.tv_pg);
            // Spacing comes from the p_36 dimension. This reads the outer mContext, which
            // onCreateViewHolder sets before building the holder.
            top_gdview.setHorizontalSpacing((int) mContext.getResources().getDimension(R.dimen.p_36));
            // The board and ViewPager are copied into the grid at this point, so setBoardListener
            // must already have supplied them.
            top_gdview.setBoardListener(mHorizonBoard);
            top_gdview.setViewPager(mViewPager);
            llDetail = view.findViewById(R.id.ll_detail);
        }



        /**
         * A null or empty list leaves the grid, its adapter and currentData untouched.
         */
        private void updatePresenter(List<HomePageData.CardData> listObject) {
            if (listObject != null && listObject.size() != 0) {

                currentData = listObject.get(0);
                // Each call pairs a new HeaderItemPresenter with a new adapter, so rebinding
                // replaces the grid's cards instead of appending to them.
                ArrayObjectAdapter adapter = new ArrayObjectAdapter(new HeaderItemPresenter());
                HeaderItemBridgeAdapter itemAdapter = new HeaderItemBridgeAdapter(adapter) {
                    @Override
                    public HeaderItemBridgeAdapter.OnItemViewClickedListener getOnItemViewClickedListener() {
                        return new HeaderItemBridgeAdapter.OnItemViewClickedListener() {
                            @Override
                            public void onItemClicked(View v, Presenter.ViewHolder itemViewHolder, Object item) {
                                if (mHomePageClick != null) {
                                    mHomePageClick.clickItem((HomePageData.CardData) item);
                                }
                            }
                        };
                    }

                    @Override
                    public HeaderItemBridgeAdapter.OnItemFocusChangedListener getOnItemFocusChangedListener() {
                        return new HeaderItemBridgeAdapter.OnItemFocusChangedListener() {
                            @Override
                            public void onItemFocusChanged(View v, Presenter.ViewHolder itemViewHolder, Object item ,boolean hasFocus, int position) {
                                if (mBrowseItemFocusHighlight != null) {
                                    mBrowseItemFocusHighlight.onItemFocused(v, hasFocus);
                                }
                                HomePageData.CardData card = (HomePageData.CardData) item;
                                currentData = card;
                                tvTitle.setText(card.getName());
                                tvDesc.setText(card.getDesc());
                                ImageLoader.displayImage(mContext,card.getImg(),topImg);
                            }
                        };
                    }
                };
                // The adapter is attached before addAll fills it, so the grid learns of the cards
                // through the adapter's insert notification.
                top_gdview.setAdapter(itemAdapter);
                adapter.addAll(0, listObject);

            }
        }
    }

}
