/*
 * Shows one home tab's content as a vertical list of horizontal card rows, built from the page
 * data of the tab given through setTabInfo. init sets up the root row adapter, grid spacing, the
 * scroll listener and the border handler, then calls loadData. loadData either reuses page data
 * already held by HomeDataManager on the selected tab's first load, or asks ULiveTvDataRepository
 * for the page and retries after failures. Both paths end in freshData, which turns each card that
 * has items into a ListRow through addItem and addWithTryCatch. When focus crosses some borders of
 * the grid it returns to the tab bar given through setTabView, and each request's result is
 * reported to an optional onLoadFinishedListener.
 */
package com.cyretia.livestream.iptv.home;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseDBRowsSupportFragment;
import com.cyretia.livestream.iptv.databinding.FragmentHomeBinding;
import com.cyretia.livestream.iptv.fragment.data.HomeDataManager;
import com.cyretia.livestream.iptv.home.presenter.RowPresenterSelector;
import com.cyretia.livestream.iptv.home.presenter.header.BaseHeaderItem;
import com.cyretia.livestream.iptv.home.presenter.item.FourItemPresenter;
import com.cyretia.livestream.iptv.home.presenter.item.FourLiveItemPresenter;
import com.cyretia.livestream.iptv.home.presenter.item.SixVodItemPresenter;
import com.cyretia.livestream.iptv.home.presenter.item.TwoItemPresenter;
import com.cyretia.livestream.iptv.model.bean.HomePageData;
import com.cyretia.livestream.iptv.model.bean.HomeTabData;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.tv.core.utils.LogUtil;
import com.evvidor.newtv.liveplugin.utils.Logger;
import com.ralredor.uicompat.scale.ScaleCalculator;
import com.google.gson.Gson;
import com.tv.libflow.utils.AnimationUtils;
import com.tv.libflow.widget.TvHorizontalGridView;
import com.tv.libflow.widget.TvVerticalGridView;

import java.util.List;

public class HomeFragment extends BaseDBRowsSupportFragment<FragmentHomeBinding> {

    private static final String TAG = "HomeFragment";

    /**
     * Tab whose page is shown. Its page id drives the repository request, and its tab id is
     * compared with mSelectedTabId to decide whether prefetched data can be reused; loadData stops
     * before requesting while it is null.
     */
    private HomeTabData.HomeTab mTabInfo = null;
    /**
     * Tab bar strip that takes focus on back, on direction 1 border crossings, and on a load
     * failure while the grid holds focus.
     */
    private TvHorizontalGridView mTabView = null;
    /**
     * Root adapter with one ListRow per shown card; init installs it as the fragment's adapter, so
     * rows appended by addWithTryCatch appear in the grid.
     */
    private ArrayObjectAdapter mAdapter = null;
    private String mSelectedTabId = null;
    /**
     * True until the prefetched first-page data has been shown once; after that every loadData
     * call goes to the repository.
     */
    private boolean firstInit = true;
    /**
     * Uptime in milliseconds of the last unconfirmed border press in direction 0; zero means no
     * press is waiting.
     */
    private long mLeftTime = 0;
    /**
     * Same as mLeftTime, for direction 2.
     */
    private long mRightTime = 0;
    /**
     * Chooses the border behaviour for directions 0 and 2: true means a second press within 800 ms
     * lets focus leave, false means focus moves to the neighbouring row. It starts as true.
     */
    private boolean mChangePage = true;

    /**
     * Page data last received; setUserVisibleHint starts a load only while this is null.
     */
    private HomePageData homePageData;
    private onLoadFinishedListener listener;
    /**
     * Wall-clock time the last request finished, passed to the listener.
     */
    private long end;
    private boolean isSuccess;
    /**
     * Failed requests so far; it is only incremented here, so the retry count spans all loads of
     * this fragment.
     */
    private int retries;
    /**
     * True from the start of a repository request until it succeeds or the retries run out; stops
     * setUserVisibleHint from starting a second load.
     */
    private boolean loading;

    public void setTabInfo(HomeTabData.HomeTab mTabInfo) {
        this.mTabInfo = mTabInfo;
    }

    public void setTabView(TvHorizontalGridView mTabView) {
        this.mTabView = mTabView;
    }

