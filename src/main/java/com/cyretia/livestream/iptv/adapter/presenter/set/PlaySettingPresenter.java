/*
 * Builds a playback settings card with two horizontal rows of options, one choosing the player's
 * decoder and one the video aspect ratio. Each bind runs initChildAdapter, which attaches a
 * SettingChildAdapter to each row and installs focus-crossing and click listeners. initData then
 * fills the option lists once and marks the currently stored choice. Clicking an option writes it
 * straight to the player setting and moves the check mark to it. Pressing down from the decoder
 * row or up from the ratio row moves focus between the rows, while left is handed to the external
 * border listener.
 */
package com.cyretia.livestream.iptv.adapter.presenter.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.evvidor.newtv.liveplugin.HelperAgent;
import com.evvidor.newtv.liveplugin.play.decoder.Decoder;
import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.adapter.SettingChildAdapter;
import com.cyretia.livestream.iptv.entity.MenuParentData;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewClickedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OverstepBorderListener;
import com.tv.core.main.LiveApp;

import java.util.ArrayList;
import java.util.List;

public class PlaySettingPresenter extends Presenter {

    private Context mContext;

    public PlaySettingPresenter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Adapters and option lists are created once and reused across binds, so the option objects
     * keep their checked and clicked flags between binds.
     */
    private SettingChildAdapter decodeAdapter;
    private SettingChildAdapter scaleAdapter;
    /**
     * Assigned in the holder constructor, so these point at the most recently created holder's
     * rows; initChildAdapter and requestFocus use them rather than the holder passed in.
     */
    private HorizontalGridView decodeHgv;
    private HorizontalGridView scaleHgv;
    private List<MenuParentData> decodeData = new ArrayList<>();
    private List<MenuParentData> scaleData = new ArrayList<>();


    private OverstepBorderListener borderListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.set_play_setting, parent, false);
        return new SetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if (viewHolder == null || item == null) {
            return;
        }
        SetViewHolder holder = (SetViewHolder) viewHolder;

        initChildAdapter(holder);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    public OverstepBorderListener getBorderListener() {
        return borderListener;
    }

    public void setBorderListener(OverstepBorderListener listener) {
        this.borderListener = listener;
    }


    class SetViewHolder extends ViewHolder {


        public SetViewHolder(View view) {
            super(view);
            decodeHgv = (HorizontalGridView) view.findViewById(R.id.decode_hgv);
            scaleHgv = (HorizontalGridView) view.findViewById(R.id.scale_hgv);
        }
    }

    private void initChildAdapter(SetViewHolder menuVH) {
        if (decodeAdapter == null) {
            decodeAdapter = new SettingChildAdapter(mContext);
        }
        decodeHgv.setAdapter(decodeAdapter);
        // The listener is replaced on every bind. Down moves focus to the ratio row, and left is
        // forwarded and consumed only when an outer listener is set. Any other case returns false,
        // leaving the event to the adapter.
        decodeAdapter.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View v, ViewHolder viewHolder, int event) {
                if (event == OVERSTEP_BOTTOM) {
                    scaleHgv.requestFocus();
                    return true;
                } else if (event == OVERSTEP_LEFT) {
                    if (borderListener != null) {
                        borderListener.onOverstepBorder(v, viewHolder, event);
                        return true;
                    }
                }
                return false;
            }
        });
        decodeAdapter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(View containerView, int position, ViewHolder vh, Object item) {
                // Stores the decoder id through HelperAgent, then compares by reference so only
                // the clicked object ends up checked and clicked; every position is refreshed so
                // the old mark is redrawn too.
                HelperAgent.setDefaultDecoder(((MenuParentData) item).getId());
                for (int i = 0; i < decodeData.size(); i++) {
                    MenuParentData menuChild = decodeData.get(i);
                    menuChild.setChecked(menuChild == item);
                    menuChild.setClicked(menuChild == item);
                    decodeAdapter.notifyItemChanged(i);

                }
            }
        });

        if (scaleAdapter == null) {
            scaleAdapter = new SettingChildAdapter(mContext);
        }
        scaleHgv.setAdapter(scaleAdapter);
        scaleAdapter.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View v, ViewHolder viewHolder, int event) {
                // Mirror of the decoder row: up returns focus to the decoder row, and left goes to
                // the outer listener when one is set.
                if (event == OVERSTEP_TOP) {
                    decodeHgv.requestFocus();
                    return true;
                } else if (event == OVERSTEP_LEFT) {
                    if (borderListener != null) {
                        borderListener.onOverstepBorder(v, viewHolder, event);
                        return true;
                    }
                }
                return false;
            }
        });
        scaleAdapter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(View containerView, int position, ViewHolder vh, Object item) {
                // The clicked id, 0 to 3 as assigned in initData, is passed to LivePresenter as
                // the aspect ratio index before the marks are moved.
                LivePresenter.getInstance().setAspectRatioIndex(((MenuParentData) item).getId());
                for (int i = 0; i < scaleData.size(); i++) {
                    MenuParentData menuChild = scaleData.get(i);
                    menuChild.setChecked(menuChild == item);
                    menuChild.setClicked(menuChild == item);
                    scaleAdapter.notifyItemChanged(i);

                }
            }
        });
        // Runs after both adapters exist, because initData calls setData on them.
        initData(menuVH);
    }

    public void requestFocus() {
        if (decodeHgv != null) {
            decodeHgv.requestFocus();
        }

    }

    /**
     * Fills the decoder and aspect ratio options and marks the current ones as checked.
     *
     * @param menuVH
     */
    private void initData(SetViewHolder menuVH) {
        // Options are added only on the first bind; later binds reuse the same objects, so the
        // list never gains duplicates.
        if (decodeData.isEmpty()) {
            decodeData.add(new MenuParentData(Decoder.DECODER_SYSTEM, "系统解码"));
            decodeData.add(new MenuParentData(Decoder.DECODER_IJK_HARDWARE, "IJK硬解"));
            decodeData.add(new MenuParentData(Decoder.DECODER_IJK_SOFTWARE, "IJK软解"));
        }

        int decoder = HelperAgent.getDefaultDecoder();
        // A negative stored decoder falls back to the system decoder; for example -1 leaves the
        // first option checked.
        if (decoder < 0) {
            decoder = Decoder.DECODER_SYSTEM;
        }
        decodeAdapter.setData(decodeData);
        // Matching by id checks exactly one option when the stored id equals one of the three; an
        // id matching none leaves all unchecked.
        for (int i = 0; i < decodeData.size(); i++) {
            MenuParentData menuChild = decodeData.get(i);
            menuChild.setChecked(menuChild.getId() == decoder);
        }
        decodeAdapter.notifyDataSetChanged();


        if (scaleData.isEmpty()) {
            // These ids are both the index sent to LivePresenter on click and the value compared
            // with LiveApp's stored ratio below.
            scaleData.add(new MenuParentData(0, "全屏拉伸"));
            scaleData.add(new MenuParentData(1, "原始比例"));
            scaleData.add(new MenuParentData(2, "4:3"));
            scaleData.add(new MenuParentData(3, "16:9"));
        }

        int ratio = LiveApp.getInstance().getAspectRatio();
        // A negative stored ratio is treated as 0, which checks the first option.
        if (ratio < 0) {
            ratio = 0;
        }
        scaleAdapter.setData(scaleData);
        for (int i = 0; i < scaleData.size(); i++) {
            MenuParentData menuChild = scaleData.get(i);
            menuChild.setChecked(menuChild.getId() == ratio);
        }
        // A full refresh, since any option's checked flag may have changed.
        scaleAdapter.notifyDataSetChanged();
    }
}
