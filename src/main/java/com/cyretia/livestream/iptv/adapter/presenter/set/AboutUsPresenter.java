/*
 * Shows a single about card with the app's version name and a tip on whether an update exists,
 * decided by the UpdateInfo given at construction. onCreateViewHolder inflates the layout and
 * lazily creates one focus highlight that all holders share. The holder constructor wires click
 * and focus listeners onto the card's root and stores that root in the presenter, so requestFocus
 * can move focus there later. Clicks go to the listener passed to setOnItemClickListener, so that
 * listener must be set before the card can be clicked.
 */
package com.cyretia.livestream.iptv.adapter.presenter.set;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.bean.UpdateInfo;
import com.cyretia.livestream.iptv.widget.MyFocusHighlightHelper;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OverstepBorderListener;
import com.tv.core.utils.AppInfo;

public class AboutUsPresenter extends Presenter {

    private Context mContext;
    /**
     * Fixed for the presenter's lifetime; a non-null info with a non-empty version puts the card
     * in its update-available state.
     */
    private UpdateInfo info;

    public AboutUsPresenter(Context mContext, UpdateInfo info) {
        this.mContext = mContext;
        this.info = info;
    }



    private OverstepBorderListener borderListener;
    /**
     * Root of the most recently created holder, assigned in SetViewHolder's constructor; it is
     * null until the first holder exists, which requestFocus checks.
     */
    private RelativeLayout layout;
    private MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view =   LayoutInflater.from(parent.getContext()).inflate(R.layout.set_about, parent, false);

        // Created once and reused by every holder's focus listener, so the same highlight settings
        // apply to every card this presenter makes.
        if (mBrowseItemFocusHighlight == null)
            mBrowseItemFocusHighlight = new MyFocusHighlightHelper.BrowseItemFocusHighlight(1,false);
        return new SetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Beyond this check the item is not read; the content comes from info and the installed
        // app's version.
        if (viewHolder == null || item ==null ) {
            return;
        }
        SetViewHolder holder = (SetViewHolder) viewHolder;
        // Both branches show the installed version name; only the tip text and its left icon
        // differ.
        if (info != null && !TextUtils.isEmpty(info.getVersion())){
            holder.version.setText(AppInfo.getVersionName(mContext));
            holder.versionTip.setText("发现新版本");
            holder.versionTip.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_update_dot), null, null, null);
        }else {
            holder.version.setText(AppInfo.getVersionName(mContext));
            holder.versionTip.setText("已是最新版本");
            // Clears the dot icon the other branch may have set, because a recycled view would
            // otherwise keep it.
            holder.versionTip.setCompoundDrawables(null,null,null,null);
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

    /**
     * Does nothing before a holder has been created.
     */
    public void requestFocus() {
        if (layout != null) {
            layout.requestFocus();
        }
    }


    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onClick();
    }

    class SetViewHolder extends ViewHolder {

        private LinearLayout llContainer;
        private TextView versionName;
        private TextView version;
        private TextView versionTip;


        public SetViewHolder(View view) {
            super(view);
            llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
            versionName = (TextView) view.findViewById(R.id.about_version);
            version = (TextView) view.findViewById(R.id.tv_about_version_name);
            versionTip = (TextView) view.findViewById(R.id.tv_about_version_tip);
            // Overwrites the presenter field, so with several holders the last one created is the
            // one requestFocus targets.
            layout = (RelativeLayout) view.findViewById(R.id.rl_about);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        listener.onClick();
                }
            });
            // Focus drives both the shared highlight and the text colours of all three labels:
            // white when focused, white_70 otherwise.
            layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (mBrowseItemFocusHighlight != null) {
                        mBrowseItemFocusHighlight.onItemFocused(view, hasFocus);
                    }
                    if (hasFocus){
                        version.setTextColor(mContext.getResources().getColor(R.color.white));
                        versionTip.setTextColor(mContext.getResources().getColor(R.color.white));
                        versionName.setTextColor(mContext.getResources().getColor(R.color.white));
                    }else {
                        version.setTextColor(mContext.getResources().getColor(R.color.white_70));
                        versionTip.setTextColor(mContext.getResources().getColor(R.color.white_70));
                        versionName.setTextColor(mContext.getResources().getColor(R.color.white_70));
                    }
                }
            });

        }
    }
}
