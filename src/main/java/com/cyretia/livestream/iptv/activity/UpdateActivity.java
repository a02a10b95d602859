/*
 * Shows an upgrade prompt in a full-screen, untitled window. It fills the version and description
 * text from the intent extras "name" and "des". Clicks on both buttons go to onClick, where the
 * cancel button closes the screen.
 */
package com.cyretia.livestream.iptv.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseActivity;

public class UpdateActivity extends BaseActivity  implements View.OnClickListener {
    private Button cancelButton;
    private Button upgradeButton;
    private TextView tv_version;
    private TextView tv_update_tip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window setup calls come before setContentView; requestWindowFeature must be called
        // before content is set, or Android throws.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_upgrade);
        String name = getIntent().getStringExtra("name");
        String des = getIntent().getStringExtra("des");

        cancelButton = (Button)this.findViewById(R.id.cancel_button);
        upgradeButton = (Button)this.findViewById(R.id.upgrade_button);
        tv_version = (TextView)this.findViewById(R.id.tv_version);
        tv_update_tip = (TextView)this.findViewById(R.id.tv_update_tip);

        // A missing or empty extra keeps the layout's default text. A version name is appended
        // after the string resource prefix.
        if(!TextUtils.isEmpty(name)){
            tv_version.setText(getResources().getString(R.string.discover_new_version)+name);
        }

        if(!TextUtils.isEmpty(des)){
            tv_update_tip.setText(des);
        }

        bindEvent();
    }

    public void bindEvent(){
        cancelButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Only the cancel button's id is handled here; every other view id falls to the default
        // branch.
        switch (view.getId()) {
            case R.id.cancel_button:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
