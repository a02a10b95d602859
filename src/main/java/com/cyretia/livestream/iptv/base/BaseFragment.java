package com.cyretia.livestream.iptv.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the pages shown inside the main screens; the host asks them to (re)load their data and
 * to put focus on their default view.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is null before onAttach and still holds the last context after detach.
        mContext = context;
    }

    public abstract void loadData();

    public abstract void reqDefaultFocus();
}
