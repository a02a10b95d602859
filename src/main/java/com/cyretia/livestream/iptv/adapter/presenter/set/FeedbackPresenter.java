/*
 * Shows a feedback card whose only dynamic content is a contact line written into its text view on
 * each bind. The border listener is stored and exposed through its getter and setter but is not
 * called anywhere in this class.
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

public class FeedbackPresenter extends Presenter {

    private Context mContext;

    public FeedbackPresenter(Context mContext) {
        this.mContext = mContext;
    }


    private OverstepBorderListener borderListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view =   LayoutInflater.from(parent.getContext()).inflate(R.layout.set_feedback,parent,false);

        return new SetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // A null item leaves the card unbound, even though the item's contents are never read.
        if (viewHolder == null || item ==null ) {
            return;
        }
        SetViewHolder holder = (SetViewHolder) viewHolder;
        // The same fixed text is written on every bind, whatever the item holds.
        holder.txt_contact_info.setText("E-Mail: support@mail.example");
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

        private TextView txt_contact_info;


        public SetViewHolder(View view) {
            super(view);
            txt_contact_info = (TextView) view.findViewById(R.id.txt_contact_info);

        }
    }
}
