/*
 * A simple observer registry. The list is guarded by its own monitor for every change and for
 * notification. Registering ignores null and duplicates, unregistering removes the matching entry,
 * and notifyChanged calls onUpdate on each registered observer.
 */
package com.veldador.sxyx.util;

import android.util.Log;

import java.util.ArrayList;

public abstract class Observable {
    protected final ArrayList<Observer> mObservers = new ArrayList<Observer>();

	/**
	 * 增加一个观察者
	 * @param observer　观察者
	 */
    public void registerObserver(Observer observer) {
        if (observer != null) {
        	synchronized (mObservers) {
				// contains compares with equals, so an observer equal to one already registered is
				// not added again.
				if (!mObservers.contains(observer))
					mObservers.add(observer);
			}
    	}
    	else {
    		Log.w("registerObserver()", "Observer is null");
    	}
    }

    /** 
     * 去注册一个观察者. 
     * @param observer 观察者
     */
    public void unregisterObserver(Observer observer) {
        if (observer != null) {
        	synchronized (mObservers) {
        		int i = mObservers.indexOf(observer);
        		if (i != -1) {
        			mObservers.remove(i);
        		}
			}
    	}
    	else {
    		Log.w("unregisterObserver()", "Observer is null");
    	}
    }
      
	/**
	 * 移除所以观察者
	 */
    public void unregisterAll() {
    	synchronized (mObservers) {
			mObservers.clear();
		}
    }

    /**
     * 通知观察者－对象数据属性有更改
     *
     * @param data　需要更新对象数据
     */
    public void notifyChanged(Object data) {
    	synchronized (mObservers) {
    		// Walks from the last observer to the first, so with A, B and C registered, C is
    		// notified first. The callbacks run on the caller's thread while the lock is held. An
    		// observer that unregisters itself inside onUpdate does not make the loop skip anyone,
    		// because only entries after the current index shift.
    		for (int i = mObservers.size() - 1; i >= 0; i--) {
    			Observer observer = mObservers.get(i);
    			if (observer != null)
    				observer.onUpdate(data);
    		}
    	}
    }
    
    /**
     * 数据监听接口
     */
    public interface Observer {
        /**
         * 更新Observer监听者里面的数据
         * @param data 更新数据
         */
        void onUpdate(Object data);
    }
}
