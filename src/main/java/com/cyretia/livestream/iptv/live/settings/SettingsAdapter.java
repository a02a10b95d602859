/*
 * Renders each SettingsItem as a titled row holding a horizontal grid of its options, which
 * SettingsPresenter fills with a fresh OptionsAdapter on every bind. Clicks on an option are
 * routed by the row's type. Player, stream source and aspect ratio rows push the clicked position
 * into the shared LivePresenter singleton and move the checked mark to the clicked option. The
 * favorite row adds or removes the playing channel from favorites and changes the option's checked
 * flag only after the data repository reports success. Key events on any option are forwarded as
 * onReset to the listener set through setSettingsKeyListener.
 */
package com.cyretia.livestream.iptv.live.settings;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;
import com.cyretia.livestream.iptv.model.bean.CollectData;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemNewListAdapter;
import com.ralredor.uicompat.scale.ScaleCalculator;
import com.tv.core.main.LiveApp;

public class SettingsAdapter extends ItemNewListAdapter {

    /**
     * May be null, in which case option key events are ignored. The key lambda reads this field
     * each time it runs, so a listener set after binding still takes effect.
     */
    private SettingsKeyListener mSettingsKeyListener;

    public void setSettingsKeyListener(SettingsKeyListener settingsKeyListener) {
        mSettingsKeyListener = settingsKeyListener;
    }

    @Override
    protected Presenter createPresenter() {
        return new SettingsPresenter();
    }

    static class SettingsViewHolder extends Presenter.ViewHolder {
        private final TextView mTvTitle;
        private final HorizontalGridView mHgvOptions;

        public SettingsViewHolder(View view) {
            super(view);
            mTvTitle = view.findViewById(R.id.tv_title);
            mHgvOptions = view.findViewById(R.id.hgv_options);
        }
    }

