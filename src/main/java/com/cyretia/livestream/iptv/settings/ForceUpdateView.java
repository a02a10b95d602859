/*
 * Force-update view whose upgrade button calls the StartDownLoad callback held in the inherited
 * onStartDownLoad field, which ForceUpdateDialog sets.
 */
package com.cyretia.livestream.iptv.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.cyretia.livestream.iptv.R;
import com.tv.core.view.IForceUpdateView;

public class ForceUpdateView extends IForceUpdateView {
    private Button upgradeButton;
    public ForceUpdateView(Context context) {
        this(context, null);
    }

    public ForceUpdateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForceUpdateView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context);
        // No layout is inflated here, so upgrade_button must come from what the base constructor
        // adds.
        upgradeButton = findViewById(R.id.upgrade_button);

        upgradeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click before a callback is set does nothing.
                if (onStartDownLoad != null) {
                    onStartDownLoad.downLoad();
                }
            }
        });
    }


}
