/*
 * Sets up a keypad of text keys, inflated from a layout. Each key reports its label when clicked,
 * grows and brightens while focused, and hands certain D-pad moves to a callback. The constructor
 * makes every direct child of the root layout focusable and clickable, and attaches the shared
 * click, focus and key listeners. Clicks do nothing until setCallback supplies a callback. onKey
 * consumes D-pad presses only for the keys it lists, leaving other keys and directions to normal
 * focus movement.
 */
package com.cyretia.livestream.iptv.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.util.AnimationUtil;
import com.cyretia.livestream.iptv.util.SearchNumCallback;

public class SearchNumView extends RelativeLayout implements View.OnKeyListener {

    private RelativeLayout root;
    private SearchNumCallback callback;

    public SearchNumView(Context context) {
        this(context, null);
    }

    public SearchNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void requestFocusA() {
        // Depends on the inflated layout, which the constructor adds before any caller can reach
        // this.
        findViewById(R.id.search_num_a).requestFocus();
    }

    public SearchNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_search_num, this);
        root = findViewById(R.id.search_num_root);
        // Sends the key's visible text, so the label in the layout is what the callback receives.
        OnClickListener clickCtrl = v -> {
            if (null == callback) {
                return;
            }
            if (v instanceof TextView) {
                String e = ((TextView) v).getText().toString();
                callback.clickNum(e);
            }
        };
        OnFocusChangeListener focusCtrl = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A focused key scales to 105.6% and turns solid white; an unfocused one returns
                // to normal size and the white_70 color.
                AnimationUtil.scaleView(v, hasFocus ? 1.056f : 1);
                if (v instanceof TextView) {
                    ((TextView) v).setTextColor(hasFocus ? Color.parseColor("#ffffff") :
                            v.getContext().getResources().getColor(R.color.white_70));
                }
            }
        };
        int childCount = root.getChildCount();
        // Only direct children of the root are wired; nested views get no listeners.
        for (int i = 0; i < childCount; i++) {
            View child = root.getChildAt(i);
            child.setFocusable(true);
            child.setFocusableInTouchMode(true);
            child.setClickable(true);
            child.setOnClickListener(clickCtrl);
            child.setOnFocusChangeListener(focusCtrl);
            child.setOnKeyListener(this);
        }
    }

    public void setCallback(SearchNumCallback callback) {
        this.callback = callback;
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are acted on, so key-up is not consumed. Returning false lets the
        // framework move focus as usual.
        switch (v.getId()) {
            case R.id.tv_search_y:
            case R.id.tv_search_m:
            case R.id.tv_search_s:
            case R.id.search_num_a:
            case R.id.search_num_g:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (null != callback) {
                            // true in callKeyUp marks a left press, and false marks a down press.
                            callback.callKeyUp(v, true);
                        }
                        return true;
                    }
                }
                break;
            // This key handles both left and down.
            case R.id.tv_search_5:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (null != callback) {
                            callback.callKeyUp(v, true);
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (null != callback) {
                            callback.callKeyUp(v, false);
                        }
                        return true;
                    }
                }
                break;
            case R.id.tv_search_0:
            case R.id.tv_search_6:
            case R.id.tv_search_7:
            case R.id.tv_search_8:
            case R.id.tv_search_9:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (null != callback) {
                            callback.callKeyUp(v, false);
                        }
                        return true;
                    }
                }
                break;
        }
        return false;
    }
}
