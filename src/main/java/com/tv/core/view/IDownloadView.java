package com.tv.core.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A view showing the progress of the upgrade download.
 */
public abstract class IDownloadView extends FrameLayout {

    /**
     * There is only a Context constructor, so subclasses are built in code.
     */
    public IDownloadView(Context context) {
        super(context);
    }

    /**
     * @param progress percent, 0 to 100
     */
    public abstract void showProgress(int progress);
}
