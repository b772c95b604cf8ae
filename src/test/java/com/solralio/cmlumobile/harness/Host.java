/*
 * Drives the app inside Robolectric from text step lines. run parses a step and plays the user or
 * the device. Then settle runs the main looper, its delayed tasks and the AsyncTask pool until
 * things are quiet, and report prints any new toast or dialog. Activities live in a list of
 * controllers with a parallel resumed list. processActivities, called by settle on each pass,
 * starts intents aimed at this package and records the rest; it also removes finishing activities
 * and resumes whatever is then on top. show and shot print the top window's visible text or save
 * it as a PNG. Image picks are answered through a static path map that the nested Gallery provider
 * serves.
 */
package com.solralio.cmlumobile.harness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The app's host in Robolectric: it starts the launcher activity, brings up each activity the app
 * starts, finishes the ones the app finishes, and plays the device's and the user's part, one
 * step at a time. Intents for other apps are printed, not followed.
 */
public class Host {

    /**
     * Receives the echo of each step plus every report line.
     */
    private final PrintStream out;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * stack and resumed are kept index for index. Every add and remove in start and remove touches
     * both lists together.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Boolean> resumed = new ArrayList<>();
    private final List<Intent> otherIntents = new ArrayList<>();
    /**
     * The active network captured at construction. "network off" sets null and "network on" puts
     * this object back.
     */
    private final NetworkInfo network;
    /**
     * How many toasts have already been printed, so report prints each new toast count change
     * once.
     */
    private int toastCount;
    /**
     * The latest dialog report saw. view looks inside it when the activity lacks an id, and choose
     * clicks its items.
     */
    private Dialog lastDialog;

    public Host(PrintStream out) {
        this.out = out;
        StandIn.ensureRunning();
        network = connectivity().getActiveNetworkInfo();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled so the app's location requests can receive the fixes that
        // location simulates.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Registers a rotation-vector sensor so getDefaultSensor in rotate finds one.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
    }

