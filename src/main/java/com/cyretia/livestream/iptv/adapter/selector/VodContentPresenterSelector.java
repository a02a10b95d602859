/*
 * Maps rows of a VOD detail page to presenters: DetailHeaderData goes to a
 * VodCompilationsContentPresenter whose button callbacks are wired here, and ListRow rows go to
 * one shared RowBasePresenter with its header presenter. The watch-list button adds or removes the
 * video given to setVodVideoData, using the local collect list when no login token is present and
 * the favorite-record calls otherwise. Each success shows a toast, posts a sticky
 * AddWatchListEvent and updates the holder's icon, while each failure only shows a toast. Until
 * setVodVideoData is called, watch-list clicks do nothing, and onDestroy forwards teardown to the
 * header presenter.
 */
package com.cyretia.livestream.iptv.adapter.selector;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ListRow;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.adapter.VodCompilationsContentPresenter;
import com.cyretia.livestream.iptv.base.BasePresenterSelector;
import com.cyretia.livestream.iptv.event.AddWatchListEvent;
import com.cyretia.livestream.iptv.event.FullScreenEvent;
import com.cyretia.livestream.iptv.home.presenter.header.RowBaseHeaderPresenter;
import com.cyretia.livestream.iptv.home.presenter.item.FourItemPresenter;
import com.cyretia.livestream.iptv.home.presenter.item.FourLiveItemPresenter;
import com.cyretia.livestream.iptv.home.presenter.item.TwoItemPresenter;
import com.cyretia.livestream.iptv.home.presenter.row.RowBasePresenter;
import com.cyretia.livestream.iptv.model.bean.CollectData;
import com.cyretia.livestream.iptv.model.bean.VodVideoData;
import com.cyretia.livestream.iptv.model.pagedata.DetailHeaderData;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.util.EventBusMgr;
import com.cyretia.livestream.iptv.widget.toast.CommonToast;
import com.tv.core.main.LiveApp;

import java.lang.ref.WeakReference;

