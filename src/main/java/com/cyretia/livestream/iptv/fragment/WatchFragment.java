/*
 * Shows the user's collected items in a four-column grid under a three-tab header, and keeps three
 * lists: all items, video items and live items. loadData builds a fresh adapter, wires click and
 * edge handlers, then fetches from the repository. With no token it calls getCollectList and
 * splits CollectData by goType; otherwise it calls getFavoriteRecord and splits
 * CollectRecordData.Collect by label. Focusing a header tab swaps the grid to the matching list,
 * and currentPosition remembers that tab so reloads, resume and reqDefaultFocus return to it.
 * D-pad moves past the edges of the header and grid send focus to the host activity or the other
 * widget, or shake the view.
 */
package com.cyretia.livestream.iptv.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.App;
import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.activity.HistoryCollectActivity;
import com.cyretia.livestream.iptv.activity.LiveActivity;
import com.cyretia.livestream.iptv.activity.VodVideoInfoActivity;
import com.cyretia.livestream.iptv.adapter.CollectHeaderAdapter;
import com.cyretia.livestream.iptv.adapter.WatchListAdapter;
import com.cyretia.livestream.iptv.base.BaseFragment;
import com.cyretia.livestream.iptv.event.AddWatchListEvent;
import com.cyretia.livestream.iptv.model.bean.CollectData;
import com.cyretia.livestream.iptv.model.bean.CollectRecordData;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.util.EventBusMgr;
import com.cyretia.livestream.iptv.util.PageRouter;
import com.cyretia.livestream.iptv.util.ViewUtil;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewClickedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewFocusedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OverstepBorderListener;
import com.ralredor.uicompat.scale.ScaleCalculator;
import com.tv.core.main.LiveApp;
import com.tv.core.utils.NetworkUtils;
import com.tv.libflow.utils.AnimationUtils;
import com.tv.libflow.widget.TvVerticalGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Both listener interfaces are implemented with empty bodies; the handling that matters lives in
 * the adapter and grid callbacks set up in onCreateView and loadData.
 */
