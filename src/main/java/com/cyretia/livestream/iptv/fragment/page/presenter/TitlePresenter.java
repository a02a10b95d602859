/*
 * Binds a TitleType item to a single title TextView, setting that view in the bold font loaded
 * from the app's assets.
 */
package com.cyretia.livestream.iptv.fragment.page.presenter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.entity.TitleType;

public class TitlePresenter extends Presenter {

    private Context mContext;

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The Context is cached from the first parent. onBindViewHolder later uses it to reach the
        // font asset.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_title, parent, false);
        return new TitlePresenter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Items of any other type are ignored.
        if (item instanceof TitleType) {
            TitlePresenter.ViewHolder vh = (TitlePresenter.ViewHolder) viewHolder;
            TitleType titleType = (TitleType) item;
            Typeface typeface=Typeface.createFromAsset(mContext.getAssets(),"fonts/SourceHanSerifCN-Bold.otf");
            vh.tvTitle.setTypeface(typeface);
            // TextUtils.isEmpty covers both null and an empty string. In either case the text is
            // not set, so a recycled view keeps the title it showed before.
            if (!TextUtils.isEmpty(titleType.getTitle())) {
                vh.tvTitle.setText(titleType.getTitle());
            }

        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    class ViewHolder extends Presenter.ViewHolder {
        public TextView tvTitle;
        public View playLayer;
        public ImageView topImg;
        public TextView buttonPlay;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_main_title);
        }
    }

}
