/*
 * Base for time-shift panels that wrap a parent view and show or hide it by setting VISIBLE or
 * GONE. The constructor calls initView and then initListener before any subclass constructor body
 * or field initialiser runs, so those hooks may rely only on the three protected fields. isShow is
 * true only for VISIBLE, so INVISIBLE counts as hidden.
 */
package com.cyretia.livestream.iptv.live.timeshift;

import android.content.Context;
import android.view.View;

/**
 * @description: 时移父布局
 */
public abstract class BaseShiftViewContainer {
    protected final Context mContext;
    protected final ITimeShift mTimeShift;
    protected final View mParent;

    public BaseShiftViewContainer(Context context, ITimeShift timeShift, View parent) {
        mContext = context;
        mTimeShift = timeShift;
        mParent = parent;

        initView();
        initListener();
    }

    public void show() {
        mParent.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mParent.setVisibility(View.GONE);
    }

    public boolean isShow() {
        return mParent.getVisibility() == View.VISIBLE;
    }

    /**
     * 初始化布局
     */
    protected abstract void initView();

    /**
     * 设置监听
     */
    protected abstract void initListener();

    /**
     * 控制获取焦点
     */
    protected abstract void requestFocus();

    /**
     * 控制失去焦点
     */
    protected abstract void loseFocus(boolean toLeft);
}
