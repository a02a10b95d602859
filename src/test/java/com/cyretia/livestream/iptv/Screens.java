package com.cyretia.livestream.iptv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.bumptech.glide.Glide;
import com.tv.core.utils.kv.KVHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * What the tests and the start class do as the host: point the app at the API server stand-in,
 * start screens by explicit intent, run the main looper while worker threads answer, and send
 * remote keys to the window on top.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Points the app at the stand-in, its state put back to its data file. Glide, a singleton that
     * outlives a test in one JVM, starts again with empty caches, as in a fresh app.
     */
    public static void serve() {
        KVHelper.encode("api_base_url", ApiServer.start());
        ApiServer.reset();
        Glide.tearDown();
    }

    public static <T extends Activity> T start(Class<T> screen, Bundle extras) {
        serve();
        return launch(screen, extras);
    }

    public static <T extends Activity> T launch(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the activity the app asked for last, as the host does; fails if it was not of the given class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no " + screen.getSimpleName() + " started", intent != null
                && screen.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper, its clock kept with real time, until done or 15 s have passed. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The dialog on top, or null. */
    public static Dialog topDialog() {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                top = dialog;
            }
        }
        return top;
    }

    /** The showing dialogs of an activity, bottom to top. */
    public static List<Dialog> dialogs(Activity activity) {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == activity) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    /**
     * Sends a key down and up to the activity's window on top (a showing dialog, else the activity), and
     * moves the focus as the window's input stage does when nothing in the window takes an
     * arrow key.
     */
    public static void press(Activity activity, int code) {
        List<Dialog> dialogs = dialogs(activity);
        Dialog dialog = dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
        Window window = dialog != null ? dialog.getWindow() : activity.getWindow();
        boolean handled = dispatch(dialog, activity, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focus = window.getDecorView().findFocus();
        if (!handled && direction != 0 && focus != null) {
            View next = focus.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        dispatch(dialog, activity, new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean dispatch(Dialog dialog, Activity activity, KeyEvent event) {
        return dialog != null ? dialog.dispatchKeyEvent(event) : activity.dispatchKeyEvent(event);
    }
}
