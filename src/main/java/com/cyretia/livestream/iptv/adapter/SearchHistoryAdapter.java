/*
 * Lists past search strings one per row: the presenter inflates item_search_histroty and sets the
 * row's text from each item.
 */
package com.cyretia.livestream.iptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemListAdapter;

public class SearchHistoryAdapter extends ItemListAdapter {
    private Context mContext;

    public SearchHistoryAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected Presenter createPresenter() {
        return new MenuPresenter();
    }

    class MenuPresenter extends Presenter {

        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_histroty, parent, false);
            return new MenuViewHolder(view);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder vh, Object item) {
            if (vh == null || item == null) {
                return;
            }
            MenuViewHolder menuVH = (MenuViewHolder) vh;
            // Only String items are shown; any other non-null item leaves the text the recycled
            // view last had.
            if (item instanceof String) {
                menuVH.mName.setText((String) item);
            }
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

        }

    }

    /**
     * Holds the one label, looked up once when the view is created.
     */
    class MenuViewHolder extends Presenter.ViewHolder {
        private TextView mName;

        public MenuViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.search_history_item_name);
        }
    }

}
