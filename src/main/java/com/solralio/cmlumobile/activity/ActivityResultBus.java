/*
 * Keeps one shared list of subscriber objects and delivers each posted ActivityResultEvent to them
 * on the main thread. postQueue schedules the delivery on a main-looper Handler. Subscribers
 * therefore see the event after the posting method has returned, and only those registered at the
 * moment the runnable runs receive it.
 */
package com.solralio.cmlumobile.activity;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands activity results from the host activity to the registered subscribers. A subscriber is any
 * object with a method onActivityResultReceived(ActivityResultEvent); it is called on the main
 * thread.
 */
public class ActivityResultBus {

    private static ActivityResultBus instance;

    private final List<Object> subscribers = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized ActivityResultBus getInstance() {
        if (instance == null) {
            instance = new ActivityResultBus();
        }
        return instance;
    }

    public void register(Object subscriber) {
        // A duplicate registration is ignored, so registering twice still gives one delivery per
        // event.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void postQueue(final ActivityResultEvent event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The loop walks a copy of the list, so a subscriber may unregister itself during
                // delivery without disturbing the iteration.
                for (Object subscriber : new ArrayList<>(subscribers)) {
                    try {
                        // getMethod finds only public methods. A subscriber without a matching one
                        // throws here; the error is logged and the remaining subscribers still get
                        // the event.
                        Method method = subscriber.getClass().getMethod("onActivityResultReceived", ActivityResultEvent.class);
                        method.setAccessible(true);
                        method.invoke(subscriber, event);
                    } catch (Exception e) {
                        Log.e("ActivityResultBus", "Cannot deliver the result", e);
                    }
                }
            }
        });
    }
}
