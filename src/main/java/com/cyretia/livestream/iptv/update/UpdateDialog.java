/*
 * Shows an update prompt as a full-screen dialog fragment over a blurred snapshot of the activity,
 * fills it from an UpdateInfo, and reports the user's choice to an OnUpdateDialogListener. Callers
 * must call setUpdateInfo and setOnUpdateDialogListener before showing it, because initView reads
 * info while the view is created and the click handlers call the listener directly. The type
 * decides the mode: 1 offers upgrade or cancel, and 3 offers upgrade only. Both button clicks
 * recycle the blur bitmap before dismissing.
 */
package com.cyretia.livestream.iptv.update;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseDialogFragment;
import com.cyretia.livestream.iptv.model.bean.UpdateInfo;
import com.cyretia.livestream.iptv.util.FastBlurUtil;
import com.cyretia.livestream.iptv.util.HsEventStaticUploader;
import com.cyretia.livestream.iptv.widget.MyFocusHighlightHelper;
import com.tv.core.utils.AppInfo;

import java.util.HashMap;
import java.util.Map;

public class UpdateDialog extends BaseDialogFragment implements View.OnFocusChangeListener {
    public static final String TAG = "UpdateDialog";

    private UpdateInfo info;
    private OnUpdateDialogListener listener;
    private TextView tvUpgradeTip;
    private TextView tvVersionTip;
    private Button btnUpgrade;
    private Button btnCancel;
    /**
     * Blurred background captured in onStart and owned by this dialog; it is recycled in
     * dismissWithRecycle.
     */
    private Bitmap bmp;

    /**
     * Created once and kept across view recreations; drives the focus effect on both buttons.
     */
    private MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight;

    public static UpdateDialog newInstance() {
        UpdateDialog fragment = new UpdateDialog();
        fragment.setStyle(0, R.style.ExitFullScreenDialogTheme);
        return fragment;
    }

    public void setUpdateInfo(UpdateInfo info) {
        this.info = info;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Runs on every start; if capture fails or returns null, the theme's window background
            // stays.
            bmp = FastBlurUtil.getBlurBackground(getActivity());
            if(bmp!=null){
                getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = inflater.inflate(R.layout.layout_upgrade_view, null);
        if (mBrowseItemFocusHighlight == null) {
            mBrowseItemFocusHighlight = new MyFocusHighlightHelper.BrowseItemFocusHighlight(1, false);
        }
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View view) {
        tvUpgradeTip = (TextView) view.findViewById(R.id.tv_update_tip);
        tvVersionTip = (TextView) view.findViewById(R.id.tv_version_tip);
        btnUpgrade = (Button) view.findViewById(R.id.upgrade_button);
        btnCancel = (Button) view.findViewById(R.id.cancel_button);
        btnUpgrade.setOnFocusChangeListener(this);
        btnCancel.setOnFocusChangeListener(this);
        // A fixed prefix plus the version; the layout default stays when the version is empty.
        if (!TextUtils.isEmpty(info.getVersion())) {
            tvVersionTip.setText(new StringBuilder().append("立即体验电视家海外版 v").append(info.getVersion()).toString());
        }

        if (!TextUtils.isEmpty(info.getDescription())) {
            // Literal backslash-n or slash-n sequences become line breaks, but only one form is
            // converted and backslash-n wins, so "A\nB/nC" with a literal backslash shows two
            // lines and keeps "/n" in the second.
            if (info.getDescription().contains("\\n")) {
                tvUpgradeTip.setText(info.getDescription().replace("\\n", "\n"));
            } else if (info.getDescription().contains("/n")) {
                tvUpgradeTip.setText(info.getDescription().replace("/n", "\n"));
            } else {
                tvUpgradeTip.setText(info.getDescription());
            }
        }

        // Other type values keep the layout's visibility; type 3 also blocks back-dismissal so a
        // forced update cannot be skipped.
        if(info.getType() == 1) {
            btnUpgrade.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        }else if(info.getType() == 3){
            btnUpgrade.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            setCancelable(false);
        }
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is reported before the listener runs, and the dialog closes even when
                // the type matches neither branch.
                updateDialogEvent("update_click");
                if (info != null && info.getType() == 1) {
                    listener.update();
                } else if (info != null && info.getType() == 3) {
                    listener.forceUpdate();
                }
                dismissWithRecycle();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancel();
                dismissWithRecycle();
            }
        });
        // Sent on each view creation, so a recreated dialog reports again.
        updateDialogEvent("update_display");
    }

    /**
     * Every event carries the installed version name and the offered version.
     */
    private void updateDialogEvent(String eventId) {
        Map<String, String> map = new HashMap<>();
        map.put("version_now", AppInfo.getVersionName(getActivity()));
        map.put("version_update", info.getVersion());
        HsEventStaticUploader.reportEvent(eventId, map);
    }

    private void dismissWithRecycle() {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
        dismiss();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the two buttons react: white text when focused, white_80 otherwise, plus the
        // helper's highlight.
        int viewId = v.getId();
        if (viewId == R.id.cancel_button || viewId == R.id.upgrade_button) {
            Button tv = (Button) v;
            if (mBrowseItemFocusHighlight != null) {
                mBrowseItemFocusHighlight.onItemFocused(v, hasFocus);
            }
            if (hasFocus) {
                tv.setTextColor(getActivity().getResources()
                        .getColor(R.color.white));
            } else {
                tv.setTextColor(getActivity().getResources()
                        .getColor(R.color.white_80));
            }
        }
    }

    public void setOnUpdateDialogListener(OnUpdateDialogListener listener) {
        this.listener = listener;
    }

    /**
     * One callback per click: update for type 1, forceUpdate for type 3, and cancel from the
     * cancel button.
     */
    public interface OnUpdateDialogListener {
        void update();

        void forceUpdate();

        void cancel();
    }

}
