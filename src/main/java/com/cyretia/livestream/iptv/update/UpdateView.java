/*
 * A two-button update panel that inflates its layout into itself, shows a version line and a
 * change note, and forwards clicks to the update listener held by its IUpdateView base. The
 * upgrade button starts focused and styled as selected. Each focus listener restyles both buttons
 * only when its own button gains focus, because the other button gaining focus covers the opposite
 * case.
 */
package com.cyretia.livestream.iptv.update;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;
import com.tv.core.main.LiveApp;
import com.tv.core.utils.StatisHelper;
import com.tv.core.view.IUpdateView;

public class UpdateView extends IUpdateView {
    private String TAG = "UpdatePopwindow";
    private Button cancelButton;
    private Button upgradeButton;
    private TextView tv_version;
    private TextView tv_update_tip;
    private Activity context;
    private View rootView;
    private StatisHelper statisHelper;

    public UpdateView( Context context) {
        super( context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_upgrade, this);
        statisHelper= LiveApp.getInstance().getStatisHelper();
        cancelButton = (Button) this.findViewById(R.id.cancel_button);
        upgradeButton = (Button) this.findViewById(R.id.upgrade_button);
        tv_version = (TextView) this.findViewById(R.id.tv_version);
        tv_update_tip = (TextView) this.findViewById(R.id.tv_update_tip);

        // The starting look copies the upgrade-focused state using normal_update_bt_focus; later
        // focus on upgrade switches to update_btn_select.
        upgradeButton.requestFocus();
        cancelButton.setTextColor(context.getResources().getColor(R.color.update_two_choose_color));
        upgradeButton.setTextColor(context.getResources().getColor(R.color.white));
        upgradeButton.setBackground(context.getResources().getDrawable(R.drawable.normal_update_bt_focus));
        // Cancel gaining focus dims the upgrade text and resets its background; the cancel
        // background is left to the layout.
        cancelButton.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cancelButton.setTextColor(context.getResources().getColor(R.color.white));
                    upgradeButton.setTextColor(context.getResources().getColor(R.color.update_two_choose_color));
                    upgradeButton.setBackground(context.getResources().getDrawable(R.drawable.normal_update_bt_normal));
                }
            }
        });
        this.upgradeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks do nothing until the base-class listener is set; upgrade maps to onStart
                // and cancel to onCancel.
                if (mUpdateListener != null) {
                    mUpdateListener.onStart();
                }

            }
        });

        this.upgradeButton.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    upgradeButton.setBackground(context.getResources().getDrawable(R.drawable.update_btn_select));
                    upgradeButton.setTextColor(context.getResources().getColor(R.color.white));
                    cancelButton.setTextColor(context.getResources().getColor(R.color.update_two_choose_color));
                }
            }
        });

        this.cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mUpdateListener != null) {
                    mUpdateListener.onCancel();
                }
            }
        });


    }




    @Override
    public void setUpdateVersion(String version) {
        // Appends the version directly to the localized prefix, with no separator added.
        tv_version.setText(getResources().getString(R.string.discover_new_version) + version);
    }

    @Override
    public void setUpdateContent(String content) {
        // Content is shown as given, with no line-break conversion.
        tv_update_tip.setText(content);
    }

}
