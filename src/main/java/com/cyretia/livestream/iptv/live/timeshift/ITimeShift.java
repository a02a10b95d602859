package com.cyretia.livestream.iptv.live.timeshift;

import androidx.annotation.IntDef;

import com.cyretia.livestream.iptv.entity.ContentEntity;
import com.cyretia.livestream.iptv.entity.ProgramDate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @description: 时移
 */
public interface ITimeShift {
    /**
     * Dispatch kinds for focus moving between time-shift panels.
     */
    int TYPE_COMMON = 0;
    int TYPE_LEFT_LAST = TYPE_COMMON + 1;
    int TYPE_RIGHT_FIRST = TYPE_LEFT_LAST + 1;

    @IntDef(value = {
            TYPE_COMMON,
            TYPE_LEFT_LAST,
            TYPE_RIGHT_FIRST,
    })
    @Retention(value = RetentionPolicy.SOURCE)
    @interface DispatchType {

    }

    /**
     * 选中日期
     *
     * @param programDate
     * @param index
     */
    void selectProgramDate(ProgramDate programDate, int index);

    /**
     * 越过日期
     *
     * @param key
     */
    void overstepProgramDate(int key);

    /**
     * 选中节目
     *
     * @param p
     * @param time
     */
    void selectProgram(ContentEntity p, long time);

    /**
     * 越过节目
     *
     * @param key
     */
    void overstepProgram(int key);

    /**
     * 跳转
     *
     * @param position
     */
    void seekTo(long position);

    /**
     * 越过跳转
     *
     * @param key
     */
    void overstepSeek(int key);

    /**
     * 控制播放
     */
    void changePlayState();

    /**
     * 点击节目
     *
     * @param program
     */
    void clickProgram(ContentEntity program);

    /**
     * 显示loading
     */
    void showLoading();

    /**
     * 隐藏loading
     */
    void hideLoading();

    /**
     * Called when a container takes focus.
     */
    void getFocus(BaseShiftViewContainer view);

    /**
     * Called to restart the auto-hide countdown.
     */
    void reset();
}
