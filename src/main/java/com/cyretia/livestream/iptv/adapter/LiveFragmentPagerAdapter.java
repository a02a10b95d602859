package com.cyretia.livestream.iptv.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cyretia.livestream.iptv.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One page a tab; the pages are the fragments of the list last set. Pages learn that they are
 * shown or hidden through setUserVisibleHint.
 */
public class LiveFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> mFragmentList = new ArrayList<>();

    public LiveFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The list is kept, not copied, so a later change to it needs another notifyDataSetChanged.
     * The list must not be null.
     */
    public void setFragmentList(List<BaseFragment> fragmentList) {
        mFragmentList = fragmentList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for positions whose fragment its FragmentManager
        // does not hold yet.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