    class SettingsPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Inflated without attaching to the parent; the option grid's adapter is built in
            // onBindViewHolder because it depends on the bound item.
            View view = layoutInflater.inflate(R.layout.item_settings_options, parent, false);
            return new SettingsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            if (viewHolder instanceof SettingsViewHolder
                    && item instanceof SettingsItem) {
                final SettingsViewHolder holder = (SettingsViewHolder) viewHolder;
                final SettingsItem settingsItem = (SettingsItem) item;
                holder.mTvTitle.setText(settingsItem.getTitle());
                // The gap of 17 goes through scaleWidth so spacing scales with the screen like the
                // option cells do.
                holder.mHgvOptions.setHorizontalSpacing(ScaleCalculator.getInstance().scaleWidth(17));
                // A new adapter per bind means option state lives in the SettingsItem's
                // OptionsItem objects, not in the adapter; rebinding a row rebuilds its cells from
                // those objects.
                final OptionsAdapter adapter = new OptionsAdapter(holder.view.getContext());
                adapter.setData(settingsItem.getOptions());
                holder.mHgvOptions.setAdapter(adapter);
                holder.mHgvOptions.setFocusScrollStrategy(HorizontalGridView.FOCUS_SCROLL_ITEM);

                // Every key event reported by an option triggers onReset; returning false leaves
                // the event unconsumed so normal key handling continues.
                adapter.setItemKeyListener((view, keyCode, event, position, holder1, o) -> {
                    if (mSettingsKeyListener != null) {
                        mSettingsKeyListener.onReset();
                    }
                    return false;
                });
                adapter.setOnItemViewClickedListener((view, position, holder12, option) -> {
                    // The switch keys off the row's type number; a type with no case does nothing
                    // on click.
                    switch (settingsItem.getType()) {
                        case 2: // player
                            int curPlayerIndex = LivePresenter.getInstance().getPlayerIndex();
                            // Clicking the already active player does nothing. The adapter
                            // position is stored directly as the player index, so option order
                            // must match LivePresenter's indices.
                            if (curPlayerIndex == position) {
                                break;
                            }
                            LivePresenter.getInstance().setPlayerIndex(position);
                            // Identity comparison checks exactly the clicked object and clears the
                            // rest. Example: active player 0, click position 2: index becomes 2,
                            // option 2 is checked, and cells 0 and 2 are redrawn to show the old
                            // and new marks.
                            for (OptionsItem item12 : ((SettingsItem) item).getOptions()) {
                                item12.setChecked(item12 == option);
                            }
                            adapter.notifyItemChanged(curPlayerIndex);
                            adapter.notifyItemChanged(position);
                            break;
                        case 1: // favorite
                            if (option instanceof OptionsItem) {
                                NewLiveChannel.ChannelInfo childBean = LivePresenter.getInstance().getCurPlayChannel();
                                // Without a playing channel there is nothing to add or remove, so
                                // the click is ignored.
                                if (childBean == null) {
                                    break;
                                }
                                // The option's current checked flag decides the direction:
                                // unchecked means add, checked means remove.
                                if (!((OptionsItem) option).isChecked()) {

                                    // A non-empty token selects the remote favorite record calls.
                                    // These need the channel id parsed as int, so a non-numeric id
                                    // throws NumberFormatException before any request. With no
                                    // token, the local collect list is used instead.
                                    if (!TextUtils.isEmpty(LiveApp.getInstance().getToken())) {
                                        ULiveTvDataRepository.getInstance().signFavoriteRecord(0,
                                                Integer.parseInt(childBean.getChannelId()), new DataCallback<Object>() {
                                                    @Override
                                                    public void onSuccess(Object data) {
                                                        ((OptionsItem) option).setChecked(true);
                                                        // The flag and the cell change only inside
                                                        // onSuccess, so the UI shows the new state only once
                                                        // the repository confirms it; position is the
                                                        // clicked cell's index in this row's adapter.
                                                        adapter.notifyItemChanged(position);
                                                    }

                                                    @Override
                                                    public void onFail(int errCode, String errMsg) {
                                                    }
                                                });
                                    } else {
                                        // The local entry copies the channel's id, picture and
                                        // name, with go type 1.
                                        CollectData collectData = new CollectData();
                                        collectData.setCid(childBean.getChannelId());
                                        collectData.setPicUrl(childBean.getPic());
                                        collectData.setName(childBean.getName());
                                        collectData.setGoType(1);
                                        ULiveTvDataRepository.getInstance().addToCollectList(collectData, new DataCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean data) {
                                                ((OptionsItem) option).setChecked(true);
                                                adapter.notifyItemChanged(position);
                                            }

                                            @Override
                                            public void onFail(int errCode, String errMsg) {
                                            }
                                        });
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(LiveApp.getInstance().getToken())) {
                                        ULiveTvDataRepository.getInstance().cancelFavoriteRecord(0,
                                                Integer.parseInt(childBean.getChannelId()), new DataCallback<Object>() {
                                                    @Override
                                                    public void onSuccess(Object data) {
                                                        ((OptionsItem) option).setChecked(false);
                                                        adapter.notifyItemChanged(position);
                                                    }

                                                    @Override
                                                    public void onFail(int errCode, String errMsg) {
                                                    }
                                                });
                                    } else {
                                        // Local removal is keyed by the channel id string alone,
                                        // with no int parsing.
                                        ULiveTvDataRepository.getInstance().removeCollectList(childBean.getChannelId(),
                                                new DataCallback<Boolean>() {
                                                    @Override
                                                    public void onSuccess(Boolean data) {
                                                        ((OptionsItem) option).setChecked(false);
                                                        adapter.notifyItemChanged(position);
                                                    }

                                                    @Override
                                                    public void onFail(int errCode, String errMsg) {
                                                    }
                                                });
                                    }
                                }
                            }
                            break;
                        case 0: // stream source
                            // Same pattern as the player row, except that the whole grid is
                            // refreshed instead of only the old and new cells.
                            int streamIndex = LivePresenter.getInstance().getStreamIndex();
                            if (streamIndex == position) {
                                break;
                            }
                            LivePresenter.getInstance().setStreamIndex(position);
                            for (OptionsItem option1 : ((SettingsItem) item).getOptions()) {
                                option1.setChecked(option1 == option);
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        case 3: // aspect ratio
                            // Same pattern as the player row: with index 1 active, clicking 3 sets
                            // index 3, checks only option 3, and redraws cells 1 and 3.
                            int curRatio = LivePresenter.getInstance().getAspectRatioIndex();
                            if (curRatio == position) {
                                break;
                            }
                            LivePresenter.getInstance().setAspectRatioIndex(position);
                            for (OptionsItem option1 : ((SettingsItem) item).getOptions()) {
                                option1.setChecked(option1 == option);
                            }
                            adapter.notifyItemChanged(curRatio);
                            adapter.notifyItemChanged(position);
                            break;
                    }
                });
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }

    /**
     * Receives option key events from every row; onReset takes no arguments, so the listener
     * cannot tell which key or option fired it.
     */
    public interface SettingsKeyListener {
        void onReset();
    }
}
