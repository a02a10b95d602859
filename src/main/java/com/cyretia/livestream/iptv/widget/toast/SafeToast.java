package com.cyretia.livestream.iptv.widget.toast;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Keeps a toast from crashing the app on Android 7.1, where showing a toast whose window token
 * has already expired throws BadTokenException inside the toast's own handler. There the handler
 * is wrapped so that the exception is caught and reported to the listener.
 */
public class SafeToast {

    public static void hookToast(View view, Toast toast, ISafeToastListener listener) {
        // Only API 25 is patched; on every other version the toast is left as it is.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            Handler handler = (Handler) handlerField.get(tn);
            // The replacement runs on the same looper and passes every message to the original
            // handler.
            handlerField.set(tn, new Handler(handler.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        handler.handleMessage(msg);
                    } catch (WindowManager.BadTokenException e) {
                        listener.logMsg("toast not shown: " + e.getMessage());
                    }
                }
            });
        } catch (ReflectiveOperationException e) {
            // The field names are internal, so if they are missing the toast still shows,
            // unwrapped, and the failure is only logged.
            listener.logMsg("toast not hooked: " + e);
        }
    }
}