    public void setSelectedTabId(String id) {
        this.mSelectedTabId = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected FragmentHomeBinding createViewDataBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentHomeBinding.inflate(inflater, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Any exception from the base class's setup is caught and dropped, so view creation
        // carries on.
        try {
            super.onViewCreated(view, savedInstanceState);
        } catch (Exception e) {
        }
    }


    private void refreshPadding() {
        try {
            // Acts only while the first row is selected, posting redraws of that row's view and of
            // the grid for the next frame.
            if (binding.vgvContent.getSelectedPosition() == 0) {
                View view = binding.vgvContent.getLayoutManager().findViewByPosition(0);
                if (view != null) {
                    view.postInvalidate();
                    binding.vgvContent.postInvalidate();
                }
            }
        } catch (Exception e) {
            //运行出错
        }
    }

    public boolean onBack() {
        // findFocus gives the focused view inside this fragment's layout, or null when focus is
        // elsewhere; back is consumed only in the first case.
        View focusedView = binding.getRoot().findFocus();
        if (focusedView != null) {
            // Scrolls back to the first row and hands focus to the tab bar; true tells the caller
            // the back press was handled.
            binding.vgvContent.setSelectedPositionSmooth(0);
            if (mTabView != null) {
                mTabView.requestFocus();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void init() {
        // The adapter and presenter selector are installed before loadData runs, so rows added by
        // freshData are rendered through RowPresenterSelector.
        mAdapter = new ArrayObjectAdapter();
        setAdapter(mAdapter);
        setPresenterSelector(new RowPresenterSelector());
        binding.setHomeTab(mTabInfo);
        TvVerticalGridView verticalGridView = binding.vgvContent;
        if (verticalGridView != null) {
            // Spacing comes from dimension resources, scaled for the screen by ScaleCalculator.
            verticalGridView.setHorizontalSpacing(ScaleCalculator.getInstance().scaleWidth((int) getResources().getDimension(R.dimen.p_48)));
            verticalGridView.setVerticalSpacing(ScaleCalculator.getInstance().scaleHeight((int) getResources().getDimension(R.dimen.pm_48)));
            verticalGridView.addOnScrollListener(onScrollListener);
            // Returning true consumes the key so focus stays put; returning false lets the default
            // focus search move focus out of the grid.
            verticalGridView.setOverstepBorderListener((containerView, direction) -> {
                //越界时焦点跳到tabbar
                if (direction == 1) {
                    mTabView.requestFocus();
                    return true;
                } else if (direction == 3) {
                    // Direction 3 only shakes the grid vertically and keeps focus.
                    AnimationUtils.shakeY(containerView);
                    return true;
                } else if (direction == 0) {
                    // With mChangePage false, focus moves to the previous row instead of leaving
                    // the grid.
                    if (!mChangePage) {
                        try {
                            int position = binding.vgvContent.getSelectedPosition();
                            // Row 0 has no previous row, so it falls through to the shake below.
                            if (position > 0) {
                                // When the previous row has both its first and last items laid
                                // out, its selection jumps to its last item before the outer grid
                                // selects that row.
                                HorizontalGridView horizontalGridView = binding.vgvContent.findViewHolderForAdapterPosition(position - 1).itemView
                                        .findViewById(R.id.row_content);
                                if (horizontalGridView != null) {
                                    View child = horizontalGridView.getLayoutManager().findViewByPosition(horizontalGridView.getAdapter().getItemCount() - 1);
                                    View focuedView = horizontalGridView.getLayoutManager().findViewByPosition(0);
                                    if (focuedView != null) {
                                        if (child != null) {
                                            horizontalGridView.setSelectedPosition(horizontalGridView.getAdapter().getItemCount() - 1);
                                        }
                                    }
                                }
                                binding.vgvContent.setSelectedPosition(position - 1);
                                return true;
                            }
                        } catch (Exception ignore) {
                        }
                        // Reached on row 0 or when a missing holder or layout manager threw an
                        // exception, which is ignored.
                        AnimationUtils.shakeX(containerView);
                        return true;
                    } else {
                        // Double-press rule: the first press records the time, shakes and keeps
                        // focus; a second within 800 ms clears the time and returns false so focus
                        // can leave. Presses at 1000 and 1500 ms let the second through; at 1000
                        // and 1900 ms the second only shakes and restarts the window.
                        if ((mLeftTime > 0) && (SystemClock.uptimeMillis() - mLeftTime) < 800) {
                            mLeftTime = 0;
                            return false;
                        } else {
                            mLeftTime = SystemClock.uptimeMillis();
                            AnimationUtils.shakeX(containerView);
                            return true;
                        }
                    }
                } else if (direction == 2) {
                    // Mirror of direction 0: the next row is selected, and its inner row is
                    // pointed at its first item when its first and last items are laid out.
                    if (!mChangePage) {
                        try {
                            int position = binding.vgvContent.getSelectedPosition();
                            if (position < binding.vgvContent.getAdapter().getItemCount()) {
                                HorizontalGridView horizontalGridView = binding.vgvContent.findViewHolderForAdapterPosition(position + 1).itemView
                                        .findViewById(R.id.row_content);
                                if (horizontalGridView != null) {
                                    View child = horizontalGridView.getLayoutManager().findViewByPosition(horizontalGridView.getAdapter().getItemCount() - 1);
                                    View focuedView = horizontalGridView.getLayoutManager().findViewByPosition(0);
                                    if (focuedView != null) {
                                        if (child != null) {
                                            horizontalGridView.setSelectedPosition(0);
                                        }
                                    }
                                }
                                binding.vgvContent.setSelectedPosition(position + 1);
                                return true;
                            }
                        } catch (Exception ignore) {
                        }
                        AnimationUtils.shakeX(containerView);
                        return true;
                    } else {
                        // Same 800 ms double-press rule as direction 0, timed with mRightTime.
                        if ((mRightTime > 0) && (SystemClock.uptimeMillis() - mRightTime) < 800) {
                            mRightTime = 0;
                            return false;
                        } else {
                            mRightTime = SystemClock.uptimeMillis();
                            AnimationUtils.shakeX(containerView);
                            return true;
                        }
                    }
                }
                // Other directions are not handled here, so the default focus search runs.
                return false;
            });
        }
        loadData();
    }

    @Override
    protected VerticalGridView findGridViewFromRoot(View view) {
        return binding.vgvContent;
    }

    @Override
    public void reqDefaultFocus() {
        // Focus is requested only once at least one row view exists, so a page that is empty or
        // still loading leaves focus where it is.
        if (binding != null && binding.vgvContent.getChildCount() > 0) {
            binding.vgvContent.requestFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void loadData() {
        // Fast path, taken only on the first load of the currently selected tab, and only when
        // HomeDataManager already holds page data with at least one card; no request is made.
        if (mTabInfo != null && mTabInfo.getTabId().equals(mSelectedTabId) && firstInit) {
            if (HomeDataManager.getInstance().getTabDetailData() != null && HomeDataManager.getInstance().getTabDetailData().getCards() != null &&
                    HomeDataManager.getInstance().getTabDetailData().getCards().size() > 0) {
                LogUtil.d("first page data is download:" + new Gson().toJson(HomeDataManager.getsInstance().getTabDetailData()));
                binding.flEmpty.setVisibility(View.GONE);
                binding.pbVideoLoading.setVisibility(View.GONE);
                // Kept as the page's data, so setUserVisibleHint does not load and add the rows again.
                homePageData = HomeDataManager.getsInstance().getTabDetailData();
                freshData(HomeDataManager.getsInstance().getTabDetailData());
                // Clearing firstInit sends every later loadData call to the repository.
                firstInit = false;
                return;
            }
        }
        LogUtil.d("load page data");
        // Slow path: the empty view is hidden and the progress bar shown before the request.
        binding.flEmpty.setVisibility(View.GONE);
        binding.pbVideoLoading.setVisibility(View.VISIBLE);
        // With no tab or an empty page id there is nothing to request, and the progress bar stays
        // visible.
        if (mTabInfo == null || TextUtils.isEmpty(mTabInfo.getPageId())) {
            return;
        }

        // Set before the request, so setUserVisibleHint cannot start a second one while this one
        // is pending.
        loading = true;
        ULiveTvDataRepository.getInstance().pageData(mTabInfo.getPageId(), new DataCallback<HomePageData>() {
            @Override
            public void onSuccess(HomePageData bean) {
                homePageData = bean;
                loading = false;
                binding.pbVideoLoading.setVisibility(View.GONE);
                binding.flEmpty.setVisibility(View.GONE);
                // Rows are appended to mAdapter; the listener then gets the page id, the finish
                // time and the string "true".
                freshData(bean);
                end = System.currentTimeMillis();
                isSuccess = true;
                if (listener != null) {
                    listener.onLoadFinished(mTabInfo.getPageId(), end, "" + isSuccess);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {

                // dataFail shows the empty view; the page is asked again after a second, at most
                // three times.
                dataFail();
                end = System.currentTimeMillis();
                isSuccess = false;
                if (listener != null) {
                    // The listener gets "false" followed by the error text; for error code 404 the
                    // string is "falseerrCode:404".
                    listener.onLoadFinished(mTabInfo.getPageId(), end, isSuccess + "errCode:" + errCode);
                }

                // Trace: the first failure makes retries 1 and posts a retry; the fourth makes it
                // 4, so loading is cleared and no more requests follow. Posting to the root view
                // runs the retry on the UI thread.
                if (++retries <= 3) {
                    binding.getRoot().postDelayed(() -> loadData(), 1000);
                } else {
                    loading = false;
                }
            }
        });
    }

    /**
     * Shows the empty view in place of the progress bar; if the grid held focus, focus moves to
     * the tab bar so it does not sit on an empty area.
     */
    private void dataFail() {
        binding.pbVideoLoading.setVisibility(View.GONE);
        binding.flEmpty.setVisibility(View.VISIBLE);
        if (binding.vgvContent.hasFocus()) {
            mTabView.requestFocus();
        }
    }


    /**
     * Null data or an empty card list shows the empty view. Null cards and cards without data
     * items are skipped, and the rest are added in list order. An exception while building rows is
     * logged, and the cards after it are not added.
     */
    private void freshData(HomePageData homeDetil) {
        try {
            if (homeDetil == null) {
                dataFail();
                return;
            }
            List<HomePageData.CardInfo> list = homeDetil.getCards();
            if (list == null || list.size() <= 0) {
                dataFail();
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                HomePageData.CardInfo homeDetail = list.get(i);

                if (homeDetail != null && homeDetail.getDataSource() != null && homeDetail.getDataSource().getDataItems() != null
                        && homeDetail.getDataSource().getDataItems().size() > 0) {
                    addItem(homeDetail);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
    }

    /**
     * Card types other than the four handled here leave the adapter null, so no row is added for
     * them.
     */
    private void addItem(HomePageData.CardInfo homeDetail) {
        ArrayObjectAdapter adapter = null;
        int type = homeDetail.getType();
        switch (type) {
            case 101:
                adapter = new ArrayObjectAdapter(new TwoItemPresenter());
                break;
            case 102:
                adapter = new ArrayObjectAdapter(new FourItemPresenter());
                break;
            case 104:
                adapter = new ArrayObjectAdapter(new SixVodItemPresenter());
                break;
            case 201:
                adapter = new ArrayObjectAdapter(new FourLiveItemPresenter());
                break;
        }
        if (adapter != null) {
            // All of the card's data items become the row's items; a header is set only when the
            // card has a non-empty name.
            adapter.addAll(0, homeDetail.getDataSource().getDataItems());
            ListRow row = new ListRow(adapter);
            if (!TextUtils.isEmpty(homeDetail.getName())) {
                row.setHeaderItem(new BaseHeaderItem(homeDetail.getName()));
            }
            addWithTryCatch(row);
        }
    }

    /**
     * RecyclerView does not allow adapter changes while it computes layout, so in that case the
     * add is posted to run after the current pass. If layout is still being computed when the
     * posted task runs, the row is not added.
     */
    private void addWithTryCatch(Object object) {
        try {
            if (!getVerticalGridView().isComputingLayout()) {
                mAdapter.add(object);
            } else {
                getVerticalGridView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!getVerticalGridView().isComputingLayout()) {
                            mAdapter.add(object);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    public void setOnLoadFinishedListener(onLoadFinishedListener listener) {
        this.listener = listener;
    }

    public interface onLoadFinishedListener {

        /**
         * isSuccess is a string: "true" on success, or "false" followed by "errCode:" and the code
         * on failure.
         */
        void onLoadFinished(String pageId, long end, String isSuccess);

    }

    /**
     * Pauses Glide image requests while the list is dragged or settling and resumes them when
     * idle; each state change also calls refreshPadding to redraw the first row.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        //滚动状态改变的监听
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                //当不滚动时
                case RecyclerView.SCROLL_STATE_IDLE:
                    Glide.with(getActivity()).resumeRequests();
                    refreshPadding();
                    break;
                //拖拽滚动
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    //fling滚动
                case RecyclerView.SCROLL_STATE_SETTLING:
                    //滚动中暂停图片加载
                    Glide.with(getActivity()).pauseRequests();
                    refreshPadding();
                    break;
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only while the page is showing, has no data yet, has no pending request and its
        // views exist.
        if (isShowing() && homePageData == null && !loading && binding != null) {
            loadData();
        }
    }
}