public class VodContentPresenterSelector extends BasePresenterSelector {
    /**
     * Held weakly so the selector does not keep the activity reachable; getHostAct returns null
     * once it has been collected.
     */
    private final WeakReference<FragmentActivity> activityWeakRef;
    private final VodCompilationsContentPresenter vodCompilationsContentPresenter ;
    /**
     * Video acted on by the watch-list button; while it is null, clicks are ignored.
     */
    private VodVideoData mVodVideoData;
    public VodContentPresenterSelector(FragmentActivity activity) {
        activityWeakRef = new WeakReference<>(activity);
        vodCompilationsContentPresenter = new VodCompilationsContentPresenter();
        addClassPresenter(DetailHeaderData.class,vodCompilationsContentPresenter );
        vodCompilationsContentPresenter.setOnBtnClickListener(new VodCompilationsContentPresenter.OnBtnClickListener() {
            @Override
            public void onPlayFullScreen() {
                // Full-screen requests go out as a non-sticky FullScreenEvent(true) on the event
                // bus.
                EventBusMgr.postEvent(new FullScreenEvent(true));
            }

            @Override
            public void onAddWatchListBtn(VodCompilationsContentPresenter.ViewHolder holder, boolean isWatch) {
                // Clicks are dropped when the activity is gone or finishing, or when no video has
                // been set; isWatch true means the video is already listed, so the click removes
                // it.
                if(getHostAct()!=null&&!getHostAct().isFinishing()&&mVodVideoData!=null){
                    if(isWatch){
                        //已经加入点播
                        if(TextUtils.isEmpty(LiveApp.getInstance().getToken())){
                            //未登录
                            ULiveTvDataRepository.getInstance().removeCollectList(mVodVideoData.getCid(), new DataCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean isDelete) {
                                    // removeCollectList can report false, and only true counts as
                                    // removed, so only then are the sticky event and the icon
                                    // switched to the not-listed state.
                                    if(isDelete){
                                        CommonToast.showToast(R.string.remove_watch_list_succes);
                                        EventBusMgr.postSticky(new AddWatchListEvent(false));
                                        holder.refreshAddWatchListIconView(false);
                                    }else {
                                        CommonToast.showToast(R.string.remove_watch_list_fail);
                                    }
                                }

                                @Override
                                public void onFail(int code, String msg) {
                                    CommonToast.showToast(R.string.remove_watch_list_fail);
                                }
                            });
                        }else {
                            //已登录
                            ULiveTvDataRepository.getInstance().cancelFavoriteRecord(1, Integer.valueOf(mVodVideoData.getCid()),
                                    new DataCallback<Object>() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            // For a logged-in user, reaching onSuccess alone
                                            // counts as removed, and the payload is not inspected.
                                            CommonToast.showToast(R.string.remove_watch_list_succes);
                                            // A sticky post lets a subscriber that registers later
                                            // still receive the latest watch-list state.
                                            EventBusMgr.postSticky(new AddWatchListEvent(false));
                                            holder.refreshAddWatchListIconView(false);
                                        }

                                        @Override
                                        public void onFail(int code, String msg) {
                                            CommonToast.showToast(R.string.remove_watch_list_fail);
                                        }
                                    });
                        }

                    }else {
                        //未加入点播
                        if(TextUtils.isEmpty(LiveApp.getInstance().getToken())){
                            //未登录
                            CollectData collectData = new CollectData();
                            // Without a token, the collect entry is built from the video's cid,
                            // poster URL, channel type and name, with goType set to 2.
                            collectData.setCid(mVodVideoData.getCid());
                            collectData.setPicUrl(mVodVideoData.getPosterUrl());
                            collectData.setGoType(2);
                            collectData.setChType(mVodVideoData.getChType());
                            collectData.setName(mVodVideoData.getName());
                            ULiveTvDataRepository.getInstance().addToCollectList(collectData, new DataCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean data) {
                                    // As with removal, only a true result counts as added; false
                                    // shows the failure toast and leaves the icon unchanged.
                                    if(data){
                                        CommonToast.showToast(R.string.add_watch_list_succes);
                                        EventBusMgr.postSticky(new AddWatchListEvent(true));
                                        holder.refreshAddWatchListIconView(true);
                                    }else {
                                        CommonToast.showToast(R.string.add_watch_list_fail);
                                    }
                                }

                                @Override
                                public void onFail(int code, String msg) {
                                    CommonToast.showToast(R.string.add_watch_list_fail);
                                }
                            });
                        }else {
                            //已登录
                            ULiveTvDataRepository.getInstance().signFavoriteRecord(1, Integer.valueOf(mVodVideoData.getCid()),
                                    new DataCallback<Object>() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            // This mirrors the logged-in removal path with true,
                                            // so the event and the icon switch to the listed
                                            // state.
                                            CommonToast.showToast(R.string.add_watch_list_succes);
                                            EventBusMgr.postSticky(new AddWatchListEvent(true));
                                            holder.refreshAddWatchListIconView(true);
                                        }

                                        @Override
                                        public void onFail(int code, String msg) {
                                            CommonToast.showToast(R.string.add_watch_list_fail);
                                        }
                                    });
                        }
                    }
                }
            }
        });

        // One row presenter and one header presenter instance serve all three ListRow
        // registrations below.
        RowBasePresenter rowBasePresenter = new RowBasePresenter();
        RowBaseHeaderPresenter rowBaseHeaderPresenter = new RowBaseHeaderPresenter();
        rowBasePresenter.setHeaderPresenter(rowBaseHeaderPresenter);

        // ListRow is registered three times, each with a different item presenter class as the
        // third argument, all sharing rowBasePresenter.
        addClassPresenter(ListRow.class, rowBasePresenter, FourItemPresenter.class);
        addClassPresenter(ListRow.class, rowBasePresenter, FourLiveItemPresenter.class);
        addClassPresenter(ListRow.class, rowBasePresenter, TwoItemPresenter.class);
    }

    /**
     * Only the compilations presenter is torn down here; the ListRow presenters receive no call.
     */
    public void onDestroy(){
        if (vodCompilationsContentPresenter != null) {
            vodCompilationsContentPresenter.onDestroy();
        }
    }
    private FragmentActivity getHostAct() {
        return activityWeakRef == null ? null : activityWeakRef.get();
    }

    /**
     * The callbacks read this field at click time, so each click uses the latest video set here.
     */
    public void setVodVideoData(VodVideoData vodVideoData) {
        this.mVodVideoData = vodVideoData;
    }
}
