/*
 * Callback for an overstep at one of four sides, passed as one of the OVERSTEP constants;
 * returning true means the listener handled the event.
 */
package com.cyretia.livestream.iptv.widget.recyclerview.interfaces;

import android.view.View;

import androidx.annotation.IntDef;
import androidx.leanback.widget.Presenter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OverstepBorderListener {

    int OVERSTEP_LEFT = 0;
    int OVERSTEP_TOP = 1;
    int OVERSTEP_RIGHT = 2;
    int OVERSTEP_BOTTOM = 3;

    /**
     * Limits annotated ints to the four constants; with source retention, the check happens only
     * at build time.
     */
    @IntDef(value = {OVERSTEP_LEFT, OVERSTEP_TOP, OVERSTEP_RIGHT, OVERSTEP_BOTTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Overstep {
    }

    /**
     * @return true 表示已拦截或者已处理事件
     */
    boolean onOverstepBorder(View view, Presenter.ViewHolder itemViewHolder, int overstepType);
}
