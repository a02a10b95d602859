/*
 * Confirms leaving the app in a full-screen dialog drawn over a blurred snapshot of the activity.
 * onCreateView builds the buttons and shows either an exit ad image or plain text, depending on
 * whether LiveApp supplies an ad address; onStart then sets the blurred background. OK frees the
 * blur bitmap, dismisses, shuts HelperAgent down, finishes the activity and ends the process,
 * while Cancel only dismisses and notifies the listener.
 */
package com.cyretia.livestream.iptv.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvidor.newtv.liveplugin.HelperAgent;
import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseDialogFragment;
import com.cyretia.livestream.iptv.util.AppUIUtils;
import com.cyretia.livestream.iptv.util.FastBlurUtil;
import com.cyretia.livestream.iptv.util.ImageLoader;
import com.cyretia.livestream.iptv.util.ViewUtil;
import com.tv.core.main.LiveApp;

public class ExitDialog extends BaseDialogFragment {

    public static final String TAG = "ExitDialog";
    /**
     * Blurred background bitmap; assigned in onStart and recycled by dismissWithRecycle before the
     * dialog closes.
     */
    private Bitmap bmp;
    private OnExitDialogClickListener listener;
    private Button btnOk, btnCancel;
    private FrameLayout flAd;
    private String adPic = "";
    private ImageView ivAd;
    private TextView tvExit;
    private MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight;

    public static ExitDialog newInstance() {
        ExitDialog fragment = new ExitDialog();
        fragment.setStyle(STYLE_NORMAL, R.style.ExitFullScreenDialogTheme);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        //添加模糊效果
        bmp = FastBlurUtil.getBlurBackground(getActivity());
        // The blurred bitmap becomes the window background, so the dialog appears over a blurred
        // copy of the screen; this runs on every start and assigns a new bitmap to bmp each time.
        getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mView = inflater.inflate(R.layout.layout_exit, null);
        // The highlight helper is created once and shared by both buttons' focus listeners.
        if (mBrowseItemFocusHighlight == null) {
            mBrowseItemFocusHighlight = new MyFocusHighlightHelper.BrowseItemFocusHighlight(1, false);
        }
        btnOk = mView.findViewById(R.id.exit_ok);
        btnCancel = mView.findViewById(R.id.exit_cancel);
        flAd = mView.findViewById(R.id.fl_ad);
        tvExit = mView.findViewById(R.id.tv_exit);
        ivAd = mView.findViewById(R.id.iv_ad);
        // A null or empty ad address selects the text layout; otherwise the ad frame is shown and
        // its image loaded.
        adPic = LiveApp.getInstance().getAdExit();
        if (!TextUtils.isEmpty(adPic)) {
            showAd();
        } else {
            showText();
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is recycled and the dialog dismissed before the process is ended with
                // System.exit.
                dismissWithRecycle();
                HelperAgent.shutDown();
                getActivity().finish();
                System.exit(0);
                if (listener != null) {
                    listener.sure();
                }
            }
        });
        btnOk.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mBrowseItemFocusHighlight != null) {
                    mBrowseItemFocusHighlight.onItemFocused(v, hasFocus);
                }
                if (hasFocus) {
                    // Focused text turns white and unfocused text falls back to white_80, the same
                    // as the Cancel button below.
                    btnOk.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    btnOk.setTextColor(mContext.getResources().getColor(R.color.white_80));
                }
            }
        });
        btnCancel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mBrowseItemFocusHighlight != null) {
                    mBrowseItemFocusHighlight.onItemFocused(v, hasFocus);
                }
                if (hasFocus) {
                    btnCancel.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    btnCancel.setTextColor(mContext.getResources().getColor(R.color.white_80));
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel keeps the app running: it only frees the blur bitmap, dismisses and tells
                // the listener.
                dismissWithRecycle();
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
        flAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
        // Requested last, after showAd's request on the ad frame, so the OK button is asked for
        // the initial focus in both layouts.
        btnOk.requestFocus();
        return mView;
    }

    private void dismissWithRecycle() {
        // The null and isRecycled checks let this run when no blur has been made yet or the bitmap
        // was already freed.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
        dismiss();
    }

    private void showAd() {
        ViewUtil.showView(flAd);
        flAd.requestFocus();
        ViewUtil.hideView(tvExit);
        // Loads the ad image into ivAd with rounded corners of 20 dp.
        ImageLoader.displayRoundedCImage(getActivity(), adPic, ivAd, AppUIUtils.toDp(20.0F));
    }

    private void showText() {
        ViewUtil.showView(tvExit);
        ViewUtil.hideView(flAd);
    }

    /**
     * Callbacks for the three actions: sure is called from the OK handler, cancel from Cancel and
     * onAdClick from the ad frame.
     */
    public interface OnExitDialogClickListener {
        void sure();

        void cancel();

        void onAdClick();
    }

    public void setOnExitDialogClickListener(OnExitDialogClickListener mListener) {
        listener = mListener;
    }
}
