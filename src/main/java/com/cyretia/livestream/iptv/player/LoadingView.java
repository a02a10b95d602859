/*
 * Buffering overlay that shows a channel name and a live network speed readout. All constructors
 * chain to the three-argument one, which inflates view_live_buffer_loading into this FrameLayout,
 * looks up both text views and takes the shared SpeedNetHelper instance. startSpeed(true)
 * registers a callback that writes each speed string into tvSpeed and then starts monitoring with
 * the constructor's context; startSpeed(false) stops the monitor.
 */
package com.cyretia.livestream.iptv.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;
import com.tv.core.utils.SpeedNetHelper;

public class LoadingView extends FrameLayout {
    private TextView tvName =null;
    private TextView tvSpeed = null;

    private SpeedNetHelper speedNetHelper;
    private Context mctx = null;

    public LoadingView(Context context) {
        this(context,null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }


    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout becomes children of this view and the findViewById
        // calls below search it.
        LayoutInflater.from(context).inflate(R.layout.view_live_buffer_loading, this, true);
        tvName = findViewById(R.id.tv_loading_channel_name);
        tvSpeed = findViewById(R.id.nsv_loading_net_speed);
        speedNetHelper  = SpeedNetHelper.getInstance();
        mctx = context;
    }


    /**
     * Both arguments must be non-empty or nothing changes, although only name is shown.
     */
    public void updateText(String name, String num) {
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(num)){
            return;
        }
        if(tvName!=null){
            tvName.setText(name);
        }
    }

    public void startSpeed(boolean is_open){
        if(is_open){
            // The callback is registered before the monitor starts, so speed reports are routed
            // into tvSpeed.
            speedNetHelper.setCallSpeed(new SpeedNetHelper.UpdateSpeed() {
                @Override
                public void updateSpeed(String info) {
                    if(tvSpeed!=null){
                        // String concatenation turns a null report into the text "null" instead of
                        // passing null to setText.
                        tvSpeed.setText(""+info);
                    }
                }
            });
            speedNetHelper.startSpeedMonitor(mctx);
        }else{
            speedNetHelper.stopSpeedMonitor();
        }
    }

}