    /** Starts the manifest's launcher activity. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        // Settling first lets any activity the launcher starts at once reach the stack before top
        // is returned.
        settle();
        return top();
    }

    /** Closes every open activity, as the system does when the app's task ends. */
    public void close() {
        // Removes from the top down; each activity is paused and stopped if resumed, then
        // destroyed.
        while (!stack.isEmpty()) {
            remove(stack.size() - 1);
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Intents for other apps (browser, dialler, share, camera, gallery) since the last call. */
    public List<Intent> takeOtherIntents() {
        // Copies and then clears, so each intent is handed out by exactly one call.
        List<Intent> taken = new ArrayList<>(otherIntents);
        otherIntents.clear();
        return taken;
    }

    /** Runs one step line; see the README for the steps. */
    public void run(String line) throws IOException {
        // Splits into at most three parts so the last part keeps its spaces. For example, "text
        // search_box chiang mai" gives w[2] = "chiang mai".
        String[] w = line.trim().split("\\s+", 3);
        // A blank line splits into a single empty word. Blank lines and lines starting with # are
        // skipped without an echo.
        if (w[0].isEmpty() || w[0].startsWith("#")) {
            return;
        }
        out.println("> " + line.trim());
        // Only location and network may run before the app is launched, since every other step
        // needs a top activity.
        if (top() == null && !w[0].equals("location") && !w[0].equals("network")) {
            throw new IllegalStateException("the app is not open yet");
        }
        switch (w[0]) {
            case "location":
                location(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                break;
            case "network":
                // Only the word "on" restores the captured network; any other word leaves the
                // device with no active network.
                shadowOf(connectivity()).setActiveNetworkInfo("on".equals(w[1]) ? network : null);
                break;
            case "click":
                view(w[1]).performClick();
                break;
            case "text":
                ((EditText) view(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "ime":
                ((EditText) view(w[1])).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
            case "item":
                item(view(w[1]), Integer.parseInt(w[2]));
                break;
            case "seek":
                seek((SeekBar) view(w[1]), Integer.parseInt(w[2]));
                break;
            case "menu":
                shadowOf(top()).clickMenuItem(id(w[1]));
                break;
            case "choose":
                // choose and marker take the whole rest of the line, so dialog items and marker
                // titles may contain spaces.
                choose(line.trim().substring("choose".length()).trim());
                break;
            case "back":
                top().onBackPressed();
                break;
            case "marker":
                marker(line.trim().substring("marker".length()).trim());
                break;
            case "pick":
                pick(new File(w[1]));
                break;
            case "rotate":
                rotate(Float.parseFloat(w[1]));
                break;
            // wait does nothing itself; the settle after the switch does the waiting.
            case "wait":
                break;
            case "show":
                // show and shot settle first so they see the screen after pending work, and then
                // settle again below.
                settle();
                show();
                break;
            case "shot":
                settle();
                shot(new File(w[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        // Every step ends by letting the app run to quiet and printing what appeared.
        settle();
        report();
    }

    // ------------------------------------------------------------------ the device's part

    public void location(double lat, double lng) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The same fix goes to both providers, so the app gets it whichever one it listens to.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            // Each fix is stamped with the current wall and elapsed-realtime clocks and 10 m
            // accuracy.
            location.setAccuracy(10);
            shadowOf(lm).simulateLocation(location);
        }
    }

    /** An upright phone whose camera faces the compass bearing, in degrees. */
    public void rotate(float bearing) {
        double b = Math.toRadians(bearing);
        // A row-major rotation matrix built from the bearing. At bearing 0 it is {1,0,0, 0,0,-1,
        // 0,1,0}; at 90 it is {0,0,-1, -1,0,0, 0,1,0}.
        double[] r = {Math.cos(b), 0, -Math.sin(b), -Math.sin(b), 0, -Math.cos(b), 0, 1, 0};
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // The matrix is sent as rotation-vector values (x, y, z, w) to every listener registered
        // on the sensor.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(quaternion(r)).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    /** The unit quaternion (x, y, z, w) of a row-major rotation matrix. */
    private static float[] quaternion(double[] m) {
        // Picks the branch by trace or largest diagonal so s never gets near zero. For bearing 0
        // the trace is 1, so s = 2 * sqrt(2) ≈ 2.828, w = 0.707, x = (1 - (-1)) / 2.828 = 0.707, y
        // = z = 0.
        double t = m[0] + m[4] + m[8];
        double x, y, z, w;
        if (t > 0) {
            double s = Math.sqrt(t + 1) * 2;
            w = s / 4; x = (m[7] - m[5]) / s; y = (m[2] - m[6]) / s; z = (m[3] - m[1]) / s;
        } else if (m[0] > m[4] && m[0] > m[8]) {
            double s = Math.sqrt(1 + m[0] - m[4] - m[8]) * 2;
            w = (m[7] - m[5]) / s; x = s / 4; y = (m[1] + m[3]) / s; z = (m[2] + m[6]) / s;
        } else if (m[4] > m[8]) {
            double s = Math.sqrt(1 + m[4] - m[0] - m[8]) * 2;
            w = (m[2] - m[6]) / s; x = (m[1] + m[3]) / s; y = s / 4; z = (m[5] + m[7]) / s;
        } else {
            double s = Math.sqrt(1 + m[8] - m[0] - m[4]) * 2;
            w = (m[3] - m[1]) / s; x = (m[2] + m[6]) / s; y = (m[5] + m[7]) / s; z = s / 4;
        }
        // q and -q are the same rotation; flipping to w >= 0 gives one fixed sign for each matrix.
        if (w < 0) {
            x = -x; y = -y; z = -z; w = -w;
        }
        return new float[] {(float) x, (float) y, (float) z, (float) w};
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    // ------------------------------------------------------------------ the user's part

    public View view(String idName) {
        int id = id(idName);
        View v = top().findViewById(id);
        // Falls back to the last dialog, but only while it is still showing.
        if (v == null && lastDialog != null && lastDialog.isShowing()) {
            v = lastDialog.findViewById(id);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " in " + top().getClass().getSimpleName());
        }
        return v;
    }

    private int id(String idName) {
        // getIdentifier returns 0 for a name with no id resource in the app's package.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id " + idName);
        }
        return id;
    }

    private void item(View list, int n) {
        if (list instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) list;
            // An AdapterView only has children for visible rows, so the position is shifted by the
            // first visible one. If that row is not laid out, the adapter builds a detached row to
            // pass to the click.
            View row = av.getChildAt(n - av.getFirstVisiblePosition());
            if (row == null) {
                row = av.getAdapter().getView(n, null, av);
            }
            av.performItemClick(row, n, av.getAdapter().getItemId(n));
        } else if (list instanceof RecyclerView) {
            List<View> items = new ArrayList<>();
            // The RecyclerView branch reads its first child as a group of rows, each holding item
            // views, and numbers the items row by row. With rows of 3, n = 4 is the second item of
            // the second row.
            ViewGroup column = (ViewGroup) ((ViewGroup) list).getChildAt(0);
            for (int r = 0; r < column.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) column.getChildAt(r);
                for (int c = 0; c < row.getChildCount(); c++) {
                    items.add(row.getChildAt(c));
                }
            }
            // Clicks the first view, depth-first, that has a click listener, starting from the
            // item itself.
            clickable(items.get(n)).performClick();
        } else {
            // For any other group, n picks a direct child, and the click goes to its first
            // clickable view.
            clickable(((ViewGroup) list).getChildAt(n)).performClick();
        }
    }

    /** Drags the seek bar to the position and lets go. */
    private void seek(SeekBar bar, int progress) {
        // Calls the listener's start and stop callbacks around setProgress, so code that acts when
        // tracking stops sees the new progress.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void choose(String text) {
        // The last dialog must be an AlertDialog with an item list. The first item whose text
        // equals the step's text exactly is clicked.
        AlertDialog dialog = (AlertDialog) lastDialog;
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(text)) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new IllegalArgumentException("no dialog item " + text);
    }

    private void marker(String title) {
        // Searches the map fragment's view tree depth-first for a TextView whose text equals the
        // title and clicks it.
        View map = top().getFragmentManager().findFragmentById(R.id.map).getView();
        TextView row = findText(map, title);
        if (row == null) {
            throw new IllegalArgumentException("no marker " + title);
        }
        row.performClick();
    }

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Answers the pending image-picker request with the file, through the media store. */
    private void pick(File file) {
        Activity activity = top();
        // Takes the activity's next for-result request; it is consumed, so each pick answers one
        // request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null) {
            throw new IllegalStateException("no pending picker request");
        }
        // The URI comes from the path's hash, with abs removing any minus sign. The same file
        // always gives the same URI.
        Uri uri = Uri.parse("content://media/external/images/media/" + Math.abs(file.getAbsolutePath().hashCode()));
        // The provider is registered the first time the shared map is empty.
        if (media.isEmpty()) {
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        }
        media.put(uri, file.getAbsolutePath());
        // Delivers RESULT_OK with the URI as data, as a gallery pick would.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Static so that Gallery, which Robolectric instantiates itself, reads the paths pick stores.
     */
    private static final Map<Uri, String> media = new HashMap<>();

    /** The media store as the gallery fills it: each picked image's file path. */
    public static class Gallery extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A single DATA column holds the file path; an unknown URI gives an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
            if (media.containsKey(uri)) {
                cursor.addRow(new Object[] {media.get(uri)});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ activities

    private void start(Intent intent) {
        // With the clear-task flag, every activity is destroyed first. Otherwise the current top
        // is paused and stopped if it is resumed.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                remove(stack.size() - 1);
            }
        } else if (!stack.isEmpty() && resumed.get(stack.size() - 1)) {
            stack.get(stack.size() - 1).pause().stop();
            resumed.set(stack.size() - 1, false);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the new activity through to resumed, which is why true is recorded.
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            resumed.add(true);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void remove(int index) {
        ActivityController<? extends Activity> c = stack.get(index);
        // Only a resumed activity needs pause and stop before destroy; a stopped one goes straight
        // to destroy.
        if (resumed.get(index)) {
            c.pause().stop();
        }
        c.destroy();
        stack.remove(index);
        resumed.remove(index);
    }

    /** Starts what the app started and removes what it finished, then resumes the new top. */
    private boolean processActivities() {
        boolean changed = false;
        Intent next;
        // Drains every intent started since the last pass, in order.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            changed = true;
            // Intents for this package become activities; everything else is recorded and printed
            // but not followed.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                start(next);
            } else {
                otherIntents.add(next);
                out.println("  intent for another app: " + describe(next));
            }
        }
        // Walks backwards so removing an entry does not shift the indexes still to visit.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                remove(i);
                changed = true;
            }
        }
        // A top that is not resumed was stopped when something started over it. It is restarted
        // and resumed once what was above it is gone.
        if (!stack.isEmpty() && !resumed.get(stack.size() - 1)) {
            stack.get(stack.size() - 1).restart().resume();
            resumed.set(stack.size() - 1, true);
            changed = true;
        }
        // Any change tells settle to reset its quiet clocks and keep going.
        return changed;
    }

    private static String describe(Intent intent) {
        // Starts with the action, printed as "null" when there is none.
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            text.append(' ').append(intent.getData());
        }
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            // For a chooser, the wrapped intent's action and type are shown. The extras printed
            // after this are the wrapped intent's.
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            text.append(" of ").append(intent.getAction()).append(' ').append(intent.getType());
        }
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                text.append(' ').append(key).append('=').append(intent.getExtras().get(key));
            }
        }
        return text.toString();
    }

    /**
     * Lets the main looper, its delayed tasks and the background tasks run until nothing has
     * happened for 6.5 s of the looper's time (the app's longest delay is 5 s) and 0.6 s of real
     * time (for the libraries' own threads).
     */
    public void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long quietSince = SystemClock.uptimeMillis();
        long realQuietSince = System.nanoTime();
        // A hard cap of 120 s of real time, after which settle returns even if work is still going
        // on.
        long deadline = System.nanoTime() + 120_000_000_000L;
        while (System.nanoTime() < deadline) {
            looper.idle();
            // An activity change or any running or queued AsyncTask resets both quiet clocks.
            if (processActivities() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                quietSince = SystemClock.uptimeMillis();
                realQuietSince = System.nanoTime();
                sleep(5);
            } else if (SystemClock.uptimeMillis() - quietSince >= 6500 && System.nanoTime() - realQuietSince >= 600_000_000L) {
                break;
            } else {
                sleep(5);
            }
            // Advancing the looper clock is what makes delayed tasks come due on later passes.
            looper.idleFor(Duration.ofMillis(100));
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }

    // ------------------------------------------------------------------ what is seen

    private void report() {
        // Even if several toasts appear during one step, only the latest one's text is printed.
        if (ShadowToast.shownToastCount() > toastCount) {
            toastCount = ShadowToast.shownToastCount();
            out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is printed once, when it first shows. lastDialog tracks the latest one even
        // after it is dismissed.
        if (dialog != null && dialog.isShowing() && dialog != lastDialog) {
            out.println("  dialog: " + describe(dialog));
        }
        lastDialog = dialog;
    }

    private static String describe(Dialog dialog) {
        if (dialog instanceof ProgressDialog) {
            // A progress dialog is shown by its message. An alert is shown as "title: message"
            // followed by each item in brackets.
            return String.valueOf(shadowOf((ProgressDialog) dialog).getMessage());
        }
        if (dialog instanceof AlertDialog) {
            StringBuilder text = new StringBuilder(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
            CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
            if (message != null) {
                text.append(": ").append(message);
            }
            CharSequence[] items = shadowOf((AlertDialog) dialog).getItems();
            if (items != null) {
                for (CharSequence item : items) {
                    text.append(" [").append(item).append(']');
                }
            }
            return text.toString();
        }
        return dialog.toString();
    }

    public void show() {
        Activity activity = top();
        out.println("  activity: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "    ");
    }

    private void print(View v, String indent) {
        // Skips invisible and gone views together with everything under them.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids in the app's own resource package (0x7f) are named; framework ids and views
        // without ids print unnamed.
        String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? app.getResources().getResourceEntryName(v.getId()) : "";
        // An adapter view prints every adapter row, each built fresh, rather than only the
        // on-screen children. It does not descend into its own children.
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            ListAdapter adapter = (ListAdapter) list.getAdapter();
            out.println(indent + name + ": " + adapter.getCount() + " rows");
            for (int i = 0; i < adapter.getCount(); i++) {
                out.println(indent + "  " + i + ": " + texts(adapter.getView(i, null, list)));
            }
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            // Newlines are flattened to spaces. An empty EditText shows its hint in parentheses,
            // and other empty text prints nothing.
            if (text.length() > 0) {
                out.println(indent + (name.isEmpty() ? "" : name + ": ") + text.toString().replace('\n', ' '));
            } else if (v instanceof EditText && ((EditText) v).getHint() != null) {
                out.println(indent + name + ": (" + ((EditText) v).getHint() + ")");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }

    /**
     * Joins the non-empty texts below the view depth-first with " | ". A TextView returns its own
     * text, even when empty.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = texts(((ViewGroup) v).getChildAt(i));
                if (!t.isEmpty()) {
                    text.append(text.length() > 0 ? " | " : "").append(t);
                }
            }
        }
        return text.toString();
    }

    public void shot(File file) throws IOException {
        View root = top().getWindow().getDecorView();
        // A window that has not been laid out has zero size, so 480 by 800 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        if (file.getParentFile() != null) {
            // Creates missing parent folders so a step may name a new directory.
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream png = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.println("  screenshot: " + file);
    }
}
