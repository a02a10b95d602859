/*
 * Shows a network card whose text is the last network result saved in user preferences under
 * ConstPrefUser.INFO_NETWORK_RESULT. The value is read again on every bind, so rebinding picks up
 * a result stored since the last display; nothing here writes it. The border listener is only held
 * for callers through its getter and setter.
 */
package com.cyretia.livestream.iptv.adapter.presenter.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OverstepBorderListener;
import com.tv.core.constant.ConstPrefUser;
import com.tv.core.utils.SPHelper;

public class NetWorkPresenter extends Presenter {

    private Context mContext;

    public NetWorkPresenter(Context mContext) {
        this.mContext = mContext;
    }


    private OverstepBorderListener borderListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view =   LayoutInflater.from(parent.getContext()).inflate(R.layout.set_network,parent,false);

        return new SetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // A null item skips the preference read, and the card keeps whatever text it had.
        if (viewHolder == null || item ==null ) {
            return;
        }
        SetViewHolder holder = (SetViewHolder) viewHolder;
        // A new helper is made per bind, so the card shows whatever the preference holds at bind
        // time.
        SPHelper spHelper = new SPHelper(mContext);
        holder.set_title.setText(spHelper.getString(ConstPrefUser.INFO_NETWORK_RESULT));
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


    class SetViewHolder extends ViewHolder {

        private TextView set_title;


        public SetViewHolder(View view) {
            super(view);
            set_title = (TextView) view.findViewById(R.id.set_title);

        }
    }
}
