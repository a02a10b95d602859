/*
 * Shows a two-button logout confirmation dialog fragment. Each button calls the matching
 * OnLogoutDialogListener method and then dismisses the dialog. Each button also switches its text
 * color between white when focused and color_1A1A1A when not, for remote-control navigation.
 * Cancel takes the first focus.
 */
package com.cyretia.livestream.iptv.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyretia.livestream.iptv.App;
import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseDialogFragment;

public class LogoutDialog  extends BaseDialogFragment {
    public static final String TAG = "LogoutDialog";
    private Button btnSure;
    private Button btnCancel;
    private OnLogoutDialogListener listener;

    /**
     * 0 is DialogFragment.STYLE_NORMAL; creating the dialog through this factory applies
     * ExitFullScreenDialogTheme.
     */
    public static LogoutDialog newInstance() {
        LogoutDialog dialog = new LogoutDialog();
        dialog.setStyle(0, R.style.ExitFullScreenDialogTheme);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.layout_logout, null);
        btnSure = view.findViewById(R.id.btn_logout_ok);
        btnCancel = view.findViewById(R.id.btn_logout_cancel);

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No null check is made here, so setOnLogoutDialogListener must be called before
                // the dialog can be clicked.
                listener.sure();
                dismiss();
            }
        });
        btnSure.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Focused buttons turn white and unfocused ones return to color_1A1A1A, so the
                    // focus state is visible.
                    btnSure.setTextColor(App.getAppContext().getResources().getColor(R.color.white));
                }else{
                    btnSure.setTextColor(App.getAppContext().getResources().getColor(R.color.color_1A1A1A));
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.cancel();
                dismiss();
            }
        });
        btnCancel.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    btnCancel.setTextColor(App.getAppContext().getResources().getColor(R.color.white));
                }else{
                    btnCancel.setTextColor(App.getAppContext().getResources().getColor(R.color.color_1A1A1A));
                }
            }
        });

        // Cancel is focused first, so pressing confirm right after opening calls cancel() instead
        // of sure().
        view.findViewById(R.id.btn_logout_cancel).requestFocus();

        return view;
    }

    public void setOnLogoutDialogListener(OnLogoutDialogListener listener) {
        this.listener = listener;
    }



    /**
     * Each method runs on a button click, just before the dialog is dismissed.
     */
    public interface OnLogoutDialogListener {

        void sure();
        void cancel();
    }
}
