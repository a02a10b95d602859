/*
 * Full-screen dialog hosting an IForceUpdateView. In onCreateView it registers a download callback
 * that invokes the function under UPDATE_MODE with true through FunctionManager, and makes Back on
 * key down call the DOUBLE_EXIT_CLICK function shared with DownloadProgressDialog.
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
import com.tv.core.main.LiveApp;
import com.tv.core.utils.StatisHelper;
import com.tv.core.view.IForceUpdateView;

public class ForceUpdateDialog extends BaseDialogFragment {
    public static final String UPDATE_MODE = "UPDATE_MODE";

    /**
     * Dereferenced in onCreateView, so it must be assigned before the dialog is shown.
     */
    IForceUpdateView forceUpdateView;
    private StatisHelper statisHelper;
    public String TAG = "ForceUpdateDialog";

    public static ForceUpdateDialog newInstance() {
        ForceUpdateDialog settingDialog = new ForceUpdateDialog();
        settingDialog.setStyle(STYLE_NORMAL, R.style.ExitFullScreenDialogTheme);
        return settingDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        statisHelper = LiveApp.getInstance().getStatisHelper();
        // The view calls downLoad when its upgrade button is pressed; this forwards to the
        // function registered under UPDATE_MODE with the argument true.
        forceUpdateView.setOnstartDownLoad(new IForceUpdateView.StartDownLoad() {
            @Override
            public void downLoad() {
                FunctionManager.getInstance().invokeFunction(UPDATE_MODE,true);
            }
        });

        // Back on key down is consumed and sent to the exit key, so Back cannot dismiss this
        // dialog directly; other keys keep default handling.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
                FunctionManager.getInstance().invokeFunction(DownloadProgressDialog.DOUBLE_EXIT_CLICK);
                return true;
            } else {
                return false; // 默认返回 false
            }

        });
        return forceUpdateView;
    }



}
