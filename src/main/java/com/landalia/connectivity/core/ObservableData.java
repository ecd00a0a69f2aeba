/*
 * Holds one value and pushes each new value to every registered observer, in registration order,
 * on the thread that calls setValue.
 */
package com.landalia.connectivity.core;

import androidx.lifecycle.Observer;

import java.util.LinkedHashSet;
import java.util.Set;

class ObservableData<T> implements Observable<T> {

    private T value;

    /**
     * LinkedHashSet keeps notification order equal to registration order and ignores a second add
     * of the same observer.
     */
    private final Set<Observer<T>> observers = new LinkedHashSet<>();

    /**
     * No observer can be registered yet, so this first setValue notifies nobody.
     */
    ObservableData(T value) {
        setValue(value);
    }

    T getValue() {
        return this.value;
    }

    void setValue(T value) {
        this.value = value;
        notifyObservers();
    }

    void removeAllObservers() {
        observers.clear();
    }

    private void notifyObservers() {
        for (Observer<T> observer : observers) {
            observer.onChanged(value);
        }
    }

    @Override
    public void observe(Observer<T> observer) {
        if (observer == null) {
            throw new IllegalArgumentException("observer can't be null");
        }

        observers.add(observer);
    }

    @Override
    public void removeObserver(Observer<T> observer) {
        if (observer == null) {
            throw new IllegalArgumentException("observer can't be null");
        }

        observers.remove(observer);
    }
}
