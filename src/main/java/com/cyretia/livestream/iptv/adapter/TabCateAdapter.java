/*
 * Shows a row of home category tabs, each a single text label, and recolours a tab's label on
 * request from outside the adapter. Binding only writes the tab name. Focus and playing colours
 * are applied when the caller passes a view holder to updateTitle, which also remembers the label
 * of the tab last shown as playing so the caller can read it back or replace it.
 */
package com.cyretia.livestream.iptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.bean.HomeTabData;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemListAdapter;

import java.util.List;

public class TabCateAdapter extends ItemListAdapter {
    private Context mContext;
    /**
     * Label of the tab most recently styled as playing while unfocused. It is null until
     * updateTitle records one or setLastText sets it.
     */
    private TextView mLastText;

    public TextView getLastTextView() {
        return mLastText;
    }

    public void setLastText(TextView lastText) {
        this.mLastText = lastText;
    }

    public TabCateAdapter(Context context) {
        mContext = context;
    }

    /**
     * Forwards the tab list unchanged to the inherited setData.
     */
    public void setDataTab(List<HomeTabData.HomeTab> channels) {
        setData(channels);
    }

    @Override
    protected Presenter createPresenter() {
        return new MenuPresenter();
    }

    /**
     * Focus takes priority: a focused tab is white whether or not it is playing. Only an unfocused
     * playing tab gets the accent colour, and its label is recorded.
     */
    public void updateTitle(final Presenter.ViewHolder itemViewHolder, boolean playing,
                            boolean hasFocus) {
        if (itemViewHolder == null) {
            return;
        }
        MenuViewHolder menuViewHolder = (MenuViewHolder) itemViewHolder;
        if (hasFocus) {
            menuViewHolder.mName.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            if (playing) {
                mLastText = menuViewHolder.mName;
                menuViewHolder.mName.setTextColor(mContext.getResources().getColor(R.color.menu_color_end));
            } else {
                menuViewHolder.mName.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }

    }

    class MenuViewHolder extends Presenter.ViewHolder {
        private TextView mName;

        public MenuViewHolder(View itemView) {
            super(itemView);

            mName = (TextView) itemView.findViewById(R.id.tab_item_name);
        }
    }


    class MenuPresenter extends Presenter {
        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflates with the parent's context, not the stored adapter context.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_top_item, parent, false);

            return new MenuViewHolder(view);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
            if (viewHolder == null || item == null) {
                return;
            }
            MenuViewHolder holder = (MenuViewHolder) viewHolder;
            // Items that are not tabs leave the label as it was, so a recycled view keeps its
            // earlier text.
            if (item instanceof HomeTabData.HomeTab) {
                holder.mName.setText(((HomeTabData.HomeTab) item).getName());
            }

        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        }

    }
}
