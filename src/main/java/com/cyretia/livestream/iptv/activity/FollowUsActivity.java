/*
 * Shows a static customer-service screen. init applies the bold serif asset font to the title and
 * reports a page_view analytics event, and launchActivity starts the screen with a plain explicit
 * intent.
 */
package com.cyretia.livestream.iptv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import com.cyretia.livestream.iptv.base.BaseDBActivity;
import com.cyretia.livestream.iptv.databinding.ActivityFollowUsBinding;
import com.cyretia.livestream.iptv.util.HsEventStaticUploader;

import java.util.HashMap;
import java.util.Map;

public class FollowUsActivity extends BaseDBActivity<ActivityFollowUsBinding> {
    @Override
    protected ActivityFollowUsBinding createViewDataBinding() {
        return ActivityFollowUsBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSerifCN-Bold.otf");
        binding.title.setTypeface(typeface);
        Map<String, String> params = new HashMap<>();
        // This page_name value distinguishes this page's views from those of the about screen,
        // which sends the same event name.
        params.put("page_name","客服");
        HsEventStaticUploader.reportEvent("page_view",params);
    }

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, FollowUsActivity.class);
        context.startActivity(intent);
    }
}
