/*
 * Renders a TitleType as one line of text in the item_title layout for a Leanback row. The holder
 * finds the title view once when it is created, so binding only has to set the text on it.
 */
package com.cyretia.livestream.iptv.fragment.page.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.entity.TitleType;

public class FooterPresenter extends Presenter {
    private Context mContext;

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The context comes from the first parent this presenter sees, and every later inflation
        // by the same instance reuses it.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_title, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        // Items of any other type are skipped. A null or empty title leaves the recycled view
        // showing whatever text it already held.
        if (item instanceof TitleType) {
            ViewHolder vh = (ViewHolder) holder;
            TitleType title = (TitleType) item;
            if (!TextUtils.isEmpty(title.getTitle())) {
                vh.tvTitle.setText(title.getTitle());
            }
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    class ViewHolder extends Presenter.ViewHolder {

        public ImageView topImg;
        public TextView buttonPlay;
        public View playLayer;
        public TextView tvTitle;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_main_title);
        }
    }
}
