/*
 * Keeps an in-memory history of lifecycle events for activities or other lifecycle owners and for
 * fragments, for crash reporting. Owner events arrive through onStateChanged and fragment events
 * through the FragmentManager callbacks. Both paths go through the shared logOn* methods, which
 * write a debug line and append a timestamped entry. Entries go into a queue that holds at most
 * 200 of them and drops the oldest first. getTraces exposes that queue.
 */
package com.qualafen.crashreporter.core;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleEventObserver;

import com.qualafen.crashreporter.utils.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

public class ApmLifecycleObserver extends FragmentManager.FragmentLifecycleCallbacks implements LifecycleEventObserver {

    /**
     * One recorded event: a formatted timestamp, the owner's fully qualified runtime class name
     * and the event name; toString renders it as "time: class - event".
     */
    public static class LifeCycleTraceLog {
        private String time;
        private String className;
        private String event;

        public LifeCycleTraceLog(String time, String className, String event) {
            this.time = time;
            this.className = className;
            this.event = event;
        }

        public String getTime() {
            return time;
        }

        public String getClassName() {
            return className;
        }

        public String getEvent() {
            return event;
        }

        @Override
        public String toString() {
            return getTime() + ": " + getClassName() + " - " + getEvent() ;
        }
    }

    /**
     * Capacity of the trace history; the 201st entry pushes out the first.
     */
    private final int maxSize = 200;
    /**
     * Holds the newest entries in arrival order, oldest at the head.
     */
    private LimitedQueue<LifeCycleTraceLog> traces = new LimitedQueue<>(maxSize);

    public ApmLifecycleObserver() {
    }

    /**
     * Hands out the queue itself rather than a copy, so anything done to the returned list changes
     * the recorded history.
     */
    public  LinkedList<LifeCycleTraceLog> getTraces() {
        return traces;
    }

    /**
     * Each logOn* method keys the entry by runtime class name only, so two live instances of the
     * same class produce identical-looking entries.
     */
    public void logOnCreate(LifecycleOwner owner) {
        DebugLog.log("ApmLifecycleObserver", owner.getClass().getName() + "-onCreate");
        traces.add(new LifeCycleTraceLog(formatNow(), owner.getClass().getName(), "onCreate"));
    }
    public void logOnStart(LifecycleOwner owner) {
        DebugLog.log("ApmLifecycleObserver", owner.getClass().getName() + "-onStart");
        traces.add(new LifeCycleTraceLog(formatNow(), owner.getClass().getName(), "onStart"));
    }
    public void logOnResume(LifecycleOwner owner) {
        DebugLog.log("ApmLifecycleObserver", owner.getClass().getName() + "-onResume");
        traces.add(new LifeCycleTraceLog(formatNow(), owner.getClass().getName(), "onResume"));
    }
    public void logOnPause(LifecycleOwner owner) {
        DebugLog.log("ApmLifecycleObserver", owner.getClass().getName() + "-onPause");
        traces.add(new LifeCycleTraceLog(formatNow(), owner.getClass().getName(), "onPause"));
    }
    public void logOnStop(LifecycleOwner owner) {
        DebugLog.log("ApmLifecycleObserver", owner.getClass().getName() + "-onStop");
        traces.add(new LifeCycleTraceLog(formatNow(), owner.getClass().getName(), "onStop"));
    }
    public void logOnDestroy(LifecycleOwner owner) {
        DebugLog.log("ApmLifecycleObserver", owner.getClass().getName() + "-onDestroy");
        traces.add(new LifeCycleTraceLog(formatNow(), owner.getClass().getName(), "onDestroy"));
    }

    /**
     * Only the create, start, resume, pause, stop and destroy fragment callbacks are overridden;
     * the other FragmentLifecycleCallbacks methods keep the base no-op behaviour and record
     * nothing.
     */
    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        // Skips a null fragment; the fragment itself is passed on as the owner, so its class name
        // is what gets logged.
        if( null != f &&  f instanceof LifecycleOwner) {
            logOnCreate((LifecycleOwner) f);
        }
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        super.onFragmentStarted(fm, f);
        if( null != f &&  f instanceof LifecycleOwner) {
            logOnStart((LifecycleOwner) f);
        }
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        if( null != f &&  f instanceof LifecycleOwner) {
            logOnResume((LifecycleOwner) f);
        }
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);
        if( null != f &&  f instanceof LifecycleOwner) {
            logOnPause((LifecycleOwner) f);
        }
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        super.onFragmentStopped(fm, f);
        if( null != f &&  f instanceof LifecycleOwner) {
            logOnStop((LifecycleOwner) f);
        }
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
        if( null != f &&  f instanceof LifecycleOwner) {
            logOnDestroy((LifecycleOwner) f);
        }
    }

    /**
     * Maps each of the six concrete Lifecycle events to its log method; ON_ANY or any other value
     * falls through every branch and records nothing.
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if(event == Lifecycle.Event.ON_CREATE) {
            logOnCreate(source);
        }else if(event == Lifecycle.Event.ON_RESUME) {
            logOnResume(source);
        }else if(event == Lifecycle.Event.ON_START) {
            logOnStart(source);
        }else if(event == Lifecycle.Event.ON_PAUSE) {
            logOnPause(source);
        }else if(event == Lifecycle.Event.ON_STOP) {
            logOnStop(source);
        }else if(event == Lifecycle.Event.ON_DESTROY) {
            logOnDestroy(source);
        }
    }

    private String formatNow() {
        // A new formatter is built on each call, giving millisecond precision in the device's
        // default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getDefault());
        final long now = System.currentTimeMillis();
        return formatter.format(new Date(now));

    }
    /**
     * A LinkedList that trims itself from the head inside add(E), so the observer's queue never
     * grows past its limit through that method.
     */
    private static class LimitedQueue<E> extends LinkedList<E> {

        private int limit;

        public LimitedQueue(int limit) {

            this.limit = limit;

        }

        @Override
        public boolean add(E o) {

            boolean added = super.add(o);
            // With limit 200 and 200 stored, adding one makes size 201, so remove() drops the head
            // once and size is back to 200; a failed add trims nothing.
            while (added && size() > limit) {
                super.remove();
            }
            return added;
        }

        /**
         * Joins the entries' toString results with newlines and no trailing newline; an empty
         * queue yields "".
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            Iterator<E> iterator = iterator();
            if (! iterator.hasNext())
                return "";

            for (;;) {
                E e = iterator.next();
                sb.append(e.toString());
                if (! iterator.hasNext())
                    return sb.toString();
                sb.append("\n");
            }
        }
    }
}
