/*
 * Toast that shows text in its own inflated layout. The constructor scales the text view with
 * ScaleCalculator, installs the layout as the toast view, then passes that view and this toast to
 * SafeToast.hookToast. setText writes into the same text view.
 */
package com.cyretia.livestream.iptv.widget.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyretia.livestream.iptv.R;
import com.ralredor.uicompat.scale.ScaleCalculator;

public class TextToast extends Toast implements ISafeToastListener {

    private TextView sTextView;

    public TextToast(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.text_toast, null);
        sTextView = view.findViewById(R.id.tv_text_toast_content);
        ScaleCalculator.getInstance().scaleView(sTextView);
        setView(view);
        SafeToast.hookToast(view, this, this);
    }

    @Override
    public void setText(CharSequence s) {
        // Skipped if the layout has no view with the text id.
        if (sTextView != null) {
            sTextView.setText(s);
        }
    }

    @Override
    public void logMsg(String msg) {

    }
}
