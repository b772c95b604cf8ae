package com.solralio.cmlumobile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.solralio.cmlumobile.activity.MainActivity;
import com.solralio.cmlumobile.harness.Host;
import com.solralio.cmlumobile.model.myDBClass;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the app in the start harness against the stand-in web service, as its user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Where the device is: the old city of Chiang Mai. */
    protected static final double LAT = 18.79;
    protected static final double LNG = 98.98;

    protected Host host;

    /**
     * Read once when the class loads, before any test swaps the selector. closeTheApp puts it back
     * after each test.
     */
    private static final ProxySelector PROXIES = ProxySelector.getDefault();

    @BeforeClass
    public static void standIn() {
        StandIn.ensureRunning();
    }

    @After
    public void closeTheApp() {
        // Restored first, so a refusing selector never carries over into the next test.
        ProxySelector.setDefault(PROXIES);
        if (host != null) {
            host.close();
        }
    }

    /**
     * After the given number of web-service calls, the server is out of reach: every later call
     * and the photo upload fail to connect, as on a dropped network.
     */
    protected static void serverGoneAfter(int calls) {
        AtomicInteger left = new AtomicInteger(calls);
        // Example: calls 1 lets the first .php call through and refuses the second. Plain socket
        // connections, used by the photo upload, are refused from the start.
        refuse(uri -> isCall(uri) ? left.getAndDecrement() <= 0 : "socket".equals(uri.getScheme()));
    }

    /** The web service's calls over plain HTTP fail to connect; those over HTTPS go through. */
    protected static void plainCallsRefused() {
        refuse(uri -> isCall(uri) && "http".equals(uri.getScheme()));
    }

    private static boolean isCall(URI uri) {
        // Web-service calls are told apart from other traffic only by a path ending in ".php".
        return uri.getPath() != null && uri.getPath().endsWith(".php");
    }

    private static void refuse(java.util.function.Predicate<URI> refused) {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (!refused.test(uri)) {
                    return PROXIES.select(uri);
                }
                // A SOCKS proxy at this local address makes the connection fail instead of
                // reaching the server.
                return Collections.singletonList(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /**
     * Runs the step, which starts background work, and closes the app before that work has run;
     * then lets the work end.
     */
    protected void leaveWhileLoading(Runnable step) {
        CountDownLatch closed = new CountDownLatch(1);
        // Holds the serial executor until closed counts down. AsyncTasks started by step queue
        // behind this blocker and cannot run before host.close.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                closed.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        step.run();
        host.close();
        closed.countDown();
        // Lets the queued work finish once the app is gone.
        host.settle();
    }

    /** Opens the screen and leaves it before its background work has run. */
    protected void leaveWhileLoading(Class<? extends Activity> screen) {
        // The screen goes through setup and then straight to destroy, so its tasks run only after
        // it is gone.
        leaveWhileLoading(() -> org.robolectric.Robolectric.buildActivity(screen).setup().pause().stop().destroy());
    }

    /** Opens the app from the launcher with a location fix; the start-up sync runs, Home opens. */
    protected Activity boot() throws Exception {
        // Harness output is discarded.
        host = new Host(new PrintStream(OutputStream.nullOutputStream()));
        host.location(LAT, LNG);
        Activity home = host.launch();
        // Every test that boots assumes Home is on top afterwards.
        assertEquals(MainActivity.class, home.getClass());
        return home;
    }

    /** Runs harness steps, one per argument. */
    protected Activity steps(String... lines) throws Exception {
        for (String line : lines) {
            host.run(line);
        }
        // The activity on top after the last line, which may differ from the one the steps started
        // on.
        return host.top();
    }

    protected static SharedPreferences prefs(String file) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    protected static myDBClass db() {
        return new myDBClass(RuntimeEnvironment.getApplication());
    }

    /** Whether the dialog shown last is still open. */
    protected static boolean dialogOpen() {
        android.app.Dialog last = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return last != null && last.isShowing();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String text(String id) {
        return ((android.widget.TextView) host.view(id)).getText().toString();
    }

    /** The map's rows: its camera, circles, routes and marker titles. */
    protected java.util.List<String> mapRows() {
        java.util.List<String> rows = new java.util.ArrayList<>();
        // The map fragment is looked up in the framework FragmentManager, not the support one.
        collect(host.top().getFragmentManager().findFragmentById(R.id.map).getView(), rows);
        return rows;
    }

    /**
     * Depth first in child order, so rows keep the on-screen order of the text views.
     */
    private static void collect(android.view.View v, java.util.List<String> rows) {
        if (v instanceof android.widget.TextView) {
            rows.add(((android.widget.TextView) v).getText().toString());
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), rows);
            }
        }
    }

    /** Logs in through the My Guide gate on the current screen. */
    protected Activity login(String user, String password) throws Exception {
        // Assumes the current screen shows img_btn_myguide and that it leads to the login form.
        return steps("click img_btn_myguide", "text etxt_user " + user, "text etxt_pass " + password, "click btn_signup");
    }
}