public class WatchFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener {
    private WatchListAdapter watchListAdapter;
    private TvVerticalGridView watchGridView;
    private FrameLayout emptyLayout;
    private HorizontalGridView watchHeader;
    private HistoryCollectActivity activity;
    /**
     * Index of the header tab that last gained focus: 0 all, 1 video, 2 live. showCurrentTab reads
     * it, and reqDefaultFocus and onResume use it to put the header back on that tab.
     */
    private int currentPosition = 0;
    /**
     * Set to true when an AddWatchListEvent arrives and reset to false on every onResume.
     */
    private boolean hasAddWatch;
    /**
     * True from onStop until the next onResume, so onResume can tell a return from another screen
     * apart from a first start. onDestroyView also clears it.
     */
    private boolean stop;
    /**
     * The video and live lists are replaced on each non-empty load and set to null on an empty
     * one, which is why the focus listener checks them for null. allCollectList is only cleared
     * and refilled.
     */
    private List<Object> videoCollectList = new ArrayList<>();
    private List<Object> liveCollectList = new ArrayList<>();
    private List<Object> allCollectList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment machinery adds the returned
        // view itself.
        View root = inflater.inflate(R.layout.fragment_watch, container, false);
        // activity stays null when the host is some other activity, so every later use of it is
        // guarded.
        if (getActivity() instanceof HistoryCollectActivity) {
            activity = (HistoryCollectActivity) getActivity();
        }
        watchGridView = root.findViewById(R.id.watch_list);
        // With no item animator installed, data swaps between tabs show up at once instead of
        // animating.
        watchGridView.setItemAnimator(null);
        emptyLayout = root.findViewById(R.id.fl_empty);
        watchHeader = root.findViewById(R.id.watch_header);
        // The order of these labels sets header positions 0, 1 and 2, which the focus listener
        // maps to the all, video and live lists.
        List<String> headerList = new ArrayList<>();
        headerList.add("全部");
        headerList.add("视频");
        headerList.add("直播");
        CollectHeaderAdapter collectHeaderAdapter = new CollectHeaderAdapter(watchHeader);
        collectHeaderAdapter.setData(headerList);
        watchHeader.setAdapter(collectHeaderAdapter);
        // overstep: 0 左, 1 上, 2 右, 3 下
        collectHeaderAdapter.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View view, Presenter.ViewHolder viewHolder, int action) {
                // Left from the header hands focus to the host activity. If the host is not a
                // HistoryCollectActivity, control falls through to return false.
                if (action == OVERSTEP_LEFT) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof HistoryCollectActivity) {
                        HistoryCollectActivity historyCollectActivity = ((HistoryCollectActivity) activity);
                        if (historyCollectActivity != null) {
                            historyCollectActivity.requestFocus();
                            return false;
                        }
                    }
                } else if (action == OVERSTEP_BOTTOM) {
                    // Down only enters the grid while it is visible. When the empty layout is
                    // showing instead, the header item shakes to show there is nowhere to go.
                    if (watchGridView.getVisibility() == View.VISIBLE) {
                        watchGridView.requestFocus();
                    } else {
                        AnimationUtils.shakeY(viewHolder.view);
                    }
                    return true;
                } else if (action == OVERSTEP_RIGHT) {
                    AnimationUtils.shakeX(viewHolder.view);
                    return true;
                } else if (action == OVERSTEP_TOP) {
                    AnimationUtils.shakeY(viewHolder.view);
                    return true;
                }
                return false;
            }
        });
        collectHeaderAdapter.setOnItemViewFocusedListener(new OnItemViewFocusedListener() {
            @Override
            public void onItemFocusChanged(View view, Presenter.ViewHolder holder, Object o, int position, boolean hasFocus) {
                // Only focus gains act. Losing focus leaves the grid and currentPosition as they
                // are.
                if (hasFocus) {
                    // Refocusing the tab already shown, for example when moving up from the grid,
                    // skips the swap, so the grid keeps its items.
                    if (currentPosition != position) {
                        if (position == 0) {
                            if (allCollectList == null || allCollectList.size() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                watchGridView.setVisibility(View.GONE);
                                // Clearing the adapter keeps items from the previous tab out of
                                // the hidden grid.
                                watchListAdapter.setData(new ArrayList<>());
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                                watchGridView.setVisibility(View.VISIBLE);
                                // The all tab sets the data at once and again in a posted runnable
                                // that runs after the current message. The video and live tabs set
                                // it only in the posted runnable, so the grid keeps its old items
                                // until that runnable runs.
                                watchListAdapter.setData(allCollectList);
                                watchGridView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        watchListAdapter.setData(allCollectList);
                                    }
                                });
                            }
                        } else if (position == 1) {
                            if (videoCollectList == null || videoCollectList.size() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                watchGridView.setVisibility(View.GONE);
                                watchListAdapter.setData(new ArrayList<>());
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                                watchGridView.setVisibility(View.VISIBLE);
                                watchGridView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        watchListAdapter.setData(videoCollectList);
                                    }
                                });
                            }
                        } else if (position == 2) {
                            if (liveCollectList == null || liveCollectList.size() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                watchGridView.setVisibility(View.GONE);
                                watchListAdapter.setData(new ArrayList<>());
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                                watchGridView.setVisibility(View.VISIBLE);
                                watchGridView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        watchListAdapter.setData(liveCollectList);
                                    }
                                });
                            }
                        }
                    }
                    // Recorded on every focus gain, including when the tab is unchanged.
                    currentPosition = position;
                }
            }
        });
        // First fetch happens as soon as the views exist. This is why onDestroyView clears stop:
        // otherwise a recreated view would load a second time in onResume.
        loadData();
        return root;
    }

    @Override
    public void reqDefaultFocus() {
        // The selected position is restored before requesting focus, so header focus lands on the
        // last-used tab rather than position 0.
        watchHeader.setSelectedPosition(currentPosition);
        watchHeader.requestFocus();
        if (activity != null) activity.refreshCollect();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Register here and unregister in onStop, so events reach this fragment only while it is
        // started. A sticky event posted while stopped is still delivered on the next register.
        EventBusMgr.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //从其他页面返回且当前在收藏页时，刷新焦点和数据
        if (stop && activity != null && activity.getmCurrentFragment() == 1) {
            // Puts focus back on the remembered tab, asks the host to refresh, then reloads.
            // showCurrentTab then shows the same tab with fresh data.
            watchHeader.setSelectedPosition(currentPosition);
            watchHeader.requestFocus();
            if (activity != null) activity.refreshCollect();
            loadData();
        }
        // Both flags are reset on every resume, whether or not the reload above ran.
        hasAddWatch = false;
        stop = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stop = true;
        EventBusMgr.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view created again after this point loads in onCreateView, so its first onResume must
        // not also count as a return.
        stop = false;
    }

    public void requestFocus() {
    }

    @Subscribe(sticky = true)
    public void onMessageEvent(AddWatchListEvent event) {
        // The sticky event is cleared after handling so the next registration in onStart does not
        // deliver it again.
        hasAddWatch = true;
        EventBusMgr.clearStickyEvent(AddWatchListEvent.class);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment is shown again through a show or hide transaction.
        if (!hidden) {
            loadData();
        }
    }

    @Override
    public void loadData() {
        // Every load installs a new adapter and a new click listener. Any list set on the old
        // adapter is dropped until showCurrentTab or a tab focus fills the new one.
        watchListAdapter = new WatchListAdapter();
        watchGridView.setNumColumns(4);
        watchGridView.setAdapter(watchListAdapter);
        // Spacing comes from the fixed design values 40 and 48, passed through ScaleCalculator so
        // it matches the screen's scale.
        watchGridView.setVerticalSpacing(ScaleCalculator.getInstance().scaleHeight(40));
        watchGridView.setHorizontalSpacing(ScaleCalculator.getInstance().scaleWidth(48));
        watchListAdapter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(View itemView, int position, Presenter.ViewHolder viewHolder, Object data) {
                // The item type depends on which fetch filled the lists: CollectData from the
                // tokenless path, CollectRecordData.Collect from the token path.
                if (data instanceof CollectData) {
                    CollectData collection = (CollectData) data;
                    if (collection.getGoType() == 2) {//跳详情
                        String id = collection.getCid();
                        // A collection with an empty cid opens nothing.
                        if (TextUtils.isEmpty(id)) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("cid", id);
                        // "收藏" is passed as the source label under both extra keys used in this
                        // method.
                        bundle.putString("key_from", "收藏");
                        PageRouter.goPage(getActivity(), VodVideoInfoActivity.class, bundle);
                    } else if (collection.getGoType() == 1) {//直接播放
                        Bundle bundle = new Bundle();
                        bundle.putString("cid", collection.getCid());
                        bundle.putString(LiveActivity.KEY_FROM, "收藏");
                        PageRouter.goPage(mContext, LiveActivity.class, bundle);
                    }
                } else if (data instanceof CollectRecordData.Collect) {
                    CollectRecordData.Collect collect = (CollectRecordData.Collect) data;
                    // Label 1 opens the detail page and label 0 opens live playback. This matches
                    // the split in loadData, where label 1 goes to the video list and label 0 to
                    // the live list.
                    if (collect.getLabel() == 1) {
                        String id = String.valueOf(collect.getId());
                        if (TextUtils.isEmpty(id)) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("cid", id);
                        bundle.putString("key_from", "收藏");
                        PageRouter.goPage(getActivity(), VodVideoInfoActivity.class, bundle);
                    } else if (collect.getLabel() == 0){
                        Bundle bundle = new Bundle();
                        bundle.putString("cid", String.valueOf(collect.getId()));
                        bundle.putString(LiveActivity.KEY_FROM, "收藏");
                        PageRouter.goPage(mContext, LiveActivity.class, bundle);
                    }
                }
            }
        });
        // overstep: 0 左, 1 上, 2 右, 3 下
        watchGridView.setOverstepBorderListener(new com.tv.libflow.OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View view, int action) {
                // Action numbers follow the mapping noted above. Left returns focus to the host
                // activity, and up returns it to the header.
                if (action == 0) {
                    FragmentActivity activity = getActivity();
                    // If there is no HistoryCollectActivity host, control falls through to return
                    // false.
                    if (activity != null && activity instanceof HistoryCollectActivity) {
                        ((HistoryCollectActivity) activity).requestFocus();
                        return true;
                    }
                } else if (action == 1) {
                    watchHeader.requestFocus();
                    return true;
                } else if (action == 2) {
                    // The adapter's item count bounds the selection. Right and down both advance
                    // the selection by exactly one item until the last item is reached, then shake
                    // instead.
                    if (watchGridView.getSelectedPosition() < watchListAdapter.getItemCount() - 1) {
                        // Example with 6 items at positions 0 to 5: from selection 4 the check is
                        // 4 < 5, so selection moves to 5. At 5 the check fails and the view
                        // shakes.
                        watchGridView.setSelectedPosition(watchGridView.getSelectedPosition() + 1);
                        watchGridView.requestFocus();
                    } else {
                        AnimationUtils.shakeX(view);
                    }
                    return true;
                } else if (action == 3) {
                    if (watchGridView.getSelectedPosition() < watchListAdapter.getItemCount() - 1) {
                        watchGridView.setSelectedPosition(watchGridView.getSelectedPosition() + 1);
                        watchGridView.requestFocus();
                        return true;
                    } else {
                        AnimationUtils.shakeY(view);
                        return true;
                    }
                }
                return false;
            }
        });
        // With no connection, no request is made and the empty layout is shown. The three lists
        // keep whatever an earlier load left in them.
        if (!NetworkUtils.hasConnect(App.getAppContext())) {
            ViewUtil.hideView(watchGridView);
            ViewUtil.showView(emptyLayout);
            return;
        }
        // The token decides the source: with none the tokenless collect list is fetched, otherwise
        // the favorite record.
        if (TextUtils.isEmpty(LiveApp.getInstance().getToken())) {
            ULiveTvDataRepository.getInstance().getCollectList(true,
                    new DataCallback<List<CollectData>>() {
                        @Override
                        public void onSuccess(List<CollectData> data) {
                            // Cleared first so that repeated loads replace the all list instead of
                            // appending to it.
                            allCollectList.clear();
                            if (data.isEmpty()) {//为空 显示缺省页
                                // showCurrentTab is not called on this path, so the null lists are
                                // seen only by the focus listener's null checks.
                                liveCollectList = null;
                                videoCollectList = null;
                                ViewUtil.showView(emptyLayout);
                                ViewUtil.hideView(watchGridView);
                            } else {
                                allCollectList.addAll(data);
                                videoCollectList = new ArrayList<>();
                                liveCollectList = new ArrayList<>();
                                // Items whose goType is neither 1 nor 2 appear only under the all
                                // tab.
                                for (CollectData collect:data){
                                    if (collect.getGoType()==1)
                                        liveCollectList.add(collect);
                                    else if (collect.getGoType()==2)
                                        videoCollectList.add(collect);
                                }
                                // Shows the tab the user was already on, using the lists just
                                // built, instead of jumping back to the all tab.
                                showCurrentTab();
                            }
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            // On failure only visibility changes. The lists and the adapter keep
                            // their previous contents.
                            ViewUtil.showView(emptyLayout);
                            ViewUtil.hideView(watchGridView);
                        }
                    });
        } else {
            ULiveTvDataRepository.getInstance().getFavoriteRecord(2,
                    new DataCallback<CollectRecordData>() {
                        @Override
                        public void onSuccess(CollectRecordData data) {
                            List<CollectRecordData.Collect> collect = data.getData();
                            allCollectList.clear();
                            // Same handling as the tokenless path: an empty result nulls the video
                            // and live lists and leaves allCollectList empty.
                            if (collect.isEmpty()) {//为空 显示缺省页
                                liveCollectList = null;
                                videoCollectList = null;
                                ViewUtil.showView(emptyLayout);
                                ViewUtil.hideView(watchGridView);
                            } else {
                                allCollectList.addAll(collect);
                                videoCollectList = new ArrayList<>();
                                liveCollectList = new ArrayList<>();
                                for (CollectRecordData.Collect c : collect) {
                                    // Labels other than 0 and 1 appear only under the all tab.
                                    if (c.getLabel() == 0) liveCollectList.add(c);
                                    else if (c.getLabel() == 1) videoCollectList.add(c);
                                }
                                showCurrentTab();
                            }
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            ViewUtil.showView(emptyLayout);
                            ViewUtil.hideView(watchGridView);
                        }
                    });
        }
    }

    /**
     * Fills the grid with the list of the tab the header keeps selected, or shows the empty layout
     * when that list is empty.
     */
    private void showCurrentTab() {
        // Example: currentPosition 2 selects liveCollectList, 1 selects videoCollectList, and any
        // other value, including 0, selects allCollectList. The chosen list is never null here,
        // because this runs only after both split lists have been rebuilt.
        List<Object> list = currentPosition == 1 ? videoCollectList : currentPosition == 2 ? liveCollectList : allCollectList;
        if (list.isEmpty()) {
            ViewUtil.showView(emptyLayout);
            ViewUtil.hideView(watchGridView);
        } else {
            ViewUtil.hideView(emptyLayout);
            ViewUtil.showView(watchGridView);
            // This fills the adapter that loadData just created, so the item count read by hasData
            // reflects the visible tab.
            watchListAdapter.setData(list);
        }
    }

    public boolean hasData() {
        // Once an adapter exists, the answer is its item count. Without one, the answer depends
        // only on whether the empty layout is showing.
        if (watchListAdapter != null) {
            return watchListAdapter.getItemCount() > 0;
        } else {
            return emptyLayout.getVisibility() != View.VISIBLE;
        }
    }
}
