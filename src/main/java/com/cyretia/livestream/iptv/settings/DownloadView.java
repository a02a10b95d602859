/*
 * Download progress view: a ProgressBar with max 100 and a label reading the download_tip string
 * followed by the percentage. showProgress, declared by IDownloadView, delegates to setProgress.
 */
package com.cyretia.livestream.iptv.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;
import com.tv.core.view.IDownloadView;

public class DownloadView extends IDownloadView {
    private ProgressBar progressBar;
    private TextView tv_progress;
    private String download_tip;

    public DownloadView(Context context) {
        this(context, null);
    }

    public DownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadView(final Context context, AttributeSet attrs, int defStyleAttr) {
        // Only the context reaches the base class; attrs and defStyleAttr are not used. The label
        // starts at 0%.
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_download, this);
        progressBar = (ProgressBar) findViewById(R.id.seekbar);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        download_tip =  this.getContext().getResources().getString(R.string.download_tip);
        tv_progress.setText(download_tip+ " 0%");
        progressBar.setMax(100);

    }

    @Override
    public void showProgress(int progress) {
        setProgress(progress);

    }

    /**
     * Expects a percent from 0 to 100; e.g. 42 sets the bar to 42 of 100 and the label to the tip
     * text plus " 42%".
     */
    public void setProgress(int i) {
        progressBar.setProgress(i);

        tv_progress.setText(download_tip +" "+i+"%");
    }
}
