/*
 * Bottom-docked on-screen keyboard dialog that edits an EditText. setText supplies the starting
 * text and the target field before showing; onCreateView inflates custom_keyboard, wires keys tv_1
 * to tv_40 found by name through reflection plus delete, back and confirm, then focuses tv_1. Each
 * letter key appends its view tag to a StringBuilder that is copied into the EditText with the
 * cursor moved to the end; back and confirm both notify KeyBoardFinish and dismiss.
 */
package com.cyretia.livestream.iptv.settings;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseDialogFragment;

import java.lang.reflect.Field;

/**
 * 自定义软键盘
 */

public  class KeyBoardDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Root of the inflated custom_keyboard layout; findViews and requestfocus search inside it, so
     * they work only after onCreateView inflates it.
     */
    private View view;

    private RelativeLayout rl_delete;
    private RelativeLayout rl_back;
    private TextView tv_sure;
    /**
     * Working copy of the text, created in setText, so setText must run before any key or delete
     * press.
     */
    private StringBuilder textString;

    private EditText textView;

    private KeyBoardFinish keyBoardFinish;

    public static KeyBoardDialog newInstance() {
        KeyBoardDialog settingDialog = new KeyBoardDialog();
        settingDialog.setStyle(STYLE_NORMAL, R.style.ExitBottomScreenDialogTheme);
        return settingDialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = inflater.inflate(R.layout.custom_keyboard, container, false);
        init(mContext);
        requestfocus();
        return view;
    }

    /**
     * 初始化UI
     */
    public void init(Context context) {
        findViews();
    }

    private void findViews() {
        int viewId;
        String key ;
        // Key ids are looked up by name; a name with no id yields 0 and is skipped, so the layout
        // may define fewer keys, e.g. with keys up to tv_36, tv_37 to tv_40 are skipped.
        for (int i = 1; i <= 40; i++) {
            key = "tv_"+i;
            viewId = getResourdIdByResourdName(key);
            if(viewId<=0){
                continue;
            }
            View btnView = this.view.findViewById(viewId);
            if (btnView != null) {
                btnView.setOnClickListener(this);
            }
        }

        rl_delete = view.findViewById(R.id.rl_del);
        rl_back = view.findViewById(R.id.rl_back);
        tv_sure = view.findViewById(R.id.tv_sure);

        rl_delete.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    public void requestfocus() {
        // Puts focus on the first key so focus navigation starts there.
        int viewId = getResourdIdByResourdName("tv_1");
        view.findViewById(viewId).requestFocus();
    }

    /**
     * 根据id名找到资源id
     * @param ResName id名
     * @return 资源id
     */
    public int getResourdIdByResourdName(String ResName) {
        int ResourdId = 0;
        try {
            // Reads the static int field of R.id with this name; any failure, such as no such
            // field, is printed and 0 is returned, which findViews treats as not found.
            Field field = R.id.class.getField(ResName);
            field.setAccessible(true);
            ResourdId = field.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ResourdId;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back and confirm act the same: notify the listener, then dismiss while allowing
            // state loss, so dismissal does not throw after the state has been saved.
            case R.id.rl_back:
                if(keyBoardFinish!=null ){
                    keyBoardFinish.gone();
                }
                dismissAllowingStateLoss();
                break;
            case R.id.tv_sure:
                if(keyBoardFinish!=null ){
                    keyBoardFinish.gone();
                }
                dismissAllowingStateLoss();
                break;
            case R.id.rl_del: {
                // 删除键
                if (textString.length() >= 1) {
                    // Removes the last character only when there is one, so delete on empty text
                    // does nothing.
                    textString.deleteCharAt(textString.length() - 1);
                    textView.setText(textString);
                    textView.setSelection(textView.getText().length());
                }
                break;
            }
            default:
                // 点击字母按键时
                if(view.getId()== R.id.rl_del||view.getId()== R.id.rl_back||view.getId()== R.id.tv_sure){
                    break;
                }

                // Letter keys carry the text to type as their tag; a key without a tag types
                // nothing. E.g. text "10.0" and a key tagged "." give "10.0.".
                if (view.getTag() != null) {
                    String tag = view.getTag().toString();
                    textString.append(tag);
                    // The whole EditText is replaced from the builder each time, so text typed
                    // into it directly is overwritten; the cursor then goes to the end.
                    textView.setText(textString);
                    textView.setSelection(textView.getText().length());
                }
                break;
        }
    }



    public void setText(String ip_text, EditText text) {
        // Starts a new builder from ip_text, so key presses build on that text, and keeps the
        // EditText to write into.
        textString = new StringBuilder();
        textString.append(ip_text);
        textView = text;
    }

    public void setKeyBoardFinish(KeyBoardFinish keyBoardFinishTemp){
        keyBoardFinish = keyBoardFinishTemp;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs once the dialog window exists; makes its background transparent and docks it at the
        // bottom with full width and content height.
        Window window = getDialog().getWindow();

        window.setBackgroundDrawable(new ColorDrawable(0));
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM; // 底部对齐
        params.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度占满全屏
        params.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度是软键盘高度
        window.setAttributes(params);

    }

    /**
     * Called when back or confirm closes the keyboard, before the dialog is dismissed.
     */
    public interface KeyBoardFinish{
        void gone();
    }


}
