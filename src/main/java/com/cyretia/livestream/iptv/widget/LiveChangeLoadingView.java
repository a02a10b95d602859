/*
 * Runs a two-stage loading indicator for channel changes. show() hands off to the embedded
 * LiveBufferLoadingView, whose 8 s callback calls realShow here. realShow swaps the small overlay
 * for a fullscreen panel with the channel name, a looping Lottie animation and the net speed. Once
 * that panel is visible, further show() calls hide the small overlay and only refresh the name,
 * and hide() resets both stages.
 */
package com.cyretia.livestream.iptv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.evvidor.newtv.liveplugin.utils.StringUtil;
import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel;
import com.ralredor.uicompat.scale.ScaleFrameLayout;

public class LiveChangeLoadingView extends ScaleFrameLayout {

    private final LinearLayout mLlFullsreenLoading;
    private final TextView mTvChannelName;
    private final LottieAnimationView mLavAnim;
    private final NetSpeedView mNsvNetSpeed;

    private final LiveBufferLoadingView mLblvLoading;

    public LiveChangeLoadingView(Context context) {
        this(context, null, 0);
    }

    public LiveChangeLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveChangeLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View view = LayoutInflater.from(context).inflate(R.layout.view_live_change_loading, this, true);

        mLlFullsreenLoading = view.findViewById(R.id.ll_loading_fullscreen);
        mTvChannelName = mLlFullsreenLoading.findViewById(R.id.tv_loading_name);
        mLavAnim = mLlFullsreenLoading.findViewById(R.id.lav_loading_anim);
        mNsvNetSpeed = mLlFullsreenLoading.findViewById(R.id.nsv_loading_net_speed);

        mLblvLoading = view.findViewById(R.id.lblv_loading);

        // The buffer view's fullscreen timeout is the only path to realShow.
        mLblvLoading.setCallback(() -> realShow());
    }

    public void show() {
        // A visible fullscreen panel means the 8 s stage has already been reached, so the small
        // overlay is not restarted.
        if (mLlFullsreenLoading.getVisibility() == View.VISIBLE) {
            mLblvLoading.hide();
            refreshChannelName();
        } else {
            mLblvLoading.show();
        }
    }

    public void hide() {
        mLlFullsreenLoading.setVisibility(GONE);
        // Stops the infinite repeat started in realShow, since hiding the panel alone does not end
        // it.
        mLavAnim.cancelAnimation();
        mNsvNetSpeed.hide();

        mLblvLoading.hide();
    }

    /**
     * When there is no current channel or its name is blank, both stages are hidden, and hiding
     * the buffer view also cancels its timers.
     */
    private boolean refreshChannelName() {
        NewLiveChannel.ChannelInfo channelInfo = LivePresenter.getInstance().getCurPlayChannel();
        if (channelInfo == null || StringUtil.isBlank(channelInfo.getName())) {
            hide();
            return false;
        }

        mTvChannelName.setText(channelInfo.getName());
        return true;
    }

    private void realShow() {
        if (refreshChannelName()) {
            mLlFullsreenLoading.setVisibility(View.VISIBLE);

            // Lottie reads data.json from the assets with its images under images/, and it is
            // reloaded and restarted on each realShow.
            mLavAnim.setImageAssetsFolder("images/");
            mLavAnim.setAnimation("data.json");
            mLavAnim.setRepeatCount(LottieDrawable.INFINITE);
            mLavAnim.playAnimation();

            mNsvNetSpeed.show();

            // Hides the small overlay once the fullscreen panel takes over, and this also clears
            // its pending messages.
            mLblvLoading.hide();
        }
    }
}
