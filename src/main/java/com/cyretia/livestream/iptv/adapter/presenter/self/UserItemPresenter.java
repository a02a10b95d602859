/*
 * Presents a single user card whose size is fixed to scaled 852 by 300 design units. Binding fills
 * in the title, an avatar, and a login or logout button according to SettingsData.isLogin. Logout
 * clears the app token and posts a sticky LoginStatusChangeEvent. Login opens LoginActivity. On
 * focus change the card applies a shared highlight effect and turns the name's marquee on or off.
 */
package com.cyretia.livestream.iptv.adapter.presenter.self;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.activity.LoginActivity;
import com.cyretia.livestream.iptv.entity.SettingsData;
import com.cyretia.livestream.iptv.event.LoginStatusChangeEvent;
import com.cyretia.livestream.iptv.util.EventBusMgr;
import com.cyretia.livestream.iptv.util.ImageLoader;
import com.cyretia.livestream.iptv.widget.MenuUtil;
import com.cyretia.livestream.iptv.widget.MyFocusHighlightHelper;
import com.ralredor.uicompat.scale.ScaleCalculator;
import com.tv.core.main.LiveApp;

public class UserItemPresenter extends Presenter {
    private Context mContext;
    /**
     * Both sizes are computed once, when the presenter is constructed, from the screen scale at
     * that moment.
     */
    private int mItemWidthNormal = ScaleCalculator.getInstance().scaleWidth(852);
    private int mItemHeightNormal = ScaleCalculator.getInstance().scaleHeight(300);
    private MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight;

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Created lazily on the first view and then shared by every holder this presenter creates.
        if (mBrowseItemFocusHighlight == null) {
            mBrowseItemFocusHighlight = new MyFocusHighlightHelper.BrowseItemFocusHighlight(
                    5, false);
        }
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_self_user, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The view is inflated without attaching it to the parent, so params may be missing; in
        // either case width and height are forced to the fixed scaled size.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(mItemWidthNormal,
                    mItemHeightNormal);
        } else {
            layoutParams.width = mItemWidthNormal;
            layoutParams.height = mItemHeightNormal;
        }
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        if (item instanceof SettingsData) {
            final ViewHolder vh = (ViewHolder) viewHolder;
            SettingsData data = (SettingsData) item;
            vh.tvName.setText(data.getTitle());
            // When the user is logged in, a non-empty head URL is loaded as a circular image;
            // otherwise the card falls back to the bundled icon resource.
            if (data.isLogin()){
                if (!TextUtils.isEmpty(data.getHeadUrl())){
                    ImageLoader.displayCircleImage(mContext,data.getHeadUrl(),vh.mIvIcon);
                }else {
                    vh.mIvIcon.setImageResource(data.getIconId());
                }
                vh.btnLogin.setText("退出登录");
                vh.btnLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting the token to an empty string marks the user as logged out.
                        // Because the event is sticky, subscribers that register later still see
                        // it, and this card does not rebind itself here.
                        LiveApp.getInstance().setToken("");
                        EventBusMgr.postSticky(new LoginStatusChangeEvent());
                    }
                });
            }else {
                // The logged-out state always shows the icon resource and never loads a head URL.
                vh.mIvIcon.setImageResource(data.getIconId());
                vh.btnLogin.setText("立即登录");
                vh.btnLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginActivity.launchActivity(mContext);
                    }
                });
            }
            // The listener is replaced on each bind. The null check guards the highlight helper,
            // which is normally created before any bind.
            viewHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mBrowseItemFocusHighlight != null) {
                        mBrowseItemFocusHighlight.onItemFocused(v, hasFocus);
                    }
                    if (hasFocus) {
                        // The name scrolls as a marquee only while the card has focus and stops
                        // when focus leaves.
                        MenuUtil.setHorseRaceLamp(vh.tvName, true);
                    } else {
                        MenuUtil.setHorseRaceLamp(vh.tvName, false);
                    }
                }
            });
        }

    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    class ViewHolder extends Presenter.ViewHolder {
        private ImageView mIvIcon;
        private TextView tvName;
        private TextView btnLogin;

        public ViewHolder(View view) {
            super(view);
            // The three views are looked up once per holder and reused on every later bind.
            mIvIcon = view.findViewById(R.id.im_user_icon);
            tvName = view.findViewById(R.id.tv_user_name);
            btnLogin = view.findViewById(R.id.btn_user_login);
        }
    }
}
