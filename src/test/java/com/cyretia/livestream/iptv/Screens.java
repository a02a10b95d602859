package com.cyretia.livestream.iptv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.bumptech.glide.Glide;
import com.cyretia.livestream.iptv.fragment.data.HomeDataManager;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.util.Configs;
import com.lansario.scloud.SceManager;
import com.tv.core.utils.kv.KVHelper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import apiserver.ApiServer;

/**
 * What the tests and the start class do as the host: point the app at the API server stand-in,
 * start screens by explicit intent, run the main looper while worker threads answer, and send
 * remote keys to the window on top.
 */
public final class Screens {

    private Screens() {
    }

    /** Starts the API server stand-in if need be and points the app's API and "cdn" settings at it. */
    public static void pointAtStandIn() {
        String server = ApiServer.start();
        // Both settings get the same ApiServer address, so API and "cdn" requests all reach it.
        KVHelper.encode("api_base_url", server);
        KVHelper.encode("cdn_base_url", server);
    }

    /**
     * Points the app at the stand-in, its state put back to its data file, and makes the app's
     * process fresh: the singletons and static fields that outlive a test in one JVM (Glide, the event
     * bus, FileProvider's roots, the SCE client, the live presenter's channels, channel and play state,
     * the kept ad config, history and home data, the package manager's install grant) start again empty.
     */
    public static void serve() {
        pointAtStandIn();
        // The reset comes after start, so the server exists and its state is reloaded from its
        // data file.
        ApiServer.reset();
        Glide.tearDown();
        // With the default instance gone, the next EventBus.getDefault builds a new bus, and
        // subscribers from earlier tests drop out.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // An empty cache makes FileProvider read its roots again for this test's app.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ReflectionHelpers.setStaticField(SceManager.class, "sSingleton", null);
        // The static play state is set here because the loop below copies instance fields only. -1
        // stands for no category or channel chosen.
        ReflectionHelpers.setStaticField(LivePresenter.class, "mCurPlayChannel", null);
        ReflectionHelpers.setStaticField(LivePresenter.class, "mCurCategoryIndex", -1);
        ReflectionHelpers.setStaticField(LivePresenter.class, "mCurChannelIndex", -1);
        // getInstance keeps one object, so every instance field of a freshly built presenter is
        // copied into it instead of replacing it. callConstructor works on a private constructor
        // too.
        LivePresenter fresh = ReflectionHelpers.callConstructor(LivePresenter.class);
        for (Field field : LivePresenter.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                ReflectionHelpers.setField(LivePresenter.getInstance(), field.getName(), ReflectionHelpers.getField(fresh, field.getName()));
            }
        }
        ReflectionHelpers.setStaticField(Configs.class, "sWatchHistoryList", null);
        Configs.setsAdConfig(null);
        HomeDataManager.getInstance().reset();
        // The install grant goes back to false, so each test sets it itself.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
    }

    /** Closes every screen still open, so its players, subscriptions and late answers don't reach the next test. */
    public static void closeAll() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        ActivityLifecycleMonitor monitor = ActivityLifecycleMonitorRegistry.getInstance();
        // Screens are paused, then stopped, then destroyed, in lifecycle order. Each stage list is
        // read again because these calls move screens between stages.
        for (Activity screen : monitor.getActivitiesInStage(Stage.RESUMED)) {
            instrumentation.callActivityOnPause(screen);
        }
        for (Stage stage : new Stage[] {Stage.RESUMED, Stage.PAUSED, Stage.STARTED}) {
            for (Activity screen : monitor.getActivitiesInStage(stage)) {
                instrumentation.callActivityOnStop(screen);
            }
        }
        for (Stage stage : new Stage[] {Stage.RESUMED, Stage.PAUSED, Stage.STARTED, Stage.STOPPED, Stage.CREATED}) {
            for (Activity screen : monitor.getActivitiesInStage(stage)) {
                instrumentation.callActivityOnDestroy(screen);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> screen, Bundle extras) {
        // start resets the whole app first. Use launch for a second screen in the same test, which
        // keeps state.
        serve();
        return launch(screen, extras);
    }

    public static <T extends Activity> T launch(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        // setup runs create, start, post-create, resume and makes the window visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the activity the app asked for last, as the host does; fails if it was not of the given class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> screen) {
        // Each call uses up one started intent, so two next calls need two starts.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no " + screen.getSimpleName() + " started", intent != null
                && screen.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper, its clock moved on 10 ms a turn, while worker threads answer; fails after 15 s. */
    public static void waitFor(BooleanSupplier done) {
        // The limit is wall-clock time, not the looper's clock.
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor moves the looper clock 10 ms and runs what falls due. The sleep gives real
            // worker threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs a repository call and returns what it delivered (null too); a failure fails the test. */
    @SuppressWarnings("unchecked")
    public static <T> T await(Consumer<DataCallback<T>> call) {
        // These are one-slot arrays so the anonymous callback can write its result.
        Object[] result = new Object[1];
        boolean[] done = new boolean[1];
        call.accept(new DataCallback<T>() {
            @Override
            public void onSuccess(T data) {
                result[0] = data;
                done[0] = true;
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                throw new AssertionError(errCode + " " + errMsg);
            }
        });
        // waitFor runs the main looper, where answers posted to the main thread are delivered.
        waitFor(() -> done[0]);
        // onSuccess(null) still sets done, so null is a valid result.
        return (T) result[0];
    }

    /** The dialog on top, or null. */
    public static Dialog topDialog() {
        Dialog top = null;
        // Shown dialogs are listed in the order they were shown, so the last one still showing is
        // on top.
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
            // Dialog contexts are often wrapped (e.g. a theme wrapper), so this unwraps down to
            // the activity.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // A dialog shown again after its screen came back is listed again; a hidden one is not showing.
            if (dialog.isShowing() && dialog.getWindow().getDecorView().getVisibility() == View.VISIBLE
                    && context == activity && !shown.contains(dialog)) {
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
        // The last showing dialog is the one on top and takes the key.
        Dialog dialog = dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
        Window window = dialog != null ? dialog.getWindow() : activity.getWindow();
        boolean handled = dispatch(dialog, activity, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        // Non-arrow keys get 0, which skips the focus move.
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focus = window.getDecorView().findFocus();
        // Focus moves only when no view took the key down, as the window does for arrow keys.
        if (!handled && direction != 0 && focus != null) {
            View next = focus.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        dispatch(dialog, activity, new KeyEvent(KeyEvent.ACTION_UP, code));
        // Work posted by the key handling runs before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean dispatch(Dialog dialog, Activity activity, KeyEvent event) {
        return dialog != null ? dialog.dispatchKeyEvent(event) : activity.dispatchKeyEvent(event);
    }
}
