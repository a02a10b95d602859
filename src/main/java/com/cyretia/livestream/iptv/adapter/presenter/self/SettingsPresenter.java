/*
 * Renders each SettingsNormalType as one horizontal row of a Leanback list. Binding sets the row
 * height by type, then ViewHolder.updatePresenter picks an item presenter for that type, wraps a
 * fresh ArrayObjectAdapter in a HeaderItemBridgeAdapter and fills it with the row's data list.
 * Item clicks are dispatched by the item's class to open history or collect lists, video detail,
 * live playback, or one of the settings screens. Focus moves past the row's edge are either
 * consumed with a shake or a sticky SelfNextRequest, or allowed to leave. The context captured
 * from the first parent is shared by every holder for all navigation.
 */
package com.cyretia.livestream.iptv.adapter.presenter.self;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.activity.AboutActivity;
import com.cyretia.livestream.iptv.activity.FollowUsActivity;
import com.cyretia.livestream.iptv.activity.HistoryCollectActivity;
import com.cyretia.livestream.iptv.activity.LiveActivity;
import com.cyretia.livestream.iptv.activity.LoginActivity;
import com.cyretia.livestream.iptv.activity.NetworkActivity;
import com.cyretia.livestream.iptv.activity.SettingActivity;
import com.cyretia.livestream.iptv.activity.VodVideoInfoActivity;
import com.cyretia.livestream.iptv.adapter.HeaderItemBridgeAdapter;
import com.cyretia.livestream.iptv.entity.SettingsData;
import com.cyretia.livestream.iptv.entity.SettingsNormalType;
import com.cyretia.livestream.iptv.event.SelfNextRequest;
import com.cyretia.livestream.iptv.fragment.page.presenter.HorizonItemPresenter;
import com.cyretia.livestream.iptv.model.bean.CollectData;
import com.cyretia.livestream.iptv.model.bean.CollectRecordData;
import com.cyretia.livestream.iptv.model.bean.PlayRecordData;
import com.cyretia.livestream.iptv.model.pagedata.WatchHistory;
import com.cyretia.livestream.iptv.util.EventBusMgr;
import com.cyretia.livestream.iptv.util.PageRouter;
import com.ralredor.uicompat.scale.ScaleCalculator;
import com.tv.libflow.OverstepBorderListener;
import com.tv.libflow.utils.AnimationUtils;
import com.tv.libflow.widget.TvHorizontalGridView;

import java.util.List;

public class SettingsPresenter extends Presenter {
    /**
     * Set only once, from the first parent seen in onCreateViewHolder, and read by the click
     * listeners that the inner ViewHolder builds.
     */
    private Context mContext;

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Later parents do not replace the stored context, so every row navigates with the context
        // of the first parent.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_horizontal_settings, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        if (item instanceof SettingsNormalType) {
            ViewHolder vh = (ViewHolder) viewHolder;
            final SettingsNormalType normalType = (SettingsNormalType) item;
            // The existing params object is edited in place, so a type outside 1 to 4 keeps
            // whatever height the view already had, including a height left by an earlier bind of
            // a recycled holder.
            ViewGroup.LayoutParams layoutParams = vh.vhgNormal.getLayoutParams();
            // row height by type: 1 settings, 2 history, 3 collect, 4 user
            if (normalType.getType() == 1) {
                layoutParams.height = ScaleCalculator.getInstance().scaleHeight(292);
            } else if (normalType.getType() == 2 || normalType.getType() == 3) {
                layoutParams.height = ScaleCalculator.getInstance().scaleHeight(270);
            } else if (normalType.getType() == 4) {
                layoutParams.height = ScaleCalculator.getInstance().scaleHeight(340);
            }
            // A new adapter is built on every bind, so rebinding a recycled holder fully replaces
            // the row's items and item presenter.
            vh.updatePresenter(normalType.getSettingsDataList(), normalType.getType());
            // A new listener is set on each bind and captures this item's normalType, so a
            // recycled holder reacts according to its latest type; returning true consumes the
            // move, and false lets focus leave the row.
            vh.vhgNormal.setOverstepBorderListener(new OverstepBorderListener() {
                @Override
                public boolean onOverstepBorder(View v, int direction) {
                    // Direction 0 is blocked for every row type.
                    if (direction == 0) {
                        AnimationUtils.shakeX(v);
                        return true;
                    } else if (direction == 2) {
                        // For direction 2, type 1 only shakes, while every other type posts a
                        // sticky SelfNextRequest, so a subscriber that registers after the post
                        // still receives it; both cases consume the move.
                        if (normalType.getType() == 1) {
                            AnimationUtils.shakeX(v);
                        } else {
                            EventBusMgr.postSticky(new SelfNextRequest());
                        }
                        return true;
                    } else if (direction == 3) {
                        // Direction 3 is consumed only for type 1; other types fall through to
                        // return false.
                        if (normalType.getType() == 1) {
                            AnimationUtils.shakeY(v);
                            return true;
                        }
                    } else if (direction == 1) {
                        // Direction 1 is consumed only for type 4, for example a user row with
                        // type 4 shakes vertically instead of moving focus.
                        if (normalType.getType() == 4) {
                            AnimationUtils.shakeY(v);
                            return true;
                        }
                    }
                    // Reached for direction 3 on types other than 1, direction 1 on types other
                    // than 4, and any direction value other than 0 to 3.
                    return false;
                }
            });

        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    /**
     * Declared as a non-static inner class so the click listener it builds can read the outer
     * presenter's mContext.
     */
    class ViewHolder extends Presenter.ViewHolder {
        public TvHorizontalGridView vhgNormal;

