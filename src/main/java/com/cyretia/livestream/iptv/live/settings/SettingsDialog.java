/*
 * Builds a full-screen settings dialog whose vertical grid holds up to four rows: stream quality,
 * favourite, decoder and aspect ratio. Each row is a SettingsItem with OptionsItem choices. init
 * builds the rows in that order from LivePresenter state, marks each current choice as checked,
 * and hands the list to a SettingsAdapter. The favourite row is added at once, and a repository
 * callback fills in its checked state later and then refreshes the adapter. After layout, focus
 * moves to the current stream option in the first row.
 */
package com.cyretia.livestream.iptv.live.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseAutoHideDialogFragment;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;
import com.cyretia.livestream.iptv.model.bean.CollectRecordData;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.tv.core.utils.LogUtil;
import com.tv.core.main.LiveApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen settings panel listing stream quality, favourite, decoder and aspect-ratio rows;
 * each key press on a row restarts the auto-hide timer via reset().
 */
public class SettingsDialog extends BaseAutoHideDialogFragment {
    public static final String TAG = "SettingsDialog";
    /**
     * Kept as a field because the favourite callbacks, which can arrive after init returns, read
     * the adapter from it to refresh the rows.
     */
    private VerticalGridView mVgvSettings;

    /**
     * Use this factory so the no-title full-screen theme is set before the dialog is shown.
     */
    public static SettingsDialog newInstance() {
        SettingsDialog settingsDialog = new SettingsDialog();
        //1为无Title时的全屏，0为弹出Title时的全屏
        settingsDialog.setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogTheme);
        return settingsDialog;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_settings, null);
        init(view);
        // Touches that reach the root view dismiss the dialog unless that view carries the grid's
        // id; returning false leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int id = v.getId();
                if (id != R.id.vgv_settings) {
                    dismissAllowingStateLoss();
                }
                return false;
            }
        });
        return view;
    }

    private void init(View view) {
        mVgvSettings = view.findViewById(R.id.vgv_settings);
        mVgvSettings.setVerticalSpacing(0);

        // Capacity covers one row per SettingsType value, four in all.
        List<SettingsItem> data = new ArrayList<>(SettingsType.TYPE_ASPECT + 1);
        // Every row builder reads this same presenter, so the rows reflect its state at the moment
        // the dialog is created.
        LivePresenter livePresenter = LivePresenter.getInstance();
        //清晰度、收藏、解码、画面比例
        getHdInfo(data, livePresenter);
        getFavInfo(data, livePresenter);
        getDecoderInfo(data, livePresenter);
        getAspectInfo(data, livePresenter);

        SettingsAdapter adapter = new SettingsAdapter();
        adapter.setData(data);
        mVgvSettings.setAdapter(adapter);
        // Key events reported by the adapter reach the dialog only through this listener, which
        // calls reset for each one.
        adapter.setSettingsKeyListener(() -> reset());

        // Posted so it runs after the grid has laid out its first row. Row 0 is the quality row,
        // except when the stream list was null; then it is the favourite row. A missing child or
        // an out-of-range stream index ends in a caught exception, and focus does not move.
        mVgvSettings.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ViewGroup viewGroup = (ViewGroup) mVgvSettings.getChildAt(0).findViewById(R.id.hgv_options);
                    View child = viewGroup.getChildAt(livePresenter.getStreamIndex());
                    child.requestFocus();
                } catch (Throwable throwable) {
                   throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds the quality row from the presenter's stream list, or adds no row when that list is
     * null. The current stream is checked only when its index falls inside the list; for example,
     * index 2 in a 2-item list checks nothing.
     */
    private void getHdInfo(List<SettingsItem> data, LivePresenter livePresenter) {
        List<OptionsItem> options = livePresenter.getStreams();
        if (options == null) {
            return;
        }
        int streamIndex = livePresenter.getStreamIndex();
        if (streamIndex >= 0 && streamIndex < options.size()) {
            OptionsItem option = options.get(streamIndex);
            option.setChecked(true);
        }
        SettingsItem item = new SettingsItem(SettingsType.TYPE_HD, "清晰度", options);
        data.add(item);
    }

    /**
     * Adds the one-option favourite row at once and settles its checked state later. With no
     * current channel the option is unchecked and nothing is requested. With a non-empty token the
     * favourite records are fetched and scanned; otherwise the repository is asked about this
     * channel id directly. Every callback updates the option object already in the list and then
     * refreshes the adapter.
     */
    private void getFavInfo(List<SettingsItem> data, LivePresenter livePresenter) {
        List<OptionsItem> options = new ArrayList<>(1);
        OptionsItem option = new OptionsItem("收藏");
        option.setFav(true);
        NewLiveChannel.ChannelInfo curPlayChannel = livePresenter.getCurPlayChannel();
        if (curPlayChannel == null) {
            option.setChecked(false);
        } else if (!TextUtils.isEmpty(LiveApp.getInstance().getToken())) {
            ULiveTvDataRepository.getInstance().getFavoriteRecord(0, new DataCallback<CollectRecordData>() {
                @Override
                public void onSuccess(CollectRecordData response) {
                    LogUtil.d("collect", "getFavoriteRecord:" + response.toString());
                    List<CollectRecordData.Collect> collects = response.getData();
                    // A null or empty record list leaves the option as built and skips the
                    // refresh.
                    if (collects != null && !collects.isEmpty()) {
                        boolean favorite = false;
                        for (CollectRecordData.Collect collect : collects) {
                            // Record ids are ints and channel ids are strings, so the channel id
                            // is parsed; channel "12" matches a record with id 12.
                            if (collect.getId() == Integer.parseInt(curPlayChannel.getChannelId())) {
                                favorite = true;
                                break;
                            }
                        }
                        option.setChecked(favorite);
                        // The refresh redraws the row with the new checked state.
                        RecyclerView.Adapter adapter = mVgvSettings.getAdapter();
                        if (adapter instanceof SettingsAdapter) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, String errorString) {
                    // Any failure shows the channel as not favourited.
                    option.setChecked(false);
                    RecyclerView.Adapter adapter = mVgvSettings.getAdapter();
                    if (adapter instanceof SettingsAdapter) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            ULiveTvDataRepository.getInstance().queryIsAddCollect(curPlayChannel.getChannelId(), new DataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean response) {
                    option.setChecked(response);
                    RecyclerView.Adapter adapter = mVgvSettings.getAdapter();
                    if (adapter instanceof SettingsAdapter) {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFail(int errorCode, String errorString) {
                    option.setChecked(false);
                    RecyclerView.Adapter adapter = mVgvSettings.getAdapter();
                    if (adapter instanceof SettingsAdapter) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
        options.add(option);
        SettingsItem item = new SettingsItem(SettingsType.TYPE_FAV, "收藏频道", options);
        data.add(item);
    }

    /**
     * Adds the decoder row with three fixed options in this order. Player index 0, 1 and 2 check
     * the system, IJK hardware and IJK software options; any other index leaves all three
     * unchecked.
     */
    private void getDecoderInfo(List<SettingsItem> data, LivePresenter livePresenter) {
        List<OptionsItem> options = new ArrayList<>(3);
        OptionsItem sysDecoder = new OptionsItem("系统解码");
        OptionsItem ijkHardwareDecoder = new OptionsItem("IJK硬解");
        OptionsItem ijkSoftwareDecoder = new OptionsItem("IJK软解");
        options.add(sysDecoder);
        options.add(ijkHardwareDecoder);
        options.add(ijkSoftwareDecoder);
        int playerIndex = livePresenter.getPlayerIndex();
        if (playerIndex >= 0 && playerIndex < options.size()) {
            OptionsItem option = options.get(playerIndex);
            option.setChecked(true);
        }
        SettingsItem item = new SettingsItem(SettingsType.TYPE_DECODER, "播放解码", options);
        data.add(item);
    }

    /**
     * Adds the aspect row. The options are added in a different order from their declaration:
     * index 0 is fillParent, 1 is source, 2 is the 4:3 option and 3 is the 16:9 option. So aspect
     * index 1 checks source, and an out-of-range index checks nothing.
     */
    private void getAspectInfo(List<SettingsItem> data, LivePresenter livePresenter) {
        List<OptionsItem> options = new ArrayList<>(4);
        OptionsItem source = new OptionsItem("原始比例");
        OptionsItem fillParent = new OptionsItem("全屏拉伸");
        OptionsItem radio43 = new OptionsItem("4:3");
        OptionsItem radio169 = new OptionsItem("16:9");
        options.add(fillParent);
        options.add(source);
        options.add(radio43);
        options.add(radio169);
        int aspectRatioIndex = livePresenter.getAspectRatioIndex();
        if (aspectRatioIndex >= 0 && aspectRatioIndex < options.size()) {
            OptionsItem option = options.get(aspectRatioIndex);
            option.setChecked(true);
        }
        SettingsItem item = new SettingsItem(SettingsType.TYPE_ASPECT, "画面比例", options);
        data.add(item);
    }
}
