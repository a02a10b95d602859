/*
 * Full-screen dialog that shows a ping result passed in through setData. onCreateView inflates
 * layout_ping and keeps its text view; onActivityCreated, which runs after it, writes an "IP:"
 * line, a blank line and a "Ping信息:" line followed by the ping text. setData must be called before
 * the views are created, since the text is written only once.
 */
package com.cyretia.livestream.iptv.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseDialogFragment;

public class PingDialog  extends BaseDialogFragment{
    public static String TAG = "PingDialog";
    private TextView tv_ping;
    private String ping;

    public static final String SHOW_CHECK_EXCEPTION = "SHOW_CHECK_EXCEPTION";

    public static PingDialog newInstance() {
        PingDialog pingDialog = new PingDialog();
        pingDialog.setStyle(STYLE_NORMAL,R.style.ExitFullScreenDialogTheme);
        return pingDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        StringBuilder sb = new StringBuilder();
        // With no ping text or no text view, the layout's default text is left unchanged.
        if( TextUtils.isEmpty(ping)|| tv_ping==null){
            return;
        }

        if(!TextUtils.isEmpty(ping)) {
               // Lines end with CRLF, and two of them put a blank line between the IP line and the
               // ping line.
               sb.append("IP:").append("   ").append( "").append("\r\n").append("\r\n")
                    .append("Ping信息:").append("   ").append("" + ping).append("\r\n");
            tv_ping.setText(sb);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.layout_ping, container, false);
        tv_ping = (TextView) view.findViewById(R.id.tv_ping);
        return view;
    }

    public void setData(String ping){
        this.ping = ping;
    }
}