        public ViewHolder(View view) {
            super(view);
            vhgNormal = view.findViewById(R.id.uhg_normal);
            // The spacing is given as 40 design-width units and converted by ScaleCalculator for
            // the current screen.
            vhgNormal.setHorizontalSpacing(ScaleCalculator.getInstance().scaleWidth(40));
        }

        /**
         * beanList is a raw List whose elements must suit the presenter chosen for the type, for
         * example WatchHistory or PlayRecord items for type 2; any type outside 1 to 4 falls back
         * to HorizonItemPresenter.
         */
        private void updatePresenter(List beanList, int type) {
            Presenter presenter;
            if (type == 1) {
                presenter = new SettingsItemPresenter();
            } else if (type == 2) {
                presenter = new HistoryItemPresenter();
            } else if (type == 3) {
                presenter = new CollectItemPresenter();
            } else if (type == 4) {
                presenter = new UserItemPresenter();
            } else {
                presenter = new HorizonItemPresenter();
            }
            ArrayObjectAdapter adapter = new ArrayObjectAdapter(presenter);
            HeaderItemBridgeAdapter bridgeAdapter = new HeaderItemBridgeAdapter(adapter) {
                @Override
                public HeaderItemBridgeAdapter.OnItemViewClickedListener getOnItemViewClickedListener() {
                    return new HeaderItemBridgeAdapter.OnItemViewClickedListener() {
                        @Override
                        public void onItemClicked(View v, Presenter.ViewHolder holder, Object content) {
                            if (content instanceof WatchHistory) {
                                WatchHistory history = (WatchHistory) content;
                                // A "more" tile opens the history and collect list with argument
                                // 0; the collect branches below pass 1 for the same kind of tile.
                                if (history.isMore()) {
                                    HistoryCollectActivity.launchActivity(mContext, 0);
                                } else {
                                    String cid = history.getCid();
                                    // A null or empty cid shows a short toast and stops, so the
                                    // detail page never opens without an id.
                                    if (TextUtils.isEmpty(cid)) {
                                        Toast.makeText(mContext, "查询不到该数据", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putString("cid", cid);
                                    bundle.putString("key_from","历史");
                                    PageRouter.goPage(mContext, VodVideoInfoActivity.class, bundle);
                                }
                            } else if (content instanceof PlayRecordData.PlayRecord) {
                                // Handled exactly like WatchHistory: a "more" tile opens list 0,
                                // otherwise a non-empty cid opens the video detail page with the
                                // same history tag.
                                PlayRecordData.PlayRecord history = (PlayRecordData.PlayRecord) content;
                                if (history.isMore()) {
                                    HistoryCollectActivity.launchActivity(mContext, 0);
                                } else {
                                    String cid = history.getCid();
                                    if (TextUtils.isEmpty(cid)) {
                                        Toast.makeText(mContext, "查询不到该数据", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putString("cid", cid);
                                    bundle.putString("key_from","历史");
                                    PageRouter.goPage(mContext, VodVideoInfoActivity.class, bundle);
                                }
                            } else if (content instanceof CollectData) {
                                //我的收藏页面
                                CollectData data = (CollectData) content;
                                // A "more" tile opens the history and collect list with argument
                                // 1.
                                if (data.isMore()) {
                                    HistoryCollectActivity.launchActivity(mContext, 1);
                                } else {
                                    // goType 2 opens the video detail page and goType 1 opens live
                                    // playback, both tagged with the collect marker; any other
                                    // goType does nothing. Only the goType 2 path checks cid, and
                                    // it returns silently without a toast.
                                    if (data.getGoType() == 2) {
                                        String cid = data.getCid();
                                        if (TextUtils.isEmpty(cid)) {
                                            return;
                                        }
                                        Bundle bundle = new Bundle();
                                        bundle.putString("cid", cid);
                                        bundle.putString("key_from","收藏");
                                        PageRouter.goPage(mContext, VodVideoInfoActivity.class, bundle);
                                    } else if (data.getGoType() == 1) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("cid", data.getCid());
                                        bundle.putString(LiveActivity.KEY_FROM, "收藏");
                                        // The live path passes getCid() without an emptiness check
                                        // and uses LiveActivity.KEY_FROM as the key instead of the
                                        // literal used for the detail page.
                                        PageRouter.goPage(mContext, LiveActivity.class, bundle);
                                    }
                                }

                            } else if (content instanceof CollectRecordData.Collect) {
                                //收藏列表
                                CollectRecordData.Collect data = (CollectRecordData.Collect) content;
                                if (data.isMore()) {
                                    HistoryCollectActivity.launchActivity(mContext, 1);
                                } else {
                                    // label 1 opens the video detail page and label 0 opens live
                                    // playback; the numeric id is turned into text, so an id of 42
                                    // is sent as "42". Any other label does nothing.
                                    if (data.getLabel() == 1) {
                                        String cid = String.valueOf(data.getId());
                                        if (TextUtils.isEmpty(cid)) {
                                            return;
                                        }
                                        Bundle bundle = new Bundle();
                                        bundle.putString("cid", cid);
                                        bundle.putString("key_from","收藏");
                                        PageRouter.goPage(mContext, VodVideoInfoActivity.class, bundle);
                                    } else if (data.getLabel() == 0) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("cid", String.valueOf(data.getId()));
                                        bundle.putString(LiveActivity.KEY_FROM, "收藏");
                                        PageRouter.goPage(mContext, LiveActivity.class, bundle);
                                    }
                                }
                            } else if (content instanceof SettingsData) {
                                SettingsData data = (SettingsData) content;
                                // Routing relies on exact title text matches against five fixed
                                // strings; a title that matches none of them, or a null title,
                                // does nothing.
                                if (TextUtils.equals(data.getTitle(), "设置")) {
                                    SettingActivity.launchActivity(mContext);
                                } else if (TextUtils.equals(data.getTitle(), "关于")) {
                                    AboutActivity.launchActivity(mContext);
                                } else if (TextUtils.equals(data.getTitle(), "联系我们")) {
                                    FollowUsActivity.launchActivity(mContext);
                                } else if (TextUtils.equals(data.getTitle(), "登录同步观看历史")) {
                                    LoginActivity.launchActivity(mContext);
                                } else if (TextUtils.equals(data.getTitle(), "网络诊断")) {
                                    NetworkActivity.launchActivity(mContext);
                                }
                            }

                        }
                    };
                }
            };
            // The adapter is attached while still empty, and the items added next reach the grid
            // through the adapter's change notification; inserting at index 0 of an empty adapter
            // keeps the list order.
            vhgNormal.setAdapter(bridgeAdapter);
            //noinspection unchecked
            adapter.addAll(0, beanList);
        }
    }
}
