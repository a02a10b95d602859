/*
 * A single-line label that scrolls its text as a marquee only when told to, without ever taking
 * real focus.
 */
package com.cyretia.livestream.iptv.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.tv.core.utils.ViewUtils;

public class InnerMarqueeTextView extends AppCompatTextView {
    private boolean focused, selected;

    public InnerMarqueeTextView(Context context) {
        super(context);
        init();
    }

    public InnerMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InnerMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setFreezesText(true);
        // Never focusable, so marquee state comes only from startStopMarqueeReflect; a repeat
        // limit of -1 makes the marquee run forever.
        setFocusable(false);
        setMarqueeRepeatLimit(-1);
    }

    public void startStopMarqueeReflect(boolean focused) {
        if (focused) {
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            setEllipsize(TextUtils.TruncateAt.END);
        }
        // TextView runs its marquee only while focused or selected, so these flags back the
        // overrides below and let the text scroll without real focus.
        this.focused = focused;
        this.selected = focused;
        ViewUtils.startStopMarquee(this, focused);
    }
    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }
}
