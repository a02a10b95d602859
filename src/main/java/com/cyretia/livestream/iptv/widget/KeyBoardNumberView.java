/*
 * Provides an on-screen numeric keypad that types into its own text field. initView inflates
 * twelve keys in ids order, labels the ten digit keys and routes every key's clicks to onClick,
 * which appends a digit, clears the field or deletes the last character. A TextWatcher then
 * reports each change to OnInputListener: non-empty text through OnInput and empty text through
 * dataExpired. Digits are appended only while the text still fits inside the field's width.
 */
package com.cyretia.livestream.iptv.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;

/**
 *
 *         写数字
 */
public class KeyBoardNumberView extends RelativeLayout implements Runnable, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Twelve keys in the same order as arrayNum; index 9 is clear and index 11 is delete.
     */
    int[] ids = new int[]{R.id.btn_one, R.id.btn_two, R.id.btn_three,
            R.id.btn_four, R.id.btn_five, R.id.btn_six,
            R.id.btn_seven, R.id.btn_eight, R.id.btn_nine,
            R.id.key_board_btn_clear_fl, R.id.btn_zero, R.id.key_board_btn_delete_fl
    };
    FrameLayout[] frameLayouts = new FrameLayout[ids.length];
    private EditText keywordTextView;
    private final Context context;
    private OnInputListener listener;
    /**
     * Labels by key index; the empty entries belong to clear and delete, which the labelling loop
     * skips.
     */
    static final private String[] arrayNum = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", ""};

    private TextPaint paint;
    private TextView tvErrorTip;

    public KeyBoardNumberView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public KeyBoardNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Returns the same array the view uses, so callers can change focus or listeners on individual
     * keys.
     */
    public FrameLayout[] getFrameLayouts() {
        return frameLayouts;
    }

    public void setInputHint(String s) {
        if (null == keywordTextView) return;
        keywordTextView.setHint(s);
    }


    public void setErrorTip(String s) {
        if (null == tvErrorTip) return;
        tvErrorTip.setText(s);
    }

    public void showErrorTip(boolean isShow) {
        if (null == tvErrorTip) return;
        if (isShow) {
            tvErrorTip.setVisibility(VISIBLE);
        } else {
            tvErrorTip.setVisibility(GONE);
        }
    }


    private void initView() {
        View v = LayoutInflater.from(context).inflate(R.layout.key_board_number_view, this);

        for (int i = 0; i < ids.length; i++) {
            frameLayouts[i] = v.findViewById(ids[i]);
            // Focus and click events from every key come to this view, so onClick tells keys apart
            // by id.
            frameLayouts[i].setOnFocusChangeListener(this);
            frameLayouts[i].setOnClickListener(this);
        }

        keywordTextView = (EditText) v.findViewById(R.id.tv_key_words);
        tvErrorTip = v.findViewById(R.id.tv_key_board_tip);
        // The field's paint is kept for measuring text width in setNumClick.
        paint = keywordTextView.getPaint();
        keywordTextView.addTextChangedListener(textWatcher);

        for (int i = 0; i < frameLayouts.length; i++) {
            // Indexes 9 and 11 are clear and delete, whose layouts are not given a digit label.
            if (i != 9 && i != 11) {
                ((TextView) frameLayouts[i].findViewById(R.id.search_btn_num)).setText(arrayNum[i]);
            }
        }
        initFocus();
    }

    private void initFocus() {
        for (int i = 0; i < frameLayouts.length; i++) {

            // Pressing up on the 1, 2 and 3 keys points back to the same key, so focus does not
            // leave the keypad upward.
            frameLayouts[0].setNextFocusUpId(frameLayouts[0].getId());
            frameLayouts[1].setNextFocusUpId(frameLayouts[1].getId());
            frameLayouts[2].setNextFocusUpId(frameLayouts[2].getId());
        }
    }

    @Override
    public void run() {
    }

    @Override
    public void onFocusChange(View view, boolean b) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_one:
                setNumClick("1");
                break;
            case R.id.btn_two:
                setNumClick("2");
                break;
            case R.id.btn_three:
                setNumClick("3");
                break;
            case R.id.btn_four:
                setNumClick("4");
                break;
            case R.id.btn_five:
                setNumClick("5");
                break;
            case R.id.btn_six:
                setNumClick("6");
                break;
            case R.id.btn_seven:
                setNumClick("7");
                break;
            case R.id.btn_eight:
                setNumClick("8");
                break;
            case R.id.btn_nine:
                setNumClick("9");
                break;
            case R.id.btn_zero:
                setNumClick("0");
                break;
            case R.id.key_board_btn_clear_fl:
                // Clearing fires the watcher with empty text, so the listener gets dataExpired.
                keywordTextView.setText("");
                break;
            case R.id.key_board_btn_delete_fl:
                StringBuilder key = new StringBuilder(keywordTextView.getText().toString());
                // Delete on an empty field does nothing; otherwise the last character is dropped
                // and the watcher reports the shorter text, or dataExpired if none is left.
                if (key.length() > 0) {
                    keywordTextView.setText(key.deleteCharAt(key.length() - 1).toString());
                }
                break;

        }

    }

    private void setNumClick(String show) {
        StringBuilder builder = new StringBuilder(keywordTextView.getText().toString());
        builder.append(show);
        // The digit is kept only if the new text plus horizontal padding is narrower than the
        // field; for example, with 10 px padding on each side of a 200 px field, text measuring
        // 185 px is refused because 185 + 20 is not below 200.
        if (paint.measureText(builder.toString()) + keywordTextView.getPaddingLeft() + keywordTextView.getPaddingRight() < keywordTextView.getWidth()) {
            keywordTextView.setText(builder.toString());
        }
    }


    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (listener != null) {
                // Empty text, after a clear or the last delete, is reported as dataExpired rather
                // than as an empty input.
                if (TextUtils.isEmpty(charSequence)) {
                    listener.dataExpired();
                } else {
                    listener.OnInput(charSequence.toString());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    public interface OnInputListener {
        void OnInput(String str);

        void dataExpired();
    }

}
