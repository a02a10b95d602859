/*
 * Shows one settings entry per SetBean item: the item's name, plus a check icon when the item's
 * code equals the current language from Utils.getLanguage(). Items are cast to SetBean without a
 * type check, so this presenter must only be given SetBean items. The border listener is only
 * stored for callers through its getter and setter.
 */
package com.cyretia.livestream.iptv.adapter.presenter.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.pagedata.SetBean;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OverstepBorderListener;
import com.tv.core.utils.Utils;

public class SetNormalPresenter extends Presenter {

    private Context mContext;

    public SetNormalPresenter(Context mContext) {
        this.mContext = mContext;
    }


    private OverstepBorderListener borderListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.set_card, parent, false);

        return new SetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // A null item leaves the holder showing its previous name and icon state.
        if (viewHolder == null || item == null) {
            return;
        }
        SetViewHolder holder = (SetViewHolder) viewHolder;
        holder.mName.setText(((SetBean) item).getName());
        // Visibility is set in both branches because holders are recycled. For example, with
        // language "en", an item with code "en" shows the icon and every other item gets GONE.
        if (Utils.getLanguage().equals(((SetBean) item).getCode())) {
            holder.mCheckedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    public OverstepBorderListener getBorderListener() {
        return borderListener;
    }

    public void setBorderListener(OverstepBorderListener listener) {
        this.borderListener = listener;
    }


    public class SetViewHolder extends ViewHolder {

        private TextView mName;

        public ImageView mCheckedIcon;
        ImageView mCountryIcon;

        public SetViewHolder(View view) {
            super(view);
            mName = (TextView) view.findViewById(R.id.set_name);
            mCountryIcon = (ImageView) view.findViewById(R.id.iv_country_icon);
            mCheckedIcon = (ImageView) view.findViewById(R.id.iv_checked);
        }
    }
}
