/*
 * Relays activity lifecycle event names, such as the onPause or onResume constants, to every
 * registered Observer through java.util.Observable.
 */
package com.talnevex.wosul.paypoint.elo_apiadapter;

import java.util.Observable;
import java.util.Observer;

/**
 * Observable that passes activity lifecycle event names on to its observers.
 */
public class ActivityMonitor extends Observable {

    public static final String EVENT_ON_PAUSE = "onPause";
    public static final String EVENT_ON_START = "onStart";
    public static final String EVENT_ON_STOP = "onStop";
    public static final String EVENT_ON_RESUME = "onResume";

    public void onActivityEvent(String activityEventName) {
        // Observable only notifies observers while its changed flag is set, and notifyObservers
        // clears the flag afterwards, so without this line no observer would ever be called.
        setChanged();
        notifyObservers(activityEventName);
    }

    /**
     * Only delegates to Observable, so registration behaves exactly as in the superclass.
     */
    @Override
    public void addObserver(Observer o) {
        super.addObserver(o);
    }
}
