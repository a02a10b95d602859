/*
 * Covers the screen with one of four states: a buffering panel on a transparent background, a
 * loading panel with a looping Lottie animation, an error panel with an image, or a text overlay.
 * Each show method except showCompeteView makes the whole view visible and hides the other panels,
 * so callers switch state with one call. hideAllView stops the animation before hiding everything,
 * while hideBufferView and hideError hide only their own panel.
 */
package com.cyretia.livestream.iptv.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.util.ImageLoader;

/**
 * Desc  : 全屏加载
 */

public class FullScreenLoadingView extends FrameLayout {

    private Context mContext;
    private LinearLayout mLinearBuffer;
    private FrameLayout mFlLoadingBg;
    private ImageView mImError;
    private LinearLayout mLinearError;
    private LottieAnimationView lottieAnimationView;
    private LinearLayout mLinearLoading;
    private TextView mTvSpeed, mTvBufferSpeed;
    private TextView mTvCompete;
    private TextView mTvTitle;


    public FullScreenLoadingView(Context context) {
        this(context, null);
    }

    public FullScreenLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FullScreenLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_fullscreen_loading, this, true);
        mLinearBuffer = findViewById(R.id.ll_buffer);
        mFlLoadingBg = findViewById(R.id.fl_loading_bg);
        mImError = findViewById(R.id.im_error);
        mLinearError = findViewById(R.id.ll_error);
        lottieAnimationView = findViewById(R.id.animation_view);
//设置动画资源所在的路径，用来加载多张与动画相关的图片
        lottieAnimationView.setImageAssetsFolder("images/");
//为LottieDrawable设置动画资源
        lottieAnimationView.setAnimation("data.json");
        mLinearLoading = findViewById(R.id.ll_full_loading);
        mTvSpeed = findViewById(R.id.tv_full_netspeed);
        mTvTitle = findViewById(R.id.tv_full_title);
        mTvBufferSpeed = findViewById(R.id.tv_buffer_net_speed);
        mTvCompete = findViewById(R.id.tv_compete);
    }

    public void refreshName(String title) {
        // Null or empty titles are ignored and the previous title stays.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    public void refreshSpeed(String speed) {
        if (!TextUtils.isEmpty(speed)) {
            // The same speed text goes to both the loading and buffer labels, so either panel
            // shows the current value.
            mTvSpeed.setText(speed);
            mTvBufferSpeed.setText(speed);
        }
    }

    public void showBufferView() {
        mTvCompete.setVisibility(GONE);
        setVisibility(VISIBLE);
        // Transparent here, unlike loading and error, so whatever lies beneath this view stays
        // visible while buffering.
        mFlLoadingBg.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        mLinearBuffer.setVisibility(VISIBLE);
        mLinearLoading.setVisibility(GONE);
        mLinearError.setVisibility(GONE);
    }

    public void hideBufferView() {
        mLinearBuffer.setVisibility(GONE);
    }

    public void showLoadingView() {
        mTvCompete.setVisibility(GONE);
        setVisibility(VISIBLE);
        mFlLoadingBg.setBackgroundColor(mContext.getResources().getColor(R.color.color_23242E));
        mLinearLoading.setVisibility(VISIBLE);
        mLinearBuffer.setVisibility(GONE);
        mLinearError.setVisibility(GONE);
        // A repeat count of -1 is Lottie's infinite value, so the animation loops until stopAni or
        // hideAllView cancels it.
        lottieAnimationView.setRepeatCount(-1);
        lottieAnimationView.playAnimation();
    }

    /**
     * Only shows the text and darkens the background; it neither makes the view visible nor hides
     * other panels, so the view must already be visible for the text to appear.
     */
    public void showCompeteView() {
        mFlLoadingBg.setBackgroundColor(mContext.getResources().getColor(R.color.color_23242E));
        mTvCompete.setVisibility(VISIBLE);
    }

    public void stopAni() {
        lottieAnimationView.cancelAnimation();
    }

    public void showError() {
        setVisibility(VISIBLE);
        mTvCompete.setVisibility(GONE);
        mLinearLoading.setVisibility(GONE);
        mLinearBuffer.setVisibility(GONE);
        mFlLoadingBg.setBackgroundColor(mContext.getResources().getColor(R.color.color_23242E));
        mLinearError.setVisibility(VISIBLE);
        // The error image is loaded again each time the error panel is shown.
        ImageLoader.displayImage(mContext, R.drawable.ic_collection_empty, mImError);
    }

    public void hideError() {
        mLinearError.setVisibility(GONE);
    }

    public void hideAllView() {
        // Stopping the animation first keeps it from running while hidden.
        stopAni();
        setVisibility(GONE);
    }
}
