/*
 * Builds a dialog through newInstance whose view wires four clicks to one listener, so
 * setOnTermsDialogListener must be called before the view can be clicked, because each handler
 * calls the listener with no null check. Agree and disagree dismiss the dialog before notifying,
 * while the two link texts only notify and leave it open.
 */
package com.cyretia.livestream.iptv.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseDialogFragment;

/**
 * First-start consent: the terms intro, links to the user agreement and the privacy policy, and
 * agree / disagree. It stays until one of the two buttons is chosen.
 */
public class TermsDialog extends BaseDialogFragment {

    private OnTermsDialogListener listener;

    public static TermsDialog newInstance() {
        TermsDialog dialog = new TermsDialog();
        dialog.setStyle(STYLE_NORMAL, R.style.ExitFullScreenDialogTheme);
        // Turns off dismissal by the back key and by outside touches, so only the two buttons
        // close it.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_terms, null);
        View agree = view.findViewById(R.id.btn_terms_agree);
        agree.setOnClickListener(v -> {
            dismiss();
            listener.agreeClick();
        });
        view.findViewById(R.id.btn_terms_disagree).setOnClickListener(v -> {
            dismiss();
            listener.disagreeClick();
        });
        view.findViewById(R.id.tv_terms_user).setOnClickListener(v -> listener.userClick());
        view.findViewById(R.id.tv_terms_privacy).setOnClickListener(v -> listener.privacyClick());
        // Gives agree the first focus, so a D-pad user starts on it.
        agree.requestFocus();
        return view;
    }

    public void setOnTermsDialogListener(OnTermsDialogListener listener) {
        this.listener = listener;
    }

    public interface OnTermsDialogListener {
        void agreeClick();

        void disagreeClick();

        void userClick();

        void privacyClick();
    }
}
