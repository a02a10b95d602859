/*
 * Shows a four-column grid of watch records and swaps it for an empty layout when there is nothing
 * to show. loadData rebuilds the adapter and the click and border listeners on each call, then
 * picks one source: none when offline, the server play record when a token exists, otherwise
 * getHistoryList. It runs on view creation, when the fragment is unhidden, and on a sticky
 * AddHistoryListEvent delivered while registered between onStart and onStop. Clicking a record
 * with a cid opens the video info page, while toPlay separately decides between playback and
 * login.
 */
package com.cyretia.livestream.iptv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.App;
import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.activity.HistoryCollectActivity;
import com.cyretia.livestream.iptv.activity.LoginActivity;
import com.cyretia.livestream.iptv.activity.VideoPlayActivity;
import com.cyretia.livestream.iptv.activity.VodVideoInfoActivity;
import com.cyretia.livestream.iptv.adapter.WatchHistoryListAdapter;
import com.cyretia.livestream.iptv.base.BaseFragment;
import com.cyretia.livestream.iptv.event.AddHistoryListEvent;
import com.cyretia.livestream.iptv.model.bean.PlayRecordData;
import com.cyretia.livestream.iptv.model.pagedata.WatchHistory;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.util.DeviceUtils;
import com.cyretia.livestream.iptv.util.EventBusMgr;
import com.tv.core.utils.LogUtil;
import com.cyretia.livestream.iptv.util.PageRouter;
import com.cyretia.livestream.iptv.util.ViewUtil;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewClickedListener;
import com.tv.core.main.LiveApp;
import com.tv.core.utils.NetworkUtils;
import com.tv.libflow.OverstepBorderListener;
import com.tv.libflow.utils.AnimationUtils;
import com.tv.libflow.widget.TvVerticalGridView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class HistoryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Replaced by a new instance on every loadData call; the request callbacks read this field
     * rather than a captured copy, so a late response fills whichever adapter is current.
     */
    private WatchHistoryListAdapter hisListAdapter;
    private TvVerticalGridView hisGridView;
    /**
     * Its visibility doubles as the "no data" state that noData and hasData read.
     */
    private FrameLayout emptyLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_history, container, false);
        hisGridView = v.findViewById(R.id.his_list);
        emptyLayout = v.findViewById(R.id.fl_empty);
        // Runs before the view is returned and needs both views found above; the grid and empty
        // layout must exist in fragment_history.
        loadData();
        return v;
    }

    @Override
    public void reqDefaultFocus() {
        hisGridView.requestFocus();
    }

    /**
     * Valid only after onCreateView has assigned emptyLayout; it is true only while the empty
     * layout is VISIBLE, so a request still in flight reads as having data.
     */
    public boolean noData(){
        if (emptyLayout.getVisibility() == View.VISIBLE){
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits delivery to the started state;
        // because the subscriber is sticky, an event posted while stopped arrives at the next
        // registration.
        EventBusMgr.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusMgr.unregister(this);
    }

    @Subscribe(sticky = true)
    public void onMessageEvent(AddHistoryListEvent event) {
        // 清除粘性事件，重新注册时不再重复更新
        EventBusMgr.clearStickyEvent(AddHistoryListEvent.class);
        loadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again, for example after the host shows this fragment in place of
        // another, refetches so the list reflects changes made meanwhile.
        if (!hidden){
            loadData();
        }
    }

    @Override
    public void loadData() {
        // Grid settings and listeners are reapplied each time because the adapter is recreated
        // here.
        hisListAdapter = new WatchHistoryListAdapter();
        hisGridView.setNumColumns(4);
        hisGridView.setAdapter(hisListAdapter);
        // Spacing is given in dp (28 vertical, 30 horizontal) and converted to pixels for the
        // current screen density.
        hisGridView.setVerticalSpacing(DeviceUtils.dip2px(mContext, 28));
        hisGridView.setHorizontalSpacing(DeviceUtils.dip2px(mContext, 30));
        hisListAdapter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(View itemView, int position, Presenter.ViewHolder viewHolder, Object item) {
                // Both branches do the same work for the two record types the adapter may hold: a
                // null or empty cid shows a toast and stops, otherwise the cid is passed to the
                // info page with "历史" as the key_from value.
                if (item instanceof WatchHistory) {

                        String cid = ((WatchHistory) item).getCid();
                        if (TextUtils.isEmpty(cid)) {
                            Toast.makeText(mContext, "查询不到该数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Bundle mBundle1 = new Bundle();
                        mBundle1.putString("cid", cid);
                        mBundle1.putString("key_from", "历史");
                        PageRouter.goPage(mContext, VodVideoInfoActivity.class, mBundle1);
                }else if(item instanceof PlayRecordData.PlayRecord){
                    String cid = ((PlayRecordData.PlayRecord) item).getCid();
                    if (TextUtils.isEmpty(cid)) {
                        Toast.makeText(mContext, "查询不到该数据", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Bundle mBundle1 = new Bundle();
                    mBundle1.putString("cid", cid);
                    mBundle1.putString("key_from", "历史");
                    PageRouter.goPage(mContext, VodVideoInfoActivity.class, mBundle1);
                }
            }
        });
        // Return true to consume the border event. Type 0 moves focus to HistoryCollectActivity
        // when that is the host and otherwise falls through to false; type 2 advances the
        // selection unless it is on the last item, then shakes horizontally; type 3 advances the
        // same way but shakes vertically; type 1 always shakes vertically. With 5 items, selection
        // 2 and type 2, the selection moves to 3; at selection 4 the view shakes.
        hisGridView.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View view, int type) {
                if (type == 0) {
                    // 边界处理
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof HistoryCollectActivity) {
                        ((HistoryCollectActivity) activity).requestFocus();
                        return true;
                    }
                } else if (type == 2) {
                    // 未到最后则选中下一项
                    if (hisGridView.getSelectedPosition() != hisListAdapter.getItemCount()-1){
                        hisGridView.setSelectedPosition(hisGridView.getSelectedPosition()+1);
                        hisGridView.requestFocus();
                    }else {
                        AnimationUtils.shakeX(view);
                    }
                    return true;
                } else if (type == 3 || type == 1) {
                    if (type == 3 && hisGridView.getSelectedPosition() != hisListAdapter.getItemCount()-1) {
                        hisGridView.setSelectedPosition(hisGridView.getSelectedPosition() + 1);
                        hisGridView.requestFocus();
                    } else {
                        AnimationUtils.shakeY(view);
                    }
                    return true;
                }
                return false;
            }
        });
        // Offline, the empty layout is shown and no request is made; the listeners above are still
        // installed.
        if (!NetworkUtils.hasConnect(App.getAppContext())){
            ViewUtil.hideView(hisGridView);
            ViewUtil.showView(emptyLayout);
            return;
        }

        // A non-empty token selects the server play record; without one, the list comes from
        // getHistoryList.
        if (!TextUtils.isEmpty(LiveApp.getInstance().getToken())){
            // 已登录，请求播放记录
            ULiveTvDataRepository.getInstance().getPlayRecord(1, 2000,1,  new DataCallback<PlayRecordData>() {
                @Override
                public void onSuccess(PlayRecordData data) {
                    // A null response, a null list or an empty list all show the empty layout, as
                    // does onFail.
                    if (data!=null && data.getData()!=null && data.getData().size()>0){
                        ViewUtil.hideView(emptyLayout, emptyLayout);
                        ViewUtil.showView(hisGridView);
                        if (hisListAdapter!=null){
                            hisListAdapter.setData(data.getData());
                            hisListAdapter.notifyDataSetChanged();
                        }
                    }else {
                        ViewUtil.showView(emptyLayout);
                        ViewUtil.hideView(hisGridView);
                    }
                }

                @Override
                public void onFail(int errCode, String msg) {
                    ViewUtil.showView(emptyLayout);
                    ViewUtil.hideView(hisGridView);
                }
            });

        }else {
            ULiveTvDataRepository.getInstance().getHistoryList(true, new DataCallback<List<WatchHistory>>() {
                @Override
                public void onSuccess(final List<WatchHistory> watchHistories) {
                    // A non-empty list is shown through convertData; an empty one shows the empty
                    // layout.
                    if (watchHistories.size() > 0){
                        ViewUtil.hideView(emptyLayout, emptyLayout);
                        ViewUtil.showView(hisGridView);
                        convertData(watchHistories);
                    }else {
                        ViewUtil.showView(emptyLayout);
                        ViewUtil.hideView(hisGridView);
                    }
                }

                @Override
                public void onFail(int errCode, String msg) {
                    ViewUtil.showView(emptyLayout);
                    ViewUtil.hideView(hisGridView);
                }
            });
        }
    }

    /**
     * Does nothing if the adapter is null; otherwise it replaces the adapter's data and redraws
     * the whole grid.
     */
    private void convertData(List<WatchHistory> data){
        if (hisListAdapter!=null){
            hisListAdapter.setData(data);
            hisListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * In the isShenheModule mode, playback opens directly. Otherwise, VIP content (isVip == 1)
     * without a token launches login with request code 8888, and a logged-in non-VIP user gets no
     * navigation at all.
     */
    public void toPlay(int isVip, Bundle mBundle) {
        if (App.getInstance().isShenheModule()){
            PageRouter.goPage(getActivity(), VideoPlayActivity.class, mBundle);
        }else {
            if (isVip==1){
                if (TextUtils.isEmpty(LiveApp.getInstance().getToken())){
                    // 未登录
                    LogUtil.d("未登录");
                    startActivityForResult( new Intent(mContext, LoginActivity.class), 8888);
                }else {
                    LogUtil.d("登录");
                    if (LiveApp.getInstance().getIsVip()){
                        LogUtil.d("会员");
                        PageRouter.goPage(getActivity(), VideoPlayActivity.class, mBundle);
                    }
                }
            }else {
                PageRouter.goPage(getActivity(), VideoPlayActivity.class, mBundle);
            }
        }
    }

    /**
     * Checks the adapter first. After loadData it is non-null but empty until the response
     * arrives, so this returns false during a pending request even though the empty layout may be
     * hidden. The visibility fallback is used only while the adapter is null.
     */
    public boolean hasData() {
        if (hisListAdapter!=null){
            return hisListAdapter.getItemCount()>0?true:false;
        }
        return emptyLayout.getVisibility() != View.VISIBLE;
    }
}
