/*
 * Shows a horizontal row of tabs above a ViewPager that holds one page fragment per tab, and keeps
 * the selected tab and the current page in step. Tab data comes from the HomeDataManager cache
 * when present, otherwise from a repository callback; either way bindData builds the pages and
 * both adapters. Focusing or clicking a tab moves the pager and records index, and a page change
 * moves the tab selection back. Pages report leaving the left edge through board and ask to show
 * or hide the title through URIs. EventBus events refocus the tab row or show and hide it, and
 * moving left or down out of the row passes focus to the activity menus or to the current page.
 */
package com.cyretia.livestream.iptv.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;
import androidx.viewpager.widget.ViewPager;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.activity.MainActivity;
import com.cyretia.livestream.iptv.adapter.LiveFragmentPagerAdapter;
import com.cyretia.livestream.iptv.adapter.TabCateAdapter;
import com.cyretia.livestream.iptv.base.BaseFragment;
import com.cyretia.livestream.iptv.event.EventTabFocus;
import com.cyretia.livestream.iptv.event.TabShowEvent;
import com.cyretia.livestream.iptv.fragment.data.HomeDataManager;
import com.cyretia.livestream.iptv.fragment.page.PageTemplateFragment;
import com.cyretia.livestream.iptv.model.bean.HomeTabData;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.util.EventBusMgr;
import com.cyretia.livestream.iptv.util.HandlerUtil;
import com.tv.core.utils.LogUtil;
import com.cyretia.livestream.iptv.util.UmEventStaticUploader;
import com.cyretia.livestream.iptv.widget.HorizonBoard;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewClickedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewFocusedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OverstepBorderListener;
import com.ralredor.uicompat.scale.ScaleCalculator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveFragment extends BaseFragment implements OnItemViewFocusedListener,
        OverstepBorderListener,
        OnItemViewClickedListener, PageTemplateFragment.OnFragmentInteractionListener, HorizonBoard {

    private HorizontalGridView tabList;
    private FrameLayout mFlParent;
    private ViewPager sub_viewpager;
    private TabCateAdapter tabAdapter;
    /**
     * Replaced on every bind, and left null when bind receives null tabs; position i here is page
     * i in allFagments and in the pager.
     */
    private List<HomeTabData.HomeTab> allTabs = new ArrayList<>();
    /**
     * Grows only, in tab order, and holds only PageTemplateFragment instances, which
     * onOverstepBorder relies on when it casts.
     */
    private List<BaseFragment> allFagments = new ArrayList<>();
    /**
     * The last tab focused or clicked; reqTabs and the first delayed highlight use it.
     */
    private int index = 0;

    /**
     * The pager page last seen by onPageSelected or setCurrentItemPosition; board compares it with
     * 0 to detect the first page.
     */
    private int mCurrentPageIndex;
    /**
     * A page view saved when focus left the first page to the left, so reqTabs can return focus
     * there; any tab gaining focus clears it.
     */
    private View mCurrentFocus;
    private FrameLayout mFlError;
    private ImageView mIcLogo;
    /**
     * Cleared only inside the delayed runnable, so a second bind within that second posts the
     * highlight again.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        tabList = view.findViewById(R.id.tab_list);
        tabList.setHorizontalSpacing(ScaleCalculator.getInstance().scaleWidth(10));
        mFlParent = view.findViewById(R.id.fl_parent);
        sub_viewpager = view.findViewById(R.id.sub_viewpager);
        mFlError = view.findViewById(R.id.fl_empty);
        mIcLogo = view.findViewById(R.id.im_logo);

        // With cached tab data this binds right away, otherwise binding waits for the repository
        // callback.
        loadData();


        sub_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Pages changed from a tab focus or click and pages changed by swiping both end
                // here, so this keeps mCurrentPageIndex and the tab selection matching the pager.
                if (position != mCurrentPageIndex) {
                    mCurrentPageIndex = position;
                    tabList.setSelectedPosition(mCurrentPageIndex);
                }
                // Recolors the highlight only while something inside the parent has focus and that
                // view is not ll_tab_title; with no focus at all the colors stay as they are.
                if (mFlParent.findFocus() != null && mFlParent.findFocus().getId() != R.id.ll_tab_title) {
                    refreshTitleColor(mCurrentPageIndex);
                }

                // The page position is also a valid allTabs position because bindData builds
                // exactly one page per tab.
                UmEventStaticUploader.reportEvent(
                        "ev_click_tab",
                        allTabs.get(position).getName());
            }
        });


        return view;
    }

    private void bindData(List<HomeTabData.HomeTab> tabs) {
        allTabs = tabs;
        // The assignment above happens first, so null input still clears allTabs before returning.
        if (tabs == null) {
            return;
        }

        // This builds one page fragment per tab, in the same order, so a tab position is also a
        // pager page index. A second bind keeps the pages already built (the child fragment
        // manager still holds them under the pager's tags) and adds only tabs beyond them.
        for (int i = allFagments.size(); i < allTabs.size(); i++) {
            PageTemplateFragment pageTemplateFragment = new PageTemplateFragment();
            Bundle args = new Bundle();
            args.putString("pageId", allTabs.get(i).getPageId());
            args.putInt("position", i);
            pageTemplateFragment.setOnFragmentInteractionListener(this);
            pageTemplateFragment.setBoardListener(this);
            pageTemplateFragment.setArguments(args);
            allFagments.add(pageTemplateFragment);
        }
        // New adapters are created on every bind; the pager adapter is given the shared
        // allFagments list itself.
        tabAdapter = new TabCateAdapter(getContext());
        tabAdapter.setDataTab(allTabs);
        tabAdapter.setOnItemViewFocusedListener(this);
        tabAdapter.setOnItemViewClickedListener(this);
        tabAdapter.setOverstepBorderListener(this);
        LiveFragmentPagerAdapter adapter = new LiveFragmentPagerAdapter(getChildFragmentManager());
        adapter.setFragmentList(allFagments);

        sub_viewpager.setAdapter(adapter);

        tabList.setAdapter(tabAdapter);

        // The one-second delay gives the grid time to lay out its tab views, since
        // refreshTitleColor can only color a child that already exists.
        if (isFirst) {
            HandlerUtil.getInstance().mainPostDelay(new Runnable() {
                @Override
                public void run() {
                    refreshTitleColor(index);
                    isFirst = false;
                }
            }, 1000);
        }
    }

    public void reqTabs() {
        // Focus goes back to the page view saved by board when there is one; otherwise it goes to
        // the tab row at the last recorded tab.
        if (mCurrentFocus != null) {
            mCurrentFocus.requestFocus();
        } else {
            tabList.requestFocus();
            tabList.setSelectedPosition(index);
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventTabFocus event) {
        LogUtil.d("LiveFragment", "onMessageEvent");
        reqTabs();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TabShowEvent event) {
        if (event != null) {
            int showStatus = tabList.getVisibility();
            // Only switches between VISIBLE and GONE; a row that is INVISIBLE is left as it is.
            if (showStatus == View.VISIBLE && !event.isshow) {
                tabList.setVisibility(View.GONE);
            }
            if (showStatus == View.GONE && event.isshow) {
                tabList.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusMgr.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusMgr.unregister(this);
    }

    @Override
    public void onItemFocusChanged(View parent, Presenter.ViewHolder holder, Object item,
                                   int position, boolean hasFocus) {

        // Gaining focus clears the saved page focus, so the next reqTabs lands on the tab row; it
        // also turns the pager and records the tab. Losing focus keeps the selected look only if
        // this tab is still the grid's selected position.
        if (hasFocus) {
            LogUtil.v("LiveFragment==" + "onItemFocusChanged===live" + "==" + position);
            mCurrentFocus = null;
            sub_viewpager.setCurrentItem(position);
            index = position;
            tabAdapter.updateTitle(holder, true, true);

        } else {
            tabAdapter.updateTitle(holder, position == tabList.getSelectedPosition(), false);
        }

    }

    @Override
    public boolean onOverstepBorder(View view, Presenter.ViewHolder viewHolder, int i) {
        LogUtil.v("LiveFragment" + "===" + "onOverstepBorder===live" + i);
        // 0: moved out to the left, 3: moved out to the bottom
        if (i == 0) {
            // Returning true tells the caller the move was handled because the menus took focus;
            // with any other host it falls through and returns false.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).reqMenus(1);
                    return true;
                }
            }
        }
        if (i == 3) {
            // The pager's current item indexes allFagments directly because pages were added in
            // tab order.
            int currentPageIndex = sub_viewpager.getCurrentItem();
            PageTemplateFragment pageTemplateFragment = (PageTemplateFragment) allFagments.get(currentPageIndex);
            pageTemplateFragment.reqFirst();
        }

        // The downward case also returns false, even though the page has already been asked to
        // focus its first item.
        return false;
    }

    @Override
    public void onItemClicked(View parent, int position, Presenter.ViewHolder holder, Object item) {

        LogUtil.v("LiveFragment" + "===" + "onItemClick===live" + position);
        sub_viewpager.setCurrentItem(position);
        index = position;
    }

    @Override
    public void loadData() {
        // The cache is checked first; the error view stays hidden while a request is pending and
        // is shown only by onFail.
        if (HomeDataManager.getInstance().getHomeTabData() != null) {
            LogUtil.d("tab data is exits");
            mFlError.setVisibility(View.GONE);
            bindData(HomeDataManager.getInstance().getHomeTabData().getTabs());
        } else {
            LogUtil.d("load tab data");
            mFlError.setVisibility(View.GONE);
            ULiveTvDataRepository.getInstance().tabList(new DataCallback<HomeTabData>() {
                @Override
                public void onSuccess(HomeTabData homeTabData) {
                    Log.d("onSuccess==", homeTabData.toString());

                    // The callback can arrive after the fragment is detached; bindData needs the
                    // views and getChildFragmentManager.
                    if (!isAdded()) {
                        return;
                    }
                    bindData(homeTabData.getTabs());

                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    mFlError.setVisibility(View.VISIBLE);
                    Log.d("onError==", "errCode:" + errCode + ",errMsg:" + errMsg);

                }
            });
        }

    }

    public HorizontalGridView getTabList() {
        return tabList;
    }

    public ViewPager getSub_viewpager() {
        return sub_viewpager;
    }

    private void handleTitleVisible(boolean b) {
        // The logo and the tab row are shown or hidden together, and the row's visibility is set
        // only when it differs.
        if (b) {
            mIcLogo.setVisibility(View.VISIBLE);
            if (tabList.getVisibility() != View.VISIBLE) {
                tabList.setVisibility(View.VISIBLE);
            }
        } else {
            mIcLogo.setVisibility(View.GONE);
            if (tabList.getVisibility() != View.GONE) {
                tabList.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onFragmentInteraction(Uri uri) {
        // Only these two URI strings do anything; any other URI is ignored.
        switch (uri.toString()) {
            case "uriShowTitle":
                handleTitleVisible(true);
                break;

            case "uriHideTitle":
                handleTitleVisible(false);
                break;
        }
    }

    public void refreshTitleColor(int index) {
        // The previously highlighted title is reset to white before the new one is colored, and
        // the adapter remembers the new one so the next call can reset it.
        if (tabAdapter.getLastTextView() != null) {
            tabAdapter.getLastTextView().setTextColor(Color.WHITE);
        }

        tabList.setSelectedPosition(index);
        // The index is used as a child position in the grid, so only tabs laid out as children can
        // be colored. For example, index 2 with five children colors child 2, while index 7 colors
        // nothing but still moves the selection.
        if (index < tabList.getChildCount()) {
            View view = tabList.getChildAt(index);
            if (view != null) {
                TextView tvTitle = view.findViewById(R.id.tab_item_name);
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.menu_color_end));
                tabAdapter.setLastText(tvTitle);
            }
        }

    }

    private void setCurrentItemPosition(int nextPageIndex) {
        // mCurrentPageIndex is updated before setCurrentItem, so the resulting onPageSelected sees
        // no change and leaves the tab selection alone.
        if (sub_viewpager != null && nextPageIndex != mCurrentPageIndex) {
            mCurrentPageIndex = nextPageIndex;
            sub_viewpager.setCurrentItem(nextPageIndex);
        }
    }


    @Override
    public void board(int direction, View focusView) {

        // Only a leftward exit from the first page, with a MainActivity context, saves the focused
        // view and opens the menus; other directions and pages are ignored.
        if (direction == View.FOCUS_LEFT) {
            if (mContext instanceof MainActivity && mCurrentPageIndex == 0) {
                mCurrentFocus = focusView;
                ((MainActivity) mContext).reqMenus(1);
            }

        }

    }

    @Override
    public void reqDefaultFocus() {

    }
}
