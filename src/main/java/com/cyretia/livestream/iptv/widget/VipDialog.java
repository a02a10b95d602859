/*
 * A dialog fragment that shows one confirm button. Clicking the button calls the registered
 * listener's sure() and then dismisses the dialog. Callers build it with newInstance and attach a
 * listener with setOnVipDialogListener.
 */
package com.cyretia.livestream.iptv.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseDialogFragment;

public class VipDialog extends BaseDialogFragment {

    public static final String TAG = "VipDialog";

    private OnVipDialogListener listener;

    /**
     * Factory that applies the ExitFullScreenDialogTheme style to a new instance, so callers get
     * the same look without setting it themselves.
     */
    public static VipDialog newInstance() {
        VipDialog tipDialogFragment = new VipDialog();
        tipDialogFragment.setStyle(STYLE_NORMAL, R.style.ExitFullScreenDialogTheme);
        return tipDialogFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.layout_vip_dialog, null);
        view.findViewById(R.id.exit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener, if one has been set, runs before the dialog is dismissed.
                if (listener != null) {
                    listener.sure();
                }
                VipDialog.this.dismiss();
            }
        });
        // Gives the confirm button initial focus, so a D-pad or Enter key press can activate it
        // without moving focus first.
        view.findViewById(R.id.exit_ok).requestFocus();
        return view;
    }

    /**
     * Callback for the confirm button, run just before the dialog dismisses itself.
     */
    public interface OnVipDialogListener {
        void sure();
    }

    /**
     * Stores one listener and replaces any earlier one. If none is set, the button only dismisses
     * the dialog.
     */
    public void setOnVipDialogListener(OnVipDialogListener listener) {
        this.listener = listener;
    }
}
