/*
 * Shows the collection screen's header tabs as a horizontal row of strings. Each cell is forced to
 * a fixed scaled size when it is created. Binding sets the text and a focus listener on the cell's
 * frame. A focused tab shows white text. When a tab loses focus, its text turns blue if the grid's
 * selected position matches its own position, and 80% white otherwise. The viewSelect indicator is
 * hidden in every branch, and MenuUtil.setHorseRaceLamp is called with the focus state on each
 * change.
 */
package com.cyretia.livestream.iptv.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.widget.MenuUtil;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemListAdapter;
import com.ralredor.uicompat.scale.ScaleCalculator;

//收藏顶部列表
public class CollectHeaderAdapter extends ItemListAdapter {
    private int mItemWidthNormal;
    private int mItemHeightNormal;

    /**
     * Kept so the focus listener can compare the grid's selected position with the position of the
     * tab that lost focus.
     */
    private HorizontalGridView horizontalGridView;

    public CollectHeaderAdapter(HorizontalGridView horizontalGridView) {
        super();
        this.horizontalGridView = horizontalGridView;
        // Both sizes go through scaleHeight, so width and height scale by the same factor; if it
        // doubled values, a cell would be 264 by 128.
        mItemWidthNormal = ScaleCalculator.getInstance().scaleHeight(132);
        mItemHeightNormal = ScaleCalculator.getInstance().scaleHeight(64);
    }

    @Override
    protected Presenter createPresenter() {
        return new MenuPresenter();
    }

    class MenuPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_collect_header, parent, false);
            CardViewHolder holder = new CardViewHolder(view);
            // Reuses the params from inflation, which keep the parent's params type, and creates
            // plain ones only when none exist.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(mItemWidthNormal, mItemHeightNormal);
            } else {
                layoutParams.width = mItemWidthNormal;
                layoutParams.height = mItemHeightNormal;
            }
            view.setLayoutParams(layoutParams);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final Object item) {
            // Holders of another type and non-String items are left unbound; an empty string keeps
            // the previous text.
            if (viewHolder instanceof CardViewHolder) {
                final CardViewHolder menuVH = (CardViewHolder) viewHolder;
                if (item instanceof String) {
                    String stageInfo = ((String) item);
                    if (!TextUtils.isEmpty(stageInfo))
                        menuVH.mName.setText(stageInfo);

                    menuVH.mFlParent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            MenuUtil.setHorseRaceLamp(menuVH.mName, hasFocus);
                            if (hasFocus) {
                                //获取焦点
                                menuVH.mName.setTextColor(Color.parseColor("#ffffff"));
                                menuVH.viewSelect.setVisibility(View.GONE);
                            } else {
                                //失去焦点
                                menuVH.mName.setTextColor(Color.parseColor("#CCffffff"));
                                menuVH.viewSelect.setVisibility(View.GONE);
                                // The blue colour marks the selected tab after focus moves away
                                // from the row.
                                if (horizontalGridView.getSelectedPosition() == getPosition(item)) {
                                    menuVH.mName.setTextColor(Color.parseColor("#3395FF"));
                                    menuVH.viewSelect.setVisibility(View.GONE);
                                } else {
                                    menuVH.viewSelect.setVisibility(View.GONE);
                                }
                            }
                        }
                    });

                }
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }

    public static class CardViewHolder extends Presenter.ViewHolder {

        public TextView mName;
        public FrameLayout mFlParent;
        public View viewSelect;

        public CardViewHolder(View view) {
            super(view);
            mName = (TextView) view.findViewById(R.id.tv_name);
            mFlParent = (FrameLayout) view.findViewById(R.id.fl_parent);
            viewSelect = (View) view.findViewById(R.id.view_select);
        }

    }

}
