package com.cyretia.livestream.iptv.base;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's dialogs.
 */
public class BaseDialogFragment extends DialogFragment {
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Shows the dialog unless it is already showing. Callers keep one instance and may show it
     * again, also from callbacks that arrive after the host's state was saved.
     */
    public void showSelf(FragmentManager manager, String tag) {
        // isAdded stays true until the dialog is removed, so a second call while the dialog is
        // showing adds nothing.
        if (isAdded()) {
            return;
        }
        // commitAllowingStateLoss avoids the IllegalStateException thrown after
        // onSaveInstanceState. In exchange, the add can be lost if the host is restored.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
