package com.tv.core.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cyretia.livestream.iptv.R;

/**
 * A view demanding an update: the upgrade prompt with its upgrade button (R.id.upgrade_button)
 * and no way to decline; onStartDownLoad hears the user start the download.
 */
public class IForceUpdateView extends FrameLayout {

    public interface StartDownLoad {
        void downLoad();
    }

    /**
     * This stays null until setOnstartDownLoad is called, so a caller must check it before use.
     */
    protected StartDownLoad onStartDownLoad;

    public IForceUpdateView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_upgrade_view, this);
        // The shared layout has a cancel button. Hiding it leaves the upgrade as the only way out.
        findViewById(R.id.cancel_button).setVisibility(GONE);
    }

    public void setOnstartDownLoad(StartDownLoad startDownLoad) {
        onStartDownLoad = startDownLoad;
    }
}
