/*
 * Gives the SDK the Android Application, Context and current Activity. It also gives the lifecycle
 * events as a LifeCycle, through both a subscriber view and a dispatcher view. LifeCycle holds one
 * event object for each lifecycle hook. Event0 and Event1 keep their listeners in copy-on-write
 * lists, so subscribe and dispatch may run while other listeners are being added or removed.
 */
package com.dc.angry.api.service.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.dc.angry.base.arch.action.Action0;
import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.arch.tuple.Tuple3;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Android side of the SDK: the application, the current activity and their lifecycle events.
 */
public interface IAndroidService {

    Application getApplication();

    Context getContext();

    Activity getActivity();

    void initActivity(Activity activity);

    /**
     * The lifecycle events to subscribe to.
     */
    LifeCycle getLifeCycle();

    /**
     * The same events, for the code that raises them.
     */
    LifeCycle getLifeCycleDispatcher();

    /**
     * Each event is created once per LifeCycle and its getter always returns that same object. A
     * subscribe and a dispatch on the same getter's result therefore share one listener list.
     */
    class LifeCycle {
        private final Event0 onApplicationCreate = new Event0();
        private final Event1<Integer> onTrimMemory = new Event1<>();
        private final Event1<Configuration> onApplicationConfigurationChanged = new Event1<>();
        private final Event1<Activity> onCreate = new Event1<>();
        private final Event1<Activity> onResume = new Event1<>();
        private final Event1<Tuple3<Integer, Integer, Intent>> onActivityResult = new Event1<>();
        private final Event1<Boolean> onAgreeProtocol = new Event1<>();

        public Event0 getOnApplicationCreate() {
            return onApplicationCreate;
        }

        public Event1<Integer> getOnTrimMemory() {
            return onTrimMemory;
        }

        public Event1<Configuration> getOnApplicationConfigurationChanged() {
            return onApplicationConfigurationChanged;
        }

        public Event1<Activity> getOnCreate() {
            return onCreate;
        }

        public Event1<Activity> getOnResume() {
            return onResume;
        }

        public Event1<Tuple3<Integer, Integer, Intent>> getOnActivityResult() {
            return onActivityResult;
        }

        public Event1<Boolean> getOnAgreeProtocol() {
            return onAgreeProtocol;
        }
    }

    /**
     * An event without value; subscribe returns the action that unsubscribes.
     */
    class Event0 {
        /**
         * CopyOnWriteArrayList lets a listener subscribe or unsubscribe during dispatch without
         * ConcurrentModificationException. The loop runs over the list as it was when dispatch
         * began, so such a change takes effect only from the next dispatch.
         */
        private final List<Action0> listeners = new CopyOnWriteArrayList<>();

        public Action0 subscribe(Action0 listener) {
            listeners.add(listener);
            // remove drops the first equal entry only. A listener subscribed twice is in the list
            // twice, and each returned action removes one copy.
            return () -> listeners.remove(listener);
        }

        public void dispatch() {
            // Listeners run in subscription order on the dispatching thread. An exception thrown
            // by one listener ends the loop, and the later listeners are not called.
            for (Action0 listener : listeners) listener.call();
        }
    }

    /**
     * An event with a value; subscribe returns the action that unsubscribes.
     */
    class Event1<T> {
        private final List<Action1<T>> listeners = new CopyOnWriteArrayList<>();

        public Action0 subscribe(Action1<T> listener) {
            listeners.add(listener);
            return () -> listeners.remove(listener);
        }

        /**
         * Passes the same value to every listener, in subscription order. As in Event0, a listener
         * that throws stops the remaining listeners for this dispatch.
         */
        public void dispatch(T value) {
            for (Action1<T> listener : listeners) listener.call(value);
        }
    }
}
