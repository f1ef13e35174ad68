/*
 * Thread-synchronized observer registry that subclasses extend to broadcast one object to every
 * registered Observer. Each method locks the observer list, so registering, removing and notifying
 * from different threads never overlap.
 */
package com.veldador.sxyx.Untils;

import android.util.Log;

import java.util.ArrayList;

/**
 * 观察者模式
 */
public abstract class Observable {
    /**
     * Every access is guarded by synchronizing on this list. Subclasses that touch it directly
     * must take the same lock.
     */
    protected final ArrayList<Observer> mObservers = new ArrayList<>();

    public void registerObserver(Observer paramObserver) {
        if (paramObserver == null) {
            Log.w("registerObserver()", "Observer is null");
        } else {
            synchronized (this.mObservers) {
                // contains uses equals, so registering the same observer twice has no effect and
                // it is notified once per change.
                if (!this.mObservers.contains(paramObserver))
                    this.mObservers.add(paramObserver);
            }
        }
    }

    public void unregisterAll() {
        synchronized (this.mObservers) {
            this.mObservers.clear();
            return;
        }
    }

    public void unregisterObserver(Observer paramObserver) {
        if (paramObserver == null) {
            Log.w("unregisterObserver()", "Observer is null");
        } else {
            synchronized (this.mObservers) {
                // Removes only the first equal entry. An observer that was never registered is
                // ignored.
                int i = this.mObservers.indexOf(paramObserver);
                if (i != -1)
                    this.mObservers.remove(i);
            }
        }
    }

    public void notifyChanged(Object paramObject) {
        synchronized (this.mObservers) {
            // Walks from last to first, so the most recently registered observer is notified
            // first. Callbacks run while the lock is held, so a slow onUpdate blocks register and
            // unregister calls from other threads.
            for (int i = -1 + this.mObservers.size(); i >= 0; i--) {
                Observer localObserver = this.mObservers.get(i);
                if (localObserver != null)
                    localObserver.onUpdate(paramObject);
            }
            return;
        }
    }

    public static abstract interface Observer {
        public abstract void onUpdate(Object paramObject);
    }
}
