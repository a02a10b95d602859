/*
 * Shows a TitleType as a single text line in the item_title layout. The view holder caches the
 * title view when it is built, and each bind writes only the title string into it.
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

public class HeaderEmptyPresenter extends Presenter {
    private Context mContext;

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The first parent supplies the context, which is kept for every later inflation by this
        // presenter.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_title, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        // Only TitleType items change the view. If the title is null or empty, the text from an
        // earlier bind of this recycled holder stays in place.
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
