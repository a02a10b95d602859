/*
 * Shows a download's progress in a bar and an error message in a text line, inflating its layout
 * in the three-argument constructor that the other two delegate to.
 */
package com.cyretia.livestream.iptv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;

public class DownLoadView extends FrameLayout {

    private ProgressBar progressBar;
    private TextView tv_download;

    public DownLoadView(Context context) {
        this(context, null);
    }

    public DownLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation errors are caught and printed, so both fields can remain null; the setters
        // below check for that and then do nothing.
        try {
            LayoutInflater.from(context).inflate(R.layout.layout_download_view, this);
            progressBar = findViewById(R.id.progress);
            tv_download = findViewById(R.id.download_tip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void setDownloadException(String error) {
        if (tv_download != null) {
            // Replaces the tip text with a fixed error label followed by the given message.
            tv_download.setText("升级发生错误:" + error);
        }
    }
}
