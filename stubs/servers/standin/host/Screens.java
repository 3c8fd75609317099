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
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private boolean inBackground;
    private final PrintStream out;
    private Dialog lastDialog;
    private int serviceStartId = 1;

    public Screens(PrintStream out) {
        this.out = out;
        closeLast();
        last = this;
        online();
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
            if (from != null && !inBackground) {
                top().pause().stop();
            }
            inBackground = false;
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            stack.add(c);
            if (requestCode >= 0 && from != null) {
                requestCodes.put(c.get(), requestCode);
            }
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
                Integer requestCode = requestCodes.remove(c.get());
                if (requestCode != null && i > 0) {
                    // the result goes back to the screen that asked for it
                    ShadowActivity finished = shadowOf(c.get());
                    shadowOf(stack.get(i - 1).get()).receiveResult(c.get().getIntent(),
                            finished.getResultCode(), finished.getResultIntent());
                }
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

    /**
     * Draws a gesture over the front screen's 3x3 pattern view (the view with the given id): the
     * finger goes down on the first cell, moves to the centre of each next cell and lifts on the
     * last. Cells are numbered 1-9 like a phone keypad, e.g. "1235789" draws a Z.
     */
    public void drawGesture(int viewId, String cells) {
        View v = current().findViewById(viewId);
        out.println("   (draw gesture " + cells + ")");
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            int cell = cells.charAt(i) - '1';
            float x = v.getPaddingLeft() + (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) * (cell % 3 * 2 + 1) / 6f;
            float y = v.getPaddingTop() + (v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) * (cell / 3 * 2 + 1) / 6f;
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            touch(v, t, action, x, y);
            if (i == cells.length() - 1) {
                touch(v, t, android.view.MotionEvent.ACTION_UP, x, y);
            }
        }
        step();
    }

    private static void touch(View v, long downTime, int action, float x, float y) {
        android.view.MotionEvent e = android.view.MotionEvent.obtain(downTime, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Types the text into the text field with the given id of the front screen (or of the dialog
     * in front), replacing what it held.
     */
    public void type(int viewId, String text) {
        TextView v = current().findViewById(viewId);
        Dialog d = ShadowDialog.getLatestDialog();
        if (v == null && d != null && d.isShowing()) {
            v = d.findViewById(viewId);    // a field of the dialog in front
        }
        out.println("   (type \"" + text + "\")");
        v.setText(text);
        step();
    }

    /**
     * The user leaves the app (the Home key): the front screen pauses and stops. The next screen
     * that starts comes on top of it.
     */
    public void leaveApp() {
        if (top() != null && !inBackground) {
            top().pause().stop();
            inBackground = true;
        }
        step();
    }

    /** Taps the view that shows the given text in the dialog in front; false if none does. */
    public boolean tapInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), text);
        if (v == null) {
            return false;
        }
        out.println("   (tap \"" + text + "\" in the dialog)");
        v.performClick();
        step();
        return true;
    }

    /**
     * The device is on a Wi-Fi network. (Robolectric's own device lists connected networks whose
     * type name is null, which the app reads as "no network".)
     */
    private static void online() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0,
                true, android.net.NetworkInfo.State.CONNECTED);
        // NetworkInfo's own fields are what its getters read here
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mState", android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mDetailedState", android.net.NetworkInfo.DetailedState.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mIsAvailable", true);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        for (android.net.NetworkInfo n : cm.getAllNetworkInfo()) {
            if (n.getTypeName() == null) {
                org.robolectric.util.ReflectionHelpers.setField(n, "mTypeName",
                        n.getType() == android.net.ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            }
        }
    }

    /**
     * The app's screens all close (the user leaves through Back), top first, so nothing of one
     * test's app is left for the next.
     */
    public void closeAll() {
        if (top() != null && !inBackground) {
            top().pause().stop();
        }
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Plays the web page of the front screen: calls the method of the JavaScript interface that
     * the screen gave its WebView under the given name, as the page's script does.
     */
    public void callFromPage(String interfaceName, String method, String arg) throws Exception {
        android.webkit.WebView web = findWebView(current().getWindow().getDecorView());
        Object target = shadowOf(web).getJavascriptInterface(interfaceName);
        out.println("   (page calls " + interfaceName + "." + method + "(\"" + arg + "\"))");
        target.getClass().getMethod(method, String.class).invoke(target, arg);
        step();
    }

    /** The URL that the front screen's WebView loaded last (a page or a "javascript:" call). */
    public String lastLoadedUrl() {
        return shadowOf(findWebView(current().getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static android.webkit.WebView findWebView(View v) {
        if (v instanceof android.webkit.WebView) {
            return (android.webkit.WebView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.webkit.WebView w = findWebView(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** Taps the front screen's view with the given id (e.g. an image without text). */
    public boolean tap(int viewId) {
        View v = current().findViewById(viewId);
        if (v == null || !v.isShown()) {
            return false;
        }
        out.println("   (tap " + current().getResources().getResourceEntryName(viewId) + ")");
        v.performClick();
        step();
        return true;
    }

    /** The phone receives an SMS: it lands in the device's inbox (content://sms/inbox). */
    public void receiveSms(String from, String body) {
        if (!smsInbox) {
            SmsInbox.clear();
            Robolectric.setupContentProvider(SmsInbox.class, "sms");
            smsInbox = true;
        }
        out.println("   (SMS from " + from + ": " + body + ")");
        SmsInbox.receive(from, body);
    }

    private boolean smsInbox;

    private static Screens last;

    /**
     * The app of the test before closes first: its screens' static state (set in onCreate, reset
     * in onDestroy) would otherwise carry over into this test's app.
     */
    private static void closeLast() {
        if (last != null) {
            try {
                last.closeAll();
            } catch (RuntimeException e) {
                // the old app's screens may fail to close in the new environment; nothing to keep
            }
            last = null;
        }
    }
}
