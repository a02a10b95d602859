package com.cyretia.livestream.iptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app the way its host does, with Robolectric as the host and the API server stand-in
 * behind it. Not a test (its name keeps `mvn test` from running it); run it with
 * {@code mvn -q test -Dtest=Start [-Dactivity=Name] [-Dextras=k=v,k:int=v] [-Dkeys=DPAD_CENTER,@Name,...] [-Dshot=f.png]}.
 * It launches the manifest's launcher activity (or the named declared activity by explicit
 * intent), follows the activities it starts and hands their results back, answers Allow, presses
 * the given remote keys (or at {@code @Name} opens that activity) with the main looper run between
 * them, and after each step prints the current activity, the showing dialogs, the visible texts and
 * the focused view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * The application Robolectric built for this run. Package, manifest and permission calls below
     * all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started activities with the top one first, so peek() is the one on screen.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * The request code each activity was started with. It is -1 for one opened plainly, and a
     * negative code hands no result back when that activity finishes.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * Permission requests already granted. allow() looks at the last request after every 50 ms
     * round, so without this list each request would be answered again.
     */
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Screens.pointAtStandIn();
        // A TV is driven by keys, not touch.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // A user who chooses Allow: unknown sources allowed now, asked permissions granted as they come.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // An empty name means the launcher activity, resolved from the manifest as the launcher
        // does, with the given extras added.
        String name = System.getProperty("activity", "");
        open(name.isEmpty() ? withExtras(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))
                : explicit(name), -1);
        settle();
        print("start");
        // An empty property splits to a single empty string, which is skipped below, so then only
        // the start is printed.
        for (String key : System.getProperty("keys", "").split(",")) {
            // "@Name" opens that activity on top instead of pressing a key, even when no activity
            // is open.
            if (key.trim().startsWith("@")) {
                open(explicit(key.trim().substring(1)), -1);
            } else if (!key.trim().isEmpty() && !stack.isEmpty()) {
                // Key names are keycode names without the prefix, e.g. DPAD_CENTER becomes
                // KEYCODE_DPAD_CENTER.
                Screens.press(stack.peek().get(), KeyEvent.keyCodeFromString("KEYCODE_" + key.trim()));
            }
            // A blank entry, as from a trailing comma, neither settles nor prints.
            if (!key.trim().isEmpty()) {
                settle();
                print(key.trim());
            }
        }
        String shot = System.getProperty("shot", "");
        // The shot is drawn from the top activity, so with none left there is nothing to save.
        if (!shot.isEmpty() && !stack.isEmpty()) {
            save(shot);
        }
    }

    /** The named declared activity by explicit intent, as the launcher or another app starts it. */
    private Intent explicit(String name) throws PackageManager.NameNotFoundException {
        // Matches the full class name or a simple name after a dot, and the first declared match
        // wins. "Name" matches "a.b.Name" but not "a.b.OtherName".
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                return withExtras(new Intent().setClassName(app, info.name));
            }
        }
        throw new IllegalArgumentException("no declared activity " + name);
    }

    /**
     * "k=v" puts a String extra and "k:int=v" an int, where a non-number throws. Entries without
     * "=" are skipped. The limit 2 keeps later '=' in the value: "u=a=b" gives "a=b".
     */
    private static Intent withExtras(Intent intent) {
        for (String extra : System.getProperty("extras", "").split(",")) {
            String[] pair = extra.split("=", 2);
            if (pair.length == 2) {
                if (pair[0].endsWith(":int")) {
                    intent.putExtra(pair[0].substring(0, pair[0].length() - 4), Integer.parseInt(pair[1]));
                } else {
                    intent.putExtra(pair[0], pair[1]);
                }
            }
        }
        return intent;
    }

    /** Starts the activity on top of the others, remembering the request code it was started with. */
    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) throws ClassNotFoundException {
        // The activity below is paused and stopped first, as Android does when a new screen covers
        // it.
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        // The intent must name a component of a class on the test classpath.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.push(Robolectric.buildActivity(type, intent).setup());
        // Keyed by instance, so settle() finds the code when this activity finishes.
        requestCodes.put(stack.peek().get(), requestCode);
    }

    /** Runs the main looper for a while, its clock kept with real time, and follows started and finished activities. */
    private void settle() throws Exception {
        // Wait per step in ms, from -Dwait. The default 3000 gives 60 rounds of 50 ms.
        long wait = Long.getLong("wait", 3000);
        for (long t = 0; t < wait; t += 50) {
            // Sleeping in real time beside idling the looper keeps the looper clock in step with
            // work done on other threads.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ShadowActivity.IntentForResult started;
            // Every start of the top activity is taken in order. One that opens becomes the new
            // top, and its own starts are read next.
            while (!stack.isEmpty() && (started = shadowOf(stack.peek().get()).getNextStartedActivityForResult()) != null) {
                shadowOf(app).getNextStartedActivity(); // the same start, also kept in this list
                ComponentName component = started.intent.getComponent();
                // Starts into other packages, such as system settings screens, are only logged.
                if (component != null && component.getPackageName().equals(app.getPackageName())) {
                    open(started.intent, started.requestCode);
                } else {
                    System.out.println("-- started outside the app: " + started.intent);
                }
            }
            // A screen that finished under another one is gone at once.
            stack.removeIf(below -> below != stack.peek() && below.get().isFinishing() && below.destroy() != null);
            // This repeats, so screens that finished together all unwind in one round.
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                ActivityController<? extends Activity> finished = stack.pop().pause();
                if (!stack.isEmpty()) {
                    // restart(), then the result, then resume(), so the result arrives before
                    // onResume as on Android.
                    stack.peek().restart();
                    // As Android does, the finished screen's result reaches the screen that started it for one.
                    if (requestCodes.get(finished.get()) >= 0) {
                        shadowOf(stack.peek().get()).receiveResult(finished.getIntent(),
                                shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
                    }
                    stack.peek().resume();
                }
                // The finished activity is stopped and destroyed only after the one below has
                // resumed.
                finished.stop().destroy();
            }
            if (!stack.isEmpty()) {
                // Checked every round, so a request is granted within one 50 ms round of being
                // made.
                allow(stack.peek().get());
            }
        }
    }

    /** Grants what the activity asked for last, unless answered already, and tells it so. */
    private void allow(Activity activity) {
        // Only the latest request of the top activity is looked at.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null && !answered.contains(asked)) {
            answered.add(asked);
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] results = new int[asked.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            // Called directly, as after the system dialog's Allow, with every permission granted.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        }
    }

    private void print(String step) {
        System.out.println("== " + step + ": " + (stack.isEmpty() ? "(no activity)" : stack.peek().get().getClass().getSimpleName()));
        if (stack.isEmpty()) {
            return;
        }
        List<Dialog> dialogs = Screens.dialogs(stack.peek().get());
        StringBuilder names = new StringBuilder();
        for (Dialog dialog : dialogs) {
            names.append(' ').append(dialog.getClass().getSimpleName());
        }
        System.out.println("dialogs:" + (names.length() == 0 ? " none" : names));
        List<String> texts = new ArrayList<>();
        texts(stack.peek().get().getWindow().getDecorView(), texts);
        for (Dialog dialog : dialogs) {
            texts(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("texts: " + String.join(" | ", texts));
        // Focus is looked for in the last listed dialog when one shows, otherwise in the activity
        // window.
        View focus = (dialogs.isEmpty() ? stack.peek().get().getWindow() : dialogs.get(dialogs.size() - 1).getWindow()).getDecorView().findFocus();
        System.out.println("focus: " + describe(focus));
    }

    private static void texts(View view, List<String> out) {
        // A hidden view and all its children are skipped, so only texts a user could see are
        // listed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so each text stays on one output line.
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private String describe(View view) {
        if (view == null) {
            return "none";
        }
        String id = "";
        try {
            // getResourceEntryName throws for an id without a resource entry.
            id = view.getId() == View.NO_ID ? "" : "#" + app.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException unnamed) {
            // an id made at run time has no name
        }
        List<String> texts = new ArrayList<>();
        texts(view, texts);
        // For example: Button#btn_ok "OK".
        return view.getClass().getSimpleName() + id + (texts.isEmpty() ? "" : " \"" + String.join(" ", texts) + "\"");
    }

    private void save(String file) throws Exception {
        View decor = stack.peek().get().getWindow().getDecorView();
        // At least 1x1, because createBitmap refuses a zero width or height, as before the first
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // Dialogs are drawn over the activity at the canvas origin, in list order.
        for (Dialog dialog : Screens.dialogs(stack.peek().get())) {
            dialog.getWindow().getDecorView().draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + file);
    }
}
