/*
 * Wraps one Toast that uses the custom layout_toast view, placed at the bottom centre 70 pixels
 * up. setLongToast and setShortToast set the duration and text on that same instance, then show
 * it. Every step catches and prints exceptions, so if init fails the toast stays null and later
 * calls only log the error.
 */
package com.cyretia.livestream.iptv.settings;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyretia.livestream.iptv.R;

public class ToastView {

    Toast toast;
    View view;
    private TextView textView;
    private Context mContext;

    public ToastView(Context context) {
        super();
        mContext = context;
        init(mContext);
    }

    public void init(Context context) {
        try {
            toast = new Toast(mContext);
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_toast, null);
            textView = (TextView) view.findViewById(R.id.text);
            toast.setView(view);
            // The y offset of 70 pixels lifts the toast above the bottom edge.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 70);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLongToast(String content) {
        try {
            // Reusing one Toast means each call changes the text and duration of the same
            // instance.
            toast.setDuration(Toast.LENGTH_LONG);
            textView.setText(content);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShortToast(String content) {
        try {
            toast.setDuration(Toast.LENGTH_SHORT);
            textView.setText(content);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
