/*
 * Shows a policy text card for a SetBean whose name picks both the asset text file and the title.
 * Each bind loads the text from an asset named by the language and the item name. It sets a title
 * for the names "privacy" and "user" and hides the scroll bar until the card's focusable container
 * gains focus. Pressing left on the container is reported to the border listener with event 0 and
 * is consumed either way, so left never moves focus out of the card by default.
 */
package com.cyretia.livestream.iptv.adapter.presenter.set;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.pagedata.SetBean;
import com.cyretia.livestream.iptv.util.IOUtil;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OverstepBorderListener;
import com.tv.core.utils.Utils;

public class TermsPresenter extends Presenter {
    private Context mContext;

    public TermsPresenter(Context mContext) {
        this.mContext = mContext;
    }

    private OverstepBorderListener borderListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.set_a, parent, false);

        return new SetViewHolder(view);
    }

    private String content = "TV luar negeri,  oleh pengguna akhir TV luar negeri, " +
            "yang menggunakan teknologi sumber daya video berkualitas " +
            "tinggi dan menggabungkan kebiasaanProduk siaran online " +
            "yang diciptakan oleh pengguna akhir TV luar negeri, yang" +
            " menggunakan teknologi sumber daya video berkualitas " +
            "tinggi dan menggabungkan kebiasaan。。。 Produk siaran online" +
            " yang diciptakan oleh pengguna akhir TV luar negeri, " +
            "yang menggunakan teknologi sumber daya video berkualitas " +
            "tinggi dan menggabungkan kebiasaan。。。 Produk siaran online " +
            "yang diciptakan oleh pengguna akhir TV luar negeri, yang " +
            "menggunakan teknologi sumber daya video berkualitas tinggi " +
            "dan menggabungkan kebiasaan。。。 online yang diciptakan oleh" +
            " pengguna akhir TV luar negeri";

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if (viewHolder == null || item == null) {
            return;
        }
        SetViewHolder holder = (SetViewHolder) viewHolder;
        SetBean bean = (SetBean) item;
        // The asset name joins language and item name; for example language "en" and name
        // "privacy" give "en_privacy.txt".
        String s = IOUtil.loadFromAssets(Utils.getLanguage() + "_" + bean.getName() + ".txt");
        // Any other name leaves the title text unchanged.
        if (bean.getName().equals("privacy")) {
            holder.title.setText(mContext.getResources().getString(R.string.privacy_policy));
        } else if (bean.getName().equals("user")) {
            holder.title.setText(mContext.getResources().getString(R.string.user_policy));
        }
        holder.content.setText(s);
        // Starts hidden; the focus listener shows it only while the container is focused.
        holder.scrollView.setVerticalScrollBarEnabled(false);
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

    public class SetViewHolder extends ViewHolder {

        private TextView content;
        private TextView title;
        public ScrollView scrollView;

        public SetViewHolder(View view) {
            super(view);
            scrollView = (ScrollView) view.findViewById(R.id.scrollView);
            content = (TextView) view.findViewById(R.id.privacy_content);
            title = (TextView) view.findViewById(R.id.tv_title);

            // The focusable container; focus and key events are handled on it rather than on the
            // scroll view.
            LinearLayout relativeLayout = (LinearLayout) view.findViewById(R.id.linear_focus);
            relativeLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        scrollView.setVerticalScrollBarEnabled(true);
                    } else {
                        scrollView.setVerticalScrollBarEnabled(false);
                    }
                    // The background is reset to transparent on every focus change, gained or
                    // lost.
                    scrollView.setBackgroundResource(R.color.transparent);
                }
            });

            relativeLayout.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    Log.e("kkkkk","onKey");
                    // Only key-down is acted on, so the matching key-up falls through and returns
                    // false.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            if (getBorderListener() != null) {
                                // Passes the scroll view and this holder with event 0 rather than
                                // one of the named overstep constants.
                                getBorderListener().onOverstepBorder(scrollView, SetViewHolder.this, 0);
                            }
                            // Returns true even when no listener is set, so left is consumed in
                            // all cases.
                            return true;
                        }
                    }
                    return false;
                }
            });

        }
    }
}
