/*
 * Shows the saved network diagnosis text under a title set in a bundled font, and reports a
 * page_view event when the page initialises.
 */
package com.cyretia.livestream.iptv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import com.cyretia.livestream.iptv.base.BaseDBActivity;
import com.cyretia.livestream.iptv.databinding.ActivityNetworkBinding;
import com.cyretia.livestream.iptv.util.HsEventStaticUploader;
import com.tv.core.constant.ConstPrefUser;
import com.tv.core.utils.SPHelper;

import java.util.HashMap;
import java.util.Map;

public class NetworkActivity extends BaseDBActivity<ActivityNetworkBinding> {


    /**
     * Starts the activity with no flags; a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, NetworkActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected ActivityNetworkBinding createViewDataBinding() {
        return ActivityNetworkBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSerifCN-Bold.otf");
        binding.title.setTypeface(typeface);
        SPHelper helper = new SPHelper(mContext);
        // Shows whatever text is stored under INFO_NETWORK_RESULT; this page does not run a
        // diagnosis itself.
        binding.tvNetInfo.setText(helper.getString(ConstPrefUser.INFO_NETWORK_RESULT));
        Map<String, String> params = new HashMap<>();
        params.put("page_name", "网络诊断");
        HsEventStaticUploader.reportEvent("page_view", params);
    }
}
