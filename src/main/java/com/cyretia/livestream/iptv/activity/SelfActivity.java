/*
 * Builds the personal page as a vertical list of rows: a user row, then titled rows for watch
 * history, favourites and common functions, each filled by a chained asynchronous load. initData
 * clears the adapter and starts the history request. Its callback adds the history row and calls
 * getCollect, whose callback adds the favourites row and calls addSettings, so rows are added in
 * this fixed order. A generation counter shared by all callbacks drops replies from an earlier
 * load. A non-empty token from LiveApp selects account requests over the local lists, and EventBus
 * subscriptions exist only between onStart and onStop.
 */
package com.cyretia.livestream.iptv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildSelectedListener;
import androidx.lifecycle.Lifecycle;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.adapter.presenter.self.SelfEmptyPresenter;
import com.cyretia.livestream.iptv.adapter.presenter.self.SettingsPresenter;
import com.cyretia.livestream.iptv.base.BaseActivity;
import com.cyretia.livestream.iptv.base.BasePresenterSelector;
import com.cyretia.livestream.iptv.entity.SelfEmptyType;
import com.cyretia.livestream.iptv.entity.SettingsData;
import com.cyretia.livestream.iptv.entity.SettingsNormalType;
import com.cyretia.livestream.iptv.entity.TitleType;
import com.cyretia.livestream.iptv.event.LoginStatusChangeEvent;
import com.cyretia.livestream.iptv.event.SelfNextRequest;
import com.cyretia.livestream.iptv.fragment.page.presenter.TitlePresenter;
import com.cyretia.livestream.iptv.model.bean.CollectData;
import com.cyretia.livestream.iptv.model.bean.CollectRecordData;
import com.cyretia.livestream.iptv.model.bean.PlayRecordData;
import com.cyretia.livestream.iptv.model.pagedata.WatchHistory;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.util.EventBusMgr;
import com.cyretia.livestream.iptv.util.HsEventStaticUploader;
import com.tv.core.utils.LogUtil;
import com.tv.core.main.LiveApp;
import com.tv.libflow.widget.TvHorizontalGridView;
import com.tv.libflow.widget.TvVerticalGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class SelfActivity extends BaseActivity {

    private TvVerticalGridView hgvSelf;
    private ArrayObjectAdapter adapter;
    /**
     * Launch extra passed on to the about entry of the common-functions row.
     */
    private boolean hasUpdate;
    /**
     * Adapter position of the last selected row. When every row is added, position 6 is the
     * common-functions row (0 user, 1 title, 2 history, 3 title, 4 favourites, 5 title, 6
     * functions), and onResume, onStop and onMessage test for that value.
     */
    private int currentPosition=0;
    /**
     * True from the start of each load until a history or favourites item arrives; onStop moves
     * focus to viewFocus only while it is false.
     */
    private boolean dataIsEmpty;
    private View viewFocus;
    /**
     * Incremented by each initData. Callbacks capture its value and return early once it has moved
     * on, so a slow reply from an earlier load cannot add rows to the rebuilt list.
     */
    private int loadGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self);
        hasUpdate=getIntent().getBooleanExtra("hasUpdate",false);
        hgvSelf = findViewById(R.id.self_vgv);
        viewFocus = findViewById(R.id.view_focus);
        buildFlexAdapter();
        hgvSelf.setOnChildSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup parent, View view, int position, long id) {
                // Records the selected row so onResume and onStop can tell whether the functions
                // row was in use.
                currentPosition=position;
                LogUtil.d("SelfActivity", "currentPosition:" + currentPosition);
            }
        });
        // Reports a page_view analytics event for this page on creation.
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("page_name", "我的");
        HsEventStaticUploader.reportEvent("page_view", eventMap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning with the functions row (position 6) selected keeps the list and focus as they
        // were, instead of rebuilding and jumping back to the top.
        if (currentPosition == 6) {
            return;
        }
        initData();
    }

    /**
     * 用户登录 退出等
     *
     * @param event
     */
    @Subscribe(sticky = true)
    public void onMessageEvent( LoginStatusChangeEvent event) {
        // Cleared first so the same login change is not delivered again on the next registration
        // in onStart.
        EventBusMgr.clearStickyEvent(LoginStatusChangeEvent.class);
        // Delivered on registering in onStart, it leaves the rebuild to onResume.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            initData();
        }
    }

    private void initData() {
        // Reset together with the list, because selection is rebuilt from the top row.
        currentPosition=0;
        // Captured by the history callbacks below; the increment invalidates callbacks from any
        // load still in flight.
        final int generation = ++loadGeneration;
        adapter.clear();
        // Stays true unless a later callback finds history or favourites.
        dataIsEmpty = true;
        addUserInfo();
        addWithTryCatch(new TitleType("观看历史"));
        // A non-empty token means a signed-in user, so account play records are fetched; otherwise
        // the local watch history list is read.
        if (!TextUtils.isEmpty(LiveApp.getInstance().getToken())) {
            ULiveTvDataRepository.getInstance().getPlayRecord(1, 2000, 1, new DataCallback<PlayRecordData>() {
                @Override
                public void onSuccess(PlayRecordData recordData) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    // A null response, null data or an empty list all fall through to the
                    // placeholder row.
                    if (recordData != null && recordData.getData() != null && recordData.getData().size() > 0) {
                        List<PlayRecordData.PlayRecord> recordList = recordData.getData();
                        dataIsEmpty = false;
                        SettingsNormalType settingsNormalType = new SettingsNormalType();
                        List<PlayRecordData.PlayRecord> list = new ArrayList<>();
                        // Shows at most three records plus a marker item with more set. For
                        // example, 5 records give 3 records and the marker (4 items), while
                        // exactly 3 records give 3 items and no marker.
                        if (recordList.size() > 3) {
                            PlayRecordData.PlayRecord playRecord;
                            list.addAll(recordList.subList(0, 3));
                            playRecord = new PlayRecordData.PlayRecord();
                            playRecord.setMore(true);
                            list.add(playRecord);
                        } else {
                            list.addAll(recordList);
                        }
                        settingsNormalType.setSettingsDataList(list);
                        // Type 2 marks the history row; elsewhere type 3 is favourites, 1 the
                        // functions row and 4 the user row.
                        settingsNormalType.setType(2);
                        addWithTryCatch(settingsNormalType);
                    } else {
                        addEmptyHistory();
                    }
                    // Called after both the success and failure paths, so the favourites and
                    // functions rows still follow the history row.
                    getCollect();
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    // A failed request shows the same placeholder as an empty history.
                    addEmptyHistory();
                    getCollect();
                }
            });
        } else {
            ULiveTvDataRepository.getInstance().getHistoryList(true, new DataCallback<List<WatchHistory>>() {
                @Override
                public void onSuccess(List<WatchHistory> list) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    // Same trimming as the signed-in branch: up to three entries, then a marker if
                    // more remain.
                    if (list != null && !list.isEmpty()) {
                        dataIsEmpty = false;
                        SettingsNormalType settingsNormalType = new SettingsNormalType();
                        List<WatchHistory> data = new ArrayList<>();
                        if (list.size() > 3) {
                            WatchHistory item;
                            data.addAll(list.subList(0, 3));
                            item = new WatchHistory();
                            item.setMore(true);
                            data.add(item);
                        } else {
                            data.addAll(list);
                        }
                        settingsNormalType.setSettingsDataList(data);
                        settingsNormalType.setType(2);
                        addWithTryCatch(settingsNormalType);
                    } else {
                        addEmptyHistory();
                    }
                    getCollect();
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    addEmptyHistory();
                    getCollect();
                }
            });
        }
    }

    /**
     * Placeholder history row: a single WatchHistory with only more set, used by both the
     * signed-in and the local branch.
     */
    private void addEmptyHistory() {
        SettingsNormalType settingsNormalType = new SettingsNormalType();
        List<WatchHistory> list = new ArrayList<>();
        WatchHistory item = new WatchHistory();
        item.setMore(true);
        list.add(item);
        settingsNormalType.setSettingsDataList(list);
        settingsNormalType.setType(2);
        addWithTryCatch(settingsNormalType);
    }

    private void getCollect() {
        // Read without incrementing, because getCollect runs from a history callback that already
        // matched the current load and so continues the same generation.
        final int generation = loadGeneration;
        if (!TextUtils.isEmpty(LiveApp.getInstance().getToken())) {
            ULiveTvDataRepository.getInstance().getFavoriteRecord(2, new DataCallback<CollectRecordData>() {
                @Override
                public void onSuccess(CollectRecordData data) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    // The favourites title is added only when the reply arrives, which keeps it
                    // after the history row added by the earlier callback.
                    addWithTryCatch(new TitleType("我的收藏"));
                    List<CollectRecordData.Collect> list = data.getData();
                    if (list != null && !list.isEmpty()) {
                        dataIsEmpty = false;
                        List<CollectRecordData.Collect> collectList = new ArrayList<>();
                        // Capped like history: three favourites and a more marker when the list is
                        // longer than three.
                        if (list.size() > 3) {
                            CollectRecordData.Collect collect;
                            collectList.addAll(list.subList(0, 3));
                            collect = new CollectRecordData.Collect();
                            collect.setMore(true);
                            collectList.add(collect);
                        } else {
                            collectList.addAll(list);
                        }
                        SettingsNormalType normalType = new SettingsNormalType();
                        normalType.setSettingsDataList(collectList);
                        normalType.setType(3);
                        addWithTryCatch(normalType);
                    } else {
                        addEmptyCollectData();
                    }
                    // Last step of the chain on every reply that is not stale.
                    addSettings();
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    // On failure the title and a placeholder row still appear, so the functions
                    // row lands at its usual position.
                    addWithTryCatch(new TitleType("我的收藏"));
                    addEmptyCollectData();
                    addSettings();
                }
            });
        } else {
            ULiveTvDataRepository.getInstance().getCollectList(true, new DataCallback<List<CollectData>>() {
                @Override
                public void onSuccess(List<CollectData> list) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    addWithTryCatch(new TitleType("我的收藏"));
                    if (list != null && !list.isEmpty()) {
                        dataIsEmpty = false;
                        List<CollectData> collectList = new ArrayList<>();
                        if (list.size() > 3) {
                            CollectData collect;
                            collectList.addAll(list.subList(0, 3));
                            collect = new CollectData();
                            collect.setMore(true);
                            collectList.add(collect);
                        } else {
                            collectList.addAll(list);
                        }
                        SettingsNormalType normalType = new SettingsNormalType();
                        normalType.setSettingsDataList(collectList);
                        normalType.setType(3);
                        addWithTryCatch(normalType);
                    } else {
                        addEmptyCollectData();
                    }
                    addSettings();
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    addWithTryCatch(new TitleType("我的收藏"));
                    addEmptyCollectData();
                    addSettings();
                }
            });
        }
    }

    /**
     * Placeholder favourites row: one CollectData with only more set, shared by both branches.
     */
    private void addEmptyCollectData() {
        List<CollectData> collectList = new ArrayList<>();
        CollectData item = new CollectData();
        item.setMore(true);
        collectList.add(item);
        SettingsNormalType normalType = new SettingsNormalType();
        normalType.setSettingsDataList(collectList);
        normalType.setType(3);
        addWithTryCatch(normalType);
    }

    /**
     * Final step of each load: adds the functions title and row, then selects and focuses the
     * first row.
     */
    private void addSettings() {
        addWithTryCatch(new TitleType("常用功能"));
        List<SettingsData> setData = new ArrayList<>();
        SettingsData settingsData = new SettingsData(R.drawable.icon_settings_sz, R.drawable.icon_settings_sz_focus, "设置", false,false,"");
        // Only the about entry carries the hasUpdate launch flag.
        SettingsData aboutData = new SettingsData(R.drawable.icon_settings_about, R.drawable.icon_settings_about_focus, "关于", hasUpdate,false,"");
        SettingsData wehchatData = new SettingsData(R.drawable.icon_settings_gzh, R.drawable.icon_settings_gzh_focus, "联系我们", false,false,"");
        SettingsData normalData = new SettingsData(R.drawable.icon_settings_network, R.drawable.icon_settings_network_focus, "网络诊断", false,false,"");
        setData.add(settingsData);
        setData.add(aboutData);
        setData.add(wehchatData);
        setData.add(normalData);

        SettingsNormalType normalType = new SettingsNormalType();
        normalType.setSettingsDataList(setData);
        normalType.setType(1);
        addWithTryCatch(normalType);
        // Delayed 200 ms so the grid can lay out the newly added rows before position 0 is
        // selected and focused.
        hgvSelf.postDelayed(new Runnable() {
            @Override
            public void run() {
                hgvSelf.setSelectedPosition(0);
                hgvSelf.requestFocus();
            }
        }, 200);
    }

    /**
     * First row of the list, added synchronously before any request starts.
     */
    private void addUserInfo() {
        List<SettingsData> setData = new ArrayList<>();
        SettingsData setData1;
        // Signed-in users get their name and avatar, each falling back to an empty string; the
        // fifth constructor argument is true only in this branch.
        if (!TextUtils.isEmpty(LiveApp.getInstance().getToken())) {
            String name = TextUtils.isEmpty(LiveApp.getInstance().getUserName()) ? "" : LiveApp.getInstance().getUserName();
            String avatar = TextUtils.isEmpty(LiveApp.getInstance().getUserAvatar()) ? "" : LiveApp.getInstance().getUserAvatar();
            setData1 = new SettingsData(R.drawable.ic_default_head, 0, name, false, true,avatar);
        } else {
            setData1 = new SettingsData(R.drawable.ic_default_head_normal, 0, "登录同步观看历史", false, false,"");
        }
        setData.add(setData1);
        SettingsNormalType normalType = new SettingsNormalType();
        normalType.setSettingsDataList(setData);
        normalType.setType(4);
        addWithTryCatch(normalType);
    }

    /**
     * Binds the adapter to the grid through ItemBridgeAdapter; each row is rendered by the
     * presenter ContentPresenterSelector maps to the item's class.
     */
    private void buildFlexAdapter() {
        ContentPresenterSelector presenterSelector = new ContentPresenterSelector();
        adapter = new ArrayObjectAdapter(presenterSelector);
        ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter(adapter);
        hgvSelf.setAdapter(itemBridgeAdapter);
    }

    /**
     * Adds a row unless the grid is in the middle of a layout pass, in which case the item is
     * dropped rather than retried. Any exception from the add is printed and swallowed.
     */
    private void addWithTryCatch(Object values) {
        try {
            if (!hgvSelf.isComputingLayout())
                adapter.add(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts this page; hasUpdate reaches the about entry through the intent extra read in
     * onCreate.
     */
    public static void launchActivity(Context context, boolean hasUpdate) {
        Intent intent = new Intent(context, SelfActivity.class);
        intent.putExtra("hasUpdate", hasUpdate);
        context.startActivity(intent);
    }

    /**
     * Moves the selection down two positions, skipping the title row between content rows. For
     * example, the user row at 0 moves to history at 2, 2 moves to favourites at 4, and 4 moves to
     * functions at 6. At 6 nothing happens. The target row is then focused on its first item, and
     * any exception is swallowed.
     */
    @Subscribe
    public void onMessage(SelfNextRequest event) {
        int selectedPosition = hgvSelf.getSelectedPosition();
        if (selectedPosition != 6) {
            try {
                hgvSelf.setSelectedPosition(selectedPosition + 2);
                TvHorizontalGridView view = (TvHorizontalGridView) hgvSelf.getChildAt(selectedPosition + 2);
                view.setSelectedPosition(0);
                view.requestFocus();
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here also delivers a pending sticky login event to onMessageEvent.
        EventBusMgr.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving while content is shown and the functions row is not selected moves focus to
        // viewFocus.
        if (currentPosition != 6 && !dataIsEmpty) {
            viewFocus.requestFocus();
        }
        // The subscriptions are registered in onStart and removed in onStop, so events are only
        // handled while the activity is visible. The sticky login event is still delivered when it
        // registers again, and onResume rebuilds the page.
        EventBusMgr.unregister(this);
    }

    /**
     * 数据类型与布局关联
     */
    public class ContentPresenterSelector extends BasePresenterSelector {

        /**
         * Each class registered here gets the presenter used for adapter items of that type.
         */
        public ContentPresenterSelector() {
            addClassPresenter(SettingsNormalType.class, new SettingsPresenter());
            addClassPresenter(TitleType.class, new TitlePresenter());
            addClassPresenter(SelfEmptyType.class, new SelfEmptyPresenter());
        }

    }
}
