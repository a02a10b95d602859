/*
 * Full-screen dialog that shows download progress through an IDownloadView and routes the Back key
 * to the function registered under DOUBLE_EXIT_CLICK in FunctionManager. setForceProgress forwards
 * a progress value to that view when it is set.
 */
package com.cyretia.livestream.iptv.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseDialogFragment;
import com.tv.core.bridge.FunctionManager;
import com.tv.core.view.IDownloadView;

public class DownloadProgressDialog extends BaseDialogFragment {
    /**
     * Key under which FunctionManager runs the exit handler; ForceUpdateDialog invokes the same
     * key.
     */
    public static final String DOUBLE_EXIT_CLICK = "DOUBLE_EXIT_CLICK";
    IDownloadView downloadView;

    public static DownloadProgressDialog newInstance() {
        DownloadProgressDialog downloadProgressDialog = new DownloadProgressDialog();
        downloadProgressDialog.setStyle(STYLE_NORMAL, R.style.ExitFullScreenDialogTheme);
        return downloadProgressDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the ACTION_DOWN of Back is consumed and forwarded, so one press fires the function
        // once; returning true stops Back from dismissing the dialog, and other keys return false
        // to keep default handling.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
                FunctionManager.getInstance().invokeFunction(DOUBLE_EXIT_CLICK);
                return true;
            } else {
                return false; // 默认返回 false
            }

        });
        // The returned view is the downloadView field, which must be assigned before the dialog is
        // shown.
        return downloadView;
    }

    public void setForceProgress(int progress) {
        if(downloadView!=null) {
            downloadView.showProgress(progress);
        }
    }
}
