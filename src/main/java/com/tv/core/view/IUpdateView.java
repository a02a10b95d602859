package com.tv.core.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A view offering an optional update: it shows the version and what changed, and tells
 * mUpdateListener, when one is set, whether the user starts or declines it.
 */
public abstract class IUpdateView extends FrameLayout {

    public interface UpdateListener {
        void onStart();

        void onCancel();
    }

    /**
     * This may be null. Subclasses check it before reporting onStart or onCancel.
     */
    protected UpdateListener mUpdateListener;

    public IUpdateView(Context context) {
        super(context);
    }

    public abstract void setUpdateVersion(String version);

    public abstract void setUpdateContent(String content);
}
