/*
 * Part of the host stand-in: under Robolectric it plays the device's part for the plug-in. It
 * creates each activity and service that the plug-in starts, hands intents meant for the host to
 * HostStandIn, answers the camera, the album and the crop with a picture, runs the main looper
 * while the network answers, and prints each screen that shows (the activity and its visible
 * texts).
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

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
    private final PrintStream out;
    private Dialog lastDialog;
    private int serviceStartId = 1;
    private boolean inBackground;
    /** The previous test's device, closed when the next one starts. */
    private static Screens last;

    public Screens(PrintStream out) {
        this.out = out;
        // A new run of the device ends the screens that the last one left open.
        if (last != null) {
            last.endAll();
        }
        last = this;
        nameNetworks();
    }

    /**
     * Runs the app until the condition holds or the time runs out. The wait lasts its whole length
     * in real time as well: on a busy machine the network's answers may still be on their way when
     * the app's clock has run out, and they are let in without moving that clock further.
     */
    public boolean runUntil(BooleanSupplier done, long maxMillis) {
        long waited = 0;
        long realEnd = System.currentTimeMillis() + maxMillis;
        while (!done.getAsBoolean()) {
            if (waited < maxMillis) {
                step();
                waited += 100;
            } else if (System.currentTimeMillis() < realEnd) {
                settle();
            } else {
                return false;
            }
        }
        return true;
    }

    /** Runs the app for the given time of its clock. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            step();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
    }

    /** Lets in what the network threads answered (in real time), then starts what the app started. */
    private void settle() {
        sleep(15);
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
        Intent picture = picture(intent);
        if (picture != null && from != null && requestCode >= 0) {
            out.println("-> device: " + intent.getAction());
            shadowOf(from).receiveResult(intent, Activity.RESULT_OK, picture);
            return;
        }
        if (intent.getComponent() == null) {
            out.println("-> outside the app: " + intent);
            outside.add(intent);
            return;
        }
        String name = intent.getComponent().getClassName();
        if (reuse(intent, name)) {
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            if (from != null && !inBackground) {
                top().pause().stop();
            }
            inBackground = false;
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            if (requestCode >= 0 && from != null) {
                requestCodes.put(c.get(), requestCode);
            }
            stack.add(c);
            print(cls.getSimpleName(), c.get().getWindow().getDecorView());
        } catch (ClassNotFoundException e) {
            out.println("!! no activity " + name);
        }
    }

    /**
     * The device's camera (ACTION_IMAGE_CAPTURE), album (ACTION_PICK of images) and crop
     * (com.android.camera.action.CROP) write a picture to the intent's "output" file and answer
     * with its address; null for other intents. The camera (green) and the album (orange) give a
     * picture made here, the crop the picture it is given; each is cut to the aspect (aspectX,
     * aspectY) if one is asked.
     */
    private static Intent picture(Intent intent) {
        String action = String.valueOf(intent.getAction());
        boolean crop = action.equals("com.android.camera.action.CROP");
        android.net.Uri output = intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        if (output == null || !(crop || action.equals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
                || action.equals(Intent.ACTION_PICK) && String.valueOf(intent.getType()).startsWith("image/"))) {
            return null;
        }
        try {
            BufferedImage image = crop ? ImageIO.read(new File(intent.getData().getPath()))
                    : new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; !crop && x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    image.setRGB(x, y, action.equals(Intent.ACTION_PICK) ? 0xf5a623 : 0x7ed321);
                }
            }
            int ax = intent.getIntExtra("aspectX", 0);
            int ay = intent.getIntExtra("aspectY", 0);
            if (ax > 0 && ay > 0) {
                int w = Math.min(image.getWidth(), image.getHeight() * ax / ay);
                image = image.getSubimage(0, 0, w, w * ay / ax);
            }
            ImageIO.write(image, "jpg", new File(output.getPath()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Intent().setData(output);
    }

    /**
     * The manifest's launch modes: a singleTask activity already in the stack (or a singleTop one
     * in front) takes the intent through onNewIntent, the activities above it closed.
     */
    private boolean reuse(Intent intent, String name) {
        int mode;
        try {
            mode = RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (Exception e) {
            return false;
        }
        int at = -1;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().getClass().getName().equals(name)) {
                at = i;
                break;
            }
        }
        boolean top = at >= 0 && at == stack.size() - 1;
        if (!(mode == ActivityInfo.LAUNCH_SINGLE_TASK && at >= 0) && !(mode == ActivityInfo.LAUNCH_SINGLE_TOP && top)) {
            return false;
        }
        while (stack.size() - 1 > at) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
        }
        ActivityController<? extends Activity> c = stack.get(at);
        if (top) {
            c.pause().newIntent(intent).resume();
        } else {
            c.newIntent(intent).restart().resume();
        }
        print(c.get().getClass().getSimpleName(), c.get().getWindow().getDecorView());
        return true;
    }

    private void popFinished() {
        ActivityController<? extends Activity> before = top();
        boolean popped = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                Integer requestCode = requestCodes.remove(c.get());
                if (requestCode != null && i > 0) {
                    // the result goes back to the screen that asked for it
                    ShadowActivity finished = shadowOf(c.get());
                    shadowOf(stack.get(i - 1).get()).receiveResult(c.get().getIntent(),
                            finished.getResultCode(), finished.getResultIntent());
                }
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
        return click(v, "(tap \"" + text + "\")");
    }

    /** Prints the label and clicks the view or its nearest clickable parent; false if none is clickable. */
    private boolean click(View v, String label) {
        out.println("   " + label);
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v != null) {
            v.performClick();
        }
        step();
        return v != null;
    }

    /** The first visible view, depth first, that the test accepts; hidden views hide their children. */
    private static View first(View v, java.util.function.Predicate<View> test) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (test.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = first(g.getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        return first(v, x -> x instanceof TextView && text.equals(String.valueOf(((TextView) x).getText()).trim()));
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

    /** The visible view of the front screen with the id R.id.<idName>, or null. */
    public View viewById(String idName) {
        Activity a = current();
        if (a == null) {
            return null;
        }
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        return id == 0 ? null : findShown(a.getWindow().getDecorView(), id);
    }

    private static View findShown(View v, int id) {
        return first(v, x -> x.getId() == id);
    }

    /** Taps the visible view with the id R.id.<idName> (for views that show no text). */
    public boolean tapId(String idName) {
        View v = viewById(idName);
        if (v == null) {
            return false;
        }
        out.println("   (tap #" + idName + ")");
        v.performClick();
        step();
        return true;
    }

    /** Types the text into the visible EditText with the given id name, in the front-most window having one. */
    public boolean typeInto(String idName, String text) {
        Activity a = current();
        int id = a == null ? 0 : a.getResources().getIdentifier(idName, "id", a.getPackageName());
        for (View root : windowRoots()) {
            View v = id == 0 ? null : root.findViewById(id);
            if (v instanceof android.widget.EditText && v.isShown()) {
                ((android.widget.EditText) v).setText(text);
                out.println("   (type \"" + text + "\" into " + idName + ")");
                return true;
            }
        }
        return false;
    }

    /** Presses the back key on the front screen. */
    public void back() {
        Activity a = current();
        if (a != null) {
            out.println("   (back)");
            a.onBackPressed();
            step();
        }
    }

    /** Ends every screen still open, the front one first, then the services. */
    public void endAll() {
        // answers still on their way are taken while their screens exist
        for (int i = 0; i < 20 && !stack.isEmpty(); i++) {
            sleep(15);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.remove(i);
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                out.println("!! ending " + c.get().getClass().getSimpleName() + ": " + e);
            }
        }
        for (Service service : services.values()) {
            try {
                service.onDestroy();
            } catch (RuntimeException e) {
                out.println("!! ending " + service.getClass().getSimpleName() + ": " + e);
            }
        }
        services.clear();
    }

    /**
     * The device is online through its mobile network. Robolectric's network infos carry no type
     * name, and the app takes a connected network without one for none: name them as a device does.
     */
    private static void nameNetworks() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        for (android.net.NetworkInfo info : cm.getAllNetworkInfo()) {
            if (info.getTypeName() == null) {
                org.robolectric.util.ReflectionHelpers.setField(info, "mTypeName",
                        info.getType() == android.net.ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            }
        }
    }

    /** Taps the row of a list on the front screen whose views show the text (an item click); false if none does. */
    public boolean tapListItem(String text) {
        Activity a = current();
        View v = a == null ? null : find(a.getWindow().getDecorView(), text);
        while (v != null && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            return false;
        }
        out.println("   (tap row \"" + text + "\")");
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        step();
        return true;
    }



    /** Draws a pattern (digits 1-9, row by row) on the front screen's first visible pattern view. */
    public boolean drawPattern(String digits) {
        View v = current() == null ? null : findType(current().getWindow().getDecorView(),
                com.quararex.GestureRecognition.LockPatternView.class);
        if (v == null) {
            return false;
        }
        out.println("   (draw " + digits + ")");
        float w = (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 3f;
        float h = (v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) / 3f;
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < digits.length(); i++) {
            int cell = digits.charAt(i) - '1';
            float x = v.getPaddingLeft() + (cell % 3) * w + w / 2;
            float y = v.getPaddingTop() + (cell / 3) * h + h / 2;
            touch(v, t, i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE, x, y);
            if (i == digits.length() - 1) {
                touch(v, t, android.view.MotionEvent.ACTION_UP, x, y);
            }
        }
        step();
        return true;
    }

    /** Slides a finger across the first visible view of the type in the front-most window, left to right. */
    public boolean slideAcross(Class<? extends View> type) {
        return slide(type, 1);
    }

    /**
     * Slides a finger from the start of that view (half its height in from the left edge, where a
     * slider's thumb rests) over the part (0 to 1) of its width, and lifts it.
     */
    public boolean slide(Class<? extends View> type, float part) {
        View v = firstOfType(type);
        if (v == null) {
            return false;
        }
        out.println("   (slide " + type.getSimpleName() + " " + part + ")");
        long t = android.os.SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        float x = Math.max(1, part * v.getWidth() - 1);
        touch(v, t, android.view.MotionEvent.ACTION_DOWN, Math.min(y, x), y);
        touch(v, t, android.view.MotionEvent.ACTION_MOVE, x, y);
        touch(v, t, android.view.MotionEvent.ACTION_UP, x, y);
        step();
        return true;
    }

    /**
     * Taps (down and up, no move) the first visible view of the type in the front-most window, x
     * pixels in from its left edge (from its right edge if x is negative), half way down. The
     * touch goes to the window, which hands it on as it does a finger's.
     */
    public boolean tapAt(Class<? extends View> type, float x) {
        View v = firstOfType(type);
        if (v == null) {
            return false;
        }
        out.println("   (tap " + type.getSimpleName() + " at " + x + ")");
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float wx = at[0] + (x < 0 ? v.getWidth() + x : x);
        float wy = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        touch(v.getRootView(), t, android.view.MotionEvent.ACTION_DOWN, wx, wy);
        touch(v.getRootView(), t, android.view.MotionEvent.ACTION_UP, wx, wy);
        step();
        return true;
    }

    /** The first visible view of the type in the front-most window that holds one. */
    private View firstOfType(Class<? extends View> type) {
        View v = null;
        for (View root : windowRoots()) {
            v = v == null ? findType(root, type) : v;
        }
        return v;
    }

    private static void touch(View v, long downTime, int action, float x, float y) {
        android.view.MotionEvent e = android.view.MotionEvent.obtain(downTime, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static View findType(View v, Class<?> type) {
        return first(v, type::isInstance);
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

    /** The user comes back to the app (e.g. from the recent apps): the front screen restarts and resumes. */
    public void backToApp() {
        if (top() != null && inBackground) {
            top().restart().resume();
            inBackground = false;
        }
        step();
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




    /** Taps the row of a list on the front screen whose view shows the text (laid out or not). */
    public boolean tapItem(String text) {
        Activity a = current();
        android.widget.AdapterView<?> list = a == null ? null : findList(a.getWindow().getDecorView(), text);
        if (list == null) {
            return false;
        }
        android.widget.Adapter ad = list.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            View row = ad.getView(i, null, list);
            if (row != null && find(row, text) != null) {
                out.println("   (tap row \"" + text + "\")");
                list.performItemClick(row, i, ad.getItemId(i));
                step();
                return true;
            }
        }
        return false;
    }



    private final List<Intent> outside = new ArrayList<>();

    /** The intents that left the app for another (an installer, a share chooser ...), in order. */
    public List<Intent> outside() {
        return outside;
    }


    // ---- windows above the screen, typing, list rows ----

    /** The root views of all windows (screens, dialogs, popups), front-most first, each laid out. */
    @SuppressWarnings("unchecked")
    private static List<View> windowRoots() {
        List<View> roots = new ArrayList<>();
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            roots.addAll((List<View>) f.get(global));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        java.util.Collections.reverse(roots);
        for (View root : roots) {
            if (root.isAttachedToWindow() && root.getWidth() == 0) {
                // a popup's content is not laid out here by itself (a list has no rows yet): lay it out as a phone screen
                root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
        }
        return roots;
    }

    /** Like tap, but in the front-most window (a dialog, a popup or a menu too) that shows the text. */
    public boolean tapInWindows(String text) {
        for (View root : windowRoots()) {
            View v = find(root, text);
            if (v != null) {
                return click(v, "(tap \"" + text + "\")");
            }
        }
        return false;
    }

    /** Runs the app until some window shows the text. */
    public boolean waitForTextInWindows(String text, long maxMillis) {
        return runUntil(() -> {
            for (View root : windowRoots()) {
                if (find(root, text) != null) {
                    return true;
                }
            }
            return false;
        }, maxMillis);
    }

    /** Runs the app until a list on the front screen has a row that shows the text (laid out or not). */
    public boolean waitForItem(String text, long maxMillis) {
        return runUntil(() -> {
            Activity a = current();
            return a != null && findList(a.getWindow().getDecorView(), text) != null;
        }, maxMillis);
    }

    private static android.widget.AdapterView<?> findList(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v;
            android.widget.Adapter ad = list.getAdapter();
            for (int i = 0; ad != null && i < ad.getCount(); i++) {
                View row = ad.getView(i, null, list);
                if (row != null && find(row, text) != null) {
                    return list;
                }
            }
            return null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.AdapterView<?> found = findList(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }




    private static void withId(View v, int id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (id != 0 && v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                withId(g.getChildAt(i), id, found);
            }
        }
    }

    /** The first view that shows the text, on the current page of each pager (not on a page aside). */
    private static View findOnScreen(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (g instanceof android.support.v4.view.ViewPager && g.getChildAt(i).getLeft()
                        != ((android.support.v4.view.ViewPager) g).getCurrentItem() * g.getWidth()) {
                    continue;
                }
                View found = findOnScreen(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the n-th (from 0) visible view of the front screen whose id has the given name. */
    public boolean tapId(String idName, int n) {
        List<View> views = new ArrayList<>();
        Activity a = current();
        if (a != null) {
            withId(a.getWindow().getDecorView(), a.getResources().getIdentifier(idName, "id", a.getPackageName()), views);
        }
        if (views.size() <= n) {
            return false;
        }
        out.println("   (tap #" + idName + "[" + n + "])");
        views.get(n).performClick();
        step();
        return true;
    }


    /** Puts a screen of another app in front, e.g. one that then asks this app for a result. */
    public void showOther(ActivityController<? extends Activity> other) {
        if (!stack.isEmpty()) {
            top().pause().stop();
        }
        stack.add(other);
        print(other.get().getClass().getSimpleName(), other.get().getWindow().getDecorView());
    }
}
