/*
 * Part of the host stand-in: under Robolectric it plays the device's part for the plug-in. It
 * creates each activity and service that the plug-in starts, hands intents meant for the host to
 * HostStandIn, runs the main looper while the network answers, and prints each screen that shows
 * (the activity and its visible texts).
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

public class Screens {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, Service> services = new HashMap<>();
    private final List<String> shown = new ArrayList<>();
    private final PrintStream out;
    private Dialog lastDialog;
    private int serviceStartId = 1;

    /** The driver of the test before, whose screens this one closes first. */
    private static Screens last;

    public Screens(PrintStream out) {
        this.out = out;
        if (last != null) {
            try {
                last.closeAll();
            } catch (RuntimeException e) {
                out.println("!! closing the earlier screens: " + e);
            }
        }
        last = this;
    }

    /** Runs the app until the condition holds or the time (of the app's clock) runs out. */
    public boolean runUntil(BooleanSupplier done, long maxMillis) {
        long waited = 0;
        while (!done.getAsBoolean()) {
            if (waited >= maxMillis) {
                return false;
            }
            step();
            waited += 100;
        }
        return true;
    }

    /** Runs the app for the given time of its clock. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            step();
        }
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(15);   // the network threads answer in real time
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent service;
        while ((service = app.getNextStartedService()) != null) {
            startService(service);
        }
        Intent started;
        while ((started = app.getNextStartedActivity()) != null) {
            // The same start is also listed with its request code (-1 for a plain start).
            int requestCode = -1;
            Activity from = current();
            if (from != null) {
                ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent.filterEquals(started)) {
                    shadowOf(from).getNextStartedActivityForResult();
                    requestCode = forResult.requestCode;
                }
            }
            startActivity(started, requestCode);
        }
        popFinished();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            print("dialog", dialog.getWindow().getDecorView());
        }
    }

    private void startService(Intent intent) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (name == null || HostStandIn.isForHost(intent)) {
            return;
        }
        try {
            Service s = services.get(name);
            if (s == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                s = Robolectric.buildService(cls, intent).create().get();
                services.put(name, s);
            }
            s.onStartCommand(intent, 0, serviceStartId++);
        } catch (ClassNotFoundException e) {
            out.println("!! no service " + name);
        }
    }

    private void startActivity(Intent intent, int requestCode) {
        Activity from = current();
        if (HostStandIn.isForHost(intent)) {
            out.println("-> host: " + (intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction()));
            Intent result = HostStandIn.onHostIntent(intent, requestCode, from);
            if (result != null && from != null && requestCode >= 0) {
                shadowOf(from).receiveResult(intent, Activity.RESULT_OK, result);
            }
            return;
        }
        if (intent.getComponent() == null) {
            out.println("-> outside the app: " + intent);
            return;
        }
        String name = intent.getComponent().getClassName();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            if (from != null) {
                top().pause().stop();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            stack.add(c);
            print(cls.getSimpleName(), c.get().getWindow().getDecorView());
        } catch (ClassNotFoundException e) {
            out.println("!! no activity " + name);
        }
    }

    private void popFinished() {
        ActivityController<? extends Activity> before = top();
        boolean popped = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                c.pause().stop().destroy();
                popped = true;
            }
        }
        if (popped && !stack.isEmpty() && top() != before) {
            ActivityController<? extends Activity> top = top();
            top.restart().resume();
            print(top.get().getClass().getSimpleName(), top.get().getWindow().getDecorView());
        }
    }

    private ActivityController<? extends Activity> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The activity in front, or null. */
    public Activity current() {
        return stack.isEmpty() ? null : top().get();
    }

    /** Taps the visible view of the front screen that shows the given text; false if none does. */
    public boolean tap(String text) {
        Activity a = current();
        View v = a == null ? null : find(a.getWindow().getDecorView(), text);
        if (v == null) {
            return false;
        }
        out.println("   (tap \"" + text + "\")");
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v != null) {
            v.performClick();
        }
        step();
        return v != null;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the app until the named screen (activity class simple name) has shown. */
    public boolean waitFor(String screen, long maxMillis) {
        return runUntil(() -> shown.contains(screen), maxMillis);
    }

    /** Runs the app until the front screen shows the text. */
    public boolean waitForText(String text, long maxMillis) {
        return runUntil(() -> {
            Activity a = current();
            return a != null && find(a.getWindow().getDecorView(), text) != null;
        }, maxMillis);
    }

    /** The names of the screens shown so far, in order. */
    public List<String> shown() {
        return shown;
    }

    /** Shows the front screen again (e.g. after a tap changed it). */
    public void printCurrent() {
        Activity a = current();
        if (a != null) {
            print(a.getClass().getSimpleName(), a.getWindow().getDecorView());
        }
    }

    private void print(String name, View root) {
        shown.add(name);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        out.println("== " + name + " ==");
        for (String t : texts) {
            out.println("   " + t);
        }
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                texts.add(t.toString().trim().replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }

    /** Ends every screen still open (top first), e.g. at the end of a test. */
    public void closeAll() {
        // answers still on their way are taken while their screens exist
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        boolean top = true;
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            if (top) {
                c.pause().stop();
                top = false;
            }
            c.destroy();
        }
    }

    /** Taps the view showing the text in a popup window in front (a menu, an account chooser). */
    public boolean tapInPopup(String text) {
        View v = null;
        java.util.List<View> roots = org.robolectric.util.ReflectionHelpers.getField(
                android.view.WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0 && v == null; i--) {
            View root = roots.get(i);
            if (!root.getClass().getName().contains("PopupDecorView") || !root.isAttachedToWindow()) {
                continue;
            }
            if (root.getWidth() == 0) {
                // a popup's content is not laid out here by itself: lay it out as a phone screen
                root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            v = find(root, text);
        }
        if (v == null) {
            return false;
        }
        out.println("   (tap \"" + text + "\" in a popup)");
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v != null) {
            v.performClick();
        }
        step();
        return v != null;
    }

    /** Taps the view showing the text in the dialog in front (e.g. a confirmation). */
    public boolean tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
        if (v == null) {
            return false;
        }
        out.println("   (tap \"" + text + "\" in a dialog)");
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v != null) {
            v.performClick();
        }
        step();
        return v != null;
    }
}
